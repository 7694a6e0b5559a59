import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in this JVM as MicroEmulator runs it, headless: the MIDlet is started through the
 * emulator on a 240x320 device from devices/ (touch or key-only), on the test class path, with
 * record stores in memory. Input goes through the emulator's event queue, as from a device.
 * The game keeps its state in statics, so each test class gets a fresh JVM (see pom.xml) and
 * starts the game once. The tests share the steps below: waiting for a screen of the game
 * (GameConstants.defaultLevelMode), suspending and resuming it, and tapping its menu rows, buttons
 * and levels where it draws them.
 */
public final class GameHarness {
    /**
     * Started once per JVM; every later launch reuses it and only waits for a screen.
     */
    private static MIDlet midlet;

    /**
     * Starts the MIDlet on the touch device (pointer events, touch mode) or the key-only device
     * (key mode) and waits until its screen is current.
     */
    public static GameScreen start(boolean touch) throws Exception {
        // The device name picks devices/touch or devices/keyonly, read as <name>/device.xml.
        return (GameScreen) launch("CutTheBoxReloaded", touch ? "touch" : "keyonly");
    }

    static Displayable launch(String midletClass, String device) throws Exception {
        if (midlet == null) {
            // With the system class loader, the game's statics are the same ones the tests read
            // and set.
            Headless.main(new String[] { "--usesystemclassloader", "--logCallLocation", "false", "--quiet",
                    "-d", device + "/device.xml", midletClass });
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        // Startup can return before the MIDlet sets its screen, so this waits up to 10 s.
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
        // Input goes through the bridge, so it takes the emulator's own event path and does not
        // call the canvas directly.
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key (e.g. -6 left soft key, -7 right, -1..-5 up, down, left, right, fire). */
    public static void key(int keyCode) throws InterruptedException {
        // one display for both, taken first: a press that ends the MIDlet drops it from the bridge
        DisplayAccess display = display();
        Display queue = Display.getDisplay(midlet);
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // After the flush, an assertion right after key() sees the handled press.
        flush(queue);
    }

    /** Taps the screen at (x, y). */
    public static void tap(int x, int y) throws InterruptedException {
        DisplayAccess display = display();
        Display queue = Display.getDisplay(midlet);
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        flush(queue);
    }

    /** Drags the pointer from (x1, y1) to (x2, y2) in the given number of steps. */
    public static void swipe(int x1, int y1, int x2, int y2, int steps) throws InterruptedException {
        display().pointerPressed(x1, y1);
        for (int i = 1; i <= steps; i++) {
            // Integer steps: (0,0) to (10,0) in 3 steps gives x of 3, 6 and 10, so the last drag
            // lands on the end. With steps 0 no drag is sent.
            display().pointerDragged(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            // A flush after each drag makes the game handle every point as its own event, in
            // order.
            flush();
        }
        display().pointerReleased(x2, y2);
        flush();
    }

    /** Waits until the emulator's event queue has handled every event sent before. */
    public static void flush() throws InterruptedException {
        flush(Display.getDisplay(midlet));
    }

    private static void flush(Display display) throws InterruptedException {
        // callSerially runs after every event queued before it, so its run marks that point.
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        // The lock is held while posting, and the runnable needs it to notify, so it cannot notify
        // before wait starts.
        synchronized (done) {
            display.callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            if (!ran[0]) {
                // A single wait with no loop: a timeout after 5 s or a spurious wakeup returns
                // without failing.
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
        // The condition is checked at least once, so millis 0 still returns true for a condition
        // that already holds.
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    /** Waits for the screen and for a few frames of it, which set the menu rows. */
    public static void await(final int mode) throws Exception {
        assertTrue("screen " + mode + " expected, is " + GameConstants.defaultLevelMode, waitFor(new Condition() {
            public boolean holds() {
                return GameConstants.defaultLevelMode == mode;
            }
        }, 20000));
        // Gives extra frames after the mode changes, which set the menu rows. The mode is then
        // checked again, since it may have moved on.
        Thread.sleep(150);
        assertEquals(mode, GameConstants.defaultLevelMode);
    }

    /** Waits until the level select has stopped sliding between stage pages. */
    public static void awaitScroll() throws Exception {
        assertTrue(waitFor(new Condition() {
            public boolean holds() {
                // The cast truncates, so any remainder between -1 and 1 pixel counts as stopped.
                return (int) GameConstants.scrollRemaining == 0;
            }
        }, 5000));
    }

    /** Taps the pause button of a level in play and waits for the pause menu. */
    public static void pause() throws Exception {
        // The button at index ratingHalf is the pause button; mode 10 is the pause menu.
        tapButton(GameConstants.ratingHalf);
        await(10);
    }

    /** Covers the level in play with another screen (an incoming call) until it pauses, then shows it again. */
    public static void suspendAndResume(Displayable screen) throws Exception {
        Display display = Display.getDisplay(midlet);
        // Another displayable covers the game, and the game must pause within 2 s.
        display.setCurrent(new Form("incoming call"));
        assertTrue(waitFor(new Condition() {
            public boolean holds() {
                return GameConstants.paused;
            }
        }, 2000));
        display.setCurrent(screen);
        // The game comes back on the pause menu (mode 10), not in play.
        await(10);
    }

    /** Minimises and restores the emulator window: the emulator calls pauseApp, then startApp. */
    public static void minimiseAndRestore() throws Exception {
        // Calls the lifecycle directly, not through the event queue, so nothing here is flushed.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        Thread.sleep(100);
        MIDletBridge.getMIDletAccess(midlet).startApp();
    }

    /** Taps row i of the main menu. */
    public static void tapMenuRow(int i) throws Exception {
        int h = image("playNormal").getHeight();
        // Integer division runs left to right: sliceStepSize 3 and h 40 give 1*40/2 = 20 pixels
        // per row. The tap lands h/2 below the row top, at mid-width.
        tap(GameScreen.screenWidth / 2, GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * h / 2) + h / 2);
    }

    /** Taps row i of the pause menu. */
    public static void tapPauseRow(int i) throws Exception {
        int h = image("playNormal").getHeight();
        // Pause rows are 1.5 heights apart: h 40 gives steps of 60 pixels, tapped 20 below each
        // top.
        tap(GameScreen.screenWidth / 2, GameConstants.pauseMenuTop + i * (3 * h / 2) + h / 2);
    }

    /** Taps button i of the screen (GameConstants.buttonPositions). */
    public static void tapButton(int i) throws Exception {
        int[] r = GameConstants.buttonPositions[i];
        // Each entry is x, y, width and height; the tap goes to the centre.
        tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    /** Taps level i (its place on its stage page: i % 15) of the level select once it stands still. */
    public static void tapLevel(int i) throws Exception {
        awaitScroll();
        Image button = image("levelBtnNormal");
        // Page x minus the slide offset plus pageOffset, with each cast truncating before the add.
        tap((int) (GameConstants.levelSelectLocked[i % 15][0] - (int) GameConstants.scrollOffset + GameConstants.pageOffset) + button.getWidth() / 2,
                GameConstants.levelSelectLocked[i % 15][1] + button.getHeight() / 2);
    }

    /** Taps the right arrow of the level select, which turns to the next stage. */
    public static void tapArrow() throws Exception {
        awaitScroll();
        int[] r = GameConstants.sliderPositions[1];
        tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    /** One of the game's loaded images, for the sizes its hit tests use. */
    public static Image image(String name) throws Exception {
        // Read by reflection from a private static field of GameScreen.
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Image) field.get(null);
    }
}
