import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit in touch mode: the EXIT row asks "ARE YOU SURE..?" (N goes back to the menu), Y shows the
 * MenuCanvas banner, and a tap on its exit button ends the MIDlet.
 */
public class TouchExitTest {

    @Test
    public void exitConfirmBannerAndExitButtonEndTheMidlet() throws Exception {
        GameHarness.start(true);
        GameHarness.await(2);
        GameHarness.tapMenuRow(3);
        // The EXIT row opens the "ARE YOU SURE..?" prompt, mode 15.
        assertEquals(15, GameConstants.defaultLevelMode);
        // Button 1 is N and returns to the main menu.
        GameHarness.tapButton(1);
        assertEquals(2, GameConstants.defaultLevelMode);
        Thread.sleep(150);
        GameHarness.tapMenuRow(3);
        assertEquals(15, GameConstants.defaultLevelMode);
        // Button 0 is Y.
        GameHarness.tapButton(0);
        // the display changes on the emulator's event thread
        assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return GameHarness.current() instanceof MenuCanvas;
            }
        }, 2000));
        final MenuCanvas banner = (MenuCanvas) GameHarness.current();
        // the banner places its buttons on its first paint
        assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return !((Boolean) field(banner, "firstPaint")).booleanValue();
            }
        }, 2000));
        // The context exists before the tap, so its later disappearance shows that the tap ended
        // the MIDlet.
        assertNotNull(MIDletBridge.getMIDletContext(GameHarness.midlet()));
        Image exit = (Image) field(banner, "exitImage");
        // This taps the centre of the exit image.
        GameHarness.tap(((Integer) field(banner, "exitX")).intValue() + exit.getWidth() / 2,
                ((Integer) field(banner, "exitY")).intValue() + exit.getHeight() / 2);
        // notifyDestroyed: the emulator destroys the MIDlet and drops its context
        assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(GameHarness.midlet()) == null;
            }
        }, 2000));
    }

    /** A field of the banner. */
    private static Object field(Object owner, String name) {
        // Reflection errors are rethrown unchecked so this can be called from Condition.holds,
        // which declares no exceptions.
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
