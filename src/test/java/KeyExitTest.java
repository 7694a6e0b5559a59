import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit in key mode: EXIT asks "ARE YOU SURE..?" (N goes back to the menu on EXIT), Y shows the
 * MenuCanvas banner, and its exit key (left soft key) ends the MIDlet.
 */
public class KeyExitTest {

    @Test
    public void exitConfirmBannerAndExitKeyEndTheMidlet() throws Exception {
        GameHarness.start(false);
        // Waits without await's extra frames, so the first key comes as soon as the main menu is
        // up.
        assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return GameConstants.defaultLevelMode == 2;
            }
        }, 20000));
        // UP wraps to EXIT, FIRE asks; N (right soft key) goes back with the cursor on EXIT
        GameHarness.key(-1);
        GameHarness.key(-5);
        // Mode 15 is the exit question.
        assertEquals(15, GameConstants.defaultLevelMode);
        GameHarness.key(-7);
        assertEquals(2, GameConstants.defaultLevelMode);
        // Going back keeps the cursor on EXIT (row 3), so FIRE asks again at once.
        assertEquals(3, GameConstants.keyCursor);
        GameHarness.key(-5);
        assertEquals(15, GameConstants.defaultLevelMode);
        // Y (left soft key) shows the banner; the display changes on the emulator's event thread
        GameHarness.key(-6);
        assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return GameHarness.current() instanceof MenuCanvas;
            }
        }, 2000));
        // The MIDlet still runs under the banner; its context stays until notifyDestroyed.
        assertNotNull(MIDletBridge.getMIDletContext(GameHarness.midlet()));
        // the banner's exit key (left soft key)
        GameHarness.key(-6);
        // notifyDestroyed: the emulator destroys the MIDlet and drops its context
        assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                // The context is null once the emulator has destroyed the MIDlet.
                return MIDletBridge.getMIDletContext(GameHarness.midlet()) == null;
            }
        }, 2000));
    }
}
