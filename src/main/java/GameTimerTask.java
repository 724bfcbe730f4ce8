/*
 * Runs on each timer tick and forwards it to one screen picked by action: 0 repaints the menu
 * canvas, 1 advances the game, 3 updates the upload screen, and any other value does nothing.
 */
import java.util.TimerTask;

/**
 * Timer task for game updates and animations
 */
public final class GameTimerTask extends TimerTask {
    int action;
    TaxiRace midlet;

    public GameTimerTask(TaxiRace parent) {
        midlet = parent;
    }

    public final void run() {
        switch (action) {
            case 0:
                midlet.menuCanvas.refresh();
                break;
            case 1:
                midlet.gameCanvas.tick();
                break;
            // Case 2 is unused
            case 3:
                midlet.uploadScreen.update();
                break;
        }
    }
}
