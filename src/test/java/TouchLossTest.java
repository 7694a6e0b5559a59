import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The two ways to lose a level in touch mode. On level 2, three flat cuts through the green
 * pillars (the level has no red piece) use up the cuts while nothing falls: once nothing moves the level is lost, and N goes
 * back to the level select. On level 3, a cut through the red box on its narrow platform drops
 * both halves off the screen: the level is lost, and Y plays the same level again.
 */
public class TouchLossTest {

    @Test
    public void stuckWithoutCutsLosesAndARedPieceOffScreenLoses() throws Exception {
        GameHarness.start(true);
        SaveData.unlockLevel(1, true);
        SaveData.unlockLevel(2, true);
        GameHarness.await(2);
        GameHarness.tapMenuRow(0);
        GameHarness.await(5);
        GameHarness.tapLevel(1);
        GameHarness.await(3);
        Thread.sleep(2000);
        // There are three horizontal swipes at y = 200, 220 and 240, and each one waits until
        // cutsLeft has dropped to 2, 1 and then 0.
        for (int cuts = 2; cuts >= 0; cuts--) {
            swipe(38, 200 + 20 * (2 - cuts), 200, 200 + 20 * (2 - cuts), cuts);
        }
        GameHarness.await(6);
        // The lost level's cut share stays below the percentage that level needs.
        assertTrue((int) Structure.clearedPercent < GameConstants.levelPercents[1]);
        GameHarness.tapButton(GameConstants.ratingHalf);
        GameHarness.await(5);

        GameHarness.tapLevel(2);
        GameHarness.await(3);
        Thread.sleep(2000);
        // This is a vertical swipe at x = 120 through the red box.
        swipe(120, 215, 120, 305, 2);
        // with two cuts left, only the red piece on the floor ends the level
        GameHarness.await(6);
        GameHarness.tapButton(0);
        GameHarness.await(3);
        // Y replays the same level: delta 2 on stage page 0 is level 3, and the cuts and the share
        // start again.
        assertEquals(2, Structure.delta);
        assertEquals(3, Structure.cutsLeft);
        assertEquals(0, (int) Structure.clearedPercent);
    }

    /**
     * The check waits up to 3 s until cutsLeft reaches the given count, which shows the swipe
     * counted as a cut.
     */
    private static void swipe(int x1, int y1, int x2, int y2, final int cutsLeft) throws Exception {
        GameHarness.swipe(x1, y1, x2, y2, 8);
        assertTrue("the swipe uses a cut", GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return Structure.cutsLeft == cutsLeft;
            }
        }, 3000));
    }
}
