import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The levels load in touch mode: with all levels unlocked and all stars in the save, each level is
 * opened from the level select as a player taps it (the right arrow turns the page), and left
 * through the pause menu.
 */
public class LevelTablesTest {

    @Test
    public void touchModeOpensEveryLevel() throws Exception {
        GameHarness.start(true);
        unlockAll();
        GameHarness.await(2);
        GameHarness.tapMenuRow(0);
        GameHarness.await(5);
        for (int level = 0; level < 90; level++) {
            if (level > 0 && level % 15 == 0) {
                // Each stage page holds 15 levels, so levels 16, 31 and so on turn the page first.
                GameHarness.tapArrow();
            }
            GameHarness.tapLevel(level % 15);
            if (level == 0) {
                // Level 1 opens the tutorial, and the button at the pause place closes it.
                GameHarness.await(12);
                GameHarness.tapButton(GameConstants.ratingHalf);
            }
            checkInPlay(level);
            GameHarness.tapButton(GameConstants.ratingHalf);
            // Pause row 2, LEVEL, goes back to the level select (mode 5).
            GameHarness.tapPauseRow(2);
            assertEquals(5, GameConstants.defaultLevelMode);
        }
    }

    static void unlockAll() {
        for (int i = 0; i < 90; i++) {
            SaveData.unlockLevel(i, true);
            // Three stars for every level meet every stage's star requirement.
            SaveData.saveHighScore(i, 3, "");
        }
    }

    /** The level is in play at its place in its stage, above a Body0 floor, with green to cut. */
    static void checkInPlay(int level) {
        String at = "level " + (level + 1);
        assertEquals(at, 3, GameConstants.defaultLevelMode);
        assertEquals(at, level % 15, Structure.delta);
        assertEquals(at, level / 15 * 15, GameConstants.stageIndex);
        // The floor comes right after the level's targets in pieces, so its index is their count.
        Body floor = ((Structure) GameScreen.pieces.elementAt(GameConstants.levelTargets[Structure.delta].length)).body;
        assertEquals(at, "Body0", floor.getName());
        // Body0 lies below the visible screen, where falling pieces land.
        assertTrue(at, floor.getPosition().getY() > GameScreen.screenHeight);
        assertTrue(at + " green mass", Structure.shots > 0);
        assertTrue(at + " cuts", Structure.cutsLeft > 0);
    }
}
