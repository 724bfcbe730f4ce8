/*
 * Plays rounds to their end through Phone's emulator helpers. Each test starts or restarts a game
 * and ticks on past its start, then sets the money and clock fields so that one more tick ends the
 * round. It then checks which ending follows, the menu shown twenty ticks later, and what FIRE
 * does there. All tests share the MIDlet that Phone starts once per JVM, so each begins from
 * whatever screen the previous test left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundEndTest {

    /**
     * Fifty ticks after newGame returns; the tests set the round's fields only from this point.
     */
    static PizzaDeliveryCanvas roundAfterItsTour() throws InterruptedException {
        PizzaDeliveryCanvas game = Phone.newGame();
        Phone.tick(50);
        return game;
    }

    /**
     * Runs the round's clock out, with this money shown and earned.
     */
    static void clockRunsOut(PizzaDeliveryCanvas game, int shown, int earned) {
        game.money = shown;
        game.pendingMoney = earned;
        game.minutes = 0;
        game.seconds = 0;
        // With the clock at zero and tickCounter at 7, the tests expect the single tick below to
        // end the round.
        game.tickCounter = 7;
        Phone.tick(1);
    }

    /**
     * Pixels of the highlight colour in the row where the menu's "Score:" line stands.
     */
    static int scoreLineAt(int y) {
        return Phone.count(Phone.frame(), TextPainter.fontHighlight, 20, y, 88, 12);
    }

    @Test
    public void aHundredWinsTheRoundAndTheNextHasOneMoreRestaurant() throws InterruptedException {
        PizzaDeliveryCanvas game = roundAfterItsTour();
        clockRunsOut(game, 100, 120);
        TaxiRace midlet = Phone.midlet;
        assertTrue(game.roundOver);
        // Shown 100 and earned 120: the earned amount becomes both money and totalMoney.
        assertEquals(120, game.money);
        assertEquals(120, game.totalMoney);
        // The game stays on screen for nineteen ticks, and the menu, in state 32, takes over on
        // the twentieth.
        Phone.tick(19);
        assertSame(game, Phone.current());
        Phone.tick(1);
        assertSame(midlet.menuCanvas, Phone.current());
        assertEquals(32, midlet.menuCanvas.state);
        assertEquals(0, midlet.timerTask.action);
        assertEquals("Start Game", midlet.menuCanvas.mainMenu[0]);
        assertTrue(scoreLineAt(105) > 0);

        // FIRE at state 32 counts one store, goes back to the game with timer action 1 and keeps
        // totalMoney.
        Phone.press(Phone.FIRE);
        assertEquals(1, midlet.menuCanvas.storeCount);
        assertSame(game, Phone.current());
        assertEquals(1, midlet.timerTask.action);
        assertNotNull(game.roadImage1);
        assertNotNull(game.popupImage);
        assertEquals(120, game.totalMoney);
        for (int i = 0; i < 5; i++) {
            assertTrue(game.orderTypes[i] == 1 || game.orderTypes[i] == 2);
        }
        Phone.tick(41);
        assertEquals(809, game.targetRoad);
        assertFalse(game.tutorialDone);
    }

    @Test
    public void theMapShowsTheSecondRestaurantOnItsRoad() throws InterruptedException {
        roundAfterItsTour();
        Phone.midlet.menuCanvas.storeCount = 2;
        // 806, row 8 and column 6, projects to (15, 94), as the order dots and the player do.
        assertEquals(0xFF0000, Phone.pixel(Phone.frame(), 16, 95));
    }

    @Test
    public void lessIsTimeUpAndTheGameIsOver() throws InterruptedException {
        PizzaDeliveryCanvas game = roundAfterItsTour();
        game.totalMoney = 30;
        // With 99 shown and earned, the round ends as time up rather than round over, and the
        // stored 30 stays as it was. The menu then draws its score line at y 69, not 105.
        clockRunsOut(game, 99, 99);
        assertTrue(game.timeUp);
        assertFalse(game.roundOver);
        assertEquals(30, game.totalMoney);
        Phone.tick(20);
        PizzaGameCanvas menu = Phone.midlet.menuCanvas;
        assertEquals(32, menu.state);
        assertEquals(0, scoreLineAt(105));
        assertTrue(scoreLineAt(69) > 0);
        Phone.press(Phone.FIRE);
        assertEquals(29, menu.state);
        // POUND at state 29 returns the menu to state 2, as ScoresTest checks.
        Phone.press(Phone.POUND);
    }

    @Test
    public void afterTheFifthRoundTheGameEnds() throws InterruptedException {
        PizzaDeliveryCanvas game = roundAfterItsTour();
        clockRunsOut(game, 150, 150);
        PizzaGameCanvas menu = Phone.midlet.menuCanvas;
        // storeCount is raised after the round ends but before the menu appears. With five, FIRE
        // leads to state 29 rather than to another round.
        menu.storeCount = 5;
        Phone.tick(20);
        assertEquals(32, menu.state);
        assertTrue(game.roundOver);
        assertEquals(0, scoreLineAt(105));
        Phone.press(Phone.FIRE);
        assertEquals(29, menu.state);
        Phone.press(Phone.POUND);
    }
}
