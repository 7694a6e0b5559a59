import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start: MicroEmulator starts the MIDlet, which shows the GameScreen; the logo screen comes
 * first, and after the (refused) licence check and the loading and splash screens, the main menu.
 */
public class StartTest {

    @Test
    public void showsLogoThenMainMenu() throws Exception {
        GameScreen screen = GameHarness.start(true);
        assertSame(screen, GameHarness.current());
        assertEquals(240, screen.getWidth());
        assertEquals(320, screen.getHeight());
        StringBuffer modes = new StringBuffer();
        int last = -1;
        long end = System.currentTimeMillis() + 20000;
        // Each distinct mode is recorded until the main menu (2) shows, for at most 20 s.
        while (GameConstants.defaultLevelMode != 2 && System.currentTimeMillis() < end) {
            if (GameConstants.defaultLevelMode != last) {
                last = GameConstants.defaultLevelMode;
                modes.append(last).append(' ');
            }
            Thread.sleep(10);
        }
        modes.append(GameConstants.defaultLevelMode);
        // The modes in order are logo 0, loading 19, splash 1 and menu 2.
        assertEquals("0 19 1 2", modes.toString());
        // The menu must still be current after another 300 ms.
        Thread.sleep(300);
        assertEquals(2, GameConstants.defaultLevelMode);
    }
}
