import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Play in key mode, as a player with keys: the aim line sweeps between the angles of its row, and
 * FIRE or '5' cuts along it. With the stars for stage 3 in the save, its first level (31) is won
 * by waiting until the line crosses the green pieces beside their platforms and firing.
 */
public class KeyPlayTest {

    @Test
    public void theAimLineSweepsAndFireWinsALevel() throws Exception {
        GameHarness.start(false);
        for (int i = 0; i < 30; i++) {
            // Two stars for each of levels 1-30, plus level 31 unlocked, give the save enough to
            // open stage 3.
            SaveData.unlockLevel(i, true);
            SaveData.saveHighScore(i, 2, "");
        }
        SaveData.unlockLevel(30, true);
        GameHarness.await(2);
        GameHarness.key(-5);
        GameHarness.await(4);
        // Two DOWNs reach stage 3 in the stage list.
        GameHarness.key(-2);
        GameHarness.key(-2);
        GameHarness.key(-5);
        GameHarness.await(5);
        // stageIndex is the stage's first level: 30 for stage 3.
        assertEquals(30, GameConstants.stageIndex);
        GameHarness.key(-5);
        GameHarness.await(3);
        assertEquals(0, Structure.delta);
        assertEquals(3, Structure.cutsLeft);
        int x = Structure.targetX;
        int y = Structure.targetY;
        Thread.sleep(200);
        // The line moves by itself, so two samples 200 ms apart must differ.
        assertTrue("the aim line sweeps", x != Structure.targetX || y != Structure.targetY);
        // Each cut takes cutsLeft from 3 down to 0. The second cut uses key code 53, '5', in place
        // of FIRE.
        fireWhenAimAt(58, 141, -5, 2);
        fireWhenAimAt(86, 141, 53, 1);
        fireWhenAimAt(146, 160, -5, 0);
        GameHarness.await(7);
        // The cleared share must reach the first threshold; the tier earned, 1 to 3, becomes the
        // high score.
        assertTrue((int) Structure.clearedPercent >= GameConstants.levelPercents[0]);
        assertTrue(Structure.earnedTier >= 1 && Structure.earnedTier <= 3);
        assertEquals(Structure.earnedTier, SaveData.getHighScore(30));
    }

    /** Waits until the aim line crosses height y at x, then presses the key and waits for the cut. */
    private static void fireWhenAimAt(final int x, final int y, int key, final int cutsLeft) throws Exception {
        assertTrue("the aim line reaches " + x + "," + y, GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                int dy = Structure.targetY - Structure.originY;
                // Where the line from origin through target crosses height y, in integer pixels.
                // Example: origin (100,0), target (120,100), y 141 gives 100 + 20*141/100 = 128.
                // Requiring dy > 0 keeps only downward lines and never divides by zero.
                return dy > 0 && Math.abs(Structure.originX + (Structure.targetX - Structure.originX) * (y - Structure.originY) / dy - x) <= 2;
            }
        }, 10000));
        GameHarness.key(key);
        assertTrue("the cut at " + x + " is used", GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return Structure.cutsLeft == cutsLeft;
            }
        }, 3000));
    }
}
