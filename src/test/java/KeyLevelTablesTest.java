import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Every one of the 90 levels loads in key mode: with all levels unlocked and all stars in the
 * save, each level is opened from the level select with the arrow keys and FIRE (the stage select
 * turns to the next stage), gets one cut per aim row, and is left through the pause menu.
 */
public class KeyLevelTablesTest {

    @Test
    public void keyModeOpensAllLevels() throws Exception {
        GameHarness.start(false);
        // The save is written before the first screen wait, so the menus already see every level
        // open.
        LevelTablesTest.unlockAll();
        GameHarness.await(2);
        GameHarness.key(-5);
        GameHarness.await(4);
        GameHarness.key(-5);
        GameHarness.await(5);
        for (int level = 0; level < 90; level++) {
            // At a stage boundary: back to the stage list (mode 4), DOWN to the next stage, FIRE
            // for its levels. Any other level is one RIGHT from the last.
            if (level > 0 && level % 15 == 0) {
                GameHarness.key(-7);
                assertEquals(4, GameConstants.defaultLevelMode);
                GameHarness.key(-2);
                GameHarness.key(-5);
                assertEquals(5, GameConstants.defaultLevelMode);
            } else if (level > 0) {
                GameHarness.key(-4);
            }
            GameHarness.key(-5);
            if (level == 0) {
                // Level 1 first shows the tutorial (mode 12), and the right soft key skips it.
                GameHarness.await(12);
                GameHarness.key(-7);
            }
            LevelTablesTest.checkInPlay(level);
            // Each aim row gives one cut, so a fresh level has as many cuts as rows.
            assertEquals("aim rows of level " + (level + 1), GameConstants.aimSweeps[Structure.delta].length, Structure.cutsLeft);
            GameHarness.key(-7);
            assertEquals(10, GameConstants.defaultLevelMode);
            // Two DOWNs reach the pause menu's LEVEL row, which leads back to the level select.
            GameHarness.key(-2);
            GameHarness.key(-2);
            GameHarness.key(-5);
            assertEquals(5, GameConstants.defaultLevelMode);
        }
    }
}
