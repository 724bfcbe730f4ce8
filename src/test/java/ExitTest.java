import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitFromTheMainMenuEndsTheMidletAndStopsTheTimer() throws InterruptedException {
        TaxiRace midlet = Phone.start();
        while (midlet.menuCanvas.state == 0) {
            Thread.sleep(20);
        }
        Phone.press(Phone.FIRE);
        Phone.choose(5);
        // The timer's next refresh paints state 15.
        for (int i = 0; i < 100 && org.microemu.MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
        // cancel() answers false for a task that was cancelled already.
        assertFalse(midlet.timerTask.cancel());
    }
}
