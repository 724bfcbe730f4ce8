import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It makes the screens once, runs the game clock and shows the menu.
 */
public final class TaxiRace extends MIDlet {
    Display display;
    PizzaGameCanvas menuCanvas;
    PizzaDeliveryCanvas gameCanvas;
    GameTimerTask timerTask;
    ScoreStore scoreStore;
    UserForm userForm;
    UploadScreen uploadScreen;

    protected void startApp() {
        // startApp runs again after a pause; the screens are made only the first time.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        scoreStore = new ScoreStore();
        menuCanvas = new PizzaGameCanvas(this);
        gameCanvas = new PizzaDeliveryCanvas(this);
        userForm = new UserForm(this);
        uploadScreen = new UploadScreen(this);
        timerTask = new GameTimerTask(this);
        // Every 70 ms: the game clock's hundredths fall by 7 a tick.
        new Timer().schedule(timerTask, 0, 70);
        display.setCurrent(menuCanvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        timerTask.cancel();
    }
}
