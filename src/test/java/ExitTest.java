import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitFromTheMainMenuEndsTheMidletAndStopsTheTimer() throws InterruptedException {
        TaxiRace midlet = Phone.start();
        // The Timer runs here: its refreshes pass the splash, and paint state 15 once chosen.
        while (midlet.menuCanvas.state == 0) {
            Thread.sleep(20);
        }
        Phone.press(Phone.FIRE);
        Phone.choose(5);
        assertTrue(Phone.ended(midlet));
        // cancel() answers false for a task that was cancelled already.
        assertFalse(midlet.timerTask.cancel());
    }
}
