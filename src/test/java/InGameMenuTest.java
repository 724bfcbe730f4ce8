/*
 * Checks the in-game menu, opened with STAR from a running round. Continue resumes the same round
 * with its clock untouched, and New Game restarts through the story with the score cleared. The
 * main menu offers to continue the parked round. Each test starts from roundInPlay.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class InGameMenuTest {

    /**
     * A round past its tour, with its clock run for a while.
     */
    static PizzaDeliveryCanvas roundInPlay() throws InterruptedException {
        PizzaDeliveryCanvas game = Phone.newGame();
        // Fifty ticks pass the tour, and twenty more run the clock.
        Phone.tick(50 + 20);
        return game;
    }

    @Test
    public void continueResumesTheSameRoundWhereItWas() throws InterruptedException {
        PizzaDeliveryCanvas game = roundInPlay();
        TaxiRace midlet = Phone.midlet;
        int seconds = game.seconds;
        int hundredths = game.tickCounter;
        Phone.press(Phone.STAR);
        assertSame(midlet.menuCanvas, Phone.current());
        assertEquals(3, midlet.menuCanvas.state);
        assertEquals(0, midlet.menuCanvas.selected);
        assertEquals("Continue Game", midlet.menuCanvas.gameMenu[0]);
        // The timer runs action 0 while the menu shows, so the round's clock stays frozen.
        assertEquals(0, midlet.timerTask.action);
        assertTrue(game.paused);
        // The menu's refreshes leave the round where it was.
        Phone.tick(5);
        assertEquals(hundredths, game.tickCounter);

        Phone.press(Phone.FIRE);
        // Three ticks after FIRE the round shows again with its clock unchanged; the next tick
        // takes 7 hundredths.
        Phone.tick(3);
        assertSame(game, Phone.current());
        assertEquals(1, midlet.timerTask.action);
        assertFalse(game.paused);
        assertEquals(seconds, game.seconds);
        assertEquals(hundredths, game.tickCounter);
        Phone.tick(1);
        assertEquals(hundredths - 7, game.tickCounter);
    }

    @Test
    public void newGameStartsAgainThroughTheStoryWithNoScore() throws InterruptedException {
        PizzaDeliveryCanvas game = roundInPlay();
        TaxiRace midlet = Phone.midlet;
        // A nonzero score is set here so the test can show that New Game clears it.
        game.totalMoney = 140;
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(1);
        Phone.tick(1);
        assertEquals(10, midlet.menuCanvas.state);
        Phone.tick(1);
        // Two ticks later the story screen, state 10, still waits for FIRE.
        assertEquals(10, midlet.menuCanvas.state);
        Phone.press(Phone.FIRE);
        Phone.tick(1);
        assertSame(game, Phone.current());
        assertEquals(0, game.totalMoney);
        assertFalse(game.tutorialDone);
        // Seconds at 59 after a single tick shows the clock started again from a fresh round.
        assertEquals(59, game.seconds);
    }

    @Test
    public void mainMenuOffersToContinueTheParkedRound() throws InterruptedException {
        PizzaDeliveryCanvas game = roundInPlay();
        TaxiRace midlet = Phone.midlet;
        int hundredths = game.tickCounter;
        Phone.press(Phone.STAR);
        Phone.choose(2);
        Phone.tick(1);
        assertEquals(2, midlet.menuCanvas.state);
        assertEquals(0, midlet.menuCanvas.selected);
        // While a round is parked, the main menu's first entry becomes Continue Game.
        assertEquals("Continue Game", midlet.menuCanvas.mainMenu[0]);

        Phone.press(Phone.FIRE);
        Phone.tick(2);
        assertSame(game, Phone.current());
        assertTrue(game.tutorialDone);
        assertEquals(hundredths, game.tickCounter);
    }
}
