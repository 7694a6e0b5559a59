/*
 * Drives the game through GameHarness with key codes and checks the static state in GameConstants
 * after each step. The numbers passed to await are the screen numbers the tests otherwise read
 * from defaultLevelMode, such as 2 for the main menu, 5 for the level list and 10 for the pause
 * menu. Every test relies on the @Before method leaving the game on the main menu with the cursor
 * at 0. Each test also walks back out to that menu, so the next start begins in the same place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The menus in key mode: the arrow keys move GameConstants.keyCursor, FIRE opens the item, the
 * right soft key goes back. Main menu, store, the stage and level lists, info with tutorial,
 * credits and help, the pause menu, and suspend/resume. Each test starts and ends on the main
 * menu.
 */
public class KeyMenuTest {
    /**
     * The same negative key codes appear as bare numbers in the other key-mode tests; the left
     * soft key, -6, is not needed here.
     */
    private static final int RIGHT_SOFT = -7;
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int RIGHT = -4;
    private static final int FIRE = -5;

    /**
     * Kept so the store test can check that the display comes back to this screen, and so
     * suspendAndResume has a screen to act on.
     */
    private GameScreen screen;

    @Before
    public void mainMenu() throws Exception {
        // false selects key mode; the touch-mode tests pass true.
        screen = GameHarness.start(false);
        GameHarness.await(2);
        assertEquals(0, GameConstants.keyCursor);
    }

    @Test
    public void cursorWrapsAtBothEndsAndFireOpensTheItem() throws Exception {
        // From item 0, up wraps to the last index and down from there wraps back to 0.
        GameHarness.key(UP);
        assertEquals(GameConstants.mainMenuMaxIndex, GameConstants.keyCursor);
        GameHarness.key(DOWN);
        assertEquals(0, GameConstants.keyCursor);
        GameHarness.key(DOWN);
        GameHarness.key(DOWN);
        assertEquals(2, GameConstants.keyCursor);
        // Item 2 is the info screen, the same one openInfo reaches with two downs. Backing out of
        // it resets the cursor to 0.
        GameHarness.key(FIRE);
        GameHarness.await(8);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(2);
        assertEquals(0, GameConstants.keyCursor);
    }

    @Test
    public void storeHandsOverToPromotionAndCursorGoesBackToPlay() throws Exception {
        GameHarness.key(DOWN);
        GameHarness.key(FIRE);
        // The store hands the display away and back without a mode to wait for, so a fixed sleep
        // gives it time to return.
        Thread.sleep(200);
        assertEquals(2, GameConstants.defaultLevelMode);
        assertSame(screen, GameHarness.current());
        assertEquals(0, GameConstants.keyCursor);
    }

    @Test
    public void stageListThenLevelsWithLockedStageAndLevels() throws Exception {
        GameHarness.key(FIRE);
        GameHarness.await(4);
        // Entering the stage list sets levelSelectCursor to stageMenuMaxIndex. Up wraps the key
        // cursor to 5, and two downs wrap through 0 to 1, the second stage.
        assertEquals(GameConstants.stageMenuMaxIndex, GameConstants.levelSelectCursor);
        GameHarness.key(UP);
        assertEquals(5, GameConstants.keyCursor);
        GameHarness.key(DOWN);
        GameHarness.key(DOWN);
        assertEquals(1, GameConstants.keyCursor);
        // the second stage needs 20 stars: "EARN 20 STARS", and back to the stage list
        GameHarness.key(FIRE);
        // Screen 11 shows the star requirement, and backing out returns to the stage list with the
        // cursor at 0.
        GameHarness.await(11);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(4);
        assertEquals(0, GameConstants.keyCursor);
        GameHarness.key(FIRE);
        GameHarness.await(5);
        // The first stage opens its level list at stageIndex 0, with levelSelectCursor moved to
        // levelMenuMaxIndex.
        assertEquals(0, GameConstants.stageIndex);
        assertEquals(GameConstants.levelMenuMaxIndex, GameConstants.levelSelectCursor);
        // level 2 is locked: the cursor does not stay on it
        GameHarness.key(RIGHT);
        assertEquals(0, GameConstants.keyCursor);
        // Two backs go from the level list to the stage list and then to the main menu, restoring
        // what the next test expects.
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(4);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(2);
    }

    @Test
    public void infoOpensTutorialCreditsAndHelpAndBackReturnsToInfo() throws Exception {
        openInfo();
        GameHarness.key(FIRE);
        GameHarness.await(12);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(8);
        GameHarness.key(DOWN);
        GameHarness.key(FIRE);
        GameHarness.await(14);
        // The credits scroll on their own, so the value must change within 300 ms without any key
        // press.
        int scroll = GameConstants.creditsScroll;
        Thread.sleep(300);
        assertTrue(GameConstants.creditsScroll != scroll);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(8);
        // Up from the first info row wraps to infoMenuMaxIndex, the help item, which opens as
        // screen 13.
        GameHarness.key(UP);
        assertEquals(GameConstants.infoMenuMaxIndex, GameConstants.keyCursor);
        GameHarness.key(FIRE);
        GameHarness.await(13);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(8);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(2);
    }

    @Test
    public void pauseMenuResumesReplaysLeavesAndConfirmsExit() throws Exception {
        playLevelOne();
        pause();
        // The first pause row resumes play, screen 3.
        GameHarness.key(FIRE);
        GameHarness.await(3);
        pause();
        // The second pause row replays the level and rebuilds GameScreen.pieces, so element 0
        // afterwards is a different object.
        Object piece = GameScreen.pieces.elementAt(0);
        GameHarness.key(DOWN);
        GameHarness.key(FIRE);
        GameHarness.await(3);
        assertNotSame(piece, GameScreen.pieces.elementAt(0));
        pause();
        // Up from 0 wraps to row 3. FIRE there asks for confirmation (15), and the right soft key
        // answers no and returns to the pause menu (10).
        GameHarness.key(UP);
        assertEquals(3, GameConstants.keyCursor);
        GameHarness.key(FIRE);
        GameHarness.await(15);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(10);
        leaveToMenu();
    }

    @Test
    public void suspendedLevelComesBackPaused() throws Exception {
        playLevelOne();
        // A key is pressed during play before the suspend. After the resume the cursor reads 0,
        // and leaveToMenu's pause-menu keys still work, which shows the level came back paused.
        GameHarness.key(DOWN);
        GameHarness.suspendAndResume(screen);
        assertEquals(0, GameConstants.keyCursor);
        leaveToMenu();
    }

    private void openInfo() throws Exception {
        GameHarness.key(DOWN);
        GameHarness.key(DOWN);
        GameHarness.key(FIRE);
        GameHarness.await(8);
        assertEquals(0, GameConstants.keyCursor);
    }

    /** From the main menu to level 1 in play, through the tutorial the first time. */
    private static void playLevelOne() throws Exception {
        GameHarness.key(FIRE);
        GameHarness.await(4);
        GameHarness.key(FIRE);
        GameHarness.await(5);
        GameHarness.key(FIRE);
        // Mode 12 is the tutorial shown on the first visit to level 1. Without skipping it, the
        // await for play would not be reached.
        if (GameConstants.defaultLevelMode == 12) {
            GameHarness.await(12);
            GameHarness.key(RIGHT_SOFT);
        }
        GameHarness.await(3);
    }

    private static void pause() throws Exception {
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(10);
        // The callers' relative up and down presses count from this 0.
        assertEquals(0, GameConstants.keyCursor);
    }

    /** From the pause menu through its LEVEL item and the stage list to the main menu. */
    private static void leaveToMenu() throws Exception {
        // Row 2 of the pause menu leads to the level list (5); two backs then reach the stage list
        // and the main menu.
        GameHarness.key(DOWN);
        GameHarness.key(DOWN);
        GameHarness.key(FIRE);
        GameHarness.await(5);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(4);
        GameHarness.key(RIGHT_SOFT);
        GameHarness.await(2);
    }
}
