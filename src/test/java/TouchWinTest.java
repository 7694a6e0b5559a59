import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A level won by swipes in touch mode: with the stars for stage 3 in the save, the first level of
 * stage 3 (31) is opened from the level select (once more after leaving it through the pause
 * menu, which uses no cut). The emulator window is minimised and restored on the level select,
 * which stays, and on the level, which comes back in the pause menu; after RESUME two vertical
 * swipes beside its platform cut it, so the outer green parts fall off the screen. The won level
 * shows its stars, unlocks the next level and saves its stars, and Y goes on through the loading
 * screen to the next level.
 */
public class TouchWinTest {

    @Test
    public void swipesWinALevelAndYGoesOnToTheNext() throws Exception {
        GameHarness.start(true);
        // This unlocks indices 0 to 30, up to the first level of stage 3.
        for (int i = 0; i <= 30; i++) {
            SaveData.unlockLevel(i, true);
        }
        // 24 levels with 3 stars each give 72 stars.
        for (int i = 0; i < 24; i++) {
            SaveData.saveHighScore(i, 3, "");
        }
        GameHarness.await(2);
        GameHarness.tapMenuRow(0);
        GameHarness.await(5);
        GameHarness.minimiseAndRestore();
        GameHarness.await(5);
        // Two arrow taps move the page to index 15 and then 30.
        for (int page = 15; page <= 30; page += 15) {
            GameHarness.tapArrow();
            assertEquals(page, GameConstants.stageIndex);
        }
        GameHarness.tapLevel(0);
        GameHarness.await(3);
        GameHarness.pause();
        GameHarness.tapPauseRow(2);
        GameHarness.await(5);
        GameHarness.tapLevel(0);
        GameHarness.await(3);
        GameHarness.minimiseAndRestore();
        // After a minimise the level comes back in the pause menu (mode 10).
        GameHarness.await(10);
        GameHarness.tapPauseRow(0);
        GameHarness.await(3);
        assertEquals(30, GameConstants.stageIndex);
        // Delta counts within the stage page: 0 here is index 30.
        assertEquals(0, Structure.delta);
        // Three quiet seconds show that nothing was cut and nothing fell.
        Thread.sleep(3000);
        assertEquals("the pause button used no cut", 3, Structure.cutsLeft);
        assertEquals("nothing falls before a cut", 0, (int) Structure.clearedPercent);
        swipeDown(127, 2);
        swipeDown(161, 1);
        GameHarness.await(7);
        assertTrue((int) Structure.clearedPercent >= 50);
        // One cut is left, so the tier is 2, as getTier gives.
        assertEquals(2, Structure.earnedTier);
        assertTrue(SaveData.isLevelUnlocked(31));
        // Stars are saved under index 30, and the next level, index 31, is unlocked.
        assertEquals(2, SaveData.getHighScore(30));
        GameHarness.tapButton(0);
        assertTrue("the loading screen comes first", GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return GameConstants.defaultLevelMode == 19;
            }
        }, 5000));
        GameHarness.await(3);
        // stageIndex 30 plus delta 1 is index 31, the next level.
        assertEquals(1, Structure.delta);
        assertEquals(30, GameConstants.stageIndex);
        assertEquals(0, (int) Structure.clearedPercent);
    }

    /** Swipes straight down at x and waits until the cut is used. */
    private static void swipeDown(int x, final int cutsLeft) throws Exception {
        GameHarness.swipe(x, 60, x, 250, 8);
        assertTrue("the swipe at " + x + " uses a cut", GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return Structure.cutsLeft == cutsLeft;
            }
        }, 3000));
    }
}
