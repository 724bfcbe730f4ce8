import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text in one small system font. Each font constant is the colour of its text.
 * Anchor 0 puts x at the text's left edge; any other anchor puts x at its centre. y is the top.
 */
public final class TextPainter {
    static final int fontNormal = 0xFFFFFF;
    static final int fontHighlight = 0xFFF500;
    static final int fontSmall = 0xD0D0D0;
    static final int fontSmallHighlight = 0xFFC000;
    static final int labelFont = 0xFFFFFF;
    static final int pauseFont = 0xFFFFFF;
    static final int symbolFont = 0xFFF500;

    static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    static void drawText(Graphics g, String text, int x, int y, int anchor, int font) {
        g.setFont(FONT);
        g.setColor(font);
        g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT
            : Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the text over a shadow of the given colour, one pixel down and to the right.
     */
    static void drawTextStyled(Graphics g, String text, int x, int y, int anchor, int color,
            int font) {
        drawText(g, text, x + 1, y + 1, anchor, color);
        drawText(g, text, x, y, anchor, font);
    }

    /**
     * Draws the text on a box of the given colour, two pixels wider than the text on each side.
     */
    static void drawTextBox(Graphics g, String text, int x, int y, int anchor, int color,
            int font) {
        int width = FONT.stringWidth(text);
        int left = anchor == 0 ? x : x - width / 2;
        g.setColor(color);
        g.fillRect(left - 2, y - 1, width + 4, FONT.getHeight() + 2);
        drawText(g, text, x, y, anchor, font);
    }
}
