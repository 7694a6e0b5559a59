/*
 * Checks each rule against a freshly started touch-mode game, reading and setting static fields of
 * Structure, GameConstants and SaveData directly. The restart test clears SaveData's in-memory
 * state by reflection, so later reads must reload from the record stores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules play rests on, in the running game: where a slash crosses a piece, stars from the share
 * of cuts left, the stars each stage needs per input mode, and progress kept in the record stores
 * over a restart.
 */
public class RulesTest {

    @Test
    public void slashCrossesThePieceWhereItMeetsItsEdges() throws Exception {
        GameHarness.start(true);
        Vector corners = new Vector();
        corners.addElement(new Point(105, 100));
        corners.addElement(new Point(110, 110));
        corners.addElement(new Point(100, 110));
        // A triangle with its apex at (105,100) and its base from (100,110) to (110,110).
        Structure piece = new Structure(corners, 1000, true, 0, 166, 27);
        // the base runs parallel to a horizontal slash: the crossings are on the two sides
        assertCrossings(piece, 108, 101, 109);
        // a second slash over the same piece gives its own pair only
        assertCrossings(piece, 104, 103, 107);
    }

    private static void assertCrossings(Structure piece, int y, int left, int right) {
        // The slash runs from (90,y) to (120,y). The sides are x = 105 ± (y-100)/2, so y 108 gives
        // 101 and 109, and y 104 gives 103 and 107.
        assertEquals(piece.body.getName(), piece.pickHitBody(piece.body, 90, y, 120, y));
        assertEquals(2, piece.points.size());
        Point a = (Point) piece.points.elementAt(0);
        Point b = (Point) piece.points.elementAt(1);
        assertEquals(left, Math.min(a.x, b.x), 1);
        assertEquals(right, Math.max(a.x, b.x), 1);
        assertEquals(y, a.y, 1);
        assertEquals(y, b.y, 1);
    }

    @Test
    public void starsFromCutsLeft() throws Exception {
        GameHarness.start(true);
        // With 3 cuts at the start, 0 cuts left earns 1 star, 1 left earns 2, and 2 or 3 left earn
        // 3.
        Structure.cutsAtStart = 3;
        int[] tiers = {1, 2, 3, 3};
        for (int left = 0; left <= 3; left++) {
            Structure.cutsLeft = left;
            assertEquals("cuts left " + left, tiers[left], Structure.getTier());
        }
    }

    @Test
    public void keyModeStagesNeedFewerStarsThanTouchMode() throws Exception {
        GameHarness.start(true);
        int[] touch = thresholds();
        assertEquals(30, touch[0]);
        // initDifficulty recomputes the thresholds from touchMode. It is run again after touch
        // mode is restored, leaving the touch values for later tests.
        GameConstants.touchMode = false;
        Structure.initDifficulty();
        int[] key = thresholds();
        GameConstants.touchMode = true;
        Structure.initDifficulty();
        for (int i = 0; i < 5; i++) {
            assertTrue(key[i] < touch[i]);
            // Thresholds rise from stage two to stage six in both modes, and each key-mode value
            // is below its touch-mode counterpart.
            assertTrue(i == 0 || touch[i] > touch[i - 1] && key[i] > key[i - 1]);
        }
    }

    @Test
    public void unlocksAndStarsSurviveARestart() throws Exception {
        GameHarness.start(true);
        assertTrue(SaveData.isLevelUnlocked(0));
        assertFalse(SaveData.isLevelUnlocked(7));
        SaveData.unlockLevel(7, true);
        // Saving 1 after 2 for level 6 must leave the stored 2 in place.
        SaveData.saveHighScore(6, 2, "");
        SaveData.saveHighScore(6, 1, "");
        String[] loaded = {"levelStoreLoaded", "highScoresLoaded"};
        for (int i = 0; i < loaded.length; i++) {
            Field f = SaveData.class.getDeclaredField(loaded[i]);
            f.setAccessible(true);
            // Clearing the loaded flags and swapping in blank 95-entry arrays forces the next
            // reads to reload from the record stores, as a restart would.
            f.setBoolean(null, false);
        }
        set("levelUnlocked", new boolean[95]);
        set("highScores", new short[95]);
        assertTrue(SaveData.isLevelUnlocked(7));
        assertFalse(SaveData.isLevelUnlocked(8));
        assertEquals(2, SaveData.getHighScore(6));
        // sumRange(0, 15) totals the first stage's stored stars, which here are only level 6's 2.
        assertEquals(2, Structure.sumRange(0, 15));
    }

    private static void set(String name, Object value) throws Exception {
        Field f = SaveData.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * The five thresholds in stage order, from stage two to stage six.
     */
    private static int[] thresholds() {
        return new int[] {GameConstants.stageTwoStarsNeeded, GameConstants.stageThreeStarsNeeded, GameConstants.stageFourStarsNeeded,
            GameConstants.stageFiveStarsNeeded, GameConstants.stageSixStarsNeeded};
    }
}
