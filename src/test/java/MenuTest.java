/*
 * Walks the main menu's Instructions pages, whose index is held between 0 and 2, and the About
 * screen. FIRE returns from either one to state 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void instructionsPagesStopAtTheEndsAndAboutReturns() throws InterruptedException {
        PizzaGameCanvas menu = Phone.mainMenu().menuCanvas;
        assertEquals(2, menu.state);
        Phone.choose(1);
        assertEquals(11, menu.state);
        // UP on the first page stays at 0, and three DOWN presses stop at page 2.
        Phone.press(Phone.UP);
        assertEquals(0, menu.instructionPage);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(2, menu.instructionPage);
        // The last page's legend: the red order square.
        assertEquals(0xFF0000, Phone.pixel(Phone.frame(), 107, 59));
        Phone.press(Phone.UP);
        assertEquals(1, menu.instructionPage);
        Phone.press(Phone.FIRE);
        assertEquals(2, menu.state);

        Phone.choose(4);
        assertEquals(14, menu.state);
        Phone.press(Phone.FIRE);
        assertEquals(2, menu.state);
    }
}
