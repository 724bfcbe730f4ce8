/*
 * Walks through the first screens on a stopped clock: the splash, whose loading bar grows 5 per
 * tick, then the intro, then the main menu, whose six rows wrap.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenIntroThenMainMenuWhoseRowsWrap() throws InterruptedException {
        TaxiRace midlet = Phone.startStopped();
        PizzaGameCanvas menu = midlet.menuCanvas;
        assertSame(menu, Phone.current());
        assertEquals(0, midlet.timerTask.action);
        int start = menu.loadProgress;
        Phone.tick(1);
        assertEquals(start + 5, menu.loadProgress);
        // With start 0, one tick gives 5, and 12 more bring the value to 65, thirteen refreshes in
        // all.
        Phone.tick(13 - (start + 5) / 5);
        assertEquals(0, menu.state);
        Image splash = Phone.frame();
        // The 14th refresh: the black bar covers the red one from x 28 to 97.
        assertEquals(0x000000, Phone.pixel(splash, 28 + 69, 124));
        // The paint inside frame() moves the state from 0 to 1, not a tick.
        assertEquals(1, menu.state);
        assertEquals(0x281810, Phone.pixel(Phone.frame(), 64, 80));

        Phone.press(Phone.FIRE);
        assertEquals(2, menu.state);
        assertEquals(6, menu.mainMenu.length);
        assertEquals(0, menu.selected);
        assertEquals(0xFFF500, Phone.pixel(Phone.frame(), 20, 20 + 10));
        // Yellow marks the selected row, with rows 15 pixels apart from y 30. UP from row 0 wraps
        // to row 5.
        Phone.press(Phone.UP);
        assertEquals(5, menu.selected);
        Image lastRow = Phone.frame();
        assertEquals(0xFFF500, Phone.pixel(lastRow, 20, 20 + 5 * 15 + 10));
        assertEquals(0x000000, Phone.pixel(lastRow, 20, 20 + 10));
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.selected);
    }
}
