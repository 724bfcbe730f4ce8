/*
 * Drives whole rounds through the Phone helpers: starting from the main menu through the story
 * screen, carrying one order from pickup to payment, and pausing in place. Each test checks the
 * canvases' fields and samples rendered frames by colour and region, so it checks both state and
 * drawing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameRoundTest {

    @Test
    public void startGameScrollsTheStoryThenStartsARoundWithItsTour() throws InterruptedException {
        TaxiRace midlet = Phone.mainMenu();
        PizzaGameCanvas menu = midlet.menuCanvas;
        Phone.choose(0);
        assertEquals(10, menu.state);
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.DOWN);
        }
        // Six DOWN presses leave storyOffset at 4, so the story stops scrolling there; six UPs
        // likewise stop at 0.
        assertEquals(4, menu.storyOffset);
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.UP);
        }
        assertEquals(0, menu.storyOffset);
        Phone.press(Phone.FIRE);
        Phone.tick(1);

        PizzaDeliveryCanvas game = midlet.gameCanvas;
        assertSame(game, Phone.current());
        assertEquals(1, midlet.timerTask.action);
        assertEquals(0, game.money);
        assertEquals(0, game.totalMoney);
        assertEquals("3:59:99", game.minutes + ":" + game.seconds + ":" + game.tickCounter);
        assertFalse(game.tutorialDone);
        Image popup = Phone.frame();
        // More than 20 label-coloured pixels in the 70 by 45 area at (50,78) show that the tour's
        // popup is drawn.
        assertTrue(Phone.count(popup, TextPainter.labelFont, 50, 78, 70, 45) > 20);
        // Level 0 tours the first restaurant alone: 40 ticks of popup, then 10 more.
        Phone.tick(40);
        assertEquals(0, Phone.count(Phone.frame(), TextPainter.labelFont, 50, 78, 70, 45));
        Phone.tick(9);
        assertFalse(game.tutorialDone);
        Phone.tick(1);
        assertTrue(game.tutorialDone);
        // When the tour ends, the player stands at restaurant 607.
        assertEquals(607, game.roadPos);
    }

    @Test
    public void playPicksUpAnOrderSendsTheCarAndCollectsTheCash() throws InterruptedException {
        PizzaDeliveryCanvas game = Phone.newGame();
        Phone.tick(50);
        assertTrue(game.tutorialDone);
        // The first order waits up the road, at 708, shown after 10 ticks of play.
        Phone.orderAt(game, 708);
        Phone.tick(10);
        // orderPos 0 means the order has just become visible; orderTypes 1 is its kind.
        assertEquals(0, game.orderPos[0]);
        assertEquals(1, game.orderTypes[0]);
        Image map = Phone.frame();
        // Pixel (28,91) on the map is the order's marker: red while it waits, orange once it is
        // picked up, and green once its pizza is ready.
        assertEquals(0xFF0000, Phone.pixel(map, 28, 91));
        assertEquals(0x000000, Phone.pixel(map, 28, 99));
        assertTrue(Phone.count(map, TextPainter.labelFont, 50, 2, 78, 11) > 20);

        // RIGHT does not move the car off 607, but UP reaches 708 on exactly its tenth tick.
        Phone.press(Phone.RIGHT);
        Phone.tick(10);
        assertEquals(607, game.roadPos);
        Phone.press(Phone.UP);
        Phone.tick(9);
        assertEquals(607, game.roadPos);
        Phone.tick(1);
        assertEquals(708, game.roadPos);
        Phone.press(Phone.FIRE);
        assertEquals(708, game.pickedOrder);
        // Taken as soon as it shows, the order pays 20, the top rate.
        assertEquals(20, game.payments[0]);

        Phone.press(Phone.DOWN);
        Phone.tick(10);
        assertEquals(607, game.roadPos);
        assertEquals(0xFF9933, Phone.pixel(Phone.frame(), 28, 91));
        Phone.press(Phone.FIRE);
        assertEquals(0, game.pickedOrder);
        assertEquals(0, game.pizzaState[0]);
        // The loop is capped at 200 ticks, so a bake that never finishes fails the assert instead
        // of hanging the test.
        for (int i = 0; i < 200 && game.orderTypes[0] != 0; i++) {
            Phone.tick(1);
        }
        assertEquals(0, game.orderTypes[0]);
        assertEquals(-1, game.pizzaState[0]);
        assertEquals(0x3FCC52, Phone.pixel(Phone.frame(), 28, 91));

        Phone.press(Phone.UP);
        Phone.tick(10);
        Phone.press(Phone.FIRE);
        Phone.tick(10);
        // The payment first lands in pendingMoney; money then climbs toward it, reaching 19 after
        // 19 more ticks and the full 20 within 5 more.
        assertEquals(20, game.pendingMoney);
        assertEquals(0, game.money);
        Phone.tick(19);
        assertEquals(19, game.money);
        Phone.tick(5);
        assertEquals(20, game.money);
    }

    @Test
    public void pauseInPlaceFreezesTheRoundUntilPressedAgain() throws InterruptedException {
        PizzaDeliveryCanvas game = Phone.newGame();
        Phone.tick(3);
        Phone.press(Phone.POUND);
        assertTrue(game.paused);
        // The clock's hundredths and waitTicks are saved so the five paused ticks can be shown to
        // change neither.
        int hundredths = game.tickCounter;
        int waited = game.waitTicks;
        Phone.tick(5);
        assertEquals(hundredths, game.tickCounter);
        assertEquals(waited, game.waitTicks);
        Image paused = Phone.frame();
        // Pixel (6,101) lies in the white band that is drawn while the game is paused.
        assertEquals(0xFFFFFF, Phone.pixel(paused, 6, 101));
        // "Pause" is white on a black box in the middle of the white band.
        assertEquals(0x000000, Phone.pixel(paused, Phone.midlet.menuCanvas.centerX, 105));
        assertTrue(Phone.count(paused, TextPainter.pauseFont, 44, 106, 40, 12) > 10);

        // RIGHT_SOFT ends the pause as well as POUND does, and the next tick adds exactly one to
        // waitTicks.
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(game.paused);
        Phone.tick(1);
        assertEquals(waited + 1, game.waitTicks);
    }
}
