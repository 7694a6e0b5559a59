/**
 * Keeps the game's shared state in static fields that any class in the package can read and write:
 * menu cursors and item lists, HUD and tutorial positions, score and cut counters, slice and
 * motion values, level tables, option flags and display strings. Starting values come from field
 * initializers and the static block, which run once, in source order, when the class is first
 * initialized. Fields given no value keep Java's defaults of zero, false or null. Nothing here
 * checks or orders later writes, so each field holds whatever was assigned last.
 */
public final class GameConstants {
	static String[] helpLines;
	public static int menuIndex;
	public static int titleY;
	static int creditsSpeed;
	static int mediumSpeed;
	/**
	 * Its initializer comes before the static block in the source, so it already holds 240 when
	 * the block computes sliceStepSize from it.
	 */
	static int screenWidthValue = 240;
	/**
	 * Base height that goes with the base width; a cut half's mass is its area times width / height.
	 */
	static int screenHeightValue = 320;
	/**
	 * The static block sets these four to 4, 12, 22 and 32, ascending in the same order as the
	 * first four entries of tutorialLabels and pressOkLabels.
	 */
	static int hudCutsX;
	static int hudTargetX;
	static int hudLevelX;
	static int hudClearedX;
	static int rowIndex;
	static int tutorialCutAngle;
	static int columnIndex;
	static int sliceStepSize;
	public static int tutorialStartX;
	public static int tutorialStartY;
	public static int tutorialEndY;
	static String[] creditsLines;
	public static int score;
	public static int targetCount;
	public static int cutCount;
	public static int lastTapX;
	public static int keyCursor;
	public static int infoMenuMaxIndex;
	public static int frameTick;
	public static int mainMenuMaxIndex;
	public static int pauseMenuMaxIndex;
	public static int stageMenuMaxIndex;
	public static int levelMenuMaxIndex;
	public static int stageIndex;
	public static int exitMenuMaxIndex;
	public static boolean soundOn;
	public static boolean vibrationOn;
	public static boolean gameOver;
	public static boolean musicOn;
	public static boolean paused;
	public static boolean levelComplete;
	public static boolean tutorialShown;
	public static boolean inGame;
	public static boolean showAds;
	public static boolean buyPressed;
	public static boolean firstLaunch;
	public static boolean highScoreBeaten;
	public static boolean touchMode;
	public static boolean keyMode;
	public static boolean selectPressed;
	public static boolean soundAllowed;
	static long lastTimeMillis;
	public static double sliceAngle;
	public static double slicedMass;
	public static double lowerHalfArea;
	public static double upperHalfArea;
	public static double timeElapsed;
	public static double friction;
	public static double bounceFactor;
	public static double touchX;
	public static double scrollRemaining;
	public static double lineOffsetX;
	public static double lineOffsetY;
	public static double scaleX;
	public static double scaleY;
	public static double halfLineWidth;
	public static double fullScale;
	public static double unitScale;
	public static int sweepStep;
	public static int sweepDirection;
	public static int cutHelpLevel;
	public static int sideHelpLevel;
	public static int redHelpLevel;
	public static int helpTop;
	public static int stageTwoStarsNeeded;
	public static int stageThreeStarsNeeded;
	public static int stageFourStarsNeeded;
	public static int stageFiveStarsNeeded;
	public static int stageSixStarsNeeded;
	public static int defaultLevelMode;
	public static int difficultyLevels;
	static int swipeStartX;
	static int swipeStartY;
	static int swipeEndX;
	static int swipeEndY;
	static int swipeLength;
	public static int shakeFrames;
	public static boolean swipeActive;
	public static boolean redPieceFell;
	public static boolean levelWon;
	/**
	 * None of the level tables (levelShapes, levelTargets, levelPercents, cutCounts, aimSweeps,
	 * levelCuts, levelBands, levelGaps, levelWidths) get a value in this class. They stay null
	 * until assigned, so indexing one earlier throws NullPointerException.
	 */
	public static short[][][] levelShapes;
	public static short[][][] levelTargets;
	public static short[] levelPercents;
	public static short[] cutCounts;
	public static short[][][] aimSweeps;
	static String[] menuItems;
	static int menuCursor;
	static int hoverIndex;
	static boolean[] menuItemEnabled;
	static String[] infoItems;
	static String[] neutralShapeHelp;
	static String[] redShapeHelp;
	static String extraSliceLabel;
	static String[] pressOkLabels;
	static String[] tutorialLabels;
	static int infoMenuTop;
	static int infoHoverIndex;
	static boolean[] infoItemPressed;
	static String[] pauseItems;
	static int levelSelectCursor;
	static int pauseHoverIndex;
	static boolean[] pauseItemPressed;
	static String[] levelNames;
	public static String[] starThresholds;
	static int[][] levelCuts;
	static boolean[] levelSolved;
	static int ratingIndex;
	static int ratingStep;
	static int[][] levelBands;
	static int[][] levelGaps;
	static boolean showRating;
	static boolean rated;
	static boolean ratingPending;
	static int[][] levelWidths;
	static int ratingCount;
	static int ratingHalf;
	static boolean hintUsed;
	static boolean resultSeen;
	static boolean adsBlocked;
	public static String[] niceMessages;
	public static String[] impressiveMessages;
	public static String[] brilliantMessages;
	public static String[] closeMessages;
	static int comboStreak;
	static int bestComboStreak;
	public static int bonusPointsGoal;
	/**
	 * Screen state that has no value in the static block: flags of pressed keys and buttons, the
	 * positions laid out by Structure, the level-select page scroll, the hints, the result-star and
	 * tutorial animations, and the credits scroll.
	 */
	static boolean rightArrowPressed;
	static boolean pausePressed;
	static boolean pauseExitPending;
	static int pauseMenuTop;
	static int[][] buttonPositions;
	static int[][] levelPieceSpawns;
	static int[][] levelSelectLocked;
	static int[][] sliderPositions;
	static double scrollOffset;
	static double pageOffset;
	static boolean cutHelpVisible;
	static boolean sideHelpVisible;
	static boolean redHelpVisible;
	static int hudLevelOffset;
	static int completeFlashFrames;
	static double starFrame;
	/**
	 * The only field in this group with a starting value; starsShrinking and the rest begin as
	 * false, zero or null.
	 */
	static boolean starsGrowing = true;
	static boolean starsShrinking;
	static int tutorialStep;
	static double tutorialTimer;
	static boolean tutorialCutReady;
	static boolean tutorialReset;
	static boolean tutorialFromLevelOne;
	static boolean introPhase;
	static int handX;
	static int creditsScroll;
	static int creditsLineY;
	static int resumeScreen;
	/**
	 * A longer gap between two frames during play counts as a suspend, which opens the pause menu.
	 */
	static final long DELAY = 1000L;

	static {
		// Text lines sit at even indices with empty strings between them as blank spacer lines;
		// letters are set apart by single spaces and words by four.
		GameConstants.helpLines = new String[] {
				"S l i c e    t h e    s h a p e s    s o    t h e y",
				"",
				"f a l l    o f f    t h e    s c r e e n .",
				"",
				"Y e l l o w    s h a p e s    a r e    h e l p f u l",
				"",
				"i f    u s e d    w i s e l y    b u t    b e w a r e",
				"",
				"o f    r e d    s h a p e s ,    i f    t h e y",
				"",
				"f a l l    o f f    t h e    s c r e e n",
				"",
				"y o u    w i l l    l o s e    t h e    l e v e l ." };
		GameConstants.menuIndex = 0;
		GameConstants.titleY = 80;
		GameConstants.creditsSpeed = 1;
		GameConstants.mediumSpeed = 2;
		GameConstants.hudCutsX = 4;
		GameConstants.hudTargetX = 12;
		GameConstants.hudLevelX = 22;
		GameConstants.hudClearedX = 32;
		GameConstants.rowIndex = 0;
		GameConstants.tutorialCutAngle = 150;
		GameConstants.columnIndex = 0;
		// Computed once: (int)(240 * 2.5) / 100 = 600 / 100 = 6, that is 2.5 percent of the base
		// width, truncated. A later change to screenWidthValue does not recompute it.
		GameConstants.sliceStepSize = (int) (GameConstants.screenWidthValue * 2.5D) / 100;
		// Tutorial coordinates lie inside the 240 by 320 base screen: x 190, with y running from
		// 100 to 280.
		GameConstants.tutorialStartX = 190;
		GameConstants.tutorialStartY = 100;
		GameConstants.tutorialEndY = 280;
		// Headings and their entries, letter-spaced like helpLines, with empty strings as blank
		// lines between groups.
		GameConstants.creditsLines = new String[] {
				"C u t    T h e    B o x    R e l o a d e d",
				"I n f o    a n d    S u p p o r t :",
				"V e r s i o n    1 . 0 . 0",
				"( c )    2 0 1 3    E x a m p l e    S t u d i o",
				"W W W . E X A M P L E S T U D I O . E X A M P L E",
				"s u p p o r t @ e x a m p l e s t u d i o . e x a m p l e .",
				"D e v e l o p e d    a n d    p u b l i s h e d    b y",
				"E x a m p l e    S t u d i o", "",
				"D i r e c t o r :", "S a m    R i v e r s",
				"", "E x e c u t i v e    P r o d u c e r :",
				"J o r d a n    B l a k e", "", "D e s i g n e r s :",
				"C a s e y    H o l t", "R o b i n    P a r k s",
				"D r e w    M i l l s", "M o r g a n    S t o n e", "",
				"L e a d    P r o g r a m m e r :", "P a t    W e l l s",
				"", "P r o g r a m m e r :", "L e e    C a r t e r", "",
				"A r t    M a n a g e r :", "K i m    A s h f o r d",
				"", "A r t :", "A l e x    G r a y", "", "Q A :",
				"J e s s    W a r d", "N o e l    F i s h e r",
				"R i l e y   B r o o k s",
				"",
				"T h i s    s o f t w a r e    i s    p r o v i d e d",
				"w i t h o u t    w a r r a n t y    o f    a n y    k i n d .",
				"E x a m p l e    S t u d i o    w i l l    n o t",
				"b e    l i a b l e    f o r    a n y ",
				"c o n s e q u e n t i a l    o r    i n c i d e n t a l ",
				"d a m a g e s    r e l a t i n g    y o u r    u s e",
				"o f    t h i s    s o f t w a r e . ",
				"A l l    u s e    o f    t h i s    s o f t w a r e    i s    s u b j e c t ",
				"t o    t h e    t e r m s    a n d    c o n d i t i o n s ",
				"a t    e x a m p l e s t u d i o . e x a m p l e" };
		GameConstants.score = 0;
		GameConstants.targetCount = 0;
		GameConstants.cutCount = 0;
		GameConstants.lastTapX = 0;
		GameConstants.keyCursor = 0;
		// Each ...MaxIndex is the highest key-cursor index of its menu (one less than its items).
		GameConstants.infoMenuMaxIndex = 2;
		GameConstants.frameTick = 0;
		// Three matches the four menuItems; pauseMenuMaxIndex likewise matches the four pauseItems
		// and infoMenuMaxIndex the three infoItems, so adding a menu item means raising its max
		// index too.
		GameConstants.mainMenuMaxIndex = 3;
		GameConstants.pauseMenuMaxIndex = 3;
		// Five gives six entries, the same count as levelNames and levelSolved.
		GameConstants.stageMenuMaxIndex = 5;
		// By the same rule the level menu has fifteen entries and the exit menu two.
		GameConstants.levelMenuMaxIndex = 14;
		GameConstants.stageIndex = 0;
		GameConstants.exitMenuMaxIndex = 1;
		GameConstants.soundOn = false;
		GameConstants.vibrationOn = false;
		GameConstants.gameOver = false;
		GameConstants.musicOn = true;
		GameConstants.paused = false;
		GameConstants.levelComplete = false;
		GameConstants.tutorialShown = false;
		GameConstants.inGame = false;
		GameConstants.showAds = false;
		GameConstants.buyPressed = false;
		GameConstants.firstLaunch = true;
		GameConstants.highScoreBeaten = false;
		GameConstants.selectPressed = false;
		GameConstants.soundAllowed = false;
		GameConstants.lastTimeMillis = 0L;
		GameConstants.sliceAngle = 0.0D;
		GameConstants.slicedMass = 0.0D;
		GameConstants.lowerHalfArea = 0.0D;
		GameConstants.upperHalfArea = 0.0D;
		GameConstants.timeElapsed = 0.0D;
		GameConstants.friction = 0.0D;
		GameConstants.bounceFactor = 0.0D;
		GameConstants.touchX = 0.0D;
		GameConstants.scrollRemaining = 0.0D;
		GameConstants.lineOffsetX = 0.0D;
		GameConstants.lineOffsetY = 0.0D;
		GameConstants.scaleX = 0.0D;
		GameConstants.scaleY = 0.0D;
		// Fixed values for thick lines; the other doubles start at zero and are set during play.
		GameConstants.halfLineWidth = 0.5D;
		GameConstants.fullScale = 1.0D;
		GameConstants.unitScale = 1.0D;
		GameConstants.sweepStep = 2;
		GameConstants.sweepDirection = 2;
		GameConstants.cutHelpLevel = 0;
		GameConstants.sideHelpLevel = 0;
		GameConstants.redHelpLevel = 0;
		GameConstants.helpTop = 0;
		// All five start at zero; they are plain ints, unlike starThresholds, which holds its five
		// values as strings.
		GameConstants.stageTwoStarsNeeded = 0;
		GameConstants.stageThreeStarsNeeded = 0;
		GameConstants.stageFourStarsNeeded = 0;
		GameConstants.stageFiveStarsNeeded = 0;
		GameConstants.stageSixStarsNeeded = 0;
		GameConstants.defaultLevelMode = 2;
		GameConstants.difficultyLevels = 3;
		GameConstants.swipeStartX = 0;
		GameConstants.swipeStartY = 0;
		GameConstants.swipeEndX = 0;
		GameConstants.swipeEndY = 0;
		GameConstants.swipeLength = 0;
		GameConstants.shakeFrames = 0;
		GameConstants.swipeActive = false;
		GameConstants.redPieceFell = false;
		GameConstants.levelWon = false;
		GameConstants.menuItems = new String[] { "PLAY", "STORE", "INFO",
				"EXIT" };
		GameConstants.menuCursor = 0;
		// -1 means no item is hovered; the same applies to infoHoverIndex and pauseHoverIndex.
		GameConstants.hoverIndex = -1;
		// menuItems and menuItemEnabled are parallel arrays of four; infoItems pairs with
		// infoItemPressed and pauseItems with pauseItemPressed the same way, so each pair's
		// lengths must change together.
		GameConstants.menuItemEnabled = new boolean []{ false, false, false, false };
		GameConstants.infoItems = new String[]{"TUTORIAL", "CREDITS", "HELP" };
		// Two-line help texts, letter-spaced like helpLines but with no blank spacer entries.
		GameConstants.neutralShapeHelp = new String[] {
				"Y e l l o w     S h a p e s     a r e     n e u t r a l ,",
				" c a n     b e     h e l p f u l     i f     used     w i s e l y ." };
		GameConstants.redShapeHelp = new String[] {
				"A v o i d    r e d    s h a p e s    t o ",
				"f a l l    o f f    t h e    s c r e e n ." };
		GameConstants.extraSliceLabel = "G e t    A n    E x t r a    S l i c e";
		// Same order as tutorialLabels; one set is for key input, the other for touch, and the last
		// entry is the prompt.
		GameConstants.pressOkLabels = new String[] { "C u t s    L e f t",
				"    T a r g e t", "    L e v e l", "A m o u t    C l e a r e d",
				"P r e s s    O k / 5    t o    C u t" };
		GameConstants.tutorialLabels = new String[] { "C u t s    L e f t",
				"    T a r g e t", "    L e v e l", "A m o u n t    C l e a r e d",
				"T a p    T o    C u t" };
		GameConstants.infoMenuTop = 0;
		GameConstants.infoHoverIndex = -1;
		GameConstants.infoItemPressed = new boolean[] { false, false, false };
		GameConstants.pauseItems = new String[] { "RESUME", "REPLAY",
				"LEVEL", "EXIT" };
		GameConstants.levelSelectCursor = 0;
		GameConstants.pauseHoverIndex = -1;
		GameConstants.pauseItemPressed = new boolean[] { false, false, false,
				false };
		// Three tiers, each split into a 1/2 and a 2/2 entry, for six in all.
		GameConstants.levelNames = new String[] { "ROOKIE-1/2", "ROOKIE-2/2",
				"EXPERT-1/2", "EXPERT-2/2", "MASTER-1/2", "MASTER-2/2" };
		// Five ascending numbers held as strings; they must be parsed before comparing, since
		// string order would put "115" before "30".
		GameConstants.starThresholds = new String[] { "30", "70", "115", "165",
				"215" };
		GameConstants.levelSolved = new boolean[] { false, false, false, false,
				false, false };
		GameConstants.ratingIndex = 0;
		GameConstants.ratingStep = 1;
		GameConstants.showRating = false;
		GameConstants.rated = false;
		GameConstants.ratingPending = false;
		GameConstants.ratingCount = 0;
		GameConstants.ratingHalf = 1;
		GameConstants.adsBlocked = false;
		// The first three message arrays have three entries each but closeMessages has two, so an
		// index valid for the others can be out of range there; pick within each array's own
		// length.
		GameConstants.niceMessages = new String[] { "NICE JOB!", "BRAVO!",
				"SMOOTH!" };
		GameConstants.impressiveMessages = new String[] { "IMPRESSIVE!",
				"WELL DONE!", "GREAT!" };
		GameConstants.brilliantMessages = new String[] { "BRILLIANT!",
				"AWESOME!", "EXCELLENT!" };
		GameConstants.closeMessages = new String[] { "CLOSE ENOUGH!",
				"NOT BAD!" };
		GameConstants.comboStreak = 0;
		GameConstants.bestComboStreak = 0;
		GameConstants.bonusPointsGoal = 1500;
	}
}
