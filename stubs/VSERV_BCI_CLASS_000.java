/**
 * Stand-in for an ad SDK's end-of-game screen, which is not served here. It shows no ad; it only
 * ends the MIDlet, the step that GameCanvas's exit leaves to it.
 */
public class VSERV_BCI_CLASS_000 {
    TaxiRace midlet;

    public VSERV_BCI_CLASS_000(TaxiRace midlet) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
