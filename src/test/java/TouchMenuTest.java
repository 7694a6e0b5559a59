/*
 * JUnit tests that drive the game only through GameHarness taps and then wait with await for the
 * expected value of GameConstants.defaultLevelMode, so each step checks which screen the game
 * reached. Game state lives in static fields of GameConstants, SaveData, GameScreen and Structure,
 * which the tests read and, through SaveData, change directly. The helpers turn layout values from
 * GameConstants into tap points.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The menus in touch mode, tapped where the game draws them: main menu, store, level select with
 * its stage pages, info with tutorial, credits and help, the pause menu, and suspend/resume. Each
 * test starts and ends on the main menu.
 */
public class TouchMenuTest {
    /**
     * The GameScreen returned by start. The store test checks it is still the current display, and
     * the suspend test hands it to suspendAndResume.
     */
    private GameScreen screen;

    @Before
    public void mainMenu() throws Exception {
        screen = GameHarness.start(true);
        // Mode 2 is the main menu. Every test assumes it starts here.
        GameHarness.await(2);
    }

    @Test
    public void playOpensLevelSelectAndInfoOpensInfo() throws Exception {
        GameHarness.tapMenuRow(0);
        GameHarness.await(5);
        GameHarness.tapButton(1);
        GameHarness.await(2);
        GameHarness.tapMenuRow(2);
        GameHarness.await(8);
        GameHarness.tapButton(1);
        GameHarness.await(2);
    }

    @Test
    public void storeHandsOverToPromotionAndStaysOnMenu() throws Exception {
        GameHarness.tapMenuRow(1);
        Thread.sleep(200);
        // The store tap leaves the game in mode 2 on the same screen.
        assertEquals(2, GameConstants.defaultLevelMode);
        assertSame(screen, GameHarness.current());
    }

    @Test
    public void levelSelectPagesStagesAndKeepsLockedOnesShut() throws Exception {
        GameHarness.tapMenuRow(0);
        GameHarness.await(5);
        assertEquals(0, GameConstants.stageIndex);
        // level 2 is locked on a fresh save
        GameHarness.tapLevel(1);
        // A tap on a locked level is ignored, so the mode stays 5, the level select.
        assertEquals(5, GameConstants.defaultLevelMode);
        // without 30 stars the next stage is locked: "EARN 30 STARS", and back
        tapSlider(GameConstants.ratingStep);
        GameHarness.await(11);
        // Mode 11 is the locked-stage notice, and button 1 closes it back to mode 5.
        GameHarness.tapButton(1);
        GameHarness.await(5);
        assertEquals(0, GameConstants.stageIndex);
        // Ten levels at three stars each give 10 × 3 = 30 stars, enough to open the next stage.
        for (int i = 0; i < 10; i++) {
            SaveData.saveHighScore(i, 3, "");
        }
        tapSlider(GameConstants.ratingStep);
        assertEquals(5, GameConstants.defaultLevelMode);
        // The second page starts at level index 15.
        assertEquals(15, GameConstants.stageIndex);
        GameHarness.awaitScroll();
        // the page slides one screen width (the easing stops within a pixel)
        assertEquals(240.0, GameConstants.scrollOffset, 1.0);
        // level 16 is locked too
        GameHarness.tapLevel(0);
        assertEquals(5, GameConstants.defaultLevelMode);
        tapSlider(0);
        assertEquals(0, GameConstants.stageIndex);
        GameHarness.awaitScroll();
        GameHarness.tapButton(1);
        GameHarness.await(2);
    }

    @Test
    public void infoOpensTutorialCreditsAndHelpAndBackReturnsToInfo() throws Exception {
        GameHarness.tapMenuRow(2);
        GameHarness.await(8);
        tapInfoRow(0);
        GameHarness.await(12);
        GameHarness.tapButton(1);
        GameHarness.await(8);
        tapInfoRow(1);
        GameHarness.await(14);
        int scroll = GameConstants.creditsScroll;
        // A changed scroll value after 300 ms shows the credits are moving on their own.
        Thread.sleep(300);
        assertTrue(GameConstants.creditsScroll != scroll);
        GameHarness.tapButton(1);
        GameHarness.await(8);
        tapInfoRow(2);
        GameHarness.await(13);
        GameHarness.tapButton(1);
        GameHarness.await(8);
        GameHarness.tapButton(1);
        GameHarness.await(2);
    }

    @Test
    public void pauseMenuResumesReplaysLeavesAndConfirmsExit() throws Exception {
        playLevelOne();
        GameHarness.pause();
        GameHarness.tapPauseRow(0);
        GameHarness.await(3);
        GameHarness.pause();
        Object piece = GameScreen.pieces.elementAt(0);
        GameHarness.tapPauseRow(1);
        GameHarness.await(3);
        // Replay builds new pieces, so the first element is a different object.
        assertNotSame(piece, GameScreen.pieces.elementAt(0));
        GameHarness.pause();
        GameHarness.tapPauseRow(3);
        // Pause row 3 asks for confirmation in mode 15, and button 1 returns to the paused level
        // in mode 10.
        GameHarness.await(15);
        GameHarness.tapButton(1);
        GameHarness.await(10);
        GameHarness.tapPauseRow(2);
        GameHarness.await(5);
        GameHarness.tapButton(1);
        GameHarness.await(2);
    }

    @Test
    public void suspendedLevelComesBackPaused() throws Exception {
        playLevelOne();
        GameHarness.suspendAndResume(screen);
        GameHarness.tapPauseRow(2);
        GameHarness.await(5);
        GameHarness.tapButton(1);
        GameHarness.await(2);
    }

    /** From the main menu to level 1 in play, through the tutorial the first time. */
    private void playLevelOne() throws Exception {
        GameHarness.tapMenuRow(0);
        GameHarness.await(5);
        GameHarness.tapLevel(0);
        // Mode 12 is the tutorial that opens before level 1. The branch covers both a save that
        // has already seen it and one that has not.
        if (GameConstants.defaultLevelMode == 12) {
            GameHarness.await(12);
            GameHarness.tapButton(1);
        }
        GameHarness.await(3);
    }

    private static void tapInfoRow(int i) throws Exception {
        int h = GameHarness.image("playNormal").getHeight();
        // Rows are 4*h/2 = 2h apart and tapped at their vertical middle. For example, h = 30 puts
        // row 1 at infoMenuTop + 60 + 15, horizontally at the screen centre.
        GameHarness.tap(GameScreen.screenWidth / 2, GameConstants.infoMenuTop + i * (4 * h / 2) + h / 2);
    }

    private static void tapSlider(int i) throws Exception {
        int[] r = GameConstants.sliderPositions[i];
        // Each entry holds x, y, width and height, and the tap lands at the centre. For example,
        // {10, 280, 40, 30} is tapped at (30, 295).
        GameHarness.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }
}
