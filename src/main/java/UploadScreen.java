import com.nokia.mid.ui.FullCanvas;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

/**
 * Sends the finished game's entry to the score server and shows the outcome. The timer's action 3
 * calls update(); a key then returns to the main menu.
 */
public final class UploadScreen extends FullCanvas {
    TaxiRace midlet;
    String details;
    String userName;
    /**
     * 0 sending, 1 sent, 2 could not be sent.
     */
    int outcome;

    public UploadScreen(TaxiRace parent) {
        midlet = parent;
    }

    final void begin(String details, String userName) {
        this.details = details;
        this.userName = userName;
        outcome = 0;
    }

    /**
     * Sends details once, by POST, then repaints.
     */
    final void update() {
        if (outcome == 0) {
            HttpConnection conn = null;
            try {
                conn = (HttpConnection) Connector.open(
                    "http://www.acmegames.example/backend/submitscore.asp?game=pizzamania");
                conn.setRequestMethod(HttpConnection.POST);
                OutputStream out = conn.openOutputStream();
                out.write(details.getBytes());
                out.close();
                outcome = conn.getResponseCode() == HttpConnection.HTTP_OK ? 1 : 2;
            } catch (Exception e) {
                outcome = 2;
                e.printStackTrace();
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                // The outcome is known; a connection that will not close changes nothing.
            }
        }
        repaint();
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        switch (outcome) {
            case 0:
                TextPainter.drawText(g, "Sending your score...", 64, 60, 20, TextPainter.fontNormal);
                break;
            case 1:
                TextPainter.drawText(g, new StringBuffer().append("Thanks, ").append(userName)
                    .append("!").toString(), 64, 50, 20, TextPainter.fontHighlight);
                TextPainter.drawText(g, "Your score is sent.", 64, 65, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, "Press a key", 64, 110, 20, TextPainter.fontNormal);
                break;
            default:
                TextPainter.drawText(g, "Your score could", 64, 50, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, "not be sent.", 64, 65, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, "Press a key", 64, 110, 20, TextPainter.fontNormal);
                break;
        }
    }

    /**
     * Once the outcome shows, any key returns to the main menu.
     */
    public final void keyPressed(int keyCode) {
        if (outcome != 0) {
            midlet.menuCanvas.state = 2;
            midlet.timerTask.action = 0;
            midlet.display.setCurrent(midlet.menuCanvas);
        }
    }
}
