import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in this JVM as MicroEmulator runs it, headless: the MIDlet is started through the
 * emulator on a 240x320 device from devices/ (touch or key-only), on the test class path, with
 * record stores in memory. Input goes through the emulator's event queue, as from a device.
 * The game keeps its state in statics, so each test class gets a fresh JVM (see pom.xml) and
 * starts the game once.
 */
public final class GameHarness {
    private static MIDlet midlet;

    /**
     * Starts the MIDlet on the touch device (pointer events, touch mode) or the key-only device
     * (key mode) and waits until its screen is current.
     */
    public static GameScreen start(boolean touch) throws Exception {
        return (GameScreen) launch("CutTheBoxReloaded", touch ? "touch" : "keyonly");
    }

    static Displayable launch(String midletClass, String device) throws Exception {
        if (midlet == null) {
            Headless.main(new String[] { "--usesystemclassloader", "--logCallLocation", "false", "--quiet",
                    "-d", device + "/device.xml", midletClass });
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        if (!waitFor(new Condition() {
            public boolean holds() {
                return current() != null;
            }
        }, 10000)) {
            throw new IllegalStateException("the MIDlet shows no screen");
        }
        return current();
    }

    public static MIDlet midlet() {
        return midlet;
    }

    /** The displayable the emulator shows now. */
    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key (e.g. -6 left soft key, -7 right, -1..-5 up, down, left, right, fire). */
    public static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        flush();
    }

    /** Taps the screen at (x, y). */
    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        flush();
    }

    /** Drags the pointer from (x1, y1) to (x2, y2) in the given number of steps. */
    public static void swipe(int x1, int y1, int x2, int y2, int steps) throws InterruptedException {
        display().pointerPressed(x1, y1);
        for (int i = 1; i <= steps; i++) {
            display().pointerDragged(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            flush();
        }
        display().pointerReleased(x2, y2);
        flush();
    }

    /** Waits until the emulator's event queue has handled every event sent before. */
    public static void flush() throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        synchronized (done) {
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            if (!ran[0]) {
                done.wait(5000);
            }
        }
    }

    /** A state that a test waits for. */
    public interface Condition {
        boolean holds();
    }

    /** Polls the condition every 10 ms; false if it does not hold within the time. */
    public static boolean waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }
}
