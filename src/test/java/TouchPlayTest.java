import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Play in touch mode, as a player swipes: level 1 opens the tutorial the first time; on level 11
 * (only green pieces, unlocked as a save holds it) a swipe cuts the piece it crosses, and green
 * pieces falling off the screen raise the cut share.
 */
public class TouchPlayTest {

    @Test
    public void tutorialFirstThenASwipeCutsAndGreenOffScreenCounts() throws Exception {
        GameHarness.start(true);
        GameHarness.await(2);
        GameHarness.tapMenuRow(0);
        GameHarness.await(5);
        GameHarness.tapLevel(0);
        // On the first play level 1 opens the tutorial (mode 12).
        GameHarness.await(12);
        GameHarness.tapButton(1);
        GameHarness.await(3);
        // Row 2 of the pause menu leaves to the level select.
        GameHarness.pause();
        GameHarness.tapPauseRow(2);
        GameHarness.await(5);
        // Index 10 is level 11.
        SaveData.unlockLevel(10, true);
        GameHarness.tapLevel(10);
        GameHarness.await(3);
        int pieces = GameScreen.pieces.size();
        Body green = biggestGreen();
        int x = (int) green.getPosition().getX();
        int y = (int) green.getPosition().getY();
        // This 120 px diagonal swipe passes through the centre of the chosen piece.
        GameHarness.swipe(x - 60, y + 25, x + 60, y - 25, 10);
        final int before = pieces;
        assertTrue("the swipe splits the piece", GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return GameScreen.pieces.size() > before;
            }
        }, 2000));
        // The falling pieces get up to 10 s to leave the screen.
        assertTrue("a green piece off the screen raises the cut share", GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return Structure.clearedPercent > 0;
            }
        }, 10000));
    }

    private static Body biggestGreen() {
        Body best = null;
        for (int i = 0; i < GameScreen.pieces.size(); i++) {
            Body body = ((Structure) GameScreen.pieces.elementAt(i)).body;
            // A green channel of 166 marks a green piece, y < 320 keeps only pieces still on the
            // screen, and the largest area is the piece the swipe is likeliest to cross.
            if (body.getGreen() == 166 && body.getPosition().getY() < 320
                    && (best == null || ((Polygon) body.getShape()).getArea() > ((Polygon) best.getShape()).getArea())) {
                best = body;
            }
        }
        assertTrue("a green piece is left to cut", best != null);
        return best;
    }
}
