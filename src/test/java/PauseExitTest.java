/*
 * Checks that Exit, chosen from the in-game menu, ends the midlet and cancels the timer task, so a
 * second cancel answers false.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseExitTest {

    @Test
    public void exitFromThePauseMenuEndsTheMidlet() throws InterruptedException {
        Phone.newGame();
        TaxiRace midlet = Phone.midlet;
        Phone.press(Phone.STAR);
        Phone.choose(3);
        Phone.tick(1);
        // This refresh paints state 15.
        midlet.timerTask.run();
        assertTrue(Phone.ended(midlet));
        assertFalse(midlet.timerTask.cancel());
    }
}
