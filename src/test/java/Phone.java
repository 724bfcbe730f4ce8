import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Starts the game in MicroEmulator, once per test JVM, and drives it as the phone does: keys go
 * to the shown canvas, and each tick is the timer task's run() with the repaint it asks for.
 */
final class Phone {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int STAR = 42;
    static final int POUND = 35;

    static TaxiRace midlet;

    static TaxiRace start() throws InterruptedException {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader",
                "system", "--resizableDevice", "128", "160", "TaxiRace"});
            midlet = (TaxiRace) org.microemu.MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 250 && Display.getDisplay(midlet).getCurrent() == null; i++) {
                Thread.sleep(20);
            }
        }
        return midlet;
    }

    /**
     * Starts the game and takes the clock over from the Timer, so that the tests give each tick.
     */
    static TaxiRace startStopped() throws InterruptedException {
        start().timerTask.cancel();
        settle();
        return midlet;
    }

    /**
     * From the splash, the refreshes that fill its bar, then FIRE at the intro.
     */
    static TaxiRace mainMenu() throws InterruptedException {
        startStopped();
        for (int i = 0; i < 14 && midlet.menuCanvas.state == 0; i++) {
            tick(1);
        }
        press(FIRE);
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) {
            midlet.timerTask.run();
            settle();
        }
    }

    static org.microemu.DisplayAccess display() {
        return org.microemu.MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /**
     * A key pressed and released, through the emulator to the shown canvas.
     */
    static void press(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /**
     * Waits until the emulator has handled the keys and repaints queued before this call, and
     * what the paints queued in turn, such as a change of screen.
     */
    static void settle() {
        for (int pass = 0; pass < 2; pass++) {
            answers(100);
            display().serviceRepaints();
        }
    }

    /**
     * Whether the emulator runs a call queued now, after what it has queued before, within this
     * many 50 ms waits.
     */
    static boolean answers(int waits) {
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            for (int i = 0; i < waits && !done[0]; i++) {
                try {
                    done.wait(50);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return done[0];
        }
    }

    /**
     * Moves the menu highlight down to the row, then FIRE.
     */
    static void choose(int row) {
        while (midlet.menuCanvas.selected != row) {
            press(DOWN);
        }
        press(FIRE);
    }

    /**
     * What the shown canvas paints now.
     */
    static Image frame() {
        Image image = Image.createImage(128, 160);
        display().paint(image.getGraphics());
        return image;
    }

    /**
     * A new game through the story: from the main menu's "Start Game", or from a round in play
     * through the pause menu's "New Game". Returns as the round's tour begins.
     */
    static PizzaDeliveryCanvas newGame() throws InterruptedException {
        if (midlet == null) {
            mainMenu();
        }
        if (current() == midlet.gameCanvas) {
            press(STAR);
            choose(1);
            tick(1);
        } else {
            choose(0);
        }
        tick(1);
        press(FIRE);
        tick(1);
        return midlet.gameCanvas;
    }

    /**
     * Moves slot 0's order to this shop; a slot that held it takes slot 0's shop, so that no two
     * slots share one.
     */
    static void orderAt(PizzaDeliveryCanvas game, int road) {
        for (int i = 1; i < 5; i++) {
            if (game.shopIds[i] == road) {
                game.shopIds[i] = game.shopIds[0];
            }
        }
        game.shopIds[0] = road;
    }

    /**
     * Waits, at most five seconds, for the emulator to leave the MIDlet for its launcher.
     */
    static boolean ended(TaxiRace ending) throws InterruptedException {
        for (int i = 0; i < 250 && org.microemu.MIDletBridge.getCurrentMIDlet() == ending; i++) {
            Thread.sleep(20);
        }
        return org.microemu.MIDletBridge.getCurrentMIDlet() != ending;
    }

    /**
     * How many pixels of the colour lie in the rectangle.
     */
    static int count(Image image, int color, int x, int y, int width, int height) {
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, x, y, width, height);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
