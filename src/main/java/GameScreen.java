/*
 * Runs the whole game on one full-screen canvas as a state machine keyed by
 * GameConstants.defaultLevelMode. paint draws the current mode, the thread started by the
 * constructor runs that mode's timed logic and physics, and the pointer and key handlers switch
 * modes. The thread loops forever: one pass of logic, a sleep of at least 20 ms, then repaint, so
 * each frame shows the newest state. Level pieces are Structure objects in the static pieces
 * Vector, with their bodies in physicsWorld; splitPiece replaces a cut piece by two halves, and
 * onEvent removes pieces on contact and raises the cleared percent. paint, pointerReleased,
 * keyReleased and the physics step all lock the canvas, so a cut and a physics step do not run at
 * the same time.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.twist.promotion.PromotionScreen;

/**
 * onEvent is the Callback that the physics world calls on contacts once loadLevel has registered
 * this canvas with addListener. run is the body of the game thread started at the end of the
 * constructor. Touch handlers act only when GameConstants.touchMode is set and key handlers only
 * when keyMode is set, so one device uses one set of handlers.
 */
final class GameScreen extends Canvas implements Callback, Runnable {
    /**
     * Keeps the loading screen (mode 19) from requesting an ad or restarting its level timer on
     * every frame. paint sets it the first time it acts, and showAd sets it too. It is cleared
     * only when run leaves the loading screen for the splash, and when the player picks the next
     * level on the level-complete screen, by touch or by soft key.
     */
    private static boolean adPending = false;
    /**
     * Within GameScreen, musicOn and soundOn are read and written only by the loading-screen flow.
     * paint clears musicOn on the first loading frame before the splash and, when no ad is shown,
     * sets it back and clears soundOn. run moves on to the splash only once both are false and 500
     * ms have passed since Structure.startTime, and it then sets both to true again.
     */
    public static boolean musicOn = true;
    public static boolean soundOn = true;
    private CutTheBoxReloaded app;
    /**
     * Blocks re-entry into paint's swipe handling while one swipe is being cut. It is set on entry
     * to that block and cleared, together with swipeReleased, before the block returns, whether or
     * not any cut was left.
     */
    private boolean pressHandled = false;
    public static Image levelDotUnselected;
    public static Image levelDotSelected;
    /**
     * Final result picture. loadLevel loads it only once a level index of 89 or more is reached,
     * and the exits from the final screen (mode 17) set it back to null, so it uses memory only
     * near the end of the game. paint's mode 17 draws it and relies on it being loaded by then.
     */
    private static Image resultScreen = null;
    private static Image cittingIcon;
    private static Image pauseIcon;
    private static Image darkBg;
    private static Image backIcon;
    private static Image stripMode;
    private static Image star02;
    private static Image star03;
    private static Image star04;
    private static Image star05;
    private static Image star01;
    private static Image starEmpty;
    private static Image handIcon;
    public static Image softKeyBg;
    private static Image softKeyBgClick;
    private static Image playIcon;
    private static Image helpIcon;
    private static Image cartIcon;
    private static Image exitIcon;
    private static Image popupBg;
    private static Image hudBg;
    private static Image levelSliderLight;
    private static Image levelBtnDeselect;
    public static Image levelSlider;
    private static Image replayIcon;
    private static Image backArrow;
    private static Image levelHighlightStar;
    public static Image knifeImage;
    private static Image levelBtnStand;
    private static Image twistLogo;
    private static Image splash;
    private static Image background;
    private static Image playNormal;
    private static Image playHighlight;
    private static Image sliceText;
    private static Image levelBtnNormal;
    private static Image levelBtnFocus;
    /**
     * Every live piece of the current level, as Structure objects whose bodies are also in
     * physicsWorld. loadLevel adds anchors and shapes, splitPiece swaps a cut piece for its two
     * halves, and onEvent and checkStuck remove pieces. drawGame and the tutorials walk it every
     * frame to draw the pieces, and the cut code walks it to find pieces under the line.
     */
    public static Vector pieces = new Vector();
    /**
     * BloodSplatter effects of the current swipe. A new press in mode 3 empties it. run updates
     * each entry while holding the Vector's lock, and drawGame renders them; both do so only while
     * activeTrail is non-null.
     */
    static Vector trails = new Vector();
    /**
     * Canvas size, read once in the constructor after full-screen mode is set. All layouts, the
     * percent positions of level pieces and the centring of texts and popups are computed from
     * these two values.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * 0 until run leaves the splash, then 1. While it is 0, paint's loading screen takes its
     * first-launch branch, and run will not start a level from the loading screen. It is a
     * separate value from GameConstants.introPhase, which marks a pending tutorial demo cut.
     */
    private static int introPhase = 0;
    /**
     * Shared physics world of the current level. Its bodies mirror the pieces Vector, and run
     * steps it by a fixed 0.083 per pass in modes 3 and 12, so its speed follows the loop rate
     * rather than real time.
     */
    public static PhysicsWorld physicsWorld = null;
    static int bodyCount = 0;
    /**
     * Scratch reference that every loop over pieces reuses as its cursor, so after a loop it holds
     * the last element visited. Later calls such as reset, loadPosition, paintHighlight,
     * updateAndPaint and points.removeAllElements act on whichever piece it holds at that moment;
     * loadLevel also leaves it on the last piece it built.
     */
    private Structure currentPiece = new Structure();
    /**
     * Result of checkStuck's motion test for one frame. checkStuck and run clear it again right
     * after use, so it never carries a value from one frame to the next.
     */
    private boolean piecesResting = false;
    /**
     * Last press position in any mode. drawLevelSelect compares it with the arrow and button
     * rectangles to draw the item under the finger in its lit or focused image.
     */
    private static int px;
    private static int py;
    /**
     * Global level index (stage base plus button number) of the last pressed level button. It is
     * assigned inside the hit test only after all position checks pass, because of the
     * short-circuit &&, and ratingPending is set only if that level is unlocked. pointerReleased
     * then loads this level.
     */
    private static int hitLevel;
    private static int levelsUntilAd;
    private static Image[] levelBgImages;
    private static Image[] menuIcons;
    private static Image[] resultStarImages;
    /**
     * Most recent trail added by addTrail; null means no swipe has made one since the last press.
     * run and drawGame skip the trails list while it is null.
     */
    private BloodSplatter activeTrail;
    private static BitmapFont textRenderer;
    private SaveData saveData;
    /**
     * x of the last press on the level-select screen. pointerDragged compares the current x with
     * it to detect a horizontal swipe of more than 10 pixels in either direction.
     */
    private int dragStartX = 0;
    /**
     * True from the moment a drag changes the stage page until updateScroll has brought
     * scrollRemaining to zero, so one long drag moves at most one page however far the finger
     * travels.
     */
    private boolean dragLocked = false;
    /**
     * 0, 1 or 2, drawn by run when a level is won. drawLevelComplete uses it as the index into the
     * nice, impressive or brilliant message list chosen by the earned tier.
     */
    private static int resultTextIndex = 0;
    /**
     * Moving end of the touch tutorial's demo cut line. drawTutorial moves it away from
     * (tutorialStartX, tutorialStartY) until tutorialEndY is reached, and the tutorial exits and
     * the demo restart put it back at the start.
     */
    private static int tutorialHandX = GameConstants.tutorialStartX;
    /**
     * Point where the finger was lifted in mode 3. pointerReleased writes it and paint's swipe
     * block reads it as the end of the cut line; both coordinates are zeroed after the cut.
     */
    static int releaseX = 0;
    static int releaseY = 0;
    private static int tutorialHandY = GameConstants.tutorialStartY;
    private MenuCanvas exitMenu;
    private PromotionScreen promotion;
    private Random random;
    /**
     * Step through the five star frames on the level-complete screen. With 0.25, growing from
     * frame 0 to frame 4 takes about 16 frames and shrinking back takes about as many, so one full
     * pulse lasts about 32 frames.
     */
    private double starFrameStep = 0.25;
    /**
     * 0 or 1, picked with random.nextInt(2) whenever a level is lost, by a red piece in onEvent or
     * by checkStuck. The lost screen uses it as the index into GameConstants.closeMessages.
     */
    private int loseTextIndex = 0;
    /**
     * Set by pointerReleased when a mode-3 release ends a swipe, and cleared by paint once it has
     * handled that line. A release that belongs to a press on the pause button clears it again at
     * once, so that press is not taken as a cut.
     */
    private static boolean swipeReleased = false;
    private static boolean cutAllowed = true;
    /**
     * Starts true and is cleared after the first successful license check in run's logo mode, so
     * checkLicense runs once per launch even though run passes through mode 0 on many passes.
     */
    private static boolean sideMoveEnabled = true;
    private NoAdScreen storePanel;
    private LicenseChecker licenseChecker;
    private String licenseStatus = "Invalid";
    /**
     * Becomes true only when checkLicense answers "connected". The loading screen then calls
     * showAd; without it the loading screen moves on without an ad.
     */
    private boolean licensed = false;
    /**
     * Time of the previous paint call. The gap between two paints tells paint whether the app was
     * away for longer than GameConstants.DELAY while a level was running.
     */
    private long lastPaintTime;

    /**
     * Sets up screen size, helpers, images and button layouts before starting the game thread. A
     * missing image makes createImage throw, and the IOException leaves the constructor before the
     * thread is started.
     */
    GameScreen(CutTheBoxReloaded app) throws IOException {
        this.app = app;
        // Full-screen mode is set before getWidth and getHeight are read, so the stored size is
        // the whole display and not the area left by a title or soft-key bar.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        levelBgImages = new Image[2];
        menuIcons = new Image[4];
        resultStarImages = new Image[5];
        // A separate canvas is made only to ask the device about pointer and repeat events; its
        // answers go to Structure.setInputCapabilities below.
        Canvas probe = new ProbeCanvas(this);
        textRenderer = new BitmapFont();
        this.saveData = new SaveData();
        this.storePanel = new NoAdScreen(screenWidth, screenHeight);
        this.promotion = new PromotionScreen(this.app);
        this.random = new Random();
        // Level 0 is marked unlocked on every start, so the first level is always selectable.
        // SaveData also keeps flags under indices 90 to 93 that are not levels: 90 to 92 hide the
        // three in-game help texts once they have been used, and 93 records that the first-level
        // tutorial has been opened.
        SaveData.unlockLevel(0, true);
        Structure.setInputCapabilities(probe.hasPointerEvents(), probe.hasRepeatEvents());
        Structure.initDifficulty();
        // levelsUntilAd counts finished levels until the next ad on the loading screen.
        levelsUntilAd = GameConstants.difficultyLevels;
        // Start of the logo timer: run's mode 0 moves on to the loading screen once more than 2000
        // ms have passed since this time, unless a license result changes it first.
        Structure.startTime = System.currentTimeMillis();
        // Gravity (0, 10) points down the screen, since y grows downwards on the canvas.
        physicsWorld = new PhysicsWorld(new Vertex(0.0F, 10.0F), 20, new World());
        // All images are loaded from the jar root up front, so the screens can draw without
        // loading. Only the title, logo, splash and result images are later released or loaded
        // again.
        levelDotSelected = Image.createImage("/level_dot_selected.png");
        levelDotUnselected = Image.createImage("/level_dot_unselected.png");
        cittingIcon = Image.createImage("/citting-icon.png");
        stripMode = Image.createImage("/strip_mode.png");
        star01 = Image.createImage("/star_01.png");
        star02 = Image.createImage("/star_02.png");
        star03 = Image.createImage("/star_03.png");
        star04 = Image.createImage("/star_04.png");
        star05 = Image.createImage("/star_05.png");
        starEmpty = Image.createImage("/star_empty.png");
        handIcon = Image.createImage("/hand.png");
        pauseIcon = Image.createImage("/pause.png");
        helpIcon = Image.createImage("/icon_help.png");
        cartIcon = Image.createImage("/cart.png");
        backIcon = Image.createImage("/icon_bck.png");
        playIcon = Image.createImage("/icon_play.png");
        exitIcon = Image.createImage("/icon_exit.png");
        twistLogo = Image.createImage("/twistlogo.png");
        splash = Image.createImage("/splash.png");
        background = Image.createImage("/bg_1.png");
        sliceText = Image.createImage("/slice_text.png");
        playNormal = Image.createImage("/Play_normal.png");
        playHighlight = Image.createImage("/Play_hightlighter.png");
        levelBtnNormal = Image.createImage("/level_btn_normal.png");
        levelBtnFocus = Image.createImage("/level_btn_focus.png");
        levelBtnStand = Image.createImage("/level_btn_stand.png");
        knifeImage = Image.createImage("/knife.png");
        levelHighlightStar = Image.createImage("/level_hightlight_star.png");
        replayIcon = Image.createImage("/icon_replay.png");
        backArrow = Image.createImage("/icon_back.png");
        Image.createImage("/icon_mainmenu.png");
        levelSlider = Image.createImage("/level_slider.png");
        levelSliderLight = Image.createImage("/level_slider_light-1.png");
        levelBtnDeselect = Image.createImage("/level_btn_deselect.png");
        hudBg = Image.createImage("/hud.png");
        popupBg = Image.createImage("/popup.png");
        softKeyBg = Image.createImage("/soft_key_bg.png");
        softKeyBgClick = Image.createImage("/soft_key_bg_click.png");
        darkBg = Image.createImage("/dark_bg_black.png");
        Structure.initButtons();
        // Structure.initButtons must run before the layout calls. A landscape screen (wider than
        // high) gets layoutSixButtons and layoutGridTall, a portrait one layoutGridWide and
        // layoutListButtons; the main menu in paint likewise has separate portrait and landscape
        // branches.
        if (screenWidth > screenHeight) {
            playNormal.getWidth();
            playNormal.getHeight();
            Structure.layoutSixButtons();
            Structure.layoutGridTall();
        } else {
            Structure.layoutGridWide();
            playNormal.getWidth();
            playNormal.getHeight();
            Structure.layoutListButtons();
        }
        Structure.setAllFlags();
        // soundAllowed marks that choosing the first level should open the tutorial first. It is
        // set only while flag 93 is missing, that is, until the tutorial has once been opened from
        // level one.
        if (!SaveData.isLevelUnlocked(93)) {
            GameConstants.soundAllowed = true;
        }
        // The game starts on the logo screen, mode 0.
        GameConstants.defaultLevelMode = 0;
        // The thread is started last so that every image, layout and the physics world exist
        // before its first pass. A failure to start is swallowed; without the thread the logo
        // screen is never left, since only run moves on from mode 0.
        try {
            new Thread(this).start();
        } catch (Exception e) {
        }
    }

    /**
     * Draws one frame of the current mode. Each case first records the mode in
     * GameConstants.resumeScreen, which showNotify uses to choose where to return after the app
     * was hidden. Several cases also advance animations or change state, so each call counts as
     * one frame of the game.
     */
    protected final synchronized void paint(Graphics ctx) {
        long time = System.currentTimeMillis() - lastPaintTime;
        lastPaintTime = System.currentTimeMillis();
        // a long gap between frames means the app was suspended: go to the pause menu
        if (time > GameConstants.DELAY && lastPaintTime != 0L && GameConstants.defaultLevelMode == 3) {
            ctx.setColor(0);
            ctx.fillRect(0, 0, getWidth(), getHeight());
            // hideNotify then showNotify set paused true and then false and, with resumeScreen
            // still 3 from the last level frame, send the game to the pause menu (mode 10).
            hideNotify();
            showNotify();
        }
        switch (GameConstants.defaultLevelMode) {
            case 0:
                GameConstants.resumeScreen = 0;
                ctx.setColor(255, 255, 255);
                ctx.fillRect(0, 0, screenWidth, screenHeight);
                // Logo centred on a white screen; run releases the image once the logo time is
                // over.
                ctx.drawImage(twistLogo, (screenWidth - twistLogo.getWidth()) / 2, (screenHeight - twistLogo.getHeight()) / 2, 0);
                return;
            case 1:
                GameConstants.resumeScreen = 1;
                // Splash drawn at the origin; run releases it when the main menu opens.
                ctx.drawImage(splash, 0, 0, 0);
                return;
            case 2:
                GameConstants.resumeScreen = 2;
                // Portrait layout: the title sits near the top and the buttons form a centred
                // column. Row i starts at menuCursor + i * (sliceStepSize / 2 * buttonHeight / 2),
                // evaluated left to right in integers; with sliceStepSize 10 and a 40 pixel button
                // that is 5 * 40 / 2 = 100, so rows start 100 pixels apart. pointerPressed and
                // pointerReleased repeat this formula for their hit tests and must stay in step
                // with it.
                if (screenHeight > screenWidth) {
                    ctx.drawImage(background, 0, 0, 0);
                    ctx.drawImage(sliceText, (screenWidth - sliceText.getWidth()) / 4, GameConstants.sliceStepSize, 0);
                    // menuCursor is the top of the first row, two step sizes below the title. It
                    // is stored so the pointer handlers test exactly the rows drawn here.
                    GameConstants.menuCursor = sliceText.getHeight() + 2 * GameConstants.sliceStepSize;
                    menuIcons[0] = playIcon;
                    menuIcons[1] = cartIcon;
                    menuIcons[2] = helpIcon;
                    menuIcons[3] = exitIcon;
                    // menuItemEnabled[i] marks a pressed or key-focused item, which is drawn with
                    // the highlighted button image instead of the normal one.
                    for (int i = 0; i < GameConstants.menuItems.length; i++) {
                        if (!GameConstants.menuItemEnabled[i]) {
                            ctx.drawImage(playNormal, (screenWidth - playNormal.getWidth()) / 2,
                                    GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2), 0);
                        } else {
                            ctx.drawImage(playHighlight, (screenWidth - playNormal.getWidth()) / 2,
                                    GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2), 0);
                        }
                        ctx.drawImage(menuIcons[i], (screenWidth - playNormal.getWidth()) / 2 + playIcon.getWidth() / 4,
                                GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2) + playIcon.getHeight() / 5, 0);
                        // Labels are drawn in font 1 right of the icon, vertically centred on the
                        // button using lineHeight(1).
                        textRenderer.drawText(ctx, GameConstants.menuItems[i],
                                (screenWidth - playNormal.getWidth()) / 2 + playIcon.getWidth() + 2 * GameConstants.sliceStepSize,
                                GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2) + playNormal.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                    }
                    // hoverIndex is cleared every frame; only a press that lands on a row sets it
                    // again.
                    GameConstants.hoverIndex = -1;
                    return;
                }
                // Landscape layout: the title stays on the left and the same rows are drawn to its
                // right, starting at x = sliceStepSize + title width.
                ctx.drawImage(background, 0, 0, 0);
                ctx.drawImage(sliceText, GameConstants.sliceStepSize, screenHeight * 6 / 100, 0);
                GameConstants.menuCursor = screenHeight * 6 / 100 + sliceText.getHeight() / 4;
                menuIcons[0] = playIcon;
                menuIcons[1] = cartIcon;
                menuIcons[2] = helpIcon;
                menuIcons[3] = exitIcon;
                for (int i = 0; i < GameConstants.menuItems.length; i++) {
                    if (!GameConstants.menuItemEnabled[i]) {
                        ctx.drawImage(playNormal, GameConstants.sliceStepSize + sliceText.getWidth(),
                                GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2), 0);
                    } else {
                        ctx.drawImage(playHighlight, GameConstants.sliceStepSize + sliceText.getWidth(),
                                GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2), 0);
                    }
                    ctx.drawImage(menuIcons[i], GameConstants.sliceStepSize + sliceText.getWidth() + playIcon.getWidth() / 4,
                            GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2) + playIcon.getHeight() / 5, 0);
                    textRenderer.drawText(ctx, GameConstants.menuItems[i],
                            GameConstants.sliceStepSize + sliceText.getWidth() + playIcon.getWidth() + 2 * GameConstants.sliceStepSize,
                            GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2) + playNormal.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                }
                GameConstants.hoverIndex = -1;
                return;
            case 3:
                GameConstants.resumeScreen = 3;
                // When the win flag and the red-piece flag are both set, the level is not drawn
                // and the final result screen (mode 17) is shown instead from the next frame.
                if (GameConstants.levelWon && GameConstants.redPieceFell) {
                    GameConstants.defaultLevelMode = 17;
                    return;
                }
                // drawGame draws HUD, pieces, cut line and help texts, and ends with checkStuck,
                // which may switch the game to the lost screen.
                drawGame(ctx);
                // With no cuts left in touch mode the line end points are zeroed, so drawGame
                // draws no cut line from the next frame on; zero in all four fields means no line.
                if (Structure.cutsLeft == 0 && GameConstants.touchMode) {
                    Structure.originX = 0;
                    Structure.targetX = 0;
                    Structure.originY = 0;
                    Structure.targetY = 0;
                }
                // a finished swipe cuts every piece crossed by the line
                if (swipeReleased && GameConstants.touchMode && !this.pressHandled) {
                    this.pressHandled = true;
                    // Without cuts the swipe cuts nothing, but swipeReleased and pressHandled are
                    // still cleared below, so the release is used up.
                    if (Structure.cutsLeft > 0) {
                        Structure.targetX = releaseX;
                        Structure.targetY = releaseY;
                        // Cutting takes two passes: first every piece that the line hits with a
                        // clear path is collected, then each collected piece is split. splitPiece
                        // removes pieces from pieces and adds halves to it, so splitting inside
                        // the first loop would change the Vector under its own enumeration.
                        Vector candidates = new Vector();
                        Enumeration en = pieces.elements();
                        while (en.hasMoreElements()) {
                            this.currentPiece = (Structure) en.nextElement();
                            // pickHitBody leaves its result in Structure.label; a non-null label
                            // means the line touches this piece's body, and isPathClear must also
                            // agree before the piece becomes a candidate and gets a trail.
                            Structure.label = this.currentPiece.pickHitBody(this.currentPiece.body, Structure.originX, Structure.originY, Structure.targetX, Structure.targetY);
                            if (Structure.label != null) {
                                if (this.currentPiece.isPathClear(this.currentPiece.body, Structure.originX, Structure.originY, Structure.targetX, Structure.targetY)) {
                                    addTrail();
                                    candidates.addElement(this.currentPiece);
                                }
                            }
                        }
                        Enumeration toCut = candidates.elements();
                        while (toCut.hasMoreElements()) {
                            this.currentPiece = (Structure) toCut.nextElement();
                            // cutAllowed lets one swipe use up only one cut, however many
                            // pieces it crosses. pointerReleased sets it again.
                            if (Structure.cutsLeft > 0 && cutAllowed) {
                                Structure.cutsLeft--;
                                cutAllowed = false;
                                // A cut on one of the three help levels hides that level's help
                                // text and saves flag 90, 91 or 92, so drawGame does not show the
                                // text again, in later sessions either.
                                if (Structure.delta == GameConstants.cutHelpLevel) {
                                    GameConstants.cutHelpVisible = false;
                                    SaveData.unlockLevel(90, true);
                                }
                                if (Structure.delta == GameConstants.sideHelpLevel) {
                                    GameConstants.sideHelpVisible = false;
                                    SaveData.unlockLevel(91, true);
                                }
                                if (Structure.delta == GameConstants.redHelpLevel) {
                                    GameConstants.redHelpVisible = false;
                                    SaveData.unlockLevel(92, true);
                                }
                            }
                            // Every candidate is split, even after cutAllowed has been cleared, so
                            // a single swipe cuts all the pieces it crosses while counting only
                            // one cut.
                            splitPiece(this.currentPiece, this.currentPiece.body);
                        }
                        // Zeroing the line end points and the release point marks that no line is
                        // in progress, which drawGame checks before it draws the cut highlight.
                        Structure.originX = 0;
                        Structure.targetX = 0;
                        Structure.originY = 0;
                        Structure.targetY = 0;
                        releaseX = 0;
                        releaseY = 0;
                        // Only the points of the last piece visited are cleared here, since the
                        // loops above left currentPiece on it.
                        this.currentPiece.points.removeAllElements();
                        candidates.removeAllElements();
                    }
                    this.pressHandled = false;
                    swipeReleased = false;
                    return;
                }
                break;
            case 4: {
                GameConstants.resumeScreen = 4;
                // Stage menu, reached in key mode. The focused stage k (keyCursor) shows the stars
                // from Structure.sumRange(0, 15 * (k + 1)) against 45 * (k + 1), which is three
                // stars for each of 15 levels per stage; for k = 2 that is sumRange(0, 45) out of
                // 135.
                int maxStars = 45;
                switch (GameConstants.keyCursor) {
                    case 0:
                        GameConstants.score = Structure.sumRange(0, 15);
                        maxStars = 45;
                        break;
                    case 1:
                        GameConstants.score = Structure.sumRange(0, 30);
                        maxStars = 90;
                        break;
                    case 2:
                        maxStars = 135;
                        GameConstants.score = Structure.sumRange(0, 45);
                        break;
                    case 3:
                        maxStars = 180;
                        GameConstants.score = Structure.sumRange(0, 60);
                        break;
                    case 4:
                        maxStars = 225;
                        GameConstants.score = Structure.sumRange(0, 75);
                        break;
                    case 5:
                        maxStars = 270;
                        GameConstants.score = Structure.sumRange(0, 90);
                        break;
                    default:
                        break;
                }
                ctx.drawImage(background, 0, 0, 0);
                ctx.drawImage(stripMode, (screenWidth - stripMode.getWidth()) / 2, GameConstants.sliceStepSize / 2, 0);
                // Header strip: the stage name starts a quarter of its width left of 22% of the
                // screen width, and the star count is centred at 78%.
                textRenderer.drawText(ctx, GameConstants.levelNames[GameConstants.keyCursor],
                        screenWidth * 22 / 100 - BitmapFont.measureText(GameConstants.levelNames[GameConstants.keyCursor], 1) / 4,
                        GameConstants.sliceStepSize / 2 + stripMode.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                textRenderer.drawText(ctx, " " + GameConstants.score + "/" + maxStars,
                        screenWidth * 78 / 100 - BitmapFont.measureText(" " + GameConstants.score + "/" + maxStars, 1) / 2,
                        GameConstants.sliceStepSize / 2 + stripMode.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                // levelPieceSpawns gives each stage row its centre x and top y; levelSolved[i]
                // marks the focused row, which gets the highlighted button.
                for (int i = 0; i < GameConstants.levelPieceSpawns.length; i++) {
                    if (!GameConstants.levelSolved[i]) {
                        ctx.drawImage(playNormal, GameConstants.levelPieceSpawns[i][0] - playNormal.getWidth() / 2, GameConstants.levelPieceSpawns[i][1], 0);
                    } else {
                        ctx.drawImage(playHighlight, GameConstants.levelPieceSpawns[i][0] - playNormal.getWidth() / 2, GameConstants.levelPieceSpawns[i][1], 0);
                    }
                    textRenderer.drawText(ctx, GameConstants.levelNames[i],
                            GameConstants.levelPieceSpawns[i][0] - BitmapFont.measureText(GameConstants.levelNames[i], 1) / 2,
                            GameConstants.levelPieceSpawns[i][1] + playNormal.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                }
                GameConstants.hoverIndex = -1;
                // GameConstants.rated is set while the back soft key or back button is held, and
                // the button is drawn in its pressed image until the release is handled.
                if (GameConstants.rated) {
                    ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                } else {
                    ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                }
                ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                        GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
                // updateScroll runs once per frame here and on level select, easing scrollOffset
                // toward the page being shown.
                updateScroll();
                return;
            }
            case 5:
                GameConstants.resumeScreen = 5;
                drawLevelSelect(ctx);
                updateScroll();
                return;
            case 6: {
                // Level-lost screen: the HUD of the lost level stays visible under a dimmed
                // backdrop and a popup asking to try again, with a Y button at buttonPositions[0]
                // and an N button at buttonPositions[1].
                GameConstants.resumeScreen = 6;
                ctx.drawImage(background, 0, 0, 0);
                ctx.drawImage(hudBg, 0, 0, 0);
                ctx.drawImage(hudBg, 0, 0, 0);
                textRenderer.drawText(ctx, "" + Structure.cutsLeft,
                        GameConstants.hudCutsX * GameConstants.sliceStepSize + BitmapFont.measureText("" + Structure.cutsLeft / 4, 1),
                        hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                // The target percent is read with Structure.delta, which is stage-relative after
                // loadLevel, from the table of the current stage.
                textRenderer.drawText(ctx, "" + GameConstants.levelPercents[Structure.delta],
                        GameConstants.hudTargetX * GameConstants.sliceStepSize + BitmapFont.measureText("" + GameConstants.levelPercents[Structure.delta] / 12, 1),
                        hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                // The level number is shown 1-based and global, delta + 1 + stageIndex, so delta 4
                // on stage 15 shows 20.
                textRenderer.drawText(ctx, "" + (Structure.delta + 1 + GameConstants.stageIndex),
                        GameConstants.hudLevelX * GameConstants.sliceStepSize + GameConstants.hudLevelOffset
                        + BitmapFont.measureText("" + (Structure.delta + 1 + GameConstants.stageIndex) / 4, 1),
                        hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                // The cast truncates the cleared percent for display, so 99.7 shows as 99.
                int donePercent = (int) Structure.clearedPercent;
                textRenderer.drawText(ctx, "" + donePercent,
                        GameConstants.hudClearedX * GameConstants.sliceStepSize + BitmapFont.measureText("" + donePercent / 16, 1),
                        hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                drawBackdrop(ctx);
                ctx.drawImage(popupBg, (screenWidth - popupBg.getWidth()) / 2, (screenHeight - popupBg.getHeight()) / 2, 0);
                textRenderer.drawText(ctx, "LEVEL LOSE", (screenWidth - BitmapFont.measureText("LEVEL LOSE", 1)) / 2, hudBg.getHeight() + GameConstants.sliceStepSize, 1);
                // closeMessages[loseTextIndex] varies the line under the title between two texts.
                textRenderer.drawText(ctx, GameConstants.closeMessages[this.loseTextIndex], (screenWidth - BitmapFont.measureText(GameConstants.closeMessages[this.loseTextIndex], 1)) / 2,
                        screenHeight / 2 - textRenderer.lineHeight(1), 1);
                textRenderer.drawText(ctx, "TRY AGAIN..?", (screenWidth - BitmapFont.measureText("TRY AGAIN..?", 1)) / 2, screenHeight / 2 + textRenderer.lineHeight(1) / 4, 1);
                // adsBlocked and pausePressed hold the pressed state of the left and right buttons
                // on this screen; each button is drawn pressed while its flag is set.
                if (GameConstants.adsBlocked) {
                    ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[0][0], GameConstants.buttonPositions[0][1], 0);
                } else {
                    ctx.drawImage(softKeyBg, GameConstants.buttonPositions[0][0], GameConstants.buttonPositions[0][1], 0);
                }
                textRenderer.drawText(ctx, "Y", GameConstants.buttonPositions[0][0] + (softKeyBg.getWidth() - BitmapFont.measureText("Y", 1)) / 2,
                        GameConstants.buttonPositions[0][1] + (softKeyBg.getHeight() - textRenderer.lineHeight(1)) / 2, 1);
                if (GameConstants.pausePressed) {
                    ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                } else {
                    ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                }
                textRenderer.drawText(ctx, "N", GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - BitmapFont.measureText("N", 1)) / 2,
                        GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - textRenderer.lineHeight(1)) / 2, 1);
                return;
            }
            case 7:
                GameConstants.resumeScreen = 7;
                drawLevelComplete(ctx);
                // This case runs on every frame drawn in mode 7, so the next level (delta + 1 +
                // stageIndex, a global index) is unlocked again on each frame until the mode
                // changes.
                SaveData.unlockLevel(Structure.delta + 1 + GameConstants.stageIndex, true);
                // The score is saved under the global index delta + stageIndex, with the tier that
                // run computed when the level was won.
                SaveData.saveHighScore(Structure.delta + GameConstants.stageIndex, Structure.earnedTier, "");
                return;
            case 8:
                GameConstants.resumeScreen = 8;
                drawInfo(ctx);
                return;
            case 9:
                // Mode 9 paints nothing and does not record resumeScreen, so showNotify keeps the
                // last mode that was recorded.
                return;
            case 10:
                GameConstants.resumeScreen = 10;
                drawOptions(ctx);
                return;
            case 11: {
                GameConstants.resumeScreen = 11;
                ctx.drawImage(background, 0, 0, 0);
                // Locked-stage screen. The stage number and star totals come from stageIndex in
                // touch mode and from keyCursor in key mode; the key block runs second, so it
                // decides when both modes are set. For stageIndex 30 in touch mode this is stage
                // 2, sumRange(0, 45) out of 135.
                int stageNumber = 0;
                int maxStars = 45;
                if (GameConstants.touchMode) {
                    switch (GameConstants.stageIndex) {
                        case 0:
                            maxStars = 45;
                            stageNumber = 0;
                            GameConstants.score = Structure.sumRange(0, 15);
                            break;
                        case 15:
                            maxStars = 90;
                            stageNumber = 1;
                            GameConstants.score = Structure.sumRange(0, 30);
                            break;
                        case 30:
                            maxStars = 135;
                            GameConstants.score = Structure.sumRange(0, 45);
                            stageNumber = 2;
                            break;
                        case 45:
                            maxStars = 180;
                            GameConstants.score = Structure.sumRange(0, 60);
                            stageNumber = 3;
                            break;
                        case 60:
                            maxStars = 225;
                            GameConstants.score = Structure.sumRange(0, 75);
                            stageNumber = 4;
                            break;
                        case 75:
                            maxStars = 270;
                            GameConstants.score = Structure.sumRange(0, 90);
                            stageNumber = 5;
                            break;
                        default:
                            break;
                    }
                }
                if (GameConstants.keyMode) {
                    switch (GameConstants.keyCursor) {
                        case 0:
                            maxStars = 45;
                            stageNumber = 0;
                            GameConstants.score = Structure.sumRange(0, 15);
                            break;
                        case 1:
                            maxStars = 90;
                            stageNumber = 1;
                            GameConstants.score = Structure.sumRange(0, 30);
                            break;
                        case 2:
                            maxStars = 135;
                            GameConstants.score = Structure.sumRange(0, 45);
                            stageNumber = 2;
                            break;
                        case 3:
                            maxStars = 180;
                            GameConstants.score = Structure.sumRange(0, 60);
                            stageNumber = 3;
                            break;
                        case 4:
                            maxStars = 225;
                            GameConstants.score = Structure.sumRange(0, 75);
                            stageNumber = 4;
                            break;
                        case 5:
                            maxStars = 270;
                            GameConstants.score = Structure.sumRange(0, 90);
                            stageNumber = 5;
                            break;
                        default:
                            break;
                    }
                }
                // Header strip of the stage shown on the locked screen, laid out as on the stage
                // and level menus.
                ctx.drawImage(stripMode, (screenWidth - stripMode.getWidth()) / 2, GameConstants.sliceStepSize / 2, 0);
                textRenderer.drawText(ctx, GameConstants.levelNames[stageNumber],
                        screenWidth * 22 / 100 - BitmapFont.measureText(GameConstants.levelNames[stageNumber], 1) / 4,
                        GameConstants.sliceStepSize / 2 + stripMode.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                textRenderer.drawText(ctx, " " + GameConstants.score + "/" + maxStars,
                        screenWidth * 78 / 100 - BitmapFont.measureText(" " + GameConstants.score + "/" + maxStars, 1) / 2,
                        GameConstants.sliceStepSize / 2 + stripMode.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                drawBackdrop(ctx);
                // stars needed to unlock the stage just tried
                int thresholdIndex = 0;
                if (GameConstants.stageIndex == 0 || GameConstants.keyCursor == 1) {
                    thresholdIndex = 0;
                }
                if (GameConstants.stageIndex == 15 || GameConstants.keyCursor == 2) {
                    thresholdIndex = 1;
                }
                if (GameConstants.stageIndex == 30 || GameConstants.keyCursor == 3) {
                    thresholdIndex = 2;
                }
                if (GameConstants.stageIndex == 45 || GameConstants.keyCursor == 4) {
                    thresholdIndex = 3;
                }
                if (GameConstants.stageIndex == 60 || GameConstants.keyCursor == 5) {
                    thresholdIndex = 4;
                }
                if (GameConstants.stageIndex == 75 || GameConstants.keyCursor == 6) {
                    thresholdIndex = 5;
                }
                ctx.drawImage(popupBg, (screenWidth - popupBg.getWidth()) / 2, (screenHeight - popupBg.getHeight()) / 2, 0);
                // The three lines are centred within a menu button's width placed in the middle of
                // the screen, which centres them on the screen.
                textRenderer.drawText(ctx, "EARN " + GameConstants.starThresholds[thresholdIndex] + " STARS",
                        (screenWidth - playNormal.getWidth()) / 2 + (playNormal.getWidth()
                        - BitmapFont.measureText("EARN " + GameConstants.starThresholds[thresholdIndex] + " STARS", 1)) / 2,
                        (screenHeight - textRenderer.lineHeight(1)) / 2 - textRenderer.lineHeight(1), 1);
                textRenderer.drawText(ctx, "TO PLAY", (screenWidth - playNormal.getWidth()) / 2 + (playNormal.getWidth() - BitmapFont.measureText("TO PLAY", 1)) / 2,
                        (screenHeight - textRenderer.lineHeight(1)) / 2, 1);
                textRenderer.drawText(ctx, "THIS AREA", (screenWidth - playNormal.getWidth()) / 2 + (playNormal.getWidth() - BitmapFont.measureText("THIS AREA", 1)) / 2,
                        (screenHeight - textRenderer.lineHeight(1)) / 2 + textRenderer.lineHeight(1), 1);
                if (GameConstants.rated) {
                    ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                } else {
                    ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                }
                ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                        GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
                return;
            }
            case 12:
                // the tutorial hand bobs between swipeEndY and swipeLength
                switch (GameConstants.swipeStartX) {
                    // swipeStartX acts as the direction: 0 moves swipeStartY down one pixel per
                    // frame up to swipeLength, 1 moves it back up to swipeEndY. With a 40 pixel
                    // HUD and sliceStepSize 10 the hand bobs between y 40 and 50, taking ten
                    // frames each way.
                    case 0:
                        if (GameConstants.swipeStartY < GameConstants.swipeLength) {
                            GameConstants.swipeStartY++;
                            break;
                        }
                        GameConstants.swipeStartX = 1;
                        break;
                    case 1:
                        if (GameConstants.swipeStartY > GameConstants.swipeEndY) {
                            GameConstants.swipeStartY--;
                            break;
                        }
                        GameConstants.swipeStartX = 0;
                        break;
                    default:
                        break;
                }
                GameConstants.resumeScreen = 12;
                // Touch devices get the tutorial that cuts by itself; key devices get
                // drawTutorialStep, where the player presses select to cut.
                if (GameConstants.touchMode) {
                    drawTutorial(ctx);
                    return;
                }
                drawTutorialStep(ctx);
                return;
            case 13:
                GameConstants.resumeScreen = 13;
                ctx.drawImage(background, 0, 0, 0);
                drawHelp(ctx);
                return;
            case 14:
                GameConstants.resumeScreen = 14;
                drawCredits(ctx);
                return;
            // Exit confirmation: Y opens the exit menu; N returns to the pause menu or to the main
            // menu, depending on pauseExitPending.
            case 15:
                GameConstants.resumeScreen = 15;
                ctx.drawImage(background, 0, 0, 0);
                drawBackdrop(ctx);
                ctx.drawImage(popupBg, (screenWidth - popupBg.getWidth()) / 2, (screenHeight - popupBg.getHeight()) / 2, 0);
                textRenderer.drawText(ctx, "ARE YOU SURE..?", (screenWidth - BitmapFont.measureText("ARE YOU SURE..?", 1)) / 2,
                        screenHeight / 2 - textRenderer.lineHeight(1) / 2, 1);
                if (GameConstants.adsBlocked) {
                    ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[0][0], GameConstants.buttonPositions[0][1], 0);
                } else {
                    ctx.drawImage(softKeyBg, GameConstants.buttonPositions[0][0], GameConstants.buttonPositions[0][1], 0);
                }
                textRenderer.drawText(ctx, "Y", GameConstants.buttonPositions[0][0] + (softKeyBg.getWidth() - BitmapFont.measureText("Y", 1)) / 2,
                        GameConstants.buttonPositions[0][1] + (softKeyBg.getHeight() - textRenderer.lineHeight(1)) / 2, 1);
                if (GameConstants.pausePressed) {
                    ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                } else {
                    ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                }
                textRenderer.drawText(ctx, "N", GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - BitmapFont.measureText("N", 1)) / 2,
                        GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - textRenderer.lineHeight(1)) / 2, 1);
                return;
            case 17:
                GameConstants.resumeScreen = 17;
                ctx.drawImage(background, 0, 0, 0);
                // The result image is centred vertically and shifted left by half a step; the two
                // text lines sit at 53% of the height.
                ctx.drawImage(resultScreen, -GameConstants.sliceStepSize / 2, (screenHeight - resultScreen.getHeight()) / 2, 0);
                textRenderer.drawText(ctx, "CONGRATULATION", GameConstants.sliceStepSize + (screenWidth - BitmapFont.measureText("CONGRATULATION", 1)) / 2, screenHeight * 53 / 100, 1);
                textRenderer.drawText(ctx, "YOU WON !!", (screenWidth - BitmapFont.measureText("YOU WON !!", 1)) / 2, screenHeight * 53 / 100 + textRenderer.lineHeight(1), 1);
                if (GameConstants.rated) {
                    ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                } else {
                    ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
                }
                ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                        GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
                return;
            case 18:
                GameConstants.resumeScreen = 18;
                // The store panel draws itself; the input handlers pass presses to it and read its
                // buy and skip flags.
                this.storePanel.paint(ctx);
                return;
            case 19:
                GameConstants.resumeScreen = 19;
                // First time on the loading screen, before the splash (introPhase 0): musicOn is
                // cleared so this block runs once per launch, and adPending guards it further.
                // With a license showAd requests an ad; without one musicOn is restored, soundOn
                // cleared and Structure.startTime restarted.
                if (musicOn && introPhase == 0) {
                    musicOn = false;
                    if (!adPending) {
                        adPending = true;
                        try {
                            if (licensed) {
                                showAd();
                            } else {
                                if (!musicOn) {
                                    musicOn = true;
                                    Structure.startTime = System.currentTimeMillis();
                                    soundOn = false;
                                }
                                // GameConstants.soundOn and lastTimeMillis arm run's level start,
                                // which fires 1000 ms later but only once introPhase has become 1.
                                GameConstants.soundOn = true;
                                if (true) {
                                    GameConstants.lastTimeMillis = System.currentTimeMillis();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Later entries. Each finished level counts levelsUntilAd down. At 0 it restarts at
                // difficultyLevels plus 0 or 1, and an ad is due. adPending keeps this from
                // running again every frame.
                if (!adPending) {
                    adPending = true;
                    if (levelsUntilAd == 0) {
                        // With difficultyLevels 3, for example, the next ad comes after 3 or 4
                        // more finished levels, since nextInt(2) adds 0 or 1.
                        levelsUntilAd = GameConstants.difficultyLevels + random.nextInt(2);
                        try {
                            if (licensed) {
                                showAd();
                            } else {
                                if (!musicOn) {
                                    musicOn = true;
                                    Structure.startTime = System.currentTimeMillis();
                                    soundOn = false;
                                }
                                GameConstants.soundOn = true;
                                if (true) {
                                    GameConstants.lastTimeMillis = System.currentTimeMillis();
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // No ad due yet: only the 1000 ms timer for starting the next level is
                        // armed.
                        GameConstants.soundOn = true;
                        if (true) {
                            GameConstants.lastTimeMillis = System.currentTimeMillis();
                        }
                    }
                }
                ctx.drawImage(background, 0, 0, 0);
                // The text is drawn in font 0 and centred with that font's width and line height.
                textRenderer.drawText(ctx, "L o a d i n g . . .", (screenWidth - BitmapFont.measureText("L o a d i n g . . .", 0)) / 2,
                        (screenHeight - textRenderer.lineHeight(0)) / 2, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Game thread body; it never returns. While GameConstants.paused is set by hideNotify the mode
     * logic is skipped, but the loop still sleeps and calls repaint.
     */
    public final void run() {
        while (true) {
            if (!GameConstants.paused) {
                switch (GameConstants.defaultLevelMode) {
                    case 0:
                        try {
                            // A new checker is made on every pass of the logo mode, but
                            // sideMoveEnabled lets checkLicense complete only once. An exception
                            // skips the rest of the block, and since sideMoveEnabled is then still
                            // true the check is tried again on the next pass.
                            this.licenseChecker = new LicenseChecker();
                            if (this.licenseChecker != null && sideMoveEnabled) {
                                this.licenseStatus = this.licenseChecker.checkLicense("Arcade", "English", "LICENSE_APP_ID", 1);
                                sideMoveEnabled = false;
                                if (this.licenseStatus.equals("connected")) {
                                    this.licensed = true;
                                    // Setting startTime to 100 makes the 2000 ms test below true
                                    // at once, since the current time minus 100 is far above 2000,
                                    // so a licensed start leaves the logo on this pass.
                                    // Unlicensed, the 2000 ms wait restarts from now.
                                    Structure.startTime = 100L;
                                } else {
                                    this.licensed = false;
                                    Structure.startTime = System.currentTimeMillis();
                                }
                            }
                        } catch (Exception e) {
                        }
                        // After the logo time the loading screen (mode 19) takes over and the logo
                        // image is released.
                        if (System.currentTimeMillis() - Structure.startTime > 2000L) {
                            GameConstants.defaultLevelMode = 19;
                            twistLogo = null;
                        }
                        break;
                    case 1:
                        // The splash stays for 2000 ms from Structure.startTime, which the loading
                        // mode restarts just before switching here. Then the main menu opens with
                        // the key cursor on its first item, and introPhase becomes 1, which lets
                        // later loading screens start levels.
                        if (System.currentTimeMillis() - Structure.startTime > 2000L) {
                            GameConstants.levelSelectCursor = GameConstants.mainMenuMaxIndex;
                            GameConstants.keyCursor = 0;
                            introPhase = 1;
                            GameConstants.defaultLevelMode = 2;
                            splash = null;
                        }
                        break;
                    case 3:
                        this.piecesResting = false;
                        // Win check once per pass: when the truncated cleared percent reaches the
                        // level target, the level ends, the star tier from Structure.getTier is
                        // recorded and one of three result messages is picked.
                        if ((int) Structure.clearedPercent >= GameConstants.levelPercents[Structure.delta]) {
                            GameConstants.defaultLevelMode = 7;
                            GameConstants.levelWon = true;
                            Structure.earnedTier = Structure.getTier();
                            resultTextIndex = this.random.nextInt(3);
                            GameConstants.defaultLevelMode = 7;
                        }
                        if (this.activeTrail != null) {
                            // Held so that a new swipe cannot empty the list mid-loop.
                            synchronized (trails) {
                                for (int i = 0; i < trails.size(); i++) {
                                    ((BloodSplatter) trails.elementAt(i)).update();
                                }
                            }
                        }
                        // Fixed physics step per loop pass, independent of real frame time. It
                        // holds the screen's lock, as paint, pointerReleased and keyReleased do,
                        // since they cut and reset the pieces.
                        synchronized (this) {
                            physicsWorld.step(0.083F);
                        }
                        this.piecesResting = false;
                        break;
                    // The tutorial runs the same trail updates and physics steps as a level, so
                    // demo pieces fall and cut halves move.
                    case 12:
                        if (this.activeTrail != null) {
                            synchronized (trails) {
                                for (int i = 0; i < trails.size(); i++) {
                                    ((BloodSplatter) trails.elementAt(i)).update();
                                }
                            }
                        }
                        synchronized (this) {
                            physicsWorld.step(0.083F);
                        }
                        break;
                    case 19:
                        // Leaves the loading screen for the splash once musicOn and soundOn are
                        // both false and 500 ms have passed, restoring both flags and clearing
                        // adPending for the next loading screen.
                        if (!soundOn && !musicOn && System.currentTimeMillis() - Structure.startTime > 500L) {
                            Structure.startTime = System.currentTimeMillis();
                            soundOn = true;
                            adPending = false;
                            musicOn = true;
                            GameConstants.defaultLevelMode = 1;
                        }
                        // after the loading screen, start the next level unless its stage is still locked
                        if (GameConstants.soundOn && introPhase == 1 && System.currentTimeMillis() - GameConstants.lastTimeMillis > 1000L) {
                            GameConstants.soundOn = false;
                            // Star totals that Structure.sumRange gives for the first one to five
                            // stages, compared below with the star count each later stage needs.
                            int one = Structure.sumRange(0, 15);
                            int two = Structure.sumRange(0, 30);
                            int three = Structure.sumRange(0, 45);
                            int four = Structure.sumRange(0, 60);
                            int five = Structure.sumRange(0, 75);
                            // Structure.delta is stage-relative after loadLevel, so the stage base
                            // is added back to get the next global level. Level 5 of stage 15 has
                            // delta 4; delta++ gives 5 and adding 15 gives 20, the next level
                            // overall.
                            Structure.delta++;
                            if (GameConstants.stageIndex > 0) {
                                Structure.delta += GameConstants.stageIndex;
                            }
                            // In key mode the locked-stage screen takes the stage from keyCursor.
                            if (GameConstants.keyMode) {
                                // Stage number of the new level, for example 20 / 15 = 1.
                                GameConstants.keyCursor = Structure.delta / 15;
                            }
                            // Crossing into a stage whose star requirement is not met shows the
                            // locked-stage screen instead of loading; for example delta 15 with a
                            // first-stage total below stageTwoStarsNeeded stops here.
                            if (Structure.delta > 14 && one < GameConstants.stageTwoStarsNeeded) {
                                GameConstants.defaultLevelMode = 11;
                                break;
                            }
                            if (Structure.delta > 29 && two < GameConstants.stageThreeStarsNeeded) {
                                GameConstants.defaultLevelMode = 11;
                                break;
                            }
                            if (Structure.delta > 44 && three < GameConstants.stageFourStarsNeeded) {
                                GameConstants.defaultLevelMode = 11;
                                break;
                            }
                            if (Structure.delta > 59 && four < GameConstants.stageFiveStarsNeeded) {
                                GameConstants.defaultLevelMode = 11;
                                break;
                            }
                            if (Structure.delta > 74 && five < GameConstants.stageSixStarsNeeded) {
                                GameConstants.defaultLevelMode = 11;
                                break;
                            }
                            // Below 90 the next level is loaded and played; a delta of 90 means
                            // the last level was finished, and the final result screen (mode 17)
                            // follows.
                            this.currentPiece.reset();
                            if (Structure.delta < 90) {
                                loadLevel(Structure.delta);
                                if (GameConstants.keyMode) {
                                    this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                                }
                                GameConstants.defaultLevelMode = 3;
                                break;
                            }
                            GameConstants.defaultLevelMode = 17;
                        }
                        break;
                    default:
                        break;
                }
            }
            long sleepStart = System.currentTimeMillis();
            // Waits at least 20 ms per pass, looping in case sleep returns early; an interruption
            // is printed and the wait goes on. So the game makes at most about 50 passes, and
            // repaint requests, per second.
            while (System.currentTimeMillis() - sleepStart < 20L) {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // repaint only queues a paint; the drawing runs on the UI thread, where paint's lock
            // keeps it apart from the physics step.
            repaint();
        }
    }

    /**
     * Physics contact callback. Bodies coloured (0, 166, 27) count as cut
     * pieces. One touching "Body0" adds its hit percent to the score. A body tagged (217, 0, 0)
     * touching it ends the level as lost. Exceptions are swallowed so the physics step continues.
     */
    public final void onEvent(ContactEvent event) {
        // First pass: a piece whose body name starts with "Life" is taken out when a contact's
        // first body name starts with that name and its second body is a "Body" of colour (0, 166,
        // 27). The cut is given back, aimIndex steps back one aim, and in key mode aiming is
        // switched on again if that aim exists.
        Enumeration en = pieces.elements();
        while (en.hasMoreElements()) {
            this.currentPiece = (Structure) en.nextElement();
            String lifeName = null;
            if (this.currentPiece.body.getName().startsWith("Life")) {
                lifeName = this.currentPiece.body.getName();
            }
            if (lifeName != null && event.getFirstBody().getName().startsWith(lifeName) && event.getSecondBody().getName().startsWith("Body")
                    && event.getSecondBody().getRed() == 0 && event.getSecondBody().getGreen() == 166
                    && event.getSecondBody().getBlue() == 27) {
                physicsWorld.removeBody(event.getFirstBody());
                pieces.removeElement(this.currentPiece);
                Structure.cutsLeft++;
                Structure.aimIndex--;
                if (Structure.aimIndex < GameConstants.aimSweeps[Structure.delta].length && !Structure.active && GameConstants.keyMode) {
                    Structure.active = true;
                }
            }
        }
        // Second pass, inside a catch that ignores any failure. A piece is handled when its body
        // is the second body of a contact whose first body is named "Body0"; its colour is read
        // before the body is removed, since both checks below need it.
        try {
            Enumeration allPieces = pieces.elements();
            while (allPieces.hasMoreElements()) {
                this.currentPiece = (Structure) allPieces.nextElement();
                String pieceName = this.currentPiece.body.getName();
                if (pieceName != null && event.getSecondBody().getName().equals(pieceName) && event.getFirstBody().getName().equals("Body0")) {
                    int red = this.currentPiece.body.getRed();
                    int green = this.currentPiece.body.getGreen();
                    int blue = this.currentPiece.body.getBlue();
                    Polygon shape = (Polygon) this.currentPiece.body.getShape();
                    if (red == 0 && green == 166 && blue == 27) {
                        // The piece's polygon area goes to Structure.hits, getHitPercent turns it
                        // into Structure.ratio, and that ratio is added to clearedPercent, which
                        // run compares with the level target. shakeFrames 0 and gameOver true
                        // restart the cut-icon blink in drawGame.
                        Structure.hits = shape.getArea();
                        Structure.ratio = Structure.getHitPercent();
                        Structure.clearedPercent += Structure.ratio;
                        GameConstants.shakeFrames = 0;
                        GameConstants.gameOver = true;
                    }
                    // Every piece touching "Body0" leaves the world and the list, whatever its
                    // colour.
                    physicsWorld.removeBody(this.currentPiece.body);
                    pieces.removeElement(this.currentPiece);
                    if (red == 217 && green == 0 && blue == 0) {
                        // redPieceFell is also read by paint, together with levelWon, before it
                        // draws a level frame.
                        GameConstants.redPieceFell = true;
                        this.currentPiece.reset();
                        this.loseTextIndex = random.nextInt(2);
                        GameConstants.defaultLevelMode = 6;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Touch input only acts when touchMode is set, which marks pointer mode. The press point is
     * kept for hover highlighting.
     */
    protected final void pointerPressed(int x, int y) {
        // Stored for every press in any mode, so drawLevelSelect can draw what is under the finger
        // as lit or focused.
        px = x;
        py = y;
        if (GameConstants.touchMode) {
            switch (GameConstants.defaultLevelMode) {
                // Main menu: a press only highlights the row under it, using the same row formula
                // as paint; the action waits for the release.
                case 2:
                    if (screenHeight > screenWidth) {
                        for (int i = 0; i < GameConstants.menuItems.length; i++) {
                            if (x > (screenWidth - playNormal.getWidth()) / 2 && x < (screenWidth - playNormal.getWidth()) / 2 + playNormal.getWidth()
                                    && y > GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2)
                                    && y < GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2) + playNormal.getHeight()) {
                                GameConstants.hoverIndex = i;
                                GameConstants.menuItemEnabled[i] = true;
                            }
                        }
                        return;
                    }
                    for (int i = 0; i < GameConstants.menuItems.length; i++) {
                        if (x > GameConstants.sliceStepSize + sliceText.getWidth() && x < GameConstants.sliceStepSize + sliceText.getWidth() + playNormal.getWidth()
                                && y > GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2)
                                && y < GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2) + playNormal.getHeight()) {
                            GameConstants.hoverIndex = i;
                            GameConstants.menuItemEnabled[i] = true;
                        }
                    }
                    return;
                case 3:
                    // A press in a level starts a cut line of zero length at the finger and clears
                    // the old trails; pointerDragged then moves its end and pointerReleased
                    // finishes it.
                    Structure.originX = x;
                    Structure.targetX = x;
                    Structure.originY = y;
                    Structure.targetY = y;
                    trails.removeAllElements();
                    this.activeTrail = null;
                    // The pause button only reacts while the level is not yet won. Pressing it
                    // sets pausePressed, which makes the matching release open the pause menu
                    // instead of cutting.
                    if ((int) Structure.clearedPercent < GameConstants.levelPercents[Structure.delta]
                            && Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.pausePressed = true;
                        return;
                    }
                    break;
                case 5: {
                    // Level buttons are hit-tested with the offsets drawLevelSelect uses: x is the
                    // stored position minus scrollOffset plus pageOffset, widened by a quarter of
                    // the stand width on each side, and y covers the button plus half the stand.
                    // Base 15 and button 3 give hitLevel 18, and ratingPending is set only if
                    // level 18 is unlocked.
                    this.dragStartX = x;
                    int base = GameConstants.stageIndex;
                    hitLevel = 0;
                    GameConstants.ratingPending = false;
                    for (int i = 0; i < GameConstants.levelSelectLocked.length; i++) {
                        if (x > GameConstants.levelSelectLocked[i][0] - levelBtnStand.getWidth() / 4 - (int) GameConstants.scrollOffset + GameConstants.pageOffset
                                && x < GameConstants.levelSelectLocked[i][0] + levelBtnNormal.getWidth() + levelBtnStand.getWidth() / 4 - (int) GameConstants.scrollOffset + GameConstants.pageOffset
                                && y > GameConstants.levelSelectLocked[i][1]
                                && y < GameConstants.levelSelectLocked[i][1] + levelBtnNormal.getHeight() + levelBtnStand.getHeight() / 2
                                && SaveData.isLevelUnlocked(hitLevel = base + i)) {
                            GameConstants.ratingPending = true;
                        }
                    }
                    // The two arrows and the back button only set held flags here: showRating for
                    // the left arrow, rightArrowPressed for the arrow at
                    // sliderPositions[ratingStep], rated for the back button. pointerReleased acts
                    // only if the finger is still on the same control.
                    if (Structure.isInsideRect(x, y, GameConstants.sliderPositions[0])) {
                        GameConstants.showRating = true;
                    }
                    if (Structure.isInsideRect(x, y, GameConstants.sliderPositions[GameConstants.ratingStep])) {
                        GameConstants.rightArrowPressed = true;
                    }
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                }
                case 6:
                    // On the popup screens a press marks the left button (buttonPositions[0]) in
                    // adsBlocked and the button at buttonPositions[ratingHalf] in pausePressed or
                    // rated. A release outside the button clears the flag without acting, so
                    // sliding off a button cancels it.
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[0])) {
                        GameConstants.adsBlocked = true;
                    }
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.pausePressed = true;
                        return;
                    }
                    break;
                case 7:
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[0])) {
                        GameConstants.adsBlocked = true;
                    }
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 8:
                    // Info rows are two button heights apart, starting at infoMenuTop, which
                    // drawInfo sets.
                    for (int i = 0; i < GameConstants.infoItems.length; i++) {
                        if (x > (screenWidth - playNormal.getWidth()) / 2 && x < (screenWidth - playNormal.getWidth()) / 2 + playNormal.getWidth()
                                && y > GameConstants.infoMenuTop + i * (4 * playNormal.getHeight() / 2)
                                && y < GameConstants.infoMenuTop + i * (4 * playNormal.getHeight() / 2) + playNormal.getHeight()) {
                            GameConstants.infoHoverIndex = i;
                            GameConstants.infoItemPressed[i] = true;
                        }
                    }
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 9:
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[0])) {
                        GameConstants.adsBlocked = true;
                    }
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 10:
                    // Pause rows are one and a half button heights apart, starting at
                    // pauseMenuTop, which drawOptions sets.
                    for (int i = 0; i < GameConstants.pauseItems.length; i++) {
                        if (x > (screenWidth - playNormal.getWidth()) / 2 && x < (screenWidth - playNormal.getWidth()) / 2 + playNormal.getWidth()
                                && y > GameConstants.pauseMenuTop + i * (3 * playNormal.getHeight() / 2)
                                && y < GameConstants.pauseMenuTop + i * (3 * playNormal.getHeight() / 2) + playNormal.getHeight()) {
                            GameConstants.pauseHoverIndex = i;
                            GameConstants.pauseItemPressed[i] = true;
                        }
                    }
                    break;
                case 11:
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 12:
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 13:
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 14:
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 15:
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[0])) {
                        GameConstants.adsBlocked = true;
                    }
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 17:
                    if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 18:
                    // The store panel handles its own presses; its buy and skip flags are read on
                    // release.
                    this.storePanel.press(x, y);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Dragging only matters in touch mode: in a level it moves the end of the cut line, and on
     * level select a horizontal swipe changes the stage page.
     */
    protected final void pointerDragged(int x, int y) {
        if (GameConstants.touchMode) {
            switch (GameConstants.defaultLevelMode) {
                case 3:
                    Structure.targetX = x;
                    Structure.targetY = y;
                    return;
                case 5:
                    // ratingPending blocks paging while a level button is held, and dragLocked
                    // while a page slide is still running.
                    if (!this.dragLocked && !GameConstants.ratingPending) {
                        // A swipe of more than 10 pixels to the right goes back one stage;
                        // scrollRemaining of minus one screen width makes updateScroll slide the
                        // page the other way. On the first stage nothing happens.
                        if (x > this.dragStartX + 10) {
                            if (GameConstants.stageIndex > 0) {
                                GameConstants.stageIndex -= 15;
                                GameConstants.scrollRemaining = -getWidth();
                                this.dragLocked = true;
                                return;
                            }
                            break;
                        }
                        // A swipe of more than 10 pixels to the left goes to the next stage only
                        // if the star total of the earlier stages reaches its requirement;
                        // otherwise the locked-stage screen opens. On stage 0, if sumRange(0, 15)
                        // gives 20 and stageTwoStarsNeeded were 18, stageIndex becomes 15 and the
                        // page slides one width.
                        if (x < this.dragStartX - 10 && GameConstants.stageIndex < 90) {
                            if (GameConstants.stageIndex == 0) {
                                if ((GameConstants.score = Structure.sumRange(0, 15)) >= GameConstants.stageTwoStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    this.dragLocked = true;
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                            if (GameConstants.stageIndex == 15) {
                                if ((GameConstants.score = Structure.sumRange(0, 30)) >= GameConstants.stageThreeStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    this.dragLocked = true;
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                            if (GameConstants.stageIndex == 30) {
                                if ((GameConstants.score = Structure.sumRange(0, 45)) >= GameConstants.stageFourStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    this.dragLocked = true;
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                            if (GameConstants.stageIndex == 45) {
                                if ((GameConstants.score = Structure.sumRange(0, 60)) >= GameConstants.stageFiveStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    this.dragLocked = true;
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                            if (GameConstants.stageIndex == 60) {
                                if ((GameConstants.score = Structure.sumRange(0, 75)) >= GameConstants.stageSixStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    this.dragLocked = true;
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Performs the action of a press that ended on the same control, then clears the held flags.
     * cutAllowed is set on every release, in any mode, so the next swipe may use a cut.
     */
    protected final synchronized void pointerReleased(int x, int y) {
        cutAllowed = true;
        if (GameConstants.touchMode) {
            switch (GameConstants.defaultLevelMode) {
                case 2:
                    if (screenHeight > screenWidth) {
                        // Every row's highlight is cleared on release; the row under the finger
                        // chooses: 0 play, 1 promotion screen, 2 info, 3 exit confirmation.
                        for (int i = 0; i < GameConstants.menuItems.length; i++) {
                            GameConstants.menuItemEnabled[i] = false;
                            if (x > (screenWidth - playNormal.getWidth()) / 2 && x < (screenWidth - playNormal.getWidth()) / 2 + playNormal.getWidth()
                                    && y > GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2)
                                    && y < GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2) + playNormal.getHeight()) {
                                GameConstants.hoverIndex = i;
                                GameConstants.menuItemEnabled[i] = false;
                                switch (GameConstants.hoverIndex) {
                                    case 0:
                                        // The title image is released while away from the menu;
                                        // the back paths from level select and from the final
                                        // screen load it again.
                                        sliceText = null;
                                        if (GameConstants.touchMode) {
                                            // In touch mode play goes straight to level select
                                            // after Structure.updateTier; otherwise it goes to the
                                            // stage menu.
                                            Structure.updateTier();
                                            GameConstants.defaultLevelMode = 5;
                                            break;
                                        }
                                        GameConstants.defaultLevelMode = 4;
                                        break;
                                    case 1:
                                        // Sets the promotion screen's three colours and hands the
                                        // display to it.
                                        this.promotion.backgroundColor = 9127187;
                                        this.promotion.highlightColor = 6160422;
                                        this.promotion.textColor = 16775311;
                                        this.promotion.showPromotion(this, this.app, "Arcade", "English", "3", "PROMO_APP_ID");
                                        break;
                                    case 2:
                                        GameConstants.defaultLevelMode = 8;
                                        break;
                                    case 3:
                                        GameConstants.defaultLevelMode = 15;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        return;
                    }
                    // Landscape rows are tested at the x where paint draws them, right of the
                    // title.
                    for (int i = 0; i < GameConstants.menuItems.length; i++) {
                        GameConstants.menuItemEnabled[i] = false;
                        if (x > GameConstants.sliceStepSize + sliceText.getWidth() && x < GameConstants.sliceStepSize + sliceText.getWidth() + playNormal.getWidth()
                                && y > GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2)
                                && y < GameConstants.menuCursor + i * (GameConstants.sliceStepSize / 2 * playNormal.getHeight() / 2) + playNormal.getHeight()) {
                            GameConstants.hoverIndex = i;
                            GameConstants.menuItemEnabled[i] = false;
                            switch (GameConstants.hoverIndex) {
                                case 0:
                                    if (GameConstants.touchMode) {
                                        Structure.updateTier();
                                        GameConstants.defaultLevelMode = 5;
                                        break;
                                    }
                                    GameConstants.defaultLevelMode = 4;
                                    break;
                                case 1:
                                    this.promotion.backgroundColor = 9127187;
                                    this.promotion.highlightColor = 6160422;
                                    this.promotion.textColor = 16775311;
                                    this.promotion.showPromotion(this, this.app, "Arcade", "English", "3", "PROMO_APP_ID");
                                    break;
                                case 2:
                                    GameConstants.defaultLevelMode = 8;
                                    break;
                                case 3:
                                    GameConstants.defaultLevelMode = 15;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    return;
                case 3:
                    releaseX = x;
                    releaseY = y;
                    // A release at x 0 or y 0 is not taken as a swipe, since 0 stands for no point
                    // in the line fields.
                    if (releaseX != 0 && releaseY != 0) {
                        swipeReleased = true;
                    }
                    if (GameConstants.pausePressed) {
                        // Only a release still on the pause button opens the pause menu (mode 10);
                        // a release elsewhere just cancels the press.
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            GameConstants.defaultLevelMode = 10;
                        }
                        // a press on the pause button is no swipe
                        swipeReleased = false;
                        GameConstants.pausePressed = false;
                        return;
                    }
                    break;
                case 5:
                    // Acts only when a press landed on an unlocked level and no page slide is
                    // running.
                    if (GameConstants.ratingPending && (int) GameConstants.scrollRemaining == 0) {
                        for (int i = 0; i < GameConstants.levelSelectLocked.length; i++) {
                            if (x > GameConstants.levelSelectLocked[i][0] - levelBtnStand.getWidth() / 4 - (int) GameConstants.scrollOffset + GameConstants.pageOffset
                                    && x < GameConstants.levelSelectLocked[i][0] + levelBtnNormal.getWidth() + levelBtnStand.getWidth() / 4 - (int) GameConstants.scrollOffset + GameConstants.pageOffset
                                    && y > GameConstants.levelSelectLocked[i][1]
                                    && y < GameConstants.levelSelectLocked[i][1] + levelBtnNormal.getHeight() + levelBtnStand.getHeight() / 2) {
                                this.currentPiece.reset();
                                // hitLevel is global while i counts buttons on the page, so they
                                // match only on stage 0; elsewhere hitLevel is used. Stage 15,
                                // button 3 gives delta 18, which loadLevel turns into stage 15 and
                                // delta 3.
                                if (hitLevel == i) {
                                    Structure.delta = i;
                                } else {
                                    Structure.delta = hitLevel;
                                }
                                // the first level opens the tutorial until it has been seen
                                if (Structure.delta == 0 && GameConstants.soundAllowed) {
                                    GameConstants.introPhase = true;
                                    SaveData.unlockLevel(93, true);
                                    loadLevel(0);
                                    GameConstants.tutorialFromLevelOne = true;
                                    // The tutorial hand starts at the HUD's bottom edge and bobs
                                    // sliceStepSize pixels below it.
                                    int height = hudBg.getHeight();
                                    GameConstants.swipeStartY = height;
                                    GameConstants.swipeEndY = height;
                                    GameConstants.swipeLength = height + GameConstants.sliceStepSize;
                                    GameConstants.defaultLevelMode = 12;
                                    break;
                                }
                                // 90 or more is past the last level, so the final screen opens
                                // instead.
                                if (Structure.delta >= 90) {
                                    GameConstants.defaultLevelMode = 17;
                                    break;
                                }
                                loadLevel(Structure.delta);
                                if (GameConstants.keyMode) {
                                    this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                                }
                                GameConstants.defaultLevelMode = 3;
                            }
                        }
                        GameConstants.ratingPending = false;
                    }
                    if (GameConstants.showRating) {
                        // Going back a stage needs the finger still on the left arrow, no slide
                        // running and a stage before this one; showRating is cleared on every
                        // release, hit or not.
                        if (Structure.isInsideRect(x, y, GameConstants.sliderPositions[0]) && (int) GameConstants.scrollRemaining == 0 && GameConstants.stageIndex > 0) {
                            GameConstants.stageIndex -= 15;
                            GameConstants.scrollRemaining = -getWidth();
                        }
                        GameConstants.showRating = false;
                    }
                    if (GameConstants.rightArrowPressed) {
                        // Same unlock rule as a left swipe: the star total of the stages before
                        // the next one must reach its requirement, or the locked-stage screen
                        // opens.
                        if (Structure.isInsideRect(x, y, GameConstants.sliderPositions[GameConstants.ratingStep]) && (int) GameConstants.scrollRemaining == 0
                                && GameConstants.stageIndex < 90) {
                            if (GameConstants.stageIndex == 0) {
                                if ((GameConstants.score = Structure.sumRange(0, 15)) >= GameConstants.stageTwoStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                            if (GameConstants.stageIndex == 15) {
                                if ((GameConstants.score = Structure.sumRange(0, 30)) >= GameConstants.stageThreeStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                            if (GameConstants.stageIndex == 30) {
                                if ((GameConstants.score = Structure.sumRange(0, 45)) >= GameConstants.stageFourStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                            if (GameConstants.stageIndex == 45) {
                                if ((GameConstants.score = Structure.sumRange(0, 60)) >= GameConstants.stageFiveStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                            if (GameConstants.stageIndex == 60) {
                                if ((GameConstants.score = Structure.sumRange(0, 75)) >= GameConstants.stageSixStarsNeeded) {
                                    GameConstants.stageIndex += 15;
                                    GameConstants.scrollRemaining = getWidth();
                                    GameConstants.rightArrowPressed = false;
                                    return;
                                }
                                GameConstants.defaultLevelMode = 11;
                            }
                        }
                        GameConstants.rightArrowPressed = false;
                    }
                    if (GameConstants.rated) {
                        // Back to the main menu: the title image released on the way in is loaded
                        // again and the page scroll is reset; rated is cleared even if the finger
                        // left the button.
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            try {
                                sliceText = Image.createImage("/slice_text.png");
                            } catch (IOException e) {
                            }
                            GameConstants.defaultLevelMode = 2;
                            GameConstants.scrollOffset = 0.0;
                            GameConstants.scrollRemaining = 0.0;
                        }
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 6:
                    if (GameConstants.adsBlocked) {
                        // Try again: Structure.delta is stage-relative, so the stage base is added
                        // back before loadLevel, which expects a global index and subtracts the
                        // base again. Stage 30 and delta 2 give 32, and loadLevel sets stage 30
                        // and delta 2.
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[0])) {
                            this.currentPiece.reset();
                            if (GameConstants.stageIndex > 0) {
                                Structure.delta += GameConstants.stageIndex;
                            }
                            loadLevel(Structure.delta);
                            if (GameConstants.keyMode) {
                                this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                            }
                            GameConstants.defaultLevelMode = 3;
                        }
                        GameConstants.adsBlocked = false;
                    }
                    if (GameConstants.pausePressed) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            // No: back to level select on the page of the lost level;
                            // setScrollOffset picks the stage and starts the slide.
                            setScrollOffset();
                            this.currentPiece.reset();
                            GameConstants.defaultLevelMode = 5;
                        }
                        GameConstants.pausePressed = false;
                        return;
                    }
                    break;
                case 7:
                    if (GameConstants.adsBlocked) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[0])) {
                            // Next: the loading screen (mode 19) starts the following level.
                            // adPending is cleared so that screen can run its ad logic once more,
                            // and levelsUntilAd counts this finished level.
                            adPending = false;
                            levelsUntilAd--;
                            GameConstants.defaultLevelMode = 19;
                        }
                        GameConstants.adsBlocked = false;
                        return;
                    }
                    if (GameConstants.rated) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            // Replay the same level, with delta made global again before
                            // loadLevel.
                            this.currentPiece.reset();
                            if (GameConstants.stageIndex > 0) {
                                Structure.delta += GameConstants.stageIndex;
                            }
                            loadLevel(Structure.delta);
                            if (GameConstants.keyMode) {
                                this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                            }
                            GameConstants.defaultLevelMode = 3;
                        }
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 8:
                    for (int i = 0; i < GameConstants.infoItems.length; i++) {
                        GameConstants.infoItemPressed[i] = false;
                        if (x > (screenWidth - playNormal.getWidth()) / 2 && x < (screenWidth - playNormal.getWidth()) / 2 + playNormal.getWidth()
                                && y > GameConstants.infoMenuTop + i * (4 * playNormal.getHeight() / 2)
                                && y < GameConstants.infoMenuTop + i * (4 * playNormal.getHeight() / 2) + playNormal.getHeight()) {
                            GameConstants.infoHoverIndex = i;
                            GameConstants.infoItemPressed[i] = false;
                            switch (GameConstants.infoHoverIndex) {
                                // The tutorial opened from the info menu leaves
                                // tutorialFromLevelOne unset, so its back button returns to the
                                // info menu rather than into level one.
                                case 0: {
                                    GameConstants.introPhase = true;
                                    this.currentPiece.reset();
                                    loadLevel(0);
                                    int height = hudBg.getHeight();
                                    GameConstants.swipeStartY = height;
                                    GameConstants.swipeEndY = height;
                                    GameConstants.swipeLength = height + GameConstants.sliceStepSize;
                                    GameConstants.defaultLevelMode = 12;
                                    break;
                                }
                                case 1:
                                    GameConstants.defaultLevelMode = 14;
                                    break;
                                case 2:
                                    GameConstants.defaultLevelMode = 13;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (GameConstants.rated) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            GameConstants.defaultLevelMode = 2;
                        }
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 9:
                    if (GameConstants.adsBlocked) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[0])) {
                            GameConstants.defaultLevelMode = 2;
                        }
                        GameConstants.adsBlocked = false;
                    }
                    if (GameConstants.rated) {
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 10:
                    // Pause rows: 0 resume, 1 restart the level, 2 level select on this stage, 3
                    // exit confirmation with pauseExitPending set, so answering no comes back
                    // here.
                    for (int i = 0; i < GameConstants.pauseItems.length; i++) {
                        GameConstants.pauseItemPressed[i] = false;
                        if (x > (screenWidth - playNormal.getWidth()) / 2 && x < (screenWidth - playNormal.getWidth()) / 2 + playNormal.getWidth()
                                && y > GameConstants.pauseMenuTop + i * (3 * playNormal.getHeight() / 2)
                                && y < GameConstants.pauseMenuTop + i * (3 * playNormal.getHeight() / 2) + playNormal.getHeight()) {
                            GameConstants.pauseHoverIndex = i;
                            GameConstants.pauseItemPressed[i] = false;
                            switch (GameConstants.pauseHoverIndex) {
                                case 0:
                                    GameConstants.defaultLevelMode = 3;
                                    break;
                                case 1:
                                    this.currentPiece.reset();
                                    if (GameConstants.stageIndex > 0) {
                                        Structure.delta += GameConstants.stageIndex;
                                    }
                                    loadLevel(Structure.delta);
                                    if (GameConstants.keyMode) {
                                        this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                                    }
                                    GameConstants.defaultLevelMode = 3;
                                    break;
                                case 2:
                                    setScrollOffset();
                                    this.currentPiece.reset();
                                    GameConstants.defaultLevelMode = 5;
                                    break;
                                case 3:
                                    GameConstants.pauseExitPending = true;
                                    GameConstants.defaultLevelMode = 15;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case 11:
                    if (GameConstants.rated) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            GameConstants.defaultLevelMode = 5;
                        }
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 12:
                    if (GameConstants.rated) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            // Leaving a tutorial opened from level one starts level one itself,
                            // and soundAllowed is cleared so the level does not open the tutorial
                            // again in this session. Both branches reset the hand, step and timer
                            // for the next tutorial.
                            if (GameConstants.tutorialFromLevelOne) {
                                GameConstants.soundAllowed = false;
                                GameConstants.tutorialFromLevelOne = false;
                                this.currentPiece.reset();
                                tutorialHandX = GameConstants.tutorialStartX;
                                tutorialHandY = GameConstants.tutorialStartY;
                                GameConstants.tutorialStep = 0;
                                GameConstants.tutorialCutReady = false;
                                GameConstants.tutorialTimer = 0.0;
                                loadLevel(0);
                                GameConstants.defaultLevelMode = 3;
                                GameConstants.rated = false;
                            } else {
                                GameConstants.rated = false;
                                this.currentPiece.reset();
                                tutorialHandX = GameConstants.tutorialStartX;
                                tutorialHandY = GameConstants.tutorialStartY;
                                GameConstants.tutorialStep = 0;
                                GameConstants.tutorialCutReady = false;
                                GameConstants.tutorialTimer = 0.0;
                                GameConstants.defaultLevelMode = 8;
                            }
                        }
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 13:
                    if (GameConstants.rated) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            GameConstants.defaultLevelMode = 8;
                        }
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 14:
                    if (GameConstants.rated) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            GameConstants.creditsScroll = 0;
                            GameConstants.defaultLevelMode = 8;
                        }
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 15:
                    if (GameConstants.adsBlocked) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[0])) {
                            // Yes: a MenuCanvas is made and shown through MenuCanvas.show.
                            this.exitMenu = new MenuCanvas(this.app);
                            MenuCanvas.show(this.app, this.exitMenu);
                        }
                        GameConstants.adsBlocked = false;
                    }
                    if (GameConstants.rated && Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                        // No: back to the pause menu if the question came from there, otherwise to
                        // the main menu with the page scroll reset to the first stage.
                        if (GameConstants.pauseExitPending) {
                            GameConstants.pauseExitPending = false;
                            GameConstants.defaultLevelMode = 10;
                            GameConstants.rated = false;
                            return;
                        }
                        GameConstants.scrollOffset = 0.0;
                        GameConstants.pageOffset = 0.0;
                        GameConstants.stageIndex = 0;
                        GameConstants.scrollRemaining = 0.0;
                        GameConstants.defaultLevelMode = 2;
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 17:
                    if (GameConstants.rated) {
                        if (Structure.isInsideRect(x, y, GameConstants.buttonPositions[GameConstants.ratingHalf])) {
                            // Leaving the final screen frees the result image, reloads the title
                            // and returns to the main menu at level 0 of stage 0.
                            resultScreen = null;
                            try {
                                sliceText = Image.createImage("/slice_text.png");
                            } catch (IOException e) {
                            }
                            GameConstants.stageIndex = 0;
                            Structure.delta = 0;
                            GameConstants.defaultLevelMode = 2;
                            GameConstants.stageIndex = 0;
                            GameConstants.scrollOffset = 0.0;
                        }
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 18:
                    // Skip releases the store panel's images and goes on to the loading screen;
                    // buy asks the platform to open the store page and stays on the panel.
                    if (this.storePanel.skipPressed) {
                        this.storePanel.skipPressed = false;
                        NoAdScreen.releaseImages();
                        GameConstants.defaultLevelMode = 19;
                    }
                    if (this.storePanel.buyPressed) {
                        try {
                            this.app.platformRequest("http://store.ovi.com/content/332608");
                        } catch (ConnectionNotFoundException e) {
                            e.printStackTrace();
                        }
                        this.storePanel.buyPressed = false;
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the level-select page of the current stage (stageIndex 0, 15, ..., 75): a header with
     * stage name and stars, the arrows, one button per levelSelectLocked entry with its stars,
     * page dots and the back button. Button x positions are levelSelectLocked[i][0] - scrollOffset
     * + pageOffset, which updateScroll animates to slide pages in.
     */
    private void drawLevelSelect(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        int index = 0;
        int dotIndex = 0;
        int totalScore = 45;
        // Maps stageIndex to the stage number used for the name, the header total of 45 stars per
        // stage and the page dot to mark.
        switch (GameConstants.stageIndex) {
            case 0:
                totalScore = 45;
                index = 0;
                dotIndex = 0;
                GameConstants.score = Structure.sumRange(0, 15);
                break;
            case 15:
                totalScore = 90;
                index = 1;
                dotIndex = 1;
                GameConstants.score = Structure.sumRange(0, 30);
                break;
            case 30:
                totalScore = 135;
                index = 2;
                dotIndex = 2;
                GameConstants.score = Structure.sumRange(0, 45);
                break;
            case 45:
                totalScore = 180;
                index = 3;
                dotIndex = 3;
                GameConstants.score = Structure.sumRange(0, 60);
                break;
            case 60:
                totalScore = 225;
                index = 4;
                dotIndex = 4;
                GameConstants.score = Structure.sumRange(0, 75);
                break;
            case 75:
                totalScore = 270;
                index = 5;
                dotIndex = 5;
                GameConstants.score = Structure.sumRange(0, 90);
                break;
            default:
                break;
        }
        int col = screenWidth * 30 / 100;
        ctx.drawImage(stripMode, (screenWidth - stripMode.getWidth()) / 2, GameConstants.sliceStepSize / 2, 0);
        textRenderer.drawText(ctx, GameConstants.levelNames[index], screenWidth * 22 / 100 - BitmapFont.measureText(GameConstants.levelNames[index], 1) / 4,
                GameConstants.sliceStepSize / 2 + stripMode.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, " " + GameConstants.score + "/" + totalScore,
                screenWidth * 78 / 100 - BitmapFont.measureText(" " + GameConstants.score + "/" + totalScore, 1) / 2,
                GameConstants.sliceStepSize / 2 + stripMode.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        levelBgImages[0] = levelBtnNormal;
        levelBgImages[1] = levelBtnFocus;
        // The left arrow is drawn from the second stage on and the right arrow, mirrored with
        // transform 2 (Sprite.TRANS_MIRROR), up to the fifth, so the first page has no left arrow
        // and the last no right one.
        if (GameConstants.touchMode) {
            if (index == 1 || index == 2 || index == 1 || index == 3 || index == 4 || index == 5) {
                ctx.drawImage(levelSlider, GameConstants.sliderPositions[0][0], GameConstants.sliderPositions[0][1], 0);
            }
            if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4) {
                ctx.drawRegion(levelSlider, 0, 0, levelSlider.getWidth(), levelSlider.getHeight(), 2,
                        GameConstants.sliderPositions[1][0], GameConstants.sliderPositions[1][1], 0);
            }
            // An arrow under the last press point, or any arrow in key mode, is redrawn in its lit
            // image while its held flag is set.
            for (int k = 0; k < GameConstants.sliderPositions.length; k++) {
                if ((px > GameConstants.sliderPositions[k][0] && px < GameConstants.sliderPositions[k][0] + levelSlider.getWidth() || GameConstants.keyMode)
                        && (py > GameConstants.sliderPositions[k][1] && py < GameConstants.sliderPositions[k][1] + levelSlider.getHeight() || GameConstants.keyMode)) {
                    if (index == 1 || index == 2 || index == 1 || index == 3 || index == 4 || index == 5) {
                        if (GameConstants.showRating) {
                            ctx.drawImage(levelSliderLight, GameConstants.sliderPositions[0][0], GameConstants.sliderPositions[0][1], 0);
                        } else {
                            ctx.drawImage(levelSlider, GameConstants.sliderPositions[0][0], GameConstants.sliderPositions[0][1], 0);
                        }
                    }
                    if (index == 0 || index == 1 || index == 2 || index == 1 || index == 3 || index == 4) {
                        if (GameConstants.rightArrowPressed) {
                            ctx.drawRegion(levelSliderLight, 0, 0, levelSliderLight.getWidth(), levelSliderLight.getHeight(), 2,
                                    GameConstants.sliderPositions[1][0], GameConstants.sliderPositions[1][1], 0);
                        } else {
                            ctx.drawRegion(levelSlider, 0, 0, levelSlider.getWidth(), levelSlider.getHeight(), 2,
                                    GameConstants.sliderPositions[1][0], GameConstants.sliderPositions[0][1], 0);
                        }
                    }
                }
            }
        }
        int pageStart = GameConstants.stageIndex;
        // pageOffset jumps to stage number times screen width, while scrollOffset eases toward the
        // same value. After a left swipe from stage 0 on a 240 pixel screen, pageOffset is 240 and
        // scrollOffset starts at 0, so buttons start 240 pixels to the right and slide into place
        // as scrollOffset reaches 240.
        switch (GameConstants.stageIndex) {
            case 0:
                GameConstants.pageOffset = 0.0;
                break;
            case 15:
                GameConstants.pageOffset = getWidth();
                break;
            case 30:
                GameConstants.pageOffset = 2 * getWidth();
                break;
            case 45:
                GameConstants.pageOffset = 3 * getWidth();
                break;
            case 60:
                GameConstants.pageOffset = 4 * getWidth();
                break;
            case 75:
                GameConstants.pageOffset = 5 * getWidth();
                break;
            default:
                break;
        }
        for (int i = 0; i < GameConstants.levelSelectLocked.length; i++) {
            // Locked levels get the greyed button; unlocked ones the normal button, a number
            // label, and a focus highlight when pressed or selected by key.
            if (!SaveData.isLevelUnlocked(i + GameConstants.stageIndex)) {
                ctx.drawImage(levelBtnDeselect, (int) (GameConstants.levelSelectLocked[i][0] - GameConstants.scrollOffset + GameConstants.pageOffset),
                        GameConstants.levelSelectLocked[i][1] - 1, 0);
            } else {
                ctx.drawImage(levelBgImages[0], (int) (GameConstants.levelSelectLocked[i][0] - (int) GameConstants.scrollOffset + GameConstants.pageOffset),
                        GameConstants.levelSelectLocked[i][1], 0);
                // In key mode this test always passes and focused follows keyCursor, so the
                // focused button is redrawn on each pass over an unlocked level.
                if ((px > GameConstants.levelSelectLocked[i][0] - (int) GameConstants.scrollOffset + GameConstants.pageOffset
                        && px < GameConstants.levelSelectLocked[i][0] + levelBtnNormal.getWidth() - (int) GameConstants.scrollOffset + GameConstants.pageOffset
                        || GameConstants.keyMode)
                        && (py > GameConstants.levelSelectLocked[i][1] && py < GameConstants.levelSelectLocked[i][1] + levelBtnNormal.getHeight()
                        || GameConstants.keyMode)) {
                    // in key mode the focused button follows the key cursor
                    int focused = i;
                    if (GameConstants.keyMode) {
                        focused = GameConstants.keyCursor;
                    }
                    if (GameConstants.ratingPending) {
                        ctx.drawImage(levelBgImages[1], (int) (GameConstants.levelSelectLocked[focused][0] - (int) GameConstants.scrollOffset + GameConstants.pageOffset),
                                GameConstants.levelSelectLocked[focused][1], 0);
                        ctx.drawImage(levelBtnStand,
                                (int) (GameConstants.levelSelectLocked[focused][0] + (levelBgImages[0].getWidth() - levelBtnStand.getWidth()) / 2
                                - (int) GameConstants.scrollOffset + GameConstants.pageOffset),
                                GameConstants.levelSelectLocked[focused][1] + levelBgImages[0].getHeight() - levelBtnStand.getHeight() / 2, 0);
                        textRenderer.drawText(ctx, "" + (GameConstants.stageIndex + 1 + focused),
                                (int) (GameConstants.levelSelectLocked[focused][0] + levelBgImages[0].getWidth() / 2
                                - BitmapFont.measureText("" + (GameConstants.stageIndex + 1 + focused), 1) / 2
                                - (int) GameConstants.scrollOffset + GameConstants.pageOffset),
                                GameConstants.levelSelectLocked[focused][1] + levelBtnNormal.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
                        int width = 0;
                        // Stars under the focused button: one per stored score point, each 1.2
                        // star widths after the previous one, so 10 pixel stars sit at offsets 0,
                        // 12 and 24.
                        for (int j = 0; j < SaveData.getHighScore(focused + GameConstants.stageIndex); j++) {
                            if (SaveData.isLevelUnlocked(focused + GameConstants.stageIndex) && SaveData.getHighScore(focused + GameConstants.stageIndex) != 10) {
                                ctx.drawImage(levelHighlightStar,
                                        (int) (GameConstants.levelSelectLocked[focused][0] + (levelBgImages[0].getWidth() - levelBtnStand.getWidth()) / 2
                                        + levelHighlightStar.getWidth() / 2 + width - (int) GameConstants.scrollOffset + GameConstants.pageOffset),
                                        GameConstants.levelSelectLocked[focused][1] + levelBgImages[0].getHeight() - levelBtnStand.getHeight() / 2
                                        + levelHighlightStar.getHeight() / 2 + GameConstants.sliceStepSize / 6, 0);
                                width = width + levelHighlightStar.getWidth() + levelHighlightStar.getWidth() / 5;
                            }
                        }
                    } else {
                        ctx.drawImage(levelBgImages[0], (int) (GameConstants.levelSelectLocked[focused][0] - (int) GameConstants.scrollOffset + GameConstants.pageOffset),
                                GameConstants.levelSelectLocked[focused][1], 0);
                    }
                }
                // Labels are 1-based global level numbers, pageStart + 1 + i, so button 0 of stage
                // 30 reads 31.
                textRenderer.drawText(ctx, "" + (pageStart + 1 + i),
                        (int) (GameConstants.levelSelectLocked[i][0] + levelBgImages[0].getWidth() / 2
                        - BitmapFont.measureText("" + (pageStart + 1 + i), 1) / 2 - (int) GameConstants.scrollOffset
                        + GameConstants.pageOffset),
                        GameConstants.levelSelectLocked[i][1] + levelBtnNormal.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
            }
            ctx.drawImage(levelBtnStand,
                    (int) (GameConstants.levelSelectLocked[i][0] + (levelBgImages[0].getWidth() - levelBtnStand.getWidth()) / 2
                    - (int) GameConstants.scrollOffset + GameConstants.pageOffset),
                    GameConstants.levelSelectLocked[i][1] + levelBgImages[0].getHeight() - levelBtnStand.getHeight() / 2, 0);
            // The same star row is drawn under every unlocked button, a quarter step below its
            // stand instead of the sixth used for the focused one.
            int width = 0;
            for (int j = 0; j < SaveData.getHighScore(i + GameConstants.stageIndex); j++) {
                if (SaveData.isLevelUnlocked(i + GameConstants.stageIndex) && SaveData.getHighScore(i + GameConstants.stageIndex) != 10) {
                    ctx.drawImage(levelHighlightStar,
                            (int) (GameConstants.levelSelectLocked[i][0] + (levelBgImages[0].getWidth() - levelBtnStand.getWidth()) / 2
                            + levelHighlightStar.getWidth() / 2 + width - (int) GameConstants.scrollOffset + GameConstants.pageOffset),
                            GameConstants.levelSelectLocked[i][1] + levelBgImages[0].getHeight() - levelBtnStand.getHeight() / 2
                            + levelHighlightStar.getHeight() / 2 + GameConstants.sliceStepSize / 4, 0);
                    width = width + levelHighlightStar.getWidth() + levelHighlightStar.getWidth() / 5;
                }
            }
        }
        // Page dots mark the current stage; col, 30% of the screen width, is passed along with it.
        Structure.drawPageDots(ctx, dotIndex, col);
        if (GameConstants.rated) {
            ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        } else {
            ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        }
        ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
    }

    /**
     * Eases the page slide: each frame moves scrollOffset by an eighth of what is left. With 240
     * left it moves 30, then 26.25 and so on, and after about 41 frames the remainder truncates to
     * 0 and dragLocked is released. Negative remainders slide the other way and also truncate
     * toward 0.
     */
    private void updateScroll() {
        double dist = GameConstants.scrollRemaining / 8.0;
        GameConstants.scrollOffset += dist;
        if ((int) (GameConstants.scrollRemaining -= dist) == 0) {
            this.dragLocked = false;
        }
    }

    /**
     * Builds the level with global index 0 to 89 into pieces and physicsWorld. Callers pass
     * Structure.delta made global, because the index and delta are rebased together to the stage's
     * range.
     */
    private void loadLevel(int index) {
        // The result image is loaded once level 89, the last one, is reached, ready for the final
        // screen.
        if (index >= 89 && resultScreen == null) {
            try {
                resultScreen = Image.createImage("/result_screen.png");
            } catch (IOException e) {
            }
        }
        // each stage covers 15 levels; the data of the other input mode is released
        if (GameConstants.touchMode) {
            StageOneLevels.levelLayouts = null;
            StageOneLevels.levelPercents = null;
            StageOneLevels.levelAnchors = null;
            StageTwoLevels.levelLayouts = null;
            StageTwoLevels.levelPercents = null;
            StageTwoLevels.levelAnchors = null;
            StageThreeLevels.levelLayouts = null;
            StageThreeLevels.levelPercents = null;
            StageThreeLevels.levelAnchors = null;
            StageFourLevels.levelLayouts = null;
            StageFourLevels.levelPercents = null;
            StageFourLevels.levelAnchors = null;
            StageFiveLevels.levelLayouts = null;
            StageFiveLevels.levelPercents = null;
            StageFiveLevels.levelAnchors = null;
            StageSixLevels.levelLayouts = null;
            StageSixLevels.levelPercents = null;
            StageSixLevels.levelAnchors = null;
            // Touch mode takes shapes, anchors, targets and cut counts from the StageNLayouts
            // tables. The global index picks the stage and is made stage-relative, so 37 gives
            // stageIndex 30 and index 7; because the new index is below 15, the later range tests
            // cannot match again.
            if (index >= 0 && index < 15) {
                GameConstants.stageIndex = 0;
                GameConstants.levelShapes = StageOneLayouts.levelLayouts;
                GameConstants.levelTargets = StageOneLayouts.levelAnchors;
                GameConstants.levelPercents = StageOneLayouts.levelPercents;
                GameConstants.cutCounts = StageOneLayouts.cutCounts;
                GameConstants.aimSweeps = StageOneLevels.aimSweeps;
            }
            if (index >= 15 && index < 30) {
                GameConstants.stageIndex = 15;
                GameConstants.levelShapes = StageTwoLayouts.levelLayouts;
                GameConstants.levelTargets = StageTwoLayouts.levelAnchors;
                GameConstants.levelPercents = StageTwoLayouts.levelPercents;
                GameConstants.cutCounts = StageTwoLayouts.cutCounts;
                GameConstants.aimSweeps = StageOneLevels.aimSweeps;
                if (Structure.delta >= 15) {
                    index -= 15;
                    Structure.delta -= 15;
                }
            }
            if (index >= 30 && index < 45) {
                GameConstants.stageIndex = 30;
                GameConstants.levelShapes = StageThreeLayouts.levelLayouts;
                GameConstants.levelTargets = StageThreeLayouts.levelAnchors;
                GameConstants.levelPercents = StageThreeLayouts.levelPercents;
                GameConstants.cutCounts = StageThreeLayouts.cutCounts;
                GameConstants.aimSweeps = StageOneLevels.aimSweeps;
                if (Structure.delta >= 30) {
                    index -= 30;
                    Structure.delta -= 30;
                }
            }
            if (index >= 45 && index < 60) {
                GameConstants.stageIndex = 45;
                GameConstants.levelShapes = StageFourLayouts.levelLayouts;
                GameConstants.levelTargets = StageFourLayouts.levelAnchors;
                GameConstants.levelPercents = StageFourLayouts.levelPercents;
                GameConstants.cutCounts = StageFourLayouts.cutCounts;
                GameConstants.aimSweeps = StageOneLevels.aimSweeps;
                if (Structure.delta >= 45) {
                    index -= 45;
                    Structure.delta -= 45;
                }
            }
            if (index >= 60 && index < 75) {
                GameConstants.stageIndex = 60;
                GameConstants.levelShapes = StageFiveLayouts.levelLayouts;
                GameConstants.levelTargets = StageFiveLayouts.levelAnchors;
                GameConstants.levelPercents = StageFiveLayouts.levelPercents;
                GameConstants.cutCounts = StageFiveLayouts.cutCounts;
                GameConstants.aimSweeps = StageOneLevels.aimSweeps;
                if (Structure.delta >= 60) {
                    index -= 60;
                    Structure.delta -= 60;
                }
            }
            if (index >= 75 && index < 90) {
                GameConstants.stageIndex = 75;
                GameConstants.levelShapes = StageSixLayouts.levelLayouts;
                GameConstants.levelTargets = StageSixLayouts.levelAnchors;
                GameConstants.levelPercents = StageSixLayouts.levelPercents;
                GameConstants.cutCounts = StageSixLayouts.cutCounts;
                GameConstants.aimSweeps = StageOneLevels.aimSweeps;
                if (Structure.delta >= 75) {
                    index -= 75;
                    Structure.delta -= 75;
                }
            }
        } else {
            StageOneLayouts.levelLayouts = null;
            StageOneLayouts.levelPercents = null;
            StageOneLayouts.levelAnchors = null;
            StageTwoLayouts.levelLayouts = null;
            StageTwoLayouts.levelPercents = null;
            StageTwoLayouts.levelAnchors = null;
            StageThreeLayouts.levelLayouts = null;
            StageThreeLayouts.levelPercents = null;
            StageThreeLayouts.levelAnchors = null;
            StageFourLayouts.levelLayouts = null;
            StageFourLayouts.levelPercents = null;
            StageFourLayouts.levelAnchors = null;
            StageFiveLayouts.levelLayouts = null;
            StageFiveLayouts.levelPercents = null;
            StageFiveLayouts.levelAnchors = null;
            StageSixLayouts.levelLayouts = null;
            StageSixLayouts.levelPercents = null;
            StageSixLayouts.levelAnchors = null;
            // Key mode uses the StageNLevels tables for shapes, anchors, targets and aim sweeps,
            // keeps the cut counts from the StageNLayouts tables, and passes the still-global
            // index to Structure.setSpeed before it is rebased.
            Structure.setSpeed(index);
            if (index >= 0 && index < 15) {
                GameConstants.stageIndex = 0;
                GameConstants.levelShapes = StageOneLevels.levelLayouts;
                GameConstants.levelTargets = StageOneLevels.levelAnchors;
                GameConstants.levelPercents = StageOneLevels.levelPercents;
                GameConstants.aimSweeps = StageOneLevels.aimSweeps;
                GameConstants.cutCounts = StageOneLayouts.cutCounts;
            }
            if (index >= 15 && index < 30) {
                GameConstants.stageIndex = 15;
                GameConstants.levelShapes = StageTwoLevels.levelLayouts;
                GameConstants.levelTargets = StageTwoLevels.levelAnchors;
                GameConstants.levelPercents = StageTwoLevels.levelPercents;
                GameConstants.aimSweeps = StageTwoLevels.aimSweeps;
                GameConstants.cutCounts = StageTwoLayouts.cutCounts;
                if (Structure.delta >= 15) {
                    index -= 15;
                    Structure.delta -= 15;
                }
            }
            if (index >= 30 && index < 45) {
                GameConstants.stageIndex = 30;
                GameConstants.levelShapes = StageThreeLevels.levelLayouts;
                GameConstants.levelTargets = StageThreeLevels.levelAnchors;
                GameConstants.levelPercents = StageThreeLevels.levelPercents;
                GameConstants.aimSweeps = StageThreeLevels.aimSweeps;
                GameConstants.cutCounts = StageThreeLayouts.cutCounts;
                if (Structure.delta >= 30) {
                    index -= 30;
                    Structure.delta -= 30;
                }
            }
            if (index >= 45 && index < 60) {
                GameConstants.stageIndex = 45;
                GameConstants.levelShapes = StageFourLevels.levelLayouts;
                GameConstants.levelTargets = StageFourLevels.levelAnchors;
                GameConstants.levelPercents = StageFourLevels.levelPercents;
                GameConstants.aimSweeps = StageFourLevels.aimSweeps;
                GameConstants.cutCounts = StageFourLayouts.cutCounts;
                if (Structure.delta >= 45) {
                    index -= 45;
                    Structure.delta -= 45;
                }
            }
            if (index >= 60 && index < 75) {
                GameConstants.stageIndex = 60;
                GameConstants.levelShapes = StageFiveLevels.levelLayouts;
                GameConstants.levelTargets = StageFiveLevels.levelAnchors;
                GameConstants.levelPercents = StageFiveLevels.levelPercents;
                GameConstants.aimSweeps = StageFiveLevels.aimSweeps;
                GameConstants.cutCounts = StageFiveLayouts.cutCounts;
                if (Structure.delta >= 60) {
                    index -= 60;
                    Structure.delta -= 60;
                }
            }
            if (index >= 75 && index < 90) {
                GameConstants.stageIndex = 75;
                GameConstants.levelShapes = StageSixLevels.levelLayouts;
                GameConstants.levelTargets = StageSixLevels.levelAnchors;
                GameConstants.levelPercents = StageSixLevels.levelPercents;
                GameConstants.aimSweeps = StageSixLevels.aimSweeps;
                GameConstants.cutCounts = StageSixLayouts.cutCounts;
                if (Structure.delta >= 75) {
                    index -= 75;
                    Structure.delta -= 75;
                }
            }
        }
        // Cuts for the level: the table count in touch mode, overridden in key mode by one cut per
        // aim sweep.
        Structure.cutsAtStart = Structure.cutsLeft = GameConstants.cutCounts[index];
        if (GameConstants.keyMode) {
            Structure.cutsAtStart = Structure.cutsLeft = GameConstants.aimSweeps[index].length;
        }
        // Anchors are knife-sized static bodies placed at percent positions of the screen through
        // Structure.percentOf; the last argument passes each anchor's number.
        if (GameConstants.levelTargets[index].length > 0) {
            for (int i = 0; i < GameConstants.levelTargets[index].length; i++) {
                short anchorX = GameConstants.levelTargets[index][i][0];
                short anchorY = GameConstants.levelTargets[index][i][1];
                this.currentPiece = new Structure(Structure.percentOf(anchorX, screenWidth), Structure.percentOf(anchorY, screenHeight),
                        knifeImage.getWidth(), knifeImage.getHeight(), 100, false, 0, 0, 0, 0, 1, i);
                pieces.addElement(this.currentPiece);
                physicsWorld.addBody(this.currentPiece.body);
            }
        }
        // Each shape row holds x, y, width and height as screen percents, then column 4 passed on
        // as given, a dynamic flag (1 for a moving body), an RGB colour and two more values passed
        // through. x 50 on a 240 pixel screen gives 120.
        for (int i2 = 0; i2 < GameConstants.levelShapes[index].length; i2++) {
            short dynamicFlag = GameConstants.levelShapes[index][i2][5];
            short red = GameConstants.levelShapes[index][i2][6];
            short green = GameConstants.levelShapes[index][i2][7];
            short blue = GameConstants.levelShapes[index][i2][8];
            boolean dynamic;
            if (dynamicFlag == 1) {
                dynamic = true;
            } else {
                dynamic = false;
            }
            this.currentPiece = new Structure(screenWidth * GameConstants.levelShapes[index][i2][0] / 100, screenHeight * GameConstants.levelShapes[index][i2][1] / 100,
                    screenWidth * GameConstants.levelShapes[index][i2][2] / 100, screenHeight * GameConstants.levelShapes[index][i2][3] / 100,
                    GameConstants.levelShapes[index][i2][4], dynamic, red, green, blue,
                    GameConstants.levelShapes[index][i2][9], GameConstants.levelShapes[index][i2][10], -1);
            this.currentPiece.accumulateScore(dynamic, red, green, blue);
            pieces.addElement(this.currentPiece);
            physicsWorld.addBody(this.currentPiece.body);
        }
        // Each load lowers Structure.fallSpeed by 2% of its value, so 10.0 becomes 9.8.
        Structure.fallSpeed -= Structure.fallSpeed * 2.0 / 100.0;
        // Registers this canvas so that onEvent receives contacts between the new bodies.
        physicsWorld.addListener(this);
    }

    // ends the level as lost when no cuts are left and the pieces have stayed still for a while
    private void checkStuck() {
        this.piecesResting = false;
        if ((int) Structure.clearedPercent < GameConstants.levelPercents[Structure.delta] && Structure.cutsLeft == 0) {
            // A piece counts as still when |vx| + |vy| truncates to 0, that is, is below 1; with
            // vx 0.4 and vy 0.5 the sum 0.9 counts as still.
            boolean resting = true;
            Enumeration enumeration = pieces.elements();
            while (enumeration.hasMoreElements()) {
                this.currentPiece = (Structure) enumeration.nextElement();
                if ((int) (Math.abs(this.currentPiece.body.getVelocity().getX()) + Math.abs(this.currentPiece.body.getVelocity().getY())) > 0) {
                    resting = false;
                    continue;
                }
            }
            this.piecesResting = resting;
            if (this.piecesResting) {
                // stillFrames counts consecutive still frames and any movement resets it; more
                // than 50 in a row, with no cuts left and the target unmet, ends the level as
                // lost.
                Structure.stillFrames++;
                this.piecesResting = false;
            } else {
                Structure.stillFrames = 0;
            }
            if (Structure.stillFrames > 50) {
                pieces.removeAllElements();
                this.currentPiece.reset();
                this.loseTextIndex = random.nextInt(2);
                GameConstants.defaultLevelMode = 6;
            }
        }
    }

    /**
     * Builds a trail from the first two points of currentPiece.points, so that piece must hold at
     * least two points; the callers run it right after the piece passed pickHitBody and
     * isPathClear.
     */
    private void addTrail() {
        this.activeTrail = new BloodSplatter(((Point) this.currentPiece.points.elementAt(0)).x, ((Point) this.currentPiece.points.elementAt(0)).y,
                ((Point) this.currentPiece.points.elementAt(1)).x, ((Point) this.currentPiece.points.elementAt(1)).y);
        trails.addElement(this.activeTrail);
    }

    /**
     * Cuts one piece along the current line from (originX, originY) to (targetX, targetY) and adds
     * two dynamic halves of the same colour. Any exception is swallowed, leaving pieces as far as
     * the split had got.
     */
    private static void splitPiece(Structure obj, Body body) {
        try {
            GameConstants.sliceAngle = body.getAngle();
            GameConstants.slicedMass = Structure.getMass(body);
            // The line is moved by one pixel when it is vertical or horizontal, so neither its run
            // nor its rise is zero; (100, 50) to (100, 200) becomes (100, 50) to (99, 200).
            if (Structure.originX == Structure.targetX) {
                Structure.targetX--;
            }
            if (Structure.originY == Structure.targetY) {
                Structure.targetY--;
            }
            double slope = Structure.slope(Structure.originX, Structure.originY, Structure.targetX, Structure.targetY);
            // The piece's points are divided by the line into lowerPoints and upperPoints, and
            // sortBothSides then orders each side.
            obj.splitPoints(slope, body, obj.intercept(slope));
            obj.sortBothSides();
            int red = obj.body.getRed();
            int green = obj.body.getGreen();
            int blue = obj.body.getBlue();
            // The original body and piece are removed only when both sides have at least three
            // points, the fewest a polygon needs.
            if (obj.lowerPoints.size() > 2 && obj.upperPoints.size() > 2) {
                physicsWorld.removeBody(obj.body);
                pieces.removeElement(obj);
            }
            // Each half's polygon area goes through heightToPercent and percentToWidth to give
            // that half's mass.
            GameConstants.lowerHalfArea = Structure.polygonArea(obj.lowerPoints);
            GameConstants.upperHalfArea = Structure.polygonArea(obj.upperPoints);
            double lowerArea = Structure.heightToPercent(GameConstants.lowerHalfArea);
            double upperArea = Structure.heightToPercent(GameConstants.upperHalfArea);
            double lowerMass = Structure.percentToWidth(lowerArea);
            double upperMass = Structure.percentToWidth(upperArea);
            // Halves of mass 1 or less get mass 10, so no massless body is made.
            if (lowerMass <= 1.0) {
                lowerMass = 10.0;
            }
            if (upperMass <= 1.0) {
                upperMass = 10.0;
            }
            Structure upperPiece = new Structure(obj.upperPoints, upperMass, true, red, green, blue);
            // The source piece drops its reference to each side's point vector once the new half
            // has been built from it.
            obj.upperPoints = null;
            pieces.addElement(upperPiece);
            physicsWorld.addBody(upperPiece.body);
            Structure lowerPiece = new Structure(obj.lowerPoints, lowerMass, true, red, green, blue);
            obj.lowerPoints = null;
            pieces.addElement(lowerPiece);
            physicsWorld.addBody(lowerPiece.body);
        } catch (Exception e) {
        }
    }

    private void drawGame(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        ctx.drawImage(hudBg, 0, 0, 0);
        // the cut icon blinks for a while after a piece lands
        if (GameConstants.gameOver) {
            // shakeFrames counts up to 31; the icon shows while shakeFrames % 9 is 0 to 3, that is
            // on frames 0-3, 9-12, 18-21 and 27-30, four blinks, and then gameOver is cleared.
            if (GameConstants.shakeFrames < 32) {
                if (GameConstants.shakeFrames % 9 == 0 || GameConstants.shakeFrames % 9 == 1 || GameConstants.shakeFrames % 9 == 2 || GameConstants.shakeFrames % 9 == 3) {
                    ctx.drawImage(cittingIcon, screenWidth - (0 + cittingIcon.getWidth() + cittingIcon.getWidth() / 13), cittingIcon.getHeight() / 4, 0);
                }
                GameConstants.shakeFrames++;
            }
            if (GameConstants.shakeFrames == 31) {
                GameConstants.gameOver = false;
            }
        }
        // HUD fields: cuts left, target percent, 1-based global level number and cleared percent
        // capped at 100.
        textRenderer.drawText(ctx, "" + Structure.cutsLeft,
                GameConstants.hudCutsX * GameConstants.sliceStepSize + BitmapFont.measureText("" + Structure.cutsLeft / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "" + GameConstants.levelPercents[Structure.delta],
                GameConstants.hudTargetX * GameConstants.sliceStepSize + BitmapFont.measureText("" + GameConstants.levelPercents[Structure.delta] / 12, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "" + (Structure.delta + 1 + GameConstants.stageIndex),
                GameConstants.hudLevelX * GameConstants.sliceStepSize + GameConstants.hudLevelOffset
                + BitmapFont.measureText("" + (Structure.delta + 1 + GameConstants.stageIndex) / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        int donePercent;
        if ((donePercent = (int) Structure.clearedPercent) >= 100) {
            donePercent = 100;
        }
        textRenderer.drawText(ctx, "" + donePercent,
                GameConstants.hudClearedX * GameConstants.sliceStepSize + BitmapFont.measureText("" + donePercent / 16, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        // Each help text stays switched on until its saved flag (90, 91 or 92) exists.
        if (!SaveData.isLevelUnlocked(90)) {
            GameConstants.cutHelpVisible = true;
        }
        if (!SaveData.isLevelUnlocked(91)) {
            GameConstants.sideHelpVisible = true;
        }
        if (!SaveData.isLevelUnlocked(92)) {
            GameConstants.redHelpVisible = true;
        }
        Enumeration en = pieces.elements();
        while (en.hasMoreElements()) {
            this.currentPiece = (Structure) en.nextElement();
            this.currentPiece.paint(ctx);
        }
        ctx.setColor(255, 255, 255);
        if (Structure.clearedPercent >= 100.0) {
            Structure.clearedPercent = 100.0;
        }
        // A touch cut line is drawn only when all four end coordinates are nonzero; otherwise
        // updateAndPaint of the last piece in the list draws instead.
        if (Structure.originX != 0 && Structure.originY != 0 && Structure.targetX != 0 && Structure.targetY != 0 && GameConstants.touchMode) {
            this.currentPiece.paintHighlight(ctx, Structure.originX, Structure.originY, Structure.targetX, Structure.targetY);
        } else {
            this.currentPiece.updateAndPaint(ctx);
        }
        if (this.activeTrail != null) {
            for (int i = 0; i < trails.size(); i++) {
                ((BloodSplatter) trails.elementAt(i)).render(ctx);
            }
        }
        // The pause button is hidden once the target is reached, matching pointerPressed, which
        // ignores it then.
        if ((int) Structure.clearedPercent < GameConstants.levelPercents[Structure.delta]) {
            if (GameConstants.pausePressed) {
                ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
            } else {
                ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
            }
            ctx.drawImage(pauseIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - pauseIcon.getWidth()) / 2,
                    GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - pauseIcon.getHeight()) / 2, 0);
        }
        // Help texts appear only on the first stage, on the help levels named in GameConstants.
        if (Structure.delta == GameConstants.cutHelpLevel && GameConstants.cutHelpVisible && GameConstants.stageIndex == 0) {
            int a = screenHeight * GameConstants.helpTop / 100;
            textRenderer.drawText(ctx, GameConstants.extraSliceLabel, (screenWidth - BitmapFont.measureText(GameConstants.extraSliceLabel, 0)) / 2, a, 0);
        }
        if (Structure.delta == GameConstants.sideHelpLevel && GameConstants.sideHelpVisible && GameConstants.stageIndex == 0) {
            int a = screenHeight * GameConstants.helpTop / 100;
            for (int i = 0; i < GameConstants.neutralShapeHelp.length; i++) {
                textRenderer.drawText(ctx, GameConstants.neutralShapeHelp[i],
                        (screenWidth - BitmapFont.measureText(GameConstants.neutralShapeHelp[i], 0)) / 2 - GameConstants.sliceStepSize, a, 0);
                a = a + textRenderer.lineHeight(0) + GameConstants.sliceStepSize;
            }
        }
        if (Structure.delta == GameConstants.redHelpLevel && GameConstants.redHelpVisible && GameConstants.stageIndex == 0) {
            int a = screenHeight * 85 / 100;
            for (int i = 0; i < GameConstants.redShapeHelp.length; i++) {
                textRenderer.drawText(ctx, GameConstants.redShapeHelp[i], (screenWidth - BitmapFont.measureText(GameConstants.redShapeHelp[i], 0)) / 2, a, 0);
                a = a + textRenderer.lineHeight(0) + GameConstants.sliceStepSize;
            }
        }
        // The stuck check runs once per drawn frame, so stillFrames counts frames.
        checkStuck();
    }

    /**
     * Touch tutorial: fixed HUD values, a hand that points at each HUD field in turn with a label,
     * then a demo cut drawn by the hand, repeating while the mode lasts.
     */
    private void drawTutorial(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        ctx.drawImage(hudBg, 0, 0, 0);
        textRenderer.drawText(ctx, "3", GameConstants.hudCutsX * GameConstants.sliceStepSize + BitmapFont.measureText("" + Structure.cutsLeft / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "100",
                GameConstants.hudTargetX * GameConstants.sliceStepSize + BitmapFont.measureText("" + GameConstants.levelPercents[Structure.delta] / 12, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "1",
                GameConstants.hudLevelX * GameConstants.sliceStepSize + GameConstants.hudLevelOffset + BitmapFont.measureText("" + (Structure.delta + 1) / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "0", GameConstants.hudClearedX * GameConstants.sliceStepSize + BitmapFont.measureText("" + (Structure.delta + 1) / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        // the hand walks over the HUD fields one after another, then the cut demo starts
        switch ((int) (GameConstants.tutorialTimer += 0.2)) {
            case 0:
                GameConstants.tutorialStep = 0;
                GameConstants.handX = GameConstants.hudCutsX * GameConstants.sliceStepSize;
                break;
            case 10:
                GameConstants.tutorialStep = 1;
                GameConstants.handX = GameConstants.hudTargetX * GameConstants.sliceStepSize;
                break;
            case 20:
                GameConstants.tutorialStep = 2;
                GameConstants.handX = GameConstants.hudLevelX * GameConstants.sliceStepSize;
                break;
            case 30:
                GameConstants.tutorialStep = 3;
                GameConstants.handX = GameConstants.hudClearedX * GameConstants.sliceStepSize;
                break;
            case 40:
                GameConstants.tutorialStep = 4;
                GameConstants.handX = screenWidth + handIcon.getWidth();
                GameConstants.tutorialCutReady = true;
                break;
            default:
                break;
        }
        ctx.drawImage(handIcon, GameConstants.handX, GameConstants.swipeStartY, 0);
        // Labels for steps 0 to 2 start an eighth of their width left of the hand; step 3's is
        // shifted left by half its width plus a step.
        if (GameConstants.tutorialStep < 4) {
            if (GameConstants.tutorialStep < 3) {
                textRenderer.drawText(ctx, GameConstants.tutorialLabels[GameConstants.tutorialStep],
                        GameConstants.handX - BitmapFont.measureText(GameConstants.tutorialLabels[GameConstants.tutorialStep], 0) / 8,
                        GameConstants.swipeLength + handIcon.getHeight(), 0);
            } else {
                textRenderer.drawText(ctx, GameConstants.tutorialLabels[GameConstants.tutorialStep],
                        GameConstants.handX - GameConstants.sliceStepSize - BitmapFont.measureText(GameConstants.tutorialLabels[GameConstants.tutorialStep], 0) / 2,
                        GameConstants.swipeLength + handIcon.getHeight(), 0);
            }
        }
        if (GameConstants.tutorialCutReady) {
            Enumeration en = pieces.elements();
            while (en.hasMoreElements()) {
                this.currentPiece = (Structure) en.nextElement();
                this.currentPiece.paint(ctx);
            }
            try {
                // Each frame the hand moves 3 pixels down and 2 left and a white line is drawn
                // from the start point to it; from (200, 100), ten frames give (180, 130).
                if (tutorialHandY < GameConstants.tutorialEndY) {
                    tutorialHandY += 3;
                    tutorialHandX -= 2;
                    ctx.setColor(255, 255, 255);
                    ctx.drawLine(GameConstants.tutorialStartX, GameConstants.tutorialStartY, tutorialHandX, tutorialHandY);
                    ctx.drawImage(handIcon, tutorialHandX - handIcon.getWidth() / 4, tutorialHandY - handIcon.getHeight() / 10, 0);
                }
            } catch (Exception e) {
            }
            if (GameConstants.tutorialStep >= 4) {
                textRenderer.drawText(ctx, "T a p    t o    C u t",
                        (screenWidth - playNormal.getWidth()) / 2 + (playNormal.getWidth() - BitmapFont.measureText("T a p    t o    C u t", 0)) / 2,
                        screenHeight - (2 * GameConstants.sliceStepSize + textRenderer.lineHeight(0) + textRenderer.lineHeight(1)), 0);
            }
            // When the hand reaches tutorialEndY the demo cut is made; performTutorialCut acts
            // only once per load through GameConstants.introPhase.
            if (tutorialHandY >= GameConstants.tutorialEndY) {
                performTutorialCut();
            }
            // At 100% the level is reloaded and the timer and hand reset, so the whole sequence
            // starts over.
            if (Structure.clearedPercent >= 100.0) {
                this.currentPiece.reset();
                GameConstants.introPhase = true;
                loadLevel(0);
                GameConstants.tutorialCutReady = false;
                GameConstants.tutorialTimer = 0.0;
                GameConstants.handX = 0;
                tutorialHandX = GameConstants.tutorialStartX;
                tutorialHandY = GameConstants.tutorialStartY;
            }
        }
        if (GameConstants.rated) {
            ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        } else {
            ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        }
        // The back button shows the back arrow when the tutorial came from level one and the back
        // icon when it came from the info menu.
        if (GameConstants.tutorialFromLevelOne) {
            ctx.drawImage(backArrow, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backArrow.getWidth()) / 2,
                    GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backArrow.getHeight()) / 2, 0);
        } else {
            ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                    GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
        }
        textRenderer.drawText(ctx, "TUTORIAL", (screenWidth - BitmapFont.measureText("TUTORIAL", 1)) / 2, screenHeight - (GameConstants.sliceStepSize + textRenderer.lineHeight(1)), 1);
    }

    private void drawLevelComplete(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        ctx.drawImage(hudBg, 0, 0, 0);
        ctx.drawImage(hudBg, 0, 0, 0);
        // completeFlashFrames cycles 0 to 31 and starts over, so the cut icon keeps blinking four
        // times per 32 frames while this screen is up.
        if (GameConstants.completeFlashFrames < 32) {
            if (GameConstants.completeFlashFrames % 9 == 0 || GameConstants.completeFlashFrames % 9 == 1 || GameConstants.completeFlashFrames % 9 == 2
                    || GameConstants.completeFlashFrames % 9 == 3) {
                ctx.drawImage(cittingIcon, screenWidth - (0 + cittingIcon.getWidth() + cittingIcon.getWidth() / 13), cittingIcon.getHeight() / 4, 0);
            }
            GameConstants.completeFlashFrames++;
        }
        if (GameConstants.completeFlashFrames >= 32) {
            GameConstants.completeFlashFrames = 0;
        }
        textRenderer.drawText(ctx, "" + Structure.cutsLeft,
                GameConstants.hudCutsX * GameConstants.sliceStepSize + BitmapFont.measureText("" + Structure.cutsLeft / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "" + GameConstants.levelPercents[Structure.delta],
                GameConstants.hudTargetX * GameConstants.sliceStepSize + BitmapFont.measureText("" + GameConstants.levelPercents[Structure.delta] / 12, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "" + (Structure.delta + 1 + GameConstants.stageIndex),
                GameConstants.hudLevelX * GameConstants.sliceStepSize + GameConstants.hudLevelOffset
                + BitmapFont.measureText("" + (Structure.delta + 1 + GameConstants.stageIndex) / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        int donePercent;
        if ((donePercent = (int) Structure.clearedPercent) >= 100) {
            donePercent = 100;
        }
        textRenderer.drawText(ctx, "" + donePercent,
                GameConstants.hudClearedX * GameConstants.sliceStepSize + BitmapFont.measureText("" + donePercent / 16, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        drawBackdrop(ctx);
        resultStarImages[0] = star01;
        resultStarImages[1] = star02;
        resultStarImages[2] = star03;
        resultStarImages[3] = star04;
        resultStarImages[4] = star05;
        textRenderer.drawText(ctx, "LEVEL COMPLETE", (screenWidth - BitmapFont.measureText("LEVEL COMPLETE", 1)) / 2, hudBg.getHeight() + GameConstants.sliceStepSize, 1);
        ctx.drawImage(popupBg, (screenWidth - popupBg.getWidth()) / 2, (screenHeight - popupBg.getHeight()) / 2, 0);
        // Three empty star slots centred on the screen: the first starts 1.5 star widths left of
        // the centre, so a 240 pixel screen with 30 pixel stars gives 75, 105 and 135.
        int emptyX = screenWidth / 2 - 3 * starEmpty.getWidth() / 2;
        for (int i = 0; i < 3; i++) {
            ctx.drawImage(starEmpty, emptyX, screenHeight / 2 - starEmpty.getHeight(), 0);
            emptyX += starEmpty.getWidth();
        }
        // earned stars grow through the five frames, then shrink back mirrored
        int starX = screenWidth / 2 - 3 * star01.getWidth() / 2;
        // Only getTier() earned stars are drawn over the slots, all with the same frame image.
        if (GameConstants.starsGrowing) {
            if (GameConstants.starFrame <= 4.0) {
                for (int i = 0; i < Structure.getTier(); i++) {
                    ctx.drawImage(resultStarImages[(int) GameConstants.starFrame], starX, screenHeight / 2 - starEmpty.getHeight(), 0);
                    starX += star01.getWidth();
                }
                GameConstants.starFrame += starFrameStep;
            }
            // At frame 4 the stars switch to shrinking and at frame 0 or below back to growing.
            // The frame can reach -0.25, but (int) truncates toward zero, so image 0 is used and
            // the index never goes negative.
            if (GameConstants.starFrame >= 4.0) {
                GameConstants.starsGrowing = false;
                GameConstants.starsShrinking = true;
            }
        }
        int shrinkX = screenWidth / 2 - 3 * star01.getWidth() / 2;
        if (GameConstants.starsShrinking) {
            if (GameConstants.starFrame >= 0.0) {
                for (int i = 0; i < Structure.getTier(); i++) {
                    // Truncates the frame index while shrinking; for example 3.75 gives image 3.
                    ctx.drawRegion(resultStarImages[(int) GameConstants.starFrame], 0, 0, resultStarImages[(int) GameConstants.starFrame].getWidth(),
                            resultStarImages[(int) GameConstants.starFrame].getHeight(), 2, shrinkX, screenHeight / 2 - starEmpty.getHeight(), 0);
                    shrinkX += star01.getWidth();
                }
                GameConstants.starFrame -= starFrameStep;
            }
            if (GameConstants.starFrame <= 0.0) {
                GameConstants.starsGrowing = true;
                GameConstants.starsShrinking = false;
            }
        }
        String message = null;
        // Tier 1, 2 or 3 picks the nice, impressive or brilliant message list, indexed by
        // resultTextIndex.
        switch (Structure.earnedTier) {
            case 1:
                message = GameConstants.niceMessages[resultTextIndex];
                break;
            case 2:
                message = GameConstants.impressiveMessages[resultTextIndex];
                break;
            case 3:
                message = GameConstants.brilliantMessages[resultTextIndex];
                break;
            default:
                break;
        }
        textRenderer.drawText(ctx, message, (screenWidth - BitmapFont.measureText(message, 1)) / 2, screenHeight / 2 + textRenderer.lineHeight(1) / 4, 1);
        // Left button with the back arrow goes on to the next level, right button with the replay
        // icon replays, as pointerReleased and keyReleased handle them.
        if (GameConstants.adsBlocked) {
            ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[0][0], GameConstants.buttonPositions[0][1], 0);
        } else {
            ctx.drawImage(softKeyBg, GameConstants.buttonPositions[0][0], GameConstants.buttonPositions[0][1], 0);
        }
        ctx.drawImage(backArrow, GameConstants.buttonPositions[0][0] + (softKeyBg.getWidth() - backArrow.getWidth()) / 2,
                GameConstants.buttonPositions[0][1] + (softKeyBg.getHeight() - backArrow.getHeight()) / 2, 0);
        if (GameConstants.rated) {
            ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        } else {
            ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        }
        ctx.drawImage(replayIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - replayIcon.getWidth()) / 2,
                GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - replayIcon.getHeight()) / 2, 0);
    }

    private static void drawInfo(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        textRenderer.drawText(ctx, "INFO", (screenWidth - BitmapFont.measureText("INFO", 1)) / 2, 3 * GameConstants.sliceStepSize, 1);
        // infoMenuTop is set here at 27% of the height and read by the pointer handlers, so their
        // hit tests follow the last drawn layout; rows are two button heights apart.
        GameConstants.infoMenuTop = screenHeight * 27 / 100;
        for (int i = 0; i < GameConstants.infoItems.length; i++) {
            if (!GameConstants.infoItemPressed[i]) {
                ctx.drawImage(playNormal, (screenWidth - playNormal.getWidth()) / 2, GameConstants.infoMenuTop + i * (4 * playNormal.getHeight() / 2), 0);
            } else {
                ctx.drawImage(playHighlight, (screenWidth - playNormal.getWidth()) / 2, GameConstants.infoMenuTop + i * (4 * playNormal.getHeight() / 2), 0);
            }
            textRenderer.drawText(ctx, GameConstants.infoItems[i], screenWidth / 2 - BitmapFont.measureText(GameConstants.infoItems[i], 1) / 2,
                    GameConstants.infoMenuTop + i * (4 * playNormal.getHeight() / 2) + playNormal.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        }
        GameConstants.infoHoverIndex = -1;
        if (GameConstants.rated) {
            ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        } else {
            ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        }
        ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
    }

    private void drawCredits(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        textRenderer.drawText(ctx, "CREDITS", (screenWidth - BitmapFont.measureText("CREDITS", 1)) / 2, 3 * GameConstants.sliceStepSize, 1);
        // lines scroll upwards and are only drawn below the title
        for (int i = 0; i < GameConstants.creditsLines.length; i++) {
            if ((GameConstants.creditsLineY = screenHeight + i * 20 - GameConstants.creditsScroll) + textRenderer.lineHeight(1) >= 4 * textRenderer.lineHeight(1)
                    && GameConstants.creditsLineY <= getHeight()) {
                textRenderer.drawText(ctx, GameConstants.creditsLines[i], (screenWidth - BitmapFont.measureText(GameConstants.creditsLines[i], 0)) / 2, GameConstants.creditsLineY, 0);
            }
        }
        GameConstants.creditsScroll += GameConstants.creditsSpeed;
        // creditsLineY holds the last line's position after the loop; once that line has scrolled
        // above the cutoff the scroll restarts from 0.
        if (GameConstants.creditsLineY + textRenderer.lineHeight(1) <= 4 * textRenderer.lineHeight(1)) {
            GameConstants.creditsScroll = 0;
        }
        if (GameConstants.rated) {
            ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        } else {
            ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        }
        ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
    }

    /**
     * Key input only acts in key mode (keyMode). Left soft key usually means yes/confirm and
     * right means back.
     */
    protected final void keyPressed(int keyCode) {
        // digit keys pass as themselves, since the key handlers take '2', '4', '5', '6' and '8'
        int gameAction = keyCode >= '0' && keyCode <= '9' ? keyCode : getGameAction(keyCode);
        // A key press only records flags or passes the action to Structure's menu or grid handler;
        // the mode changes happen in keyReleased.
        if (GameConstants.keyMode) {
            switch (GameConstants.defaultLevelMode) {
                case 2:
                    Structure.handleMenuKey(gameAction);
                    return;
                case 3:
                    // In a level the right soft key marks pause, and every action also goes to
                    // Structure.handleGridKey.
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.pausePressed = true;
                    }
                    Structure.handleGridKey(gameAction);
                    return;
                case 4:
                    Structure.handleMenuKey(gameAction);
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        GameConstants.adsBlocked = true;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 5:
                    Structure.handleGridKey(gameAction);
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 6:
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        GameConstants.adsBlocked = true;
                        return;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.pausePressed = true;
                    }
                    break;
                case 7:
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        GameConstants.adsBlocked = true;
                        return;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 8:
                    Structure.handleMenuKey(gameAction);
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 9:
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        GameConstants.adsBlocked = true;
                        return;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 10:
                    Structure.handleMenuKey(gameAction);
                    return;
                case 11:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 12:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 13:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 14:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 15:
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        GameConstants.adsBlocked = true;
                        return;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.pausePressed = true;
                        return;
                    }
                    break;
                case 17:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = true;
                        return;
                    }
                    break;
                case 18:
                    // On the store panel the right soft key marks skip and the left marks buy;
                    // keyReleased acts on them.
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        this.storePanel.skipPressed = true;
                    }
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        this.storePanel.buyPressed = true;
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Performs key-mode actions on release. levelSelectCursor holds the highest item index of the
     * current list, and the focus arrays are cleared up to it before keyCursor's item is marked.
     */
    protected final synchronized void keyReleased(int keyCode) {
        // firstCut lets one select press count one cut, as cutAllowed does for swipes.
        int firstCut = 1;
        if (GameConstants.keyMode) {
            keyRelease:
            switch (GameConstants.defaultLevelMode) {
                case 2:
                    for (int i = 0; i <= GameConstants.levelSelectCursor; i++) {
                        GameConstants.menuItemEnabled[i] = false;
                    }
                    // Select on the main menu: 0 stage menu, 1 promotion screen, 2 info with item
                    // 0 focused, 3 exit confirmation. The labelled break leaves the mode switch.
                    GameConstants.menuItemEnabled[GameConstants.keyCursor] = true;
                    if (GameConstants.selectPressed) {
                        switch (GameConstants.keyCursor) {
                            case 0:
                                sliceText = null;
                                GameConstants.defaultLevelMode = 4;
                                GameConstants.levelSolved[0] = true;
                                GameConstants.menuItemEnabled[GameConstants.keyCursor] = false;
                                GameConstants.keyCursor = 0;
                                GameConstants.levelSelectCursor = GameConstants.stageMenuMaxIndex;
                                GameConstants.selectPressed = false;
                                break keyRelease;
                            case 1:
                                this.promotion.highlightColor = 6160422;
                                this.promotion.textColor = 16775311;
                                this.promotion.backgroundColor = 9127187;
                                this.promotion.showPromotion(this, this.app, "Arcade", "English", "3", "PROMO_APP_ID");
                                GameConstants.keyCursor = 0;
                                GameConstants.menuItemEnabled[0] = true;
                                GameConstants.menuItemEnabled[1] = false;
                                GameConstants.levelSelectCursor = GameConstants.mainMenuMaxIndex;
                                GameConstants.selectPressed = false;
                                break keyRelease;
                            case 2:
                                this.currentPiece.reset();
                                GameConstants.menuItemEnabled[GameConstants.keyCursor] = false;
                                GameConstants.keyCursor = 0;
                                GameConstants.infoItemPressed[0] = true;
                                GameConstants.levelSelectCursor = GameConstants.infoMenuMaxIndex;
                                GameConstants.defaultLevelMode = 8;
                                GameConstants.selectPressed = false;
                                break keyRelease;
                            case 3:
                                GameConstants.keyCursor = 0;
                                GameConstants.menuItemEnabled[GameConstants.keyCursor] = false;
                                GameConstants.levelSelectCursor = GameConstants.exitMenuMaxIndex;
                                GameConstants.defaultLevelMode = 15;
                                GameConstants.selectPressed = false;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 3:
                    // The right soft key opens the pause menu with its first item focused, unless
                    // the target is already reached.
                    if ((int) Structure.clearedPercent < GameConstants.levelPercents[Structure.delta] && keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.pausePressed = false;
                        if (GameConstants.keyMode) {
                            GameConstants.keyCursor = 0;
                            GameConstants.pauseItemPressed[0] = true;
                            GameConstants.levelSelectCursor = GameConstants.pauseMenuMaxIndex;
                        }
                        GameConstants.defaultLevelMode = 10;
                    }
                    // Select cuts along the aim line from origin to target with the same
                    // collect-then-split passes as a swipe.
                    if (GameConstants.selectPressed && Structure.cutsLeft > 0) {
                        int endX = Structure.targetX;
                        int endY = Structure.targetY;
                        Vector candidates = new Vector();
                        Enumeration en = pieces.elements();
                        while (en.hasMoreElements()) {
                            this.currentPiece = (Structure) en.nextElement();
                            if ((Structure.label = this.currentPiece.pickHitBody(this.currentPiece.body, Structure.originX, Structure.originY, endX, endY)) != null
                                    && this.currentPiece.isPathClear(this.currentPiece.body, Structure.originX, Structure.originY, endX, endY)) {
                                addTrail();
                                candidates.addElement(this.currentPiece);
                            }
                        }
                        Enumeration toCut = candidates.elements();
                        while (toCut.hasMoreElements()) {
                            // Only the first candidate counts a cut and moves aimIndex on to the
                            // next aim.
                            if (Structure.cutsLeft > 0 && firstCut != 0) {
                                Structure.cutsLeft--;
                                Structure.aimIndex++;
                                firstCut = 0;
                                if (Structure.delta == GameConstants.cutHelpLevel) {
                                    SaveData.unlockLevel(90, true);
                                    GameConstants.cutHelpVisible = false;
                                }
                                if (Structure.delta == GameConstants.sideHelpLevel) {
                                    SaveData.unlockLevel(91, true);
                                    GameConstants.sideHelpVisible = false;
                                }
                                if (Structure.delta == GameConstants.redHelpLevel) {
                                    SaveData.unlockLevel(92, true);
                                    GameConstants.redHelpVisible = false;
                                }
                            }
                            this.currentPiece = (Structure) toCut.nextElement();
                            splitPiece(this.currentPiece, this.currentPiece.body);
                        }
                        // The next aim is loaded if one is left; after the last aim
                        // Structure.active is cleared.
                        if (Structure.aimIndex < GameConstants.aimSweeps[Structure.delta].length) {
                            this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                        } else {
                            Structure.active = false;
                        }
                    }
                    GameConstants.selectPressed = false;
                    break;
                case 4:
                    // Stage menu focus; select opens stage k's level select if the stars of the
                    // stages before it reach the requirement, else the locked-stage screen.
                    // scrollOffset 0 with scrollRemaining of k screen widths slides the page in,
                    // matching pageOffset in drawLevelSelect.
                    for (int i = 0; i <= GameConstants.levelSelectCursor; i++) {
                        GameConstants.levelSolved[i] = false;
                    }
                    GameConstants.levelSolved[GameConstants.keyCursor] = true;
                    if (GameConstants.selectPressed) {
                        switch (GameConstants.keyCursor) {
                            case 0:
                                GameConstants.defaultLevelMode = 5;
                                GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                GameConstants.keyCursor = 0;
                                GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                                GameConstants.stageIndex = 0;
                                GameConstants.scrollRemaining = 0.0;
                                GameConstants.scrollOffset = 0.0;
                                GameConstants.selectPressed = false;
                                break;
                            case 1:
                                if ((GameConstants.score = Structure.sumRange(0, 15)) >= GameConstants.stageTwoStarsNeeded) {
                                    GameConstants.defaultLevelMode = 5;
                                    GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                    GameConstants.keyCursor = 0;
                                    GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                                    GameConstants.stageIndex = 15;
                                    GameConstants.scrollOffset = 0.0;
                                    GameConstants.selectPressed = false;
                                    GameConstants.scrollRemaining = getWidth();
                                    break;
                                }
                                GameConstants.selectPressed = false;
                                GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                GameConstants.defaultLevelMode = 11;
                                break;
                            case 2:
                                if ((GameConstants.score = Structure.sumRange(0, 30)) >= GameConstants.stageThreeStarsNeeded) {
                                    GameConstants.defaultLevelMode = 5;
                                    GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                    GameConstants.keyCursor = 0;
                                    GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                                    GameConstants.stageIndex = 30;
                                    GameConstants.selectPressed = false;
                                    GameConstants.scrollRemaining = 2 * getWidth();
                                    GameConstants.scrollOffset = 0.0;
                                    break;
                                }
                                GameConstants.selectPressed = false;
                                GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                GameConstants.defaultLevelMode = 11;
                                break;
                            case 3:
                                if ((GameConstants.score = Structure.sumRange(0, 45)) >= GameConstants.stageFourStarsNeeded) {
                                    GameConstants.defaultLevelMode = 5;
                                    GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                    GameConstants.keyCursor = 0;
                                    GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                                    GameConstants.stageIndex = 45;
                                    GameConstants.selectPressed = false;
                                    GameConstants.scrollRemaining = 3 * getWidth();
                                    GameConstants.scrollOffset = 0.0;
                                    break;
                                }
                                GameConstants.selectPressed = false;
                                GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                GameConstants.defaultLevelMode = 11;
                                break;
                            case 4:
                                if ((GameConstants.score = Structure.sumRange(0, 60)) >= GameConstants.stageFiveStarsNeeded) {
                                    GameConstants.defaultLevelMode = 5;
                                    GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                    GameConstants.keyCursor = 0;
                                    GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                                    GameConstants.stageIndex = 60;
                                    GameConstants.selectPressed = false;
                                    GameConstants.scrollRemaining = 4 * getWidth();
                                    GameConstants.scrollOffset = 0.0;
                                    break;
                                }
                                GameConstants.selectPressed = false;
                                GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                GameConstants.defaultLevelMode = 11;
                                break;
                            case 5:
                                if ((GameConstants.score = Structure.sumRange(0, 75)) >= GameConstants.stageSixStarsNeeded) {
                                    GameConstants.defaultLevelMode = 5;
                                    GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                    GameConstants.keyCursor = 0;
                                    GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                                    GameConstants.stageIndex = 75;
                                    GameConstants.selectPressed = false;
                                    GameConstants.scrollRemaining = 5 * getWidth();
                                    GameConstants.scrollOffset = 0.0;
                                    break;
                                }
                                GameConstants.selectPressed = false;
                                GameConstants.levelSolved[GameConstants.keyCursor] = false;
                                GameConstants.defaultLevelMode = 11;
                                break;
                            default:
                                break;
                        }
                    }
                    // Right soft key: back to the main menu with the title image loaded again and
                    // its first item focused.
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        try {
                            sliceText = Image.createImage("/slice_text.png");
                        } catch (IOException e) {
                        }
                        GameConstants.levelSolved[GameConstants.keyCursor] = false;
                        GameConstants.rated = false;
                        GameConstants.keyCursor = 0;
                        GameConstants.menuItemEnabled[0] = true;
                        GameConstants.levelSelectCursor = GameConstants.mainMenuMaxIndex;
                        GameConstants.defaultLevelMode = 2;
                        return;
                    }
                    break;
                case 5:
                    // If the focused level on this page is locked the cursor falls back to the
                    // first button.
                    if (!SaveData.isLevelUnlocked(GameConstants.keyCursor + GameConstants.stageIndex)) {
                        GameConstants.keyCursor = 0;
                    }
                    if (GameConstants.selectPressed) {
                        this.currentPiece.reset();
                        // delta becomes the global index of the focused button; level 0 opens the
                        // tutorial first while soundAllowed is set, and key mode clears
                        // soundAllowed at once.
                        if ((Structure.delta = GameConstants.keyCursor + GameConstants.stageIndex) == 0 && GameConstants.soundAllowed) {
                            SaveData.unlockLevel(93, true);
                            GameConstants.introPhase = true;
                            loadLevel(0);
                            int height = hudBg.getHeight();
                            GameConstants.swipeStartY = height;
                            GameConstants.swipeEndY = height;
                            GameConstants.swipeLength = height + GameConstants.sliceStepSize;
                            this.currentPiece.loadPosition(0, 0);
                            GameConstants.defaultLevelMode = 12;
                            GameConstants.soundAllowed = false;
                            GameConstants.tutorialFromLevelOne = true;
                            return;
                        }
                        // Select on a locked level does nothing but clear selectPressed.
                        if (SaveData.isLevelUnlocked(Structure.delta)) {
                            loadLevel(Structure.delta);
                            if (GameConstants.keyMode) {
                                this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                            }
                            GameConstants.levelSelectCursor = 0;
                            GameConstants.defaultLevelMode = 0;
                            GameConstants.defaultLevelMode = 3;
                            GameConstants.selectPressed = false;
                        }
                        GameConstants.selectPressed = false;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        // Right soft key: back to the stage menu with the current stage focused,
                        // keyCursor being stageIndex / 15.
                        switch (GameConstants.stageIndex) {
                            case 0:
                                GameConstants.keyCursor = 0;
                                break;
                            case 15:
                                GameConstants.keyCursor = 1;
                                break;
                            case 30:
                                GameConstants.keyCursor = 2;
                                break;
                            case 45:
                                GameConstants.keyCursor = 3;
                                break;
                            case 60:
                                GameConstants.keyCursor = 4;
                                break;
                            case 75:
                                GameConstants.keyCursor = 5;
                                break;
                            default:
                                break;
                        }
                        GameConstants.rated = false;
                        GameConstants.levelSolved[GameConstants.keyCursor] = true;
                        GameConstants.levelSelectCursor = GameConstants.stageMenuMaxIndex;
                        GameConstants.defaultLevelMode = 4;
                        return;
                    }
                    break;
                case 6:
                    // Left soft key retries, with delta made global again before loadLevel.
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        this.currentPiece.reset();
                        if (GameConstants.stageIndex > 0) {
                            Structure.delta += GameConstants.stageIndex;
                        }
                        loadLevel(Structure.delta);
                        if (GameConstants.keyMode) {
                            this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                        }
                        GameConstants.defaultLevelMode = 3;
                        GameConstants.adsBlocked = false;
                        return;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        setScrollOffset();
                        // delta is stage-relative after loadLevel, so keyCursor lands on the lost
                        // level's button within its page.
                        GameConstants.keyCursor = Structure.delta;
                        GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                        GameConstants.pausePressed = false;
                        this.currentPiece.reset();
                        GameConstants.defaultLevelMode = 5;
                        return;
                    }
                    break;
                case 7:
                    // Left soft key goes on through the loading screen and counts the level for
                    // the ad countdown; the right soft key replays.
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        GameConstants.adsBlocked = false;
                        adPending = false;
                        levelsUntilAd--;
                        GameConstants.defaultLevelMode = 19;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        this.currentPiece.reset();
                        if (GameConstants.stageIndex > 0) {
                            Structure.delta += GameConstants.stageIndex;
                        }
                        loadLevel(Structure.delta);
                        if (GameConstants.keyMode) {
                            this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                        }
                        GameConstants.defaultLevelMode = 3;
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 8:
                    for (int i = 0; i <= GameConstants.levelSelectCursor; i++) {
                        GameConstants.infoItemPressed[i] = false;
                    }
                    GameConstants.infoItemPressed[GameConstants.keyCursor] = true;
                    if (GameConstants.selectPressed) {
                        // Info items: 0 key tutorial with the first aim loaded and aiming active,
                        // 1 credits, 2 help.
                        switch (GameConstants.keyCursor) {
                            case 0: {
                                int height = hudBg.getHeight();
                                GameConstants.swipeStartY = height;
                                GameConstants.swipeEndY = height;
                                GameConstants.swipeLength = height + GameConstants.sliceStepSize;
                                GameConstants.introPhase = true;
                                loadLevel(0);
                                this.currentPiece.loadPosition(0, 0);
                                GameConstants.infoItemPressed[GameConstants.keyCursor] = false;
                                GameConstants.defaultLevelMode = 12;
                                Structure.active = true;
                                GameConstants.selectPressed = false;
                                break;
                            }
                            case 1:
                                GameConstants.selectPressed = false;
                                GameConstants.infoItemPressed[GameConstants.keyCursor] = false;
                                GameConstants.defaultLevelMode = 14;
                                break;
                            case 2:
                                GameConstants.selectPressed = false;
                                GameConstants.infoItemPressed[GameConstants.keyCursor] = false;
                                GameConstants.defaultLevelMode = 13;
                                break;
                            default:
                                break;
                        }
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = false;
                        GameConstants.keyCursor = 0;
                        GameConstants.menuItemEnabled[0] = true;
                        GameConstants.levelSelectCursor = GameConstants.mainMenuMaxIndex;
                        GameConstants.defaultLevelMode = 2;
                        return;
                    }
                    break;
                case 9:
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        GameConstants.adsBlocked = false;
                        GameConstants.keyCursor = 0;
                        GameConstants.menuItemEnabled[0] = true;
                        GameConstants.levelSelectCursor = GameConstants.mainMenuMaxIndex;
                        GameConstants.defaultLevelMode = 2;
                        return;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = false;
                        return;
                    }
                    break;
                case 10:
                    for (int i = 0; i <= GameConstants.levelSelectCursor; i++) {
                        GameConstants.pauseItemPressed[i] = false;
                    }
                    GameConstants.pauseItemPressed[GameConstants.keyCursor] = true;
                    if (GameConstants.selectPressed) {
                        // Pause items in key mode: 0 resume, 1 restart, 2 level select with the
                        // level focused, 3 exit confirmation that returns here on no.
                        switch (GameConstants.keyCursor) {
                            case 0:
                                GameConstants.pauseItemPressed[GameConstants.keyCursor] = false;
                                GameConstants.keyCursor = 0;
                                GameConstants.levelSelectCursor = 0;
                                GameConstants.defaultLevelMode = 3;
                                GameConstants.selectPressed = false;
                                GameConstants.pauseItemPressed[0] = true;
                                break keyRelease;
                            case 1:
                                GameConstants.pauseItemPressed[GameConstants.keyCursor] = false;
                                GameConstants.keyCursor = 0;
                                GameConstants.levelSelectCursor = 0;
                                this.currentPiece.reset();
                                if (GameConstants.stageIndex > 0) {
                                    Structure.delta += GameConstants.stageIndex;
                                }
                                loadLevel(Structure.delta);
                                if (GameConstants.keyMode) {
                                    this.currentPiece.loadPosition(Structure.delta, Structure.aimIndex);
                                }
                                GameConstants.defaultLevelMode = 3;
                                GameConstants.selectPressed = false;
                                GameConstants.pauseItemPressed[0] = true;
                                break keyRelease;
                            case 2:
                                setScrollOffset();
                                GameConstants.pauseItemPressed[GameConstants.keyCursor] = false;
                                GameConstants.keyCursor = Structure.delta;
                                GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                                this.currentPiece.reset();
                                GameConstants.defaultLevelMode = 5;
                                GameConstants.selectPressed = false;
                                break keyRelease;
                            case 3:
                                GameConstants.pauseItemPressed[GameConstants.keyCursor] = false;
                                GameConstants.pauseExitPending = true;
                                GameConstants.defaultLevelMode = 15;
                                GameConstants.selectPressed = false;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 11:
                    // Back from the locked-stage screen to the stage menu, always on the first
                    // stage.
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = false;
                        GameConstants.keyCursor = 0;
                        GameConstants.scrollRemaining = 0.0;
                        GameConstants.scrollOffset = 0.0;
                        GameConstants.stageIndex = 0;
                        GameConstants.levelSolved[0] = true;
                        GameConstants.levelSelectCursor = GameConstants.stageMenuMaxIndex;
                        GameConstants.defaultLevelMode = 4;
                        return;
                    }
                    break;
                case 12:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        // Leaving a tutorial opened from level one plays level one with the first
                        // aim; otherwise the info menu comes back with its first item focused.
                        if (GameConstants.tutorialFromLevelOne) {
                            GameConstants.tutorialFromLevelOne = false;
                            this.currentPiece.reset();
                            GameConstants.keyCursor = 0;
                            GameConstants.levelSelectCursor = GameConstants.levelMenuMaxIndex;
                            tutorialHandX = GameConstants.tutorialStartX;
                            tutorialHandY = GameConstants.tutorialStartY;
                            GameConstants.tutorialStep = 0;
                            GameConstants.tutorialCutReady = false;
                            GameConstants.tutorialTimer = 0.0;
                            loadLevel(0);
                            this.currentPiece.loadPosition(0, 0);
                            GameConstants.defaultLevelMode = 3;
                            GameConstants.rated = false;
                            return;
                        }
                        this.currentPiece.reset();
                        GameConstants.tutorialStep = 0;
                        GameConstants.tutorialCutReady = false;
                        GameConstants.tutorialTimer = 0.0;
                        GameConstants.rated = false;
                        GameConstants.keyCursor = 0;
                        GameConstants.infoItemPressed[0] = true;
                        GameConstants.levelSelectCursor = GameConstants.infoMenuMaxIndex;
                        GameConstants.defaultLevelMode = 8;
                        return;
                    }
                    break;
                case 13:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.rated = false;
                        GameConstants.keyCursor = 0;
                        GameConstants.infoItemPressed[0] = true;
                        GameConstants.levelSelectCursor = GameConstants.infoMenuMaxIndex;
                        GameConstants.defaultLevelMode = 8;
                        return;
                    }
                    break;
                case 14:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        GameConstants.creditsScroll = 0;
                        GameConstants.rated = false;
                        GameConstants.keyCursor = 0;
                        GameConstants.infoItemPressed[0] = true;
                        GameConstants.levelSelectCursor = GameConstants.infoMenuMaxIndex;
                        GameConstants.defaultLevelMode = 8;
                        return;
                    }
                    break;
                case 15:
                    // Yes opens the exit menu; no returns to the pause menu or to the main menu
                    // with the exit item (3) still focused.
                    if (keyCode == SoftKeys.getLeftSoftKey(this)) {
                        GameConstants.adsBlocked = false;
                        this.exitMenu = new MenuCanvas(this.app);
                        MenuCanvas.show(this.app, this.exitMenu);
                        return;
                    }
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        if (GameConstants.pauseExitPending) {
                            GameConstants.keyCursor = 0;
                            GameConstants.pauseItemPressed[0] = true;
                            GameConstants.levelSelectCursor = GameConstants.pauseMenuMaxIndex;
                            GameConstants.pauseExitPending = false;
                            GameConstants.defaultLevelMode = 10;
                            GameConstants.rated = false;
                            return;
                        }
                        GameConstants.pausePressed = false;
                        GameConstants.keyCursor = 3;
                        GameConstants.levelSelectCursor = GameConstants.mainMenuMaxIndex;
                        GameConstants.defaultLevelMode = 2;
                        return;
                    }
                    break;
                case 17:
                    if (keyCode == SoftKeys.getRightSoftKey(this)) {
                        // Back from the final screen: level state, stage and aim are reset, the
                        // title image reloaded, the result image freed and the main menu shown.
                        this.currentPiece.reset();
                        GameConstants.stageIndex = 0;
                        Structure.delta = 0;
                        GameConstants.rated = false;
                        GameConstants.keyCursor = 0;
                        GameConstants.stageIndex = 0;
                        GameConstants.scrollOffset = 0.0;
                        GameConstants.menuItemEnabled[0] = true;
                        Structure.aimIndex = 0;
                        GameConstants.levelSelectCursor = GameConstants.mainMenuMaxIndex;
                        try {
                            sliceText = Image.createImage("/slice_text.png");
                        } catch (IOException e) {
                        }
                        resultScreen = null;
                        GameConstants.defaultLevelMode = 2;
                        return;
                    }
                    break;
                case 18:
                    if (this.storePanel.skipPressed) {
                        this.storePanel.skipPressed = false;
                        NoAdScreen.releaseImages();
                        GameConstants.defaultLevelMode = 19;
                    }
                    if (this.storePanel.buyPressed) {
                        try {
                            this.app.platformRequest("http://store.ovi.com/content/332608");
                        } catch (ConnectionNotFoundException e) {
                            e.printStackTrace();
                        }
                        this.storePanel.buyPressed = false;
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pause menu drawn over the HUD of the running level and a dimmed backdrop. pauseMenuTop is
     * set to 25% of the height for the hit tests, and rows are 1.5 button heights apart, so 40
     * pixel buttons start 60 pixels apart.
     */
    private void drawOptions(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        ctx.drawImage(hudBg, 0, 0, 0);
        textRenderer.drawText(ctx, "" + Structure.cutsLeft,
                GameConstants.hudCutsX * GameConstants.sliceStepSize + BitmapFont.measureText("" + Structure.cutsLeft / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "" + GameConstants.levelPercents[Structure.delta],
                GameConstants.hudTargetX * GameConstants.sliceStepSize + BitmapFont.measureText("" + GameConstants.levelPercents[Structure.delta] / 12, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "" + (Structure.delta + 1 + GameConstants.stageIndex),
                GameConstants.hudLevelX * GameConstants.sliceStepSize + GameConstants.hudLevelOffset
                + BitmapFont.measureText("" + (Structure.delta + 1 + GameConstants.stageIndex) / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        int donePercent = (int) Structure.clearedPercent;
        textRenderer.drawText(ctx, "" + donePercent,
                GameConstants.hudClearedX * GameConstants.sliceStepSize + BitmapFont.measureText("" + donePercent / 16, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        drawBackdrop(ctx);
        GameConstants.pauseMenuTop = screenHeight * 25 / 100;
        for (int i = 0; i < GameConstants.pauseItems.length; i++) {
            if (!GameConstants.pauseItemPressed[i]) {
                ctx.drawImage(playNormal, (screenWidth - playNormal.getWidth()) / 2, GameConstants.pauseMenuTop + i * (3 * playNormal.getHeight() / 2), 0);
            } else {
                ctx.drawImage(playHighlight, (screenWidth - playNormal.getWidth()) / 2, GameConstants.pauseMenuTop + i * (3 * playNormal.getHeight() / 2), 0);
            }
            textRenderer.drawText(ctx, GameConstants.pauseItems[i], screenWidth / 2 - BitmapFont.measureText(GameConstants.pauseItems[i], 1) / 2,
                    GameConstants.pauseMenuTop + i * (3 * playNormal.getHeight() / 2) + playNormal.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        }
        GameConstants.pauseHoverIndex = -1;
    }

    // cuts along the line the tutorial hand has drawn
    private void performTutorialCut() {
        // GameConstants.introPhase is set on each tutorial load and cleared here, so the demo cuts
        // once per load. The cut uses no cut counter, leaves trails as a swipe does, then zeroes
        // the line.
        if (GameConstants.introPhase) {
            GameConstants.introPhase = false;
            Structure.originX = GameConstants.tutorialStartX;
            Structure.originY = GameConstants.tutorialStartY;
            Structure.targetX = tutorialHandX;
            Structure.targetY = tutorialHandY;
            Vector candidates = new Vector();
            Enumeration en = pieces.elements();
            while (en.hasMoreElements()) {
                this.currentPiece = (Structure) en.nextElement();
                if ((Structure.label = this.currentPiece.pickHitBody(this.currentPiece.body, Structure.originX, Structure.originY, Structure.targetX, Structure.targetY)) != null
                        && this.currentPiece.isPathClear(this.currentPiece.body, Structure.originX, Structure.originY, Structure.targetX, Structure.targetY)) {
                    addTrail();
                    candidates.addElement(this.currentPiece);
                }
            }
            Enumeration toCut = candidates.elements();
            while (toCut.hasMoreElements()) {
                this.currentPiece = (Structure) toCut.nextElement();
                splitPiece(this.currentPiece, this.currentPiece.body);
            }
            Structure.originX = 0;
            Structure.targetX = 0;
            Structure.originY = 0;
            Structure.targetY = 0;
        }
    }

    /**
     * Help lines start at 20% of the height and are spaced by font 1's line height while drawn in
     * font 0.
     */
    private static void drawHelp(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        textRenderer.drawText(ctx, "HELP", (screenWidth - BitmapFont.measureText("HELP", 1)) / 2, 3 * GameConstants.sliceStepSize, 1);
        int y = screenHeight * 20 / 100;
        for (int i = 0; i < GameConstants.helpLines.length; i++) {
            textRenderer.drawText(ctx, GameConstants.helpLines[i], (screenWidth - BitmapFont.measureText(GameConstants.helpLines[i], 0)) / 2, y, 0);
            y += textRenderer.lineHeight(1);
        }
        if (GameConstants.rated) {
            ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        } else {
            ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        }
        ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
    }

    /**
     * Called when the canvas becomes visible again: clears paused so run resumes, and reopens the
     * mode recorded in resumeScreen. A recorded 18 has no case and keeps the current mode.
     */
    protected final void showNotify() {
        super.showNotify();
        GameConstants.paused = false;
        switch (GameConstants.resumeScreen) {
            case 0:
                GameConstants.defaultLevelMode = 0;
                return;
            case 1:
                GameConstants.defaultLevelMode = 1;
                return;
            case 2:
                GameConstants.defaultLevelMode = 2;
                return;
            case 3:
                // a running level resumes in the pause menu
                if (GameConstants.keyMode) {
                    GameConstants.keyCursor = 0;
                    GameConstants.pauseItemPressed[0] = true;
                    GameConstants.levelSelectCursor = GameConstants.pauseMenuMaxIndex;
                } else {
                    GameConstants.pauseItemPressed[0] = false;
                }
                GameConstants.defaultLevelMode = 10;
                return;
            case 4:
                GameConstants.defaultLevelMode = 4;
                return;
            case 5:
                GameConstants.defaultLevelMode = 5;
                return;
            case 6:
                GameConstants.defaultLevelMode = 6;
                return;
            case 7:
                GameConstants.defaultLevelMode = 7;
                return;
            case 8:
                GameConstants.defaultLevelMode = 8;
                return;
            // The pause menu's cursor limit is restored with it.
            case 10:
                GameConstants.defaultLevelMode = 10;
                GameConstants.levelSelectCursor = GameConstants.pauseMenuMaxIndex;
                return;
            case 11:
                GameConstants.defaultLevelMode = 11;
                return;
            case 12:
                GameConstants.defaultLevelMode = 12;
                return;
            case 13:
                GameConstants.defaultLevelMode = 13;
                return;
            case 14:
                GameConstants.defaultLevelMode = 14;
                return;
            case 15:
                GameConstants.defaultLevelMode = 15;
                return;
            case 17:
                GameConstants.defaultLevelMode = 17;
                return;
            case 19:
                GameConstants.defaultLevelMode = 19;
                break;
            default:
                break;
        }
    }

    /**
     * Pauses run's mode logic while the canvas is hidden; run keeps sleeping and calling repaint.
     */
    protected final void hideNotify() {
        super.hideNotify();
        GameConstants.paused = true;
    }

    /**
     * Key-mode tutorial: the same timed HUD pointing as drawTutorial, then the player cuts along
     * the aim with select. At 100% the level and first aim are reloaded so the cut can be tried
     * again.
     */
    private void drawTutorialStep(Graphics ctx) {
        ctx.drawImage(background, 0, 0, 0);
        ctx.drawImage(hudBg, 0, 0, 0);
        textRenderer.drawText(ctx, "3", GameConstants.hudCutsX * GameConstants.sliceStepSize + BitmapFont.measureText("" + Structure.cutsLeft / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "100",
                GameConstants.hudTargetX * GameConstants.sliceStepSize + BitmapFont.measureText("" + GameConstants.levelPercents[Structure.delta] / 12, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "1",
                GameConstants.hudLevelX * GameConstants.sliceStepSize + GameConstants.hudLevelOffset + BitmapFont.measureText("" + (Structure.delta + 1) / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        textRenderer.drawText(ctx, "0", GameConstants.hudClearedX * GameConstants.sliceStepSize + BitmapFont.measureText("" + (Structure.delta + 1) / 4, 1),
                hudBg.getHeight() / 2 - textRenderer.lineHeight(1) / 2, 1);
        switch ((int) (GameConstants.tutorialTimer += 0.2)) {
            case 0:
                GameConstants.tutorialStep = 0;
                GameConstants.handX = GameConstants.hudCutsX * GameConstants.sliceStepSize;
                break;
            case 10:
                GameConstants.tutorialStep = 1;
                GameConstants.handX = GameConstants.hudTargetX * GameConstants.sliceStepSize;
                break;
            case 20:
                GameConstants.tutorialStep = 2;
                GameConstants.handX = GameConstants.hudLevelX * GameConstants.sliceStepSize;
                break;
            case 30:
                GameConstants.tutorialStep = 3;
                GameConstants.handX = GameConstants.hudClearedX * GameConstants.sliceStepSize;
                break;
            case 40:
                GameConstants.tutorialStep = 4;
                GameConstants.handX = screenWidth + handIcon.getWidth();
                GameConstants.tutorialCutReady = true;
                break;
            default:
                break;
        }
        ctx.drawImage(handIcon, GameConstants.handX, GameConstants.swipeStartY, 0);
        if (GameConstants.tutorialStep < 4) {
            if (GameConstants.tutorialStep < 3) {
                textRenderer.drawText(ctx, GameConstants.tutorialLabels[GameConstants.tutorialStep],
                        GameConstants.handX - BitmapFont.measureText(GameConstants.tutorialLabels[GameConstants.tutorialStep], 0) / 8,
                        GameConstants.swipeLength + handIcon.getHeight(), 0);
            } else {
                textRenderer.drawText(ctx, GameConstants.tutorialLabels[GameConstants.tutorialStep],
                        GameConstants.handX - GameConstants.sliceStepSize - BitmapFont.measureText(GameConstants.tutorialLabels[GameConstants.tutorialStep], 0) / 2,
                        GameConstants.swipeLength + handIcon.getHeight(), 0);
            }
        }
        if (GameConstants.tutorialCutReady) {
            Enumeration en = pieces.elements();
            while (en.hasMoreElements()) {
                this.currentPiece = (Structure) en.nextElement();
                this.currentPiece.paint(ctx);
            }
            ctx.setColor(255, 255, 255);
            this.currentPiece.updateAndPaint(ctx);
            if (GameConstants.tutorialStep >= 4) {
                textRenderer.drawText(ctx, GameConstants.pressOkLabels[4], (screenWidth - BitmapFont.measureText(GameConstants.pressOkLabels[4], 0)) / 2,
                        screenHeight - (2 * GameConstants.sliceStepSize + textRenderer.lineHeight(0) + textRenderer.lineHeight(1)), 0);
            }
            applyKeyTutorialCut();
            if (Structure.clearedPercent >= 100.0) {
                this.currentPiece.reset();
                GameConstants.tutorialCutReady = false;
                GameConstants.tutorialTimer = 0.0;
                GameConstants.handX = 0;
                // tutorialReset makes the check below reload the first aim after loadLevel has
                // built the new pieces.
                GameConstants.tutorialReset = true;
                Structure.active = true;
                loadLevel(0);
            }
            if (GameConstants.tutorialReset) {
                GameConstants.tutorialReset = false;
                this.currentPiece.loadPosition(0, 0);
            }
        }
        if (GameConstants.rated) {
            ctx.drawImage(softKeyBgClick, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        } else {
            ctx.drawImage(softKeyBg, GameConstants.buttonPositions[1][0], GameConstants.buttonPositions[1][1], 0);
        }
        if (GameConstants.tutorialFromLevelOne) {
            ctx.drawImage(backArrow, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backArrow.getWidth()) / 2,
                    GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backArrow.getHeight()) / 2, 0);
        } else {
            ctx.drawImage(backIcon, GameConstants.buttonPositions[1][0] + (softKeyBg.getWidth() - backIcon.getWidth()) / 2,
                    GameConstants.buttonPositions[1][1] + (softKeyBg.getHeight() - backIcon.getHeight()) / 2, 0);
        }
        textRenderer.drawText(ctx, "TUTORIAL", (screenWidth - BitmapFont.measureText("TUTORIAL", 1)) / 2, screenHeight - (GameConstants.sliceStepSize + textRenderer.lineHeight(1)), 1);
    }

    /**
     * Cuts along the aim line when select was pressed and a cut is left, without counting the cut
     * or adding trails. selectPressed is cleared only inside the split loop, so it stays set when
     * the line crosses no piece.
     */
    private void applyKeyTutorialCut() {
        if (GameConstants.selectPressed && Structure.cutsLeft > 0) {
            int endX = Structure.targetX;
            int endY = Structure.targetY;
            Vector candidates = new Vector();
            Enumeration en = pieces.elements();
            while (en.hasMoreElements()) {
                this.currentPiece = (Structure) en.nextElement();
                if ((Structure.label = this.currentPiece.pickHitBody(this.currentPiece.body, Structure.originX, Structure.originY, endX, endY)) != null
                        && this.currentPiece.isPathClear(this.currentPiece.body, Structure.originX, Structure.originY, endX, endY)) {
                    candidates.addElement(this.currentPiece);
                }
            }
            Enumeration toCut = candidates.elements();
            while (toCut.hasMoreElements()) {
                this.currentPiece = (Structure) toCut.nextElement();
                splitPiece(this.currentPiece, this.currentPiece.body);
                GameConstants.selectPressed = false;
            }
        }
    }

    /**
     * Dims the screen with four copies of the dark image, one per quarter; it covers everything
     * when the image is at least half the screen in each direction.
     */
    private static void drawBackdrop(Graphics ctx) {
        ctx.drawImage(darkBg, 0, 0, 0);
        ctx.drawImage(darkBg, screenWidth / 2, 0, 0);
        ctx.drawImage(darkBg, 0, screenHeight / 2, 0);
        ctx.drawImage(darkBg, screenWidth / 2, screenHeight / 2, 0);
    }

    /**
     * Opens level select on the stage of the current level: delta + stageIndex is the global level
     * and its range picks the page. delta 3 on stage 30 gives 33, so stageIndex stays 30 and
     * scrollRemaining becomes two widths with scrollOffset 0, sliding the page in as a swipe does.
     */
    private void setScrollOffset() {
        if (Structure.delta + GameConstants.stageIndex >= 0 && Structure.delta + GameConstants.stageIndex < 15) {
            GameConstants.stageIndex = 0;
            GameConstants.scrollRemaining = 0.0;
            GameConstants.scrollOffset = 0.0;
        }
        if (Structure.delta + GameConstants.stageIndex >= 15 && Structure.delta + GameConstants.stageIndex < 30) {
            GameConstants.stageIndex = 15;
            GameConstants.scrollRemaining = getWidth();
            GameConstants.scrollOffset = 0.0;
        }
        if (Structure.delta + GameConstants.stageIndex >= 30 && Structure.delta + GameConstants.stageIndex < 45) {
            GameConstants.stageIndex = 30;
            GameConstants.scrollRemaining = 2 * getWidth();
            GameConstants.scrollOffset = 0.0;
        }
        if (Structure.delta + GameConstants.stageIndex >= 45 && Structure.delta + GameConstants.stageIndex < 60) {
            GameConstants.stageIndex = 45;
            GameConstants.scrollRemaining = 3 * getWidth();
            GameConstants.scrollOffset = 0.0;
        }
        if (Structure.delta + GameConstants.stageIndex >= 60 && Structure.delta + GameConstants.stageIndex < 75) {
            GameConstants.stageIndex = 60;
            GameConstants.scrollRemaining = 4 * getWidth();
            GameConstants.scrollOffset = 0.0;
        }
        if (Structure.delta + GameConstants.stageIndex >= 75 && Structure.delta + GameConstants.stageIndex < 90) {
            GameConstants.stageIndex = 75;
            GameConstants.scrollRemaining = 5 * getWidth();
            GameConstants.scrollOffset = 0.0;
        }
    }

    /**
     * Requests a mid ad: adPending is set, this canvas is stored in the app's static displayable
     * field, and the app's ad call gets the zone id. Any exception is swallowed.
     */
    private void showAd() {
        try {
            adPending = true;
            CutTheBoxReloaded.vservDisplayable = this;
            this.app.showAddVserv("VSERV_ZONE_ID", "mid");
        } catch (Exception e) {
        }
    }
}
