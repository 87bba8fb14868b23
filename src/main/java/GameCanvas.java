import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable
{
	public static final int[] curveTable =
	{
		203, 208, 213, 216, 219, 223, 226, 229, 232, 234, 236, 239, 241, 243, 245, 247, 249, 251, 252, 253,
		255, 257, 258, 260, 261, 262, 263, 264, 265, 266, 267, 268, 270, 271, 272, 273, 274, 275, 275, 276,
		277, 278, 278, 279, 279, 280, 280, 280, 281, 281, 281, 282, 282, 282, 283, 283, 283, 283, 283, 283,
		283, 283, 283, 283, 283, 283, 283, 282, 282, 282, 281, 281, 281, 280, 280, 280, 280, 279, 279, 278,
		278, 277, 277, 276, 276, 275, 275, 274, 273, 273, 272, 271, 270, 270, 269, 268, 267, 266, 265, 264,
		263, 262, 261, 260, 259, 258, 257, 256, 254, 253, 251, 250, 248, 246, 245, 243, 243, 240, 238, 232,
		236, 232, 231, 229, 227, 225, 223, 221, 218, 215, 213, 211, 208, 205, 202, 199, 196, 193, 190, 186,
		183, 180, 177, 174, 172, 170, 168, 166
	};
	public static final int[] pageCounts =
	{
		3, 3, 2, 4
	};
	public static final int[] tickerSlideX =
	{
		172, 120, 74, 36, 10, 47, 162
	};
	public static final int[] teamMarkerPos =
	{
		107, 145, 102, 155, 215, 128, 119, 207, 156, 190, 144, 170, 167, 167, 62,
		216, 164, 111, 108, 217, 85, 197, 69, 116, 89, 105, 128, 130, 139, 195,
		119, 99, 77, 130, 158, 152
	};
	public static final int[] sceneryA =
	{
		20, 0, 115, 0, 20, 720, 115, 1, 27, 199, 124, 0, 27, 117, 110, 0,
		27, 509, 124, 0, 27, 541, 110, 0, 27, 541, 77, 0, 26, 143, 47, 0,
		26, 570, 48, 0
	};
	public static final int[] sceneryB =
	{
		21, 0, 132, 0, 21, 720, 132, 1, 28, 17, 85, 0, 28, 702, 84, 1,
		29, 127, 80, 0, 29, 526, 80, 1, 30, 193, 80, 0, 30, 526, 80, 1,
		31, 259, 80, 0, 31, 460, 80, 1, 32, 334, 80, 0
	};
	public static final int[] sceneryC =
	{
		22, 0, 130, 0, 22, 720, 130, 1, 23, 108, 125, 0, 23, 163, 125, 0,
		23, 533, 126, 0, 23, 601, 125, 0, 25, 72, 78, 0, 25, 113, 79, 0,
		25, 603, 79, 0
	};
	public static final int[] benchX =
	{
		153, 187, 222, 121, 103
	};
	public static final int[] extrasPos =
	{
		19456, 13312, 30720, 13312, 46080, 13312, 14848, 16384, 25088, 16384
	};

	static
	{
		int[] pointPairs =
		{
			54, 131, 79, 143, 19, 96, 134, 116, 27, 86, 48, 168, 25, 153, 14, 139, 31, 157, 15, 132,
			116, 178, 109, 195, 123, 196, 147, 191, 152, 162, 184, 113, 205, 123, 204, 128, 212, 122, 219, 114,
			150, 119, 179, 128, 153, 128, 160, 139, 170, 121, 196, 210, 200, 140, 191, 198, 184, 158, 171, 169
		};
		int[] fixedPointCoords =
		{
			14848, 40448, 10240, 51712, 6144, 67584, 4608, 67584
		};
		int[] columnXs =
		{
			253, 140, 69, 100, 220
		};
	}

	public static GloftACBB midlet;
	public static Display display;
	public static Graphics graphics;
	public static boolean gameRunning;
	public static int screenState;
	public static long startTime;
	public static long tick;
	public static Random random = new Random();
	public static boolean openUrlOnExit;
	public static int heldKeys;
	public static int pressedKeys;
	public static int activeKeys;
	public static int releasedKeys;
	public static int pendingPresses;
	public static int pendingReleases;
	public static int lastKey;
	public static int idleFrames;
	public static Sprite[] sprites;
	public static Sprite promoSprite;
	public static int arenaIndex;
	public static int courtPalette;
	static int stateTimer;
	public static Audio audioThread;
	public static int frameInterval = 80;
	static int mapWidth;
	static int mapHeight;
	static byte[] mapData;
	static int scrollX;
	static int scrollY;
	static int shakeX;
	static int shakeY;
	static Player[] units;
	static Player[] roster;
	static RandomUtil[] hoops;
	static RandomUtil[] scenery;
	static RandomUtil[] extraActors;
	static Board gameBall;
	static int introPhase = -1;
	static int setupStep;
	public static int difficulty;
	public static int quarterLength;
	public static int playerTeam;
	public static int opponentTeam;
	static int contestantId;
	static int rivalId;
	public static boolean playerAtHome;
	static final String[] urlKeys =
	{
		"URL-WN", "URL-BS", "URL"
	};
	static String urlTemplate;
	static boolean hasUrlTemplate;
	static Image bannerImage;
	static int captionColor;
	static String platformUrl;
	static boolean hasPromos;
	static int promoState;
	static int selectedItem;
	static int itemIndex;
	static int loadCounter;
	static int loadCounterMax;
	static int itemCount;
	static int[] itemTable;
	static int[][] promoIcons =
	{
		{16, 17, 18, 19, 24},
		{20, 21, 22, 23, 24},
		{10, 11, 12, 13, 14}
	};
	static String[][] promoUrls;
	static int[][] promoCategoryIds;
	static int[][] promoTextIds;
	static int[] promoCounts;
	static int promoCategory;
	static int promoItemCount;
	static int visibleRows;
	static int scrollTop;
	static int listCursor;
	static String[] itemUrls;
	static int titleTextId;
	static boolean showCaption;
	static byte cornerFlags;
	static boolean showList;
	static boolean compactLayout;
	static int captionTextId;
	static int boxWidth;
	static int boxHeight;
	static int boxX;
	static int boxY;
	static String hintText;
	static boolean orangeMode;
	static String operatorCode;
	static String messageText;
	static boolean choosingOwnTeam;
	static int markedSlot;
	static int cooldown = -1;
	static int halftimeMusic;
	static int contestLevel;
	static short[] scores;
	static int mvpIndex;
	static short[] playerStats;
	static int loadAnimFrame;
	static int loadAnim;
	static int tipTextId;
	static int soundLoadSteps = 29;
	static final int soundCount = Audio.sounds.length;
	static byte[][] cardData;
	public static int firstPossession;
	public static int quarter;
	static final int[] tipOffPos =
	{
		85760, 64000, 62976, 57344, 75776, 70144, 37632, 54528, 47872, 74496,
		98048, 64000, 149760, 81664, 108800, 81664, 121344, 57344, 149248, 64768
	};
	static final int[] lineupPos =
	{
		77056, 51712, 61952, 51712, 46592, 51712, 54272, 72960, 69376, 72960,
		107264, 51712, 122368, 51712, 137728, 51712, 130048, 72960, 114944, 72960
	};
	static final int[] benchPos =
	{
		benchX[0] << 8, 40192, benchX[1] << 8, 40192, benchX[2] << 8, 40192,
		benchX[3] << 8, 40192, benchX[4] << 8, 40192
	};
	static final int[] deployPoints =
	{
		58624, 63872, 44032, 54912, 44032, 75392, 68096, 49024, 68096, 81024,
		29440, 54912, 29440, 75392, 57088, 49024, 57088, 81024, 77056, 65408
	};
	static final int[] threePointSpots =
	{
		156160, 45312, 127488, 47616, 109568, 64000, 129280, 82944, 165376, 88064
	};
	static final int[] rackPos =
	{
		threePointSpots[0] - 8704, threePointSpots[1] - 4352, threePointSpots[2] - 8704, threePointSpots[3] - 4352, threePointSpots[4],
		threePointSpots[5] - 4352, threePointSpots[6] + 8704, threePointSpots[7] - 4352, threePointSpots[8] + 8704, threePointSpots[9] - 4352
	};
	static final int[] dunkStartPos =
	{
		65024, 64000, 92160, 49152, 92160, 83456, 102144, 49152, 102144, 83456
	};
	static final int[] dunkMarkY =
	{
		257, 247, 273, 244, 273
	};
	static final int[] dancerPos =
	{
		80896, 46080, 96000, 46080, 112640, 46080, 136192, 46080
	};
	static byte[][][] playerRatings;
	static byte[] lineupOrder;
	static byte[] queuedSubs;
	static String[] shortNames;
	static String[] fullNames;
	static String[] teamNames;
	static boolean discardMatch;
	static boolean reloadMenus;
	static int pendingScreen;
	static int pendingState;
	static int gameMode;
	static boolean inSeason;
	static boolean gaugeEnabled;
	static boolean insetVisible;
	static Player previewPlayer;
	static int blinkTimer;
	static long playTick;
	static boolean cursorVisible;
	public static String clockText;
	public static int shownHomeScore;
	public static int shownAwayScore;
	public static int homeScoreBlink;
	public static int awayScoreBlink;
	public static final int[] scoreY =
	{
		2, 13, 36
	};
	public static final int[] leftScoreX =
	{
		88, 87, 88
	};
	public static final int[] rightScoreX =
	{
		153, 154, 153
	};
	public static final int[] clockX =
	{
		106, 107, 113
	};
	public static final int[] clockY =
	{
		52, 2, 56
	};
	public static final int[] shotClockX =
	{
		139, 140, 139
	};
	public static final int[] shotClockY =
	{
		52, 2, 56
	};
	public static final int[] leftPlateX =
	{
		119, 112, 124
	};
	public static final int[] rightPlateX =
	{
		121, 128, 117
	};
	public static final int[] plateY =
	{
		0, 4, -18
	};
	static int lastCountdown;
	static int eventAnim;
	static int tickerFrame;
	static int resultFrame;
	static int formationAnimFrame;
	static int sideEffectFrame;
	static int unlockPopup;
	static boolean tickerReady;
	static byte[] actionQueue;
	static final int[] gaugeHeights =
	{
		32, 37, 33
	};
	static final int[] gaugeBottomY =
	{
		50, 63, 33
	};
	static boolean[] gaugeFull;
	static boolean hasBonus;
	static int[] gaugeLevels;
	static int shotTiming;
	static int chargeCounter;
	static int flashTimer;
	static int meterKind;
	static int meterAnim;
	static boolean altAnim;
	static int baseIndex;
	static final int[] timingMin =
	{
		6, 6, 6, 6, 6, 6, 6
	};
	static final int[] timingMax =
	{
		9, 10, 11, 12, 13, 14, 8
	};
	static int tutorialStep;
	static boolean showTip;
	static boolean stepDone;
	static int resumeMode;
	static int savedTeamA;
	static int savedTeamB;
	static boolean savedSide;
	static int backdropShade;
	public static int backdropMode;
	static int[] backdropSegments = new int[214];
	static int[] gradientStrip;
	static int[] shadePixels;
	static boolean playerAlwaysWins;
	static int[] beamPixels;
	static int[] logoPixels;
	static int logoWidth;
	static int logoHeight;
	static final int sliceHeight = Resources.gradientColors.length * 4;
	static final int bottomSliceHeight = sliceHeight;
	static final int gradientSize = sliceHeight + 20 + bottomSliceHeight;
	static final int gradientTopEnd = 20 * sliceHeight;
	static final int gradientBottomStart = gradientTopEnd + 400;
	static int gameState;
	static int wipeTick;
	static int introStep;
	static boolean introPending;
	static int introUnit;
	static int introTimer;
	static int strobeTick;
	static boolean introPanning;
	static int flashTicks;
	static Player spotlight;
	public static short[] playerTrack = new short[6500];
	public static short[] ballTrack = new short[780];
	public static short[] cameraTrack = new short[260];
	public static boolean recording;
	public static int historyTail;
	public static int historyHead;
	public static int shotFrame;
	public static boolean replaying;
	public static boolean menuReplay;
	public static int replayIndex;
	public static int replayStart;
	public static boolean sceneFrozen;
	public static short[] hoopTrack = new short[1300];
	public static boolean replayAvailable = true;
	public static boolean replayExit;
	public static int[] drawOrder = new int[13];
	public static int[] drawDepth = new int[13];
	public static int arrowUnit;
	public static int playerIndex;
	static byte[] eventQueue;
	static int eventCursor;
	public static long lastClockTime;
	public static boolean clockRunning;
	public static boolean pastMidcourt;
	public static boolean shotClockOn;
	public static boolean savedClockRunning;
	public static int shotClock;
	public static int guardedMillis;
	public static final int[] periodMillis =
	{
		90000, 300000, 600000, 720000, 90000, 120000, 300000, 300000
	};
	public static int infraction;
	public static int offender;
	public static int restartUnit;
	public static int captionTick;
	public static int captionAnim;
	public static long elapsed;
	public static byte[] rulesOff = new byte[9];
	public static int shakeTimer;
	public static long timeLeft;
	public static int claimedSlot;
	static final int[] slotCoords =
	{
		32024, 53996, 28824, 64016, 25624, 75372, 41400, 53996, 41400, 64016,
		41400, 75372, 39584, 47984, 61920, 47984, 56520, 53996, 69480, 53996,
		56520, 64016, 69480, 64016, 56520, 75372, 69480, 75372, 33184, 84056,
		61920, 84056, 152296, 53996, 155496, 64016, 158696, 75372, 142920, 53996,
		142920, 64016, 142920, 75372, 144736, 47984, 122400, 47984, 127800, 53996,
		114840, 53996, 127800, 64016, 114840, 64016, 127800, 75372, 114840, 75372,
		151136, 84056, 122400, 84056, 92160, 66688
	};
	static byte[] occupancy = new byte[33];
	static final byte[] emptySlots =
	{
		-1, -1, -1, -1,
		-1, -1, -1, -1,
		-1, -1, -1, -1,
		-1, -1, -1, -1,
		-1, -1, -1, -1,
		-1, -1, -1, -1,
		-1, -1, -1, -1,
		-1, -1, -1, -1,
		-1
	};
	static byte[][] zoneCounts;
	static byte[][] zoneRowCounts;
	static final byte[] zoneGrid =
	{
		2, 0, 6, 1, 4, 0, 2, 3, 2, 2, 0, 7, 1, 4, 1, 2, 3, 3, 3, 0, 1, 4, 1, 2, 3,
		1, 4, 4, 1, 3, 3, 5, 5, 4, 5, 6, 3, 2, 8, 4, 2, 7, 3, 3, 10, 4, 2, 9, 5, 6,
		0
	};
	static final byte[] formationSlots =
	{
		1, 3, 14, 8, 12, 0, 14, 10, 9, 13, 0, 14, 8, 12, 11, 1, 2, 10, 8, 12, 0, 1,
		11, 8, 12, 1, 14, 11, 8, 12, 1, 0, 2, 8, 12, 1, 0, 5, 8, 10, 1, 3, 2, 10,
		12, 1, 8, 10, 12, 32, 0, 8, 4, 14, 11, 14, 3, 4, 12, 11, 2, 3, 7, 10, 21
	};
	static int homeOffense;
	static int awayOffense;
	static int homeDefense;
	static int awayDefense;
	static int homeTactics;
	static int awayTactics;
	public static boolean facingRight;
	public static int shakeTicks;
	static boolean followCamera;
	static boolean keepMargin;
	static int maxX;
	static int cachedTileLeft;
	static int cachedTileTop;
	static int cachedTileRight;
	static int cachedTileBottom;
	public static short viewTop = 0;
	public static short viewHeight = 320;
	// number of 16-pixel tiles needed to cover the view height
	static short viewTileRows = (short) ((viewHeight + 16 - 1) / 16);
	public static boolean bufferDirty;
	public static Image tilesetPrimary;
	public static Image tilesetSecondary;
	public static int tilesetPrimaryColumns;
	public static int tilesetSecondaryColumns;
	static int bufferHeight = (viewTileRows + 1) * 16;
	static Image backBuffer;
	public static Graphics bufferGraphics;
	static Image insetImage;
	public static Graphics insetGraphics;
	static int            resultCode;
	static int insetX;
	static int insetY;
	static int activeUnit;
	static int portraitFrame;
	static final int[] portraitRowY =
	{
		1, 13, 1
	};
	// character codes looked up by key index
	private static final byte[] accentGlyphs =
	{
		118, 100, 101, 122, 102, 103, 0, 0, 104, 105, 106, 107, 0, 108, 109, 0, 0, 0, 116, 110, 111,
		121, 120, 112, 0, 0, 113, 114, 0, 115, 0, 0, 117, 100, 101, 122, 102, 103, 0, 0, 104, 105,
		106, 107, 99, 108, 109, 0, 0, 0, 116, 110, 111, 121, 120, 112, 0, 0, 113, 114, 0, 115, 0, 0,
		117
	};
	static final int[] fontSprites =
	{
		33, 10, 9, 11, 12
	};
	public static int lastTextWidth;
	public static int lastTextHeight;
	public static boolean textPaged;
	public static int pageStart;
	public static int nextPageStart;
	public static boolean lastPage;
	public static boolean renderText = true;
	static final int[] cheatCodeWin =
	{
		262144, 524288, 8192, 16384, 524288
	};
	static final int[] cheatCodeLose =
	{
		524288, 16384, 8192, 524288, 262144
	};
	static final int[] cheatCodeCredits =
	{
		16384, 524288, 8192, 262144, 16384
	};
	static final int[] cheatCodeUnlock =
	{
		262144, 524288, 4096, 16384, 524288
	};
	static final int[] cheatCodeReset =
	{
		4096, 524288, 262144, 262144, 16384
	};
	static final int[] cheatCodeDebug =
	{
		65536, 262144, 524288, 524288, 16384
	};
	static boolean debugMode;
	static int cheatProgress;
	static int cheatIndex = -1;
	public static int keyLockFrames;
	public static boolean resumePending;
	public static int resumeSound = -1;
	public static String[] strings;
	public static String[] promoTexts;
	static int kickoffDelay;
	static int kickoffPhase;
	public static byte[] playerData;
	public static byte[] teamData;
	public static Image splashImage = null;
	public static boolean soundOn;
	protected static int chunkLength;
	protected static byte[] chunkBuffer;
	static int[][][] panelLayouts =
	{
		{{220, 0, -1, 130, 1}},
		{{65, 0, 0, 131, 0}},
		{{65, 0, 0, 132, 0}},
		{{65, 1, 237, 135, 0}, {65, 1, 237, 136, 0}, {65, 1, 237, 137, 0}, {65, 1, 237, 138, 0},
			{65, 1, 237, 139, 0}, {65, 1, 237, 140, 0}},
		{{65, 1, 809, 143, 0}},
		{{65, 1, 162, 146, 0}},
		{{220, 0, -1, 130, 1}},
		{{220, 0, -1, 130, 1}},
		{{65, 0, 0, 131, 0}},
		{{65, 0, 0, 134, 0}},
		{{165, 0, 0, 130, 1}},
		{{165, 0, -1, 130, 1}},
		{{220, 0, -1, 130, 1}},
		{{220, 0, -1, 130, 1}}
	};
	static int panelTop = 260;
	static int panelPhase = -1;
	static int slideDir;
	static int slideOffset = -60;
	static int focusIndex;
	static int contentY;
	static int labelOffset = 1;
	static boolean quitPrompt;
	static int hubPanel = 0;
	static RecordStore recordStore;
	static RecordEnumeration recordEnumerator;
	static byte[] saveData = new byte[830];
	static final int[] seasonRounds =
	{
		82, 34, 17
	};
	// each row is an ordering of the indices 0..17
	public static final int[][] roundPairings =
	{
		{12, 16, 5, 6, 9, 7, 3, 15, 4, 1, 14, 11, 10, 2, 0, 13, 8, 17},
		{16, 5, 13, 8, 7, 4, 15, 0, 6, 14, 2, 12, 1, 10, 11, 9, 17, 3},
		{12, 0, 16, 14, 10, 17, 4, 15, 1, 2, 9, 5, 3, 13, 8, 7, 11, 6},
		{2, 9, 5, 11, 17, 1, 15, 8, 14, 12, 13, 16, 6, 10, 7, 3, 0, 4},
		{12, 13, 10, 0, 9, 14, 17, 15, 4, 8, 1, 11, 6, 16, 3, 2, 7, 5},
		{16, 17, 2, 4, 5, 1, 13, 9, 15, 12, 8, 10, 14, 3, 11, 7, 0, 6},
		{16, 11, 2, 5, 10, 13, 9, 15, 3, 0, 4, 6, 1, 8, 7, 12, 14, 17},
		{12, 1, 10, 9, 5, 14, 17, 7, 0, 11, 15, 16, 6, 2, 4, 13, 8, 3},
		{16, 10, 5, 15, 13, 6, 9, 4, 8, 12, 7, 2, 1, 3, 11, 17, 14, 0},
		{2, 13, 10, 7, 9, 8, 17, 6, 1, 14, 15, 11, 3, 12, 4, 16, 0, 5},
		{12, 10, 16, 0, 5, 4, 13, 17, 7, 1, 8, 2, 6, 9, 11, 3, 14, 15},
		{12, 9, 2, 15, 10, 11, 17, 4, 7, 14, 1, 0, 3, 16, 13, 5, 8, 6},
		{16, 2, 5, 3, 9, 1, 14, 8, 4, 12, 15, 10, 11, 13, 0, 17, 6, 7},
		{12, 6, 2, 0, 10, 4, 13, 14, 7, 15, 1, 16, 17, 5, 3, 9, 8, 11},
		{16, 9, 13, 7, 0, 8, 11, 12, 17, 2, 5, 10, 6, 3, 14, 4, 15, 1},
		{12, 5, 2, 11, 10, 14, 9, 17, 7, 0, 15, 6, 8, 16, 1, 13, 4, 3},
		{16, 7, 5, 8, 13, 15, 17, 12, 14, 2, 3, 10, 0, 9, 11, 4, 6, 1},
		{12, 14, 16, 13, 10, 6, 3, 7, 4, 0, 9, 2, 11, 5, 1, 17, 8, 15},
		{2, 1, 5, 9, 13, 3, 7, 8, 6, 11, 0, 12, 14, 16, 17, 10, 15, 4},
		{12, 2, 10, 1, 9, 11, 3, 17, 5, 16, 8, 13, 4, 7, 0, 15, 14, 6},
		{2, 10, 13, 0, 17, 8, 16, 12, 6, 5, 7, 9, 15, 3, 1, 4, 11, 14},
		{12, 15, 10, 8, 3, 14, 7, 11, 6, 0, 17, 16, 4, 2, 1, 5, 9, 13},
		{16, 6, 2, 3, 5, 7, 13, 12, 0, 10, 14, 9, 15, 17, 8, 4, 11, 1},
		{2, 8, 9, 6, 3, 11, 15, 14, 10, 12, 0, 16, 4, 5, 17, 13, 1, 7},
		{12, 3, 16, 4, 5, 0, 13, 2, 7, 10, 8, 9, 6, 17, 14, 1, 11, 15},
		{12, 8, 2, 7, 3, 1, 17, 11, 0, 14, 10, 16, 15, 5, 6, 13, 4, 9},
		{16, 15, 2, 6, 13, 4, 3, 8, 1, 12, 9, 10, 14, 5, 7, 17, 11, 0},
		{12, 7, 17, 14, 11, 16, 5, 2, 13, 10, 15, 9, 0, 3, 6, 4, 8, 1},
		{12, 11, 2, 17, 10, 5, 3, 6, 4, 14, 1, 15, 9, 16, 7, 13, 8, 0},
		{16, 3, 5, 13, 6, 8, 9, 12, 15, 2, 11, 10, 4, 17, 14, 7, 0, 1},
		{12, 4, 10, 15, 13, 11, 17, 0, 7, 6, 2, 16, 3, 5, 1, 9, 8, 14},
		{16, 1, 5, 17, 9, 3, 11, 8, 6, 12, 0, 2, 4, 10, 14, 13, 15, 7},
		{12, 17, 2, 14, 10, 3, 9, 0, 4, 11, 1, 6, 7, 16, 8, 5, 15, 13},
		{16, 8, 13, 1, 3, 4, 5, 12, 11, 2, 14, 10, 17, 9, 0, 7, 6, 15}
	};
	static int creditsY = 72960;
	static int creditsHold;
	static short[] sceneOffsets;
	static byte[] sceneData;
	static int screenId;
	static int menuIndex;
	static int menuSize;
	static int animTick;
	static boolean sceneAnimating;
	static int offsetX;
	static int textColorOverride;
	static int colorOverride;
	static int drawX;
	static int drawY;
	static boolean lineupFromPause;
	static boolean canResumeGame = true;



    public GameCanvas( GloftACBB app ) {
	  super.setFullScreenMode(true);
	  midlet = app;
	  gameRunning = true;
	  display = Display.getDisplay( midlet );
	  display.setCurrent( this );
      audioThread = new Audio();
	  audioThread.start();
	  screenState= 0;
	  new Thread( this ).start();
    }

    public final void run() {
	while( gameRunning ) {
                startTime = System.currentTimeMillis();
		if( isShown() ) {
			try {
			repaint();
			}catch(Exception ex){
			ex.printStackTrace();
			}
		  do {
			Thread.yield();
		  } while( System.currentTimeMillis() < ( startTime + frameInterval ) );
		}
                else{
                    Thread.yield();
                }
	
		tick++;

		if( openUrlOnExit ) {
			Thread.yield();
			gameRunning = false;
			Display.getDisplay( midlet ).setCurrent( null );
		}
	}
        if( openUrlOnExit ) {
		try {
			( (MIDlet)midlet ).platformRequest( platformUrl );
		}
		catch( Exception e) {	}
		
	}
	else {
		Display.getDisplay( midlet ).setCurrent( null );
	}
        
	    midlet.destroyApp(true);
        midlet.notifyDestroyed();
	midlet = null;
    }

    public final void paint(Graphics g) {
        graphics = g;
        
        if( resumePending ) {
            resetInputState();
            if (resumePending) {
                resumePending = false;
            }

            if (( resumeSound >= 0 ) && ((screenState < 33 ) || ( screenState > 36))) {
                Audio.playSound(resumeSound, false);
                if (Audio.currentSound == resumeSound) {
                    resumeSound = -1;
                }
            }
        }
        updateCurrentScreen();
      updateKeys();
    }

    public static void runGarbageCollection() {
        System.gc();
        Thread.yield();
    }

    private static void updateCurrentScreen() {

        if( frameInterval == 320 ){
            frameInterval = 80;
        }
        if( keyLockFrames > 0 ) {
            resetInputState();
            keyLockFrames--;
        }

        switch( screenState ) {
        case 2:
            updateSoundPrompt();
            break;
        case 22:
            updateMvpScreen();
            break;
        case 26:
            showPageList();
            break;

        case 14:
            updateMatchSettings();
            break;
        case 0:
            updateBootLoader();
            break;

        case 39:
            updateQuarterBreak();
            break;
            
        case 5:
            updatePlayScreen();
            break;

        case 45:
            updateRetryScreen();
            break;
        case 41:
            updateHalftimeShow();
            break;

        case 40:
            updateHelpScreen();
            break;

        case 29:
            drawSplash();
            break;

        case 37:
            if (!quitPrompt) {
                if( saveData [724]==0 ){
                 drawSeasonHub();
                }
                else{
                drawPlayoffHub();
                }
          }
          else {
              if( saveData [724]==0 ){
                 drawSeasonHub();
                }
                else{
                drawPlayoffHub();
                }
              
                drawObjectByIndexDefault( -1, 33, 22 );
                drawStringAt( null, 33, 23, false );
                drawStringAt(strings[62], 33, 20, false);
                drawStringAt(strings[65], 33, 21, false);
               
                if ( isKeyPressed( 2097152 ) ) {
                    setScreen( 31, 0 );
                    quitPrompt = false;
                    resetInputState();
                } else if ( isKeyPressed( 1048576 ) ) {
                    quitPrompt = false;
                    resetInputState();
                }
          }
            break;
            
         case 17:
            updateTeamSelect();
            break;

            
        case 44:
            updateHelpMenu();
            break;

        case 21:
            updateTutorialOffer();
            break;

            case 10:
            updateContestMenu();
            break;

            case 9:
            updateBoxScore();
            break;

        case 16:
            updateToggleScreen();
            break;
        case 31:
            if (promoTexts == null) {
                promoTexts = readStringTable("/IGP0.bin", 1);
            }
            paintPromoView();
            updatePromoView();
           
            break;
       case 42:
            updateTrainingMenu();
            break;
      
        case 19:
            loadContestRoster();
            break;

        case 36:
            handleSettingsKeys();
            break;

        case 25:
            updateCreditsScreen();
            break;            

        case 34:
            handleTacticsKeys();
            break;
           

        case 35:
            updateLineup();
            break;            

        case 33:
            handlePauseMenuKeys();
            break;

        case 3:
            updateMainMenu();
            break;

        case 8:
            updateUnloading();
            break;

        case 6:
            updateSeasonSetup();
            break;

        case 4:
            Audio.stopAll();
            loadStep();
            drawLoading();
            break;

        default:
            break;
        }
    }

        private static void prepareScreenChange() {
                                if ( screenState == 9 || screenState == 10 || screenState == 21 ) {
                                        introPhase = 0;
                                                if ( screenState == 21 ) {
                                                        if ( resumeMode != -1 ) {
                                                                while ( introPhase <= 6 ) {
                                                                        unloadStep( true, false );
                                                                        introPhase++;
                                                                }
                                                                introPhase = 0;
                                                                gameMode = resumeMode;
                                                                playerTeam = savedTeamA;
                                                                opponentTeam = savedTeamB;
                                                                playerAtHome = savedSide;
                                                                if(resumeMode == 16)
                                                                 tutorialStep=0;
                                                         
                                                                setScreen( 30, 0 );
                                                                return;
                                                        }
                                                        else {
                                                                discardMatch = true;
                                                                reloadMenus = true;
                                                                pendingScreen = 44;
                                                                pendingState = -1;
                                                        }
                                                }
                                                else {
                                                        discardMatch = (screenState != 9);
                                                        reloadMenus = true;
                                                        pendingScreen = -1;
                                                        pendingState = screenState;
                                                        if (screenState == 10) {
                                                                                
                                                                        if (inSeason) {
                                                                                pendingState = 37;
                                                                                slideDir = 0;
                                                                                    slideOffset = -60;
                                                                                    saveData[46]++;
                                                                                    panelTop=260;
                                                                                difficulty = saveData[1];
                                                                                  syncRecordStore(true);
                                                                        } else {
                                                                               setScreen(gameMode == 16 ? 41 : 40, contestLevel);
                                                                        }
                                                         }
                                                 
                                        }
                                    screenState = 8;
                                }                              
      }

        private static void handleGameplayKeys() {
                       
                        if (( isKeyPressed( 1 << 21 ) ) && (canResumeGame)) {
                            if ( screenState == 5 ) {
                                setScreen((( gameMode >= 8 ) && ( gameMode <= 64 )) ? 26 : 25, 0);
                                Audio.stopAll();
                                Audio.unloadAll();
                                }
                            }
                        
                        if (( isKeyPressed( 2105360 ) ) && (gameState == 4)) {
                                Audio.stopAll();
                                setGameState(5);
                        }
                        
        if (( isKeyPressed( 1 << 19 ) ) && ( gameMode <= 4 ) && ( screenState == 5 ) && ( !replaying ) && ( units[playerIndex].state != 36 )  && ( units[playerIndex].state != -1 )  && ( timeLeft > 0 )) {
            int v=0;
            if(( units[playerIndex].actionFlags & 0x7fff0000 ) != 0){
            setupFormation(5);
            homeTactics &= ~4;
            }
            else if( units[playerIndex].hasBall ){
            setupFormation(7);
            v=800;
            }
            else{
            return;
            }
            formationAnimFrame=v;
        }
       }

private static void updateGame() {
          
    for (int i=0;i<10;i++){
      if( (gameMode == 2) || (gameMode == 1) || (gameMode == 4) || (gameMode == 16 && (i==0 || i==5)) || ((gameMode == 8 || gameMode == 64) && i==0) || (gameMode == 32 && (i==0 || i==1 || i==5 || i==6))){

       units[i].update();
      }
    }
      
    if (!replaying && tick % 12 == 0) {
      for (int i=5;i<10;i++){
      roster[lineupOrder[i]].stamina++;
        if( roster[lineupOrder[i]].stamina > Player.maxStamina ){
        roster[lineupOrder[i]].stamina = Player.maxStamina; 
        }
      }
      for (int i=15;i<20;i++){
      roster[lineupOrder[i]].stamina++;
        if( roster[lineupOrder[i]].stamina > Player.maxStamina ){
        roster[lineupOrder[i]].stamina = Player.maxStamina; 
        }
      }
    }

    processEvents();

    if ( timeLeft >= 0 ) {
      if( infraction == -1 ){
        infraction = updateClock();
        if( infraction >= 0 && offender >= 0 ){
            units[offender].postCommand( 30, 1 );
        }
      }
    }
        
    processEvents();
      
    gameBall.update();

    processEvents();
    // record the scroll position into the 130-entry history ring
    if( recording ) {
        cameraTrack[ historyHead * 2 ] = (short)scrollX;
        cameraTrack[ historyHead * 2 + 1 ] = (short)scrollY;
    }

    updateInsetPosition();
    render( !( isKeyPressed( 2097152 ) && canResumeGame && screenState == 5 ) );

    if( recording ) {
        historyHead=(historyHead+ 130 + 1) % 130;
      if( historyHead == historyTail ) 
        historyTail=(historyTail+ 130 + 1) % 130;
    }

    if( replaying ) {
        if( isKeyPressed( 1048576 ) ) {
            if( replayIndex != ( (historyHead - 1) + 130) % 130) {
              replayIndex = ((historyHead - 1 - 1) + 130) % 130;  
            }
            sceneFrozen=false;
            replayExit=true;
        }
       
        int dir=0;
        if( isKeyHeld( Player.LEFT ) ) {
         if( replayIndex != replayStart ) {
           replayIndex=(replayIndex + 130 - 1) % 130;
         }
          sceneFrozen=true;
          dir=5;
        }

        if( isKeyPressed( Player.FIRE ) ) {
          sceneFrozen=!sceneFrozen;
        }

        if( isKeyHeld( Player.RIGHT ) ) {
          if( replayIndex != ( (historyHead - 1) + 130) % 130 ) {
            replayIndex=(replayIndex + 130 + 1) % 130;
          }
          sceneFrozen=true;
          dir=4;
        }
          updateReplay( dir );
        
    }
    handleGameplayKeys();
      
    prepareScreenChange();
}

    private static void updatePlayScreen() {
        
        playTick++;
        if( gameMode == 16 && ( units[0].subState != 117 && units[0].subState != 112 ) ) {
                Audio.playSound( 0, true );
        }
        else if( gameMode == 8 && (units[0].subState != 105 &&  units[0].subState != 104 ) ) {
                Audio.playSound( 1, true );
        }
        if( followCamera ) {
                updateCamera( false );
        }
        
        Player.active = true;
        infraction = -1;
        countZones();
            if( ( gameMode == 32 ) || ( gameMode == 16 && ( tutorialStep != 0 ) ) ) {
                updateTutorial();
            }
            updateGame();
    }
    
    
    private static void drawGradientBar(Graphics graphics, int x, int y, int width, int height, int color1, int color2) {
                int r1 = color1 >> 16;
                int g1 = color1 >> 8 & 0xff;
                int b1 = color1 & 0xff;
                int r2 = color2 >> 16;
                int g2 = color2 >> 8 & 0xff;
                int b2 = color2 & 0xff;
                int dr = r2 - r1;
                int dg = g2 - g1;
                int db = b2 - b1;
                
                int r = r1;
                int g = g1;
                int b = b1;
                int mid = 0;
                for( int i = y; i < y + height; i++){
                    // rows up to 160 blend from color1; from row 160 on the base switches to color2
                    if( i < 160 ) {
                        mid = i;
                    }
                    else if( i == 160 ) {
                        mid = 0;
                        r = r2;
                        g = g2;
                        b = b2;
                    }
                    else {
                        mid = 160 - i;
                    }
                    graphics.setColor( r + ( dr * mid / 160 ), g + ( dg * mid / 160 ), b + ( db * mid / 160 ) );
                    graphics.drawLine( x, i, x + width, i );
                }
    }
    
    private static void drawProgressBar(int y, int width, int value, int max) {
                if( value > max ) {
                  value=max;
                }
                                
                int x=(240 - width) / 2;
                drawBox( -1, 16777215, x, y, width + 1, 7);
                
                drawBox( 16711680, -1, x + 1 + 1, y + 1 + 1, ( width - 2 - 2 ) * value / max + 1, 3);
    }

        private static void initPromos() {
                loadPromoUrls();
                loadCounterMax = 2;
      }

  private static boolean isPropertyValid(String value, int flags) {
    if (value == null) {
      if ((flags & 1) == 0)
        return true; 
      return false;
      }
      value = value.trim();
      if (((flags & 1) != 0 && value.length() == 0) || ((flags & 2) != 0 && value.toUpperCase().compareTo("DEL") == 0) || ((flags & 4) != 0 && (value.toUpperCase().compareTo("NO") == 0 || value.toUpperCase().compareTo("0") == 0)))
        return false;                
        return true;
    }

  // Looks up "key=value;" in properties and substitutes the value for XXXX in template
  private static String resolvePropertyTemplate(String properties, String key, String template) {
    String value = "";
    try {
      if (template != null && properties != null && key != null) {
        int idx = properties.indexOf(key + "=");
        template = template.trim();
        if (idx >= 0 && template.length() > 0) {
          int begin = idx + (key.length() + 1);
          int end = properties.indexOf(";", begin);
          end = (end >= 0) ? end : properties.length();
          value = properties.substring(begin, end).trim();
          if (value.length() == 0 || value.compareTo("0") == 0 || value.toUpperCase().compareTo("NO") == 0) {
            return "";
          }
          if (value.toUpperCase().compareTo("DEL") == 0) {
              return value;
          }
          idx = template.indexOf("XXXX");
          value = template.substring(0, idx) + value + template.substring(idx + "XXXX".length());
      }
     }
    }
    catch (Exception e) {
      value = "";
    }
    return value;
 }

  private static void loadPromoProperty(int itemId, String promoKey, int validationFlags, String categoryKey, String template) {
        try {
            if (hasUrlTemplate) {
                itemUrls[itemId] = resolvePropertyTemplate(midlet.getAppProperty(categoryKey), promoKey, template);
            }
            else {
            itemUrls[itemId]= midlet.getAppProperty( ((  categoryKey == "IGP-DEMOS") ? "URL-DEMO-" : "URL-") + promoKey);
            }
            if (isPropertyValid(itemUrls[itemId], validationFlags)) {
                itemTable[ itemCount++ ] = itemId;
                if ((itemUrls[itemId].toUpperCase().compareTo("NO") == 0 || itemUrls[itemId].toUpperCase().compareTo("0") == 0)) {
                   itemUrls[itemId] = "";
                }
            }
        }
        catch (Exception e) {
        }
   }

   private static void loadPromoCategory(int category, String[] keys, int itemId, int maxCount, int textBase, String listKey) {
        String value = "";
        promoUrls[category] = new String[maxCount];
        promoCategoryIds[category] = new int[maxCount];
        promoTextIds[category] = new int[maxCount];

        int idx = 0;
        String template = "";
        int i;
        if (orangeMode) {
           return;
        }
        if (hasUrlTemplate) {
            try {
                listKey = midlet.getAppProperty(listKey);
                template = (category != 2) ? urlTemplate : ((operatorCode.length() > 0) ? (operatorCode + "&ctg=XXXX") : "");
            }
            catch (Exception e) {
            }
        }
        
        for (i = 0; i < keys.length; i++) {
            try {
                if (category != 2 && i == maxCount - 1) {
                    if (hasUrlTemplate) {
                        value = (operatorCode.length() > 0) ?
                              resolvePropertyTemplate(midlet.getAppProperty("IGP-CATEGORIES"), keys[i], (operatorCode + "&ctg=XXXX")) : "";
                    }
                    else {
                        value = midlet.getAppProperty(urlKeys[category]);
                    }
                }
                else if (hasUrlTemplate) {
                    value = keys[i].compareTo("GLDT") == 0 ? resolvePropertyTemplate(listKey, keys[i], urlTemplate)
                      : keys[i].compareTo("OPERATOR") == 0 ? operatorCode
                      : resolvePropertyTemplate(listKey, keys[i], template);
                }
                else {
                    value = midlet.getAppProperty(urlKeys[category] + "-" + keys[i]);
                }
                if ((keys[i].compareTo("GOTW") == 0 || keys[i].compareTo("GLDT") == 0) && messageText != null
                  || keys[i].compareTo("OPER") == 0 && messageText == null) {
                    value = null;
                }
                if (isPropertyValid(value, 7)) {
                    promoUrls[category][idx] = value;
                    promoCategoryIds[category][idx++] = i;
                    promoTextIds[category][i] = textBase + i;
                }
            }
            catch (Exception e) {
            }
        }
        if (idx > 0) {
            itemTable[itemCount++] = itemId;
            promoCounts[category] = idx;
        }
    }

   private static void loadPromoUrls() {
        int i;
        String value;
        String[] promoKeys = new String[] { promoTexts[32], promoTexts[33], promoTexts[34] };
        String[] demoKeys = new String[] { promoTexts[43]};
        String[] allCategoryKeys = { promoTexts[35], promoTexts[36], promoTexts[37], promoTexts[38], "WN" };
        String[] sportsCategoryKeys = new String[] { promoTexts[39], promoTexts[40], promoTexts[41], promoTexts[42], "BS" };
        String[] promoCategoryKeys = { "GOTW", "GLDT", "SPORTS", "OPERATOR", "OPER" };
        String[][] categoryKeys = { allCategoryKeys,  sportsCategoryKeys, promoCategoryKeys };
       
        itemCount = 0;
        itemTable = new int[ 9 ];
        itemUrls = new String[ 9 ];
      
        promoUrls = new String[ 3 ][];
        promoCategoryIds = new int[ 3 ][];
        promoTextIds = new int[ 3 ][];
        promoCounts = new int[ 3 ];
               
        try {
            orangeMode = Integer.parseInt(midlet.getAppProperty("URL-ORANGE")) == 1;
        } catch (Exception e) {
        }
        try {
            urlTemplate = midlet.getAppProperty("URL-TEMPLATE-GAME").trim();
            hasUrlTemplate = true;
        }
        catch (Exception e) {
        }
        
        for (i = 0; i < promoKeys.length; i++) {
           loadPromoProperty(i, promoKeys[i], 2 , "IGP-PROMOS", urlTemplate);
        }
        String operatorUrl = null;
       try {
            if (isPropertyValid(operatorUrl = midlet.getAppProperty("URL-OPERATOR"), 7)) {
                operatorCode = operatorUrl;
            }
            value = midlet.getAppProperty("URL-PT");
            hintText = "";
            int len = value.length();
            for (i = 0; i < len; i++) {
                char c = value.charAt(i);
                // an escaped "\n" / "\N" or a real newline becomes the line break marker '^'
                if (i < len - 1 && (c == '\\' && (value.charAt(i + 1) == 'n' || value.charAt(i + 1) == 'N') || c == '\n')) {
                  hintText += "^";
                  if (c != '\n') {
                      i++;
                  }
                }
                else {
                  hintText += c;
                }
            }
                hintText= hintText.toUpperCase();
                
            if (!isPropertyValid(hintText, 7)) {
              hintText = null;
            }
            if (operatorCode.length() > 0) {
                value = null;
                value = hasUrlTemplate ? resolvePropertyTemplate(midlet.getAppProperty("IGP-CATEGORIES"), categoryKeys[2][4], (operatorCode + "&ctg=XXXX")) :  midlet.getAppProperty(urlKeys[2] + "-" + categoryKeys[2][4]);
                messageText = midlet.getAppProperty("URL-OPTXT");
                if (!isPropertyValid(value, 7) || !isPropertyValid(messageText, 7)) {
                    messageText = null;
                }
            }
        } catch (Exception e) {
        }
        if (!orangeMode && isPropertyValid(operatorCode, 7)) {
            loadPromoProperty(3, "PROMO", 7, "IGP-CATEGORIES", operatorCode + "&ctg=XXXX");
        }
        for (i = 0; i < demoKeys.length; i++) {
            loadPromoProperty(4 + i, demoKeys[i], 7, "IGP-DEMOS", urlTemplate);
        }
        loadPromoCategory( 0, categoryKeys[0], 5, 5, 11, "IGP-WN");
        loadPromoCategory( 1, categoryKeys[1], 6, 5, 16, "IGP-BS");
        loadPromoCategory( 2, categoryKeys[2], 7, 5, 21, "IGP-CATEGORIES");
        if (orangeMode) {
            try {  
                itemUrls[8] = operatorCode;
                if (isPropertyValid(operatorUrl, 2)) {
                  itemTable[itemCount++] = 8;
                }
            }
            catch (Exception e) {
            }
        }
        hasPromos =  itemCount > 0 ;
    }

    private static void startPromoView() {
        screenState = 31;
        loadCounter = 0;
        promoState = 0;
        itemIndex = 0;
        selectedItem = itemTable [0];
        scrollTop = 0;
        listCursor = 0;
    }

   private static boolean updatePromoView() {
        if (!hasPromos) {
            return true;
        }
       switch (promoState) {
            case 0:
                if (loadCounter++ == 0) {
                    initPromoPage();
                }
                else {
                    try {
                        if (selectedItem < 3) {
                            bannerImage = Image.createImage("/SP" + selectedItem + ".png");
                        }
                        if (selectedItem == 4) {
                            bannerImage = Image.createImage("/DEMO.png");
                        }
                    }
                    catch (Exception e) {
                    }
                    promoState = 1;
                    loadCounter = 0;
                }
                break;
            case 1:
                if (isKeyPressed(1048576)) {
                    promoState = 3;
                     break;
                    }
                if (isKeyPressed(Player.LEFT)) {
                    if (itemCount <= 1) {
                       break;
                       }
                    if (itemIndex-- == 0) {
                        itemIndex = itemCount - 1;
                       }
                    scrollTop = 0;
                    listCursor = 0;
                    initPromoPage();
                    if (selectedItem < 3 || selectedItem == 4) {
                      promoState = 0;
                      bannerImage = null;
                      runGarbageCollection();
                    }
                }
                else if (isKeyPressed(Player.RIGHT)) {
                    if (itemCount <= 1) {
                      break;
                    }
                        if (itemIndex++ == itemCount - 1) {
                            itemIndex = 0;
                        }
                        scrollTop = 0;
                        listCursor = 0;
                        initPromoPage();
                      if (selectedItem < 3 || selectedItem == 4) {
                        promoState = 0;
                        bannerImage = null;
                        runGarbageCollection();
                      }
                }
                else if (isKeyPressed(Player.DOWN)) {
                    if (showList && ((listCursor) < (promoItemCount - 1))) {
                        listCursor++;
                        if ((listCursor - scrollTop) >= visibleRows) {
                            scrollTop++;
                        }
                      }
                }
                else if (isKeyPressed(Player.UP)) {
                    if (showList && ((listCursor) > 0)) {
                        listCursor--;
                        if ((listCursor - scrollTop) < 0) {
                            scrollTop--;
                       }
                    }
                }
                else if (isKeyPressed(2105360)) {
                    String v = itemUrls[selectedItem];
                    if (showList) {
                        v = promoUrls[  promoCategory][listCursor];
                    }
                    if (v != null && v.length() > 0) {                 
                      platformUrl = v;
                      openUrlOnExit = true;
                    }
                }
                break;
            case 3:
                bannerImage = null;
                setScreen(31, 0);
                runGarbageCollection();
                return true;
       }
        return false;
   }
















































































    private static void initPromoPage()
    {
        selectedItem = itemTable[itemIndex];
        cornerFlags = 0;
        titleTextId = 0 + selectedItem;
        listCursor = 0;
        promoItemCount = 0;
        scrollTop = 0;
        showList = false;
        showCaption = itemUrls[selectedItem] != null && itemUrls[selectedItem].length() > 0 && itemUrls[selectedItem].compareTo("DEL") != 0;
        captionColor = 16711680;
        if (selectedItem == 5) {
            promoCategory = 0;
            showList = true;
        }
        if (selectedItem == 6) {
            promoCategory = 1;
            showList = true;
        }
        if (selectedItem == 7) {
            promoCategory = 2;
            showList = true;
            showCaption = true;
        }
        if (showList) {
            promoItemCount = promoCounts[promoCategory];
        }
        if (showCaption || showList) {
            cornerFlags |= 1;
        }
        cornerFlags |= 2;
        captionTextId = 9;
        compactLayout = selectedItem < 3 || (selectedItem >= 4 && selectedItem < 5);
        if (compactLayout) {
            captionTextId = 10;
        }
        if (selectedItem == 8) {
            boxY = 320 - boxHeight - 75;
        }
    }

    private static void layoutCaptionBox() {
        setClipRect(graphics, 0, 0, 0, 0);
        drawWrappedText(promoTexts[captionTextId], 120, boxY + (boxHeight >> 1) - 1, 856080, 220);
        boxWidth = lastTextWidth + 4;
        boxHeight = lastTextHeight + 0;
        boxX = 120 - boxWidth / 2;
        boxY = 160 - boxHeight / 2;
        if (compactLayout) {
            if (selectedItem < 4) {
                return;
            }
            boxY = boxY + 20;
        } else {
            boxY = (selectedItem == 8)
                ? 320 - boxHeight - 10 - 135
                : 320 - boxHeight - 10;
        }
    }

    private static void paintPromoView()
    {
        setClipRect(graphics, 0, 0, 240, 320);
        if (!hasPromos) {
            return;
        }
        switch (promoState) {
            case 0: {
                drawBox(0, -1, 0, 0, 240, 320);
                drawProgressBar(160, 180, loadCounter, loadCounterMax);
                drawText(strings[357], 120, 145, 4112);
                break;
            }
            case 1: {
                setClipRect(graphics, 0, 0, 240, 320);
                int cursorColor = 16777215;
                int topColor = 201756;
                int bottomColor = 35031;
                if (compactLayout && selectedItem >= 4) {
                    topColor = 16756742;
                    bottomColor = 16052737;
                }
                if (selectedItem == 3) {
                    topColor = 16756742;
                    bottomColor = 16052737;
                }
                if (selectedItem == 8) {
                    topColor = 0;
                    bottomColor = 0;
                }
                drawGradientBar(graphics, 0, 0, 240, 320, topColor, bottomColor);
                drawCorners();
                int imageY = 10;
                int textY = 39;
                boolean showBanner = !(selectedItem >= 3 && (selectedItem < 4 || selectedItem >= 5));
                boolean hasBg = selectedItem <= 7 && selectedItem >= 3 && selectedItem != 4;
                boolean showTitle = true;
                if (compactLayout) {
                    if (bannerImage == null) {
                        try {
                            if (selectedItem < 3) {
                                bannerImage = Image.createImage("/SP" + selectedItem + ".png");
                            }
                            if (selectedItem == 4) {
                                bannerImage = Image.createImage("/DEMO.png");
                            }
                        } catch (Exception e) {}
                    }
                    imageY = 15;
                    textY = 15 + bannerImage.getHeight() + 15;
                } else if (!showList) {
                    textY = 160;
                }
                if (selectedItem == 8) {
                    imageY = 25;
                    promoSprite.drawFrame(graphics, 0, 225, 305, 0, 0, 0, 0, -1);
                    promoSprite.drawFrame(graphics, 1, 120, 15, 0, 0, 0, 0, -1);
                    drawWrappedText(promoTexts[8], 120, 48, 856080, 190);
                    showTitle = false;
                }
                if (selectedItem == 3) {
                    if (hintText != null && hintText.length() > 0) {
                        drawWrappedText(hintText, 120, 230, 856080, 240);
                    }
                    promoSprite.drawFrame(graphics, 15, 120, textY, 0, 0, 0, 0, -1);
                    textY = 153;
                }
                if (showList) {
                    int rowHeight = 0 + Math.max(26, promoSprite.getFrameHeight(promoIcons[promoCategory][promoCategoryIds[promoCategory][0]]));
                    int listStart = textY;
                    if (promoCategory == 2) {
                        rowHeight += 4;
                    } else {
                        rowHeight += 8;
                    }
                    int available = 320 - listStart - 10;
                    visibleRows = promoItemCount;
                    if (available / rowHeight < promoItemCount) {
                        visibleRows = (available - 28) / rowHeight;
                    }
                    int listTop = listStart + ((available - visibleRows * rowHeight >> 1) + 5);
                    // scroll arrows when the list does not fit
                    if (visibleRows < promoItemCount) {
                        if (listCursor > 0) {
                            drawArrow(graphics, 120, listTop - 14 + 0, 16, 65535, true, false);
                        }
                        if (listCursor < promoItemCount - 1) {
                            drawArrow(graphics, 120, listTop + visibleRows * rowHeight + 14 + 0, 16, 65535, true, true);
                        }
                    }
                    int rowCenterY = listTop + (rowHeight >> 1);
                    int cursorRow = listCursor - scrollTop;
                    int cursorHeight = rowHeight;
                    int cursorTop = listTop + rowHeight * cursorRow;
                    for (int row = scrollTop; row < scrollTop + visibleRows; row++) {
                        int entry = promoCategoryIds[promoCategory][row];
                        promoSprite.drawFrame(graphics, promoIcons[promoCategory][entry], 27, rowCenterY, 0, 0, 0, 0, -1);
                        if (promoCategory == 2 && entry == 4) {
                            String template = promoTexts[promoTextIds[promoCategory][entry]];
                            String marker = "OPER";
                            int pos;
                            if ((pos = template.indexOf(marker)) >= 0) {
                                renderText = false;
                                drawWrappedText(new StringBuffer().append(template.substring(0, pos)).append(operatorCode).append(template.substring(pos + marker.length())).toString(),
                                        0, 0, 856064, 192 - promoSprite.getFrameWidth(promoIcons[promoCategory][entry]) - 4 - 2);
                                renderText = true;
                                int colorShift = 0;
                                if (selectedItem == 7 || ((selectedItem == 5 || selectedItem == 6) && entry == 4)) {
                                    colorShift = 3;
                                }
                                drawWrappedText(new StringBuffer().append(template.substring(0, pos)).append(operatorCode).append(template.substring(pos + marker.length())).toString(),
                                        27 + promoSprite.getFrameWidth(promoIcons[promoCategory][entry]) + 2,
                                        rowCenterY - (lastTextHeight >> 1) + 2, 4096 + colorShift + 851968, 192 - promoSprite.getFrameWidth(promoIcons[promoCategory][entry]) - 4 - 2);
                            }
                        } else {
                            renderText = false;
                            drawWrappedText(promoTexts[promoTextIds[promoCategory][entry]], 0, 0, 856064, 192 - promoSprite.getFrameWidth(promoIcons[promoCategory][entry]) - 4 - 2);
                            renderText = true;
                            int colorShift = 0;
                            if (selectedItem == 7 || ((selectedItem == 5 || selectedItem == 6) && entry == 4)) {
                                colorShift = 3;
                            }
                            drawWrappedText(promoTexts[promoTextIds[promoCategory][entry]], 27 + promoSprite.getFrameWidth(promoIcons[promoCategory][entry]) + 2,
                                    rowCenterY - (lastTextHeight >> 1) + 2, 4096 + colorShift + 851968, 192 - promoSprite.getFrameWidth(promoIcons[promoCategory][entry]) - 4 - 2);
                        }
                        rowCenterY += rowHeight;
                    }
                    drawBox(-1, cursorColor, 24, cursorTop, 192, cursorHeight);
                }
                if (showBanner) {
                    graphics.drawImage(bannerImage, 120, imageY + 0, 17);
                }
                if (hasBg) {
                    promoSprite.drawFrame(graphics, 9, 120, 5, 0, 0, 0, 0, -1);
                }
                if (showTitle) {
                    int colorShift = 0;
                    if (selectedItem == 5 || selectedItem == 6 || selectedItem == 7) {
                        colorShift = 3;
                    }
                    drawWrappedText(promoTexts[titleTextId], 120, textY, 4112 + colorShift + 786432, 230);
                }
                if (compactLayout && selectedItem >= 4) {
                    renderText = false;
                    int lineCount = drawWrappedText(promoTexts[44], 150, 102, 790544, 230);
                    renderText = true;
                    if (lineCount == 1) {
                        drawWrappedText(promoTexts[44], 150, 108, 790544, 230);
                    } else {
                        drawWrappedText(promoTexts[44], 150, 102, 790544, 230);
                    }
                }
                // blinking caption box
                if (startTime % 1000L > 500L) {
                    drawCaptionBox();
                }
                if (itemCount <= 1) {
                    break;
                }
                int animPos = (int) (tick % promoSprite.getAnimLength(0));
                int frame = promoSprite.getAnimFrame(0, animPos);
                promoSprite.drawFrame(graphics, 0, frame, 0, 160, 0, 0, 0, 0, -1);
                promoSprite.drawFrame(graphics, 1, frame, 240, 160, 0, 0, 0, 0, -1);
                break;
            }
        }
    }

    private static void drawArrow(Graphics g, int x, int y, int size, int color, boolean vertical, boolean flip) {
        int inset = 2;
        int dir = flip ? -1 : 1;
        if (size % 2 == 0) {
            size--;
        }
        g.setColor(0xffffff);
        int half = size >> 1;
        // white outline first, then the colored inner triangle
        if (vertical) {
            g.fillTriangle(x, y, x - half, y + dir * half, x + half, y + dir * half);
        } else {
            g.fillTriangle(x, y, x - dir * half, y - half, x - dir * half, y + half);
        }
        g.setColor(color);
        if (vertical) {
            g.fillTriangle(x, y + dir, x - half + inset, y + dir * half - dir, x + half - inset, y + dir * half - dir);
        } else {
            g.fillTriangle(x - dir, y, x - dir * half + dir, y - half + inset, x - dir * half + dir, y + half - inset);
        }
    }

    private static void drawCaptionBox()
    {
        if (showCaption) {
            layoutCaptionBox();
            drawBox(captionColor, -1, boxX, boxY + 0, boxWidth, boxHeight);
            drawWrappedText(promoTexts[captionTextId], 120,
                    boxY + 0 + (boxHeight >> 1)
                            - (lastTextHeight >> 1) + 2, 856080, 220);
        }
    }

    private static void drawCorners() {
        if ((cornerFlags & 1) != 0) {
            promoSprite.drawFrame(graphics, 2, 2, 320 - promoSprite.getFrameHeight(2) - 2, 0, 0, 0, 0, -1);
        }
        if ((cornerFlags & 2) != 0) {
            promoSprite.drawFrame(graphics, 4, 240 - promoSprite.getFrameWidth(4) - 2, 320 - promoSprite.getFrameHeight(4) - 2, 0, 0, 0, 0, -1);
        }
    }

    private static void updateMainMenu() {
        // without promotions the entries after index 4 move up by one
        int offset = -1;
        int sceneId;
        if (hasPromos) {
            offset = 0;
            sceneId = 31;
        } else {
            sceneId = 32;
        }
        runSceneObjects(sceneId, true);
        if (screenId != 31) {
            runSceneObjects(screenId, true);
            drawSpriteObject(-1, -1, 31, 4);
        } else if (saveData[11] == 1 && hasPromos) {
            renderText = false;
            drawStringAt(null, 31, 21, false);
            renderText = true;
            drawAnimation(21, 5, tick, drawX + lastTextWidth + 5, drawY + 0, 0, 0);
        }
        if (isKeyPressed(2105360)) {
            if (screenId == 4) {
                if (isKeyPressed(2097152)) {
                    gameRunning = false;
                }
                return;
            } else {
                Audio.stopAll();
                Audio.playSound(15);
                if (menuIndex == 0) {
                    gameMode = 2;
                    loadRules(0);
                    difficulty = saveData[0];
                    quarterLength = saveData[12];
                    playerTeam = RandomUtil.nextInt(0, 18);
                    opponentTeam = RandomUtil.nextInt(0, 18);
                    setScreen(saveData[7] == 0 ? 21 : 30, 0);
                } else if (menuIndex == 1) {
                    menuIndex = 0;
                    gameMode = 1;
                    screenState = 17;
                    playerTeam = 0;
                    opponentTeam = 1;
                    choosingOwnTeam = true;
                    loadRules(0);
                    difficulty = saveData[0];
                    quarterLength = saveData[12];
                } else if (menuIndex == 2) {
                    gameMode = 4;
                    screenState = 6;
                    if (saveData[40] < 18) {
                        setupStep = 0;
                    } else {
                        setupStep = 2;
                        playerTeam = 0;
                        resetSaveData(false);
                        syncRecordStore(true);
                    }
                    menuIndex = 0;
                    loadRules(1);
                    difficulty = saveData[1];
                    quarterLength = saveData[13];
                } else if (menuIndex == 3) {
                    inSeason = false;
                    setScreen(13, 0);
                } else if (menuIndex == 4 && hasPromos) {
                    startPromoView();
                    if (saveData[11] == 1) {
                        saveData[11] = 0;
                        syncRecordStore(true);
                    }
                } else if (menuIndex == 5 + offset + 0) {
                    setScreen(35, 0);
                } else if (menuIndex == 6 + offset + 0) {
                    setScreen(23, 0);
                } else if (menuIndex == 7 + offset + 0) {
                    setScreen(0, 0);
                } else if (menuIndex == 8 + offset + 0) {
                    setScreen(4, 8 + offset + 0);
                    animTick = 10;
                }
            }
            playerAtHome = true;
            stateTimer = 0;
        } else if (isKeyPressed(1048576)) {
            if (screenId == 4) {
                setScreen(31, 0);
            }
        } else if (screenId == 31 && isKeyPressed(66563)) {
            animTick = 0;
            handleNavigation();
        }
    }

    private static void updateTeamSelect() {
        int i;
        int count;
        if ((count = 18 + saveData[21]) > 18) {
            count = 18;
        }
        runSceneObjects(19, true);
        String str = choosingOwnTeam ? null : strings[129];
        if (choosingOwnTeam) {
            drawObjectByIndexDefault(-1, 19, 6);
        } else {
            drawObjectByIndexDefault(-1, 19, 8);
        }
        drawStringAt(str, 19, 7, false);
        drawStringAt(teamNames[playerTeam * 3], 19, 25, false);
        for (i = 0; i < 7; i++) {
            drawObjectByIndexDefault(-1, 19, 26 + i);
            drawObjectByIndex(readTeamRecord(playerTeam)[12 + i], 19, 33 + i, 1);
            drawStringAt(new StringBuffer().append("").append(readTeamRecord(playerTeam)[12 + i]).toString(), 19, 80 + i, false);
            if (i < 5) {
                drawSpriteAt((playerTeam - 2 + i + count) % count, 19, 15 + i, false);
            }
        }
        drawObjectByIndexDefault(-1, 19, 73);
        drawObjectByIndexDefault(-1, 19, 74);
        if (choosingOwnTeam) {
            drawSpriteObject(-1, -1, 19, 69);
            drawSpriteObject(-1, -1, 19, 70);
        }
        for (i = 0; i < 5; i++) {
            drawSpriteAt((opponentTeam - 2 + i + count) % count, 19, 20 + i, false);
        }
        drawObjectByIndexDefault(-1, 19, 75);
        drawObjectByIndexDefault(-1, 19, 76);
        drawStringAt(teamNames[opponentTeam * 3], 19, 68, false);
        for (i = 0; i < 7; i++) {
            drawObjectByIndexDefault(-1, 19, 47 + i);
            drawObjectByIndexDefault(readTeamRecord(opponentTeam)[12 + i], 19, (choosingOwnTeam ? 61 : 54) + i);
            drawStringAt(new StringBuffer().append("").append(readTeamRecord(opponentTeam)[12 + i]).toString(), 19, 87 + i, false);
        }
        if (!choosingOwnTeam) {
            drawSpriteObject(-1, -1, 19, 71);
            drawSpriteObject(-1, -1, 19, 72);
        } else {
            drawObjectByIndexDefault(-1, 19, 77);
        }
        if (isKeyPressed(2105360)) {
            if (choosingOwnTeam) {
                choosingOwnTeam = false;
            } else {
                setScreen(17, 0);
            }
            Audio.playSound(15);
        } else if (isKeyPressed(66563)) {
            choosingOwnTeam = !choosingOwnTeam;
            return;
        } else if (isKeyPressed(Player.RIGHT) || (isKeyHeld(Player.RIGHT) && idleFrames > 0 && idleFrames % 3 == 0)) {
            if (choosingOwnTeam) {
                playerTeam = (playerTeam + 1) % count;
            } else {
                opponentTeam = (opponentTeam + 1) % count;
            }
            return;
        } else if (isKeyPressed(Player.LEFT) || (isKeyHeld(Player.LEFT) && idleFrames > 0 && idleFrames % 3 == 0)) {
            if (choosingOwnTeam) {
                playerTeam = (playerTeam - 1 + count) % count;
            } else {
                opponentTeam = (opponentTeam - 1 + count) % count;
            }
            return;
        } else if (isKeyPressed(1048576)) {
            if (choosingOwnTeam) {
                setScreen(31, 0);
            } else {
                choosingOwnTeam = true;
            }
        } else {
            return;
        }
        resetInputState();
    }

    private static void updateMatchSettings() {
        runSceneObjects(17, true);
        drawStringAt(strings[55 + difficulty], 17, 18, false);
        drawStringAt(saveData[2] == 1 ? null : strings[53], 17, 19, false);
        drawStringAt(strings[58 + quarterLength], 17, 20, false);
        drawStringAt(playerAtHome ? null : strings[170], 17, 32, false);
        drawSpriteObject(-1, -1, 17, 23 + menuIndex * 2);
        drawSpriteObject(-1, -1, 17, 23 + menuIndex * 2 + 1);
        drawObjectByIndexDefault(-1, 17, 17);
        setClipRect(graphics, 0, 0, 240, 320);
        arenaIndex = (playerAtHome ? playerTeam : opponentTeam) / 6;
        courtPalette = (playerAtHome ? playerTeam : opponentTeam) % 6;
        if (arenaIndex >= 3) {
            arenaIndex = 1;
            courtPalette += 6;
        }
        drawSpriteAt(arenaIndex, 17, 22, false);
        if (isKeyPressed(2097152)) {
            saveData[0] = (byte) difficulty;
            saveData[12] = (byte) quarterLength;
            syncRecordStore(true);
            setScreen(saveData[8] == 0 ? 21 : 30, 0);
            Audio.playSound(15);
        } else if (isKeyHeld(Player.LEFT)) {
            if (menuIndex == 0) {
                difficulty = (difficulty - 1 + 3) % 3;
            } else if (menuIndex == 1) {
                saveData[2] = (byte) (saveData[2] == 1 ? 0 : 1);
            } else if (menuIndex == 2) {
                quarterLength = (quarterLength - 1 + 3) % 3;
            } else if (menuIndex == 3) {
                playerAtHome = !playerAtHome;
            }
        } else if (isKeyHeld(24600)) {
            if (menuIndex == 0) {
                difficulty = (difficulty + 1) % 3;
            } else if (menuIndex == 1) {
                saveData[2] = (byte) (saveData[2] == 1 ? 0 : 1);
            } else if (menuIndex == 2) {
                quarterLength = (quarterLength + 1) % 3;
            } else if (menuIndex == 3) {
                playerAtHome = !playerAtHome;
            } else if (menuIndex == 4 && isKeyPressed(Player.FIRE)) {
                saveData[0] = (byte) difficulty;
                saveData[12] = (byte) quarterLength;
                syncRecordStore(true);
                setScreen(10, 0);
            }
        } else if (isKeyPressed(1048576)) {
            saveData[0] = (byte) difficulty;
            saveData[12] = (byte) quarterLength;
            syncRecordStore(true);
            screenState = 17;
        } else {
            handleNavigation();
        }
        if (pressedKeys != 0) {
            resetInputState();
        }
    }

    private static void updateToggleScreen() {
        runSceneObjects(10, true);
        drawStringAt(null, 10, 22, menuIndex == 8);
        for (int i = 0; i < 9; i++) {
            drawStringAt(rulesOff[i] == 0 ? null : strings[53], 10, 26 + i, false);
        }
        drawSpriteObject(-1, -1, 10, 35 + menuIndex * 2);
        drawSpriteObject(-1, -1, 10, 35 + menuIndex * 2 + 1);
        if (isKeyPressed(Player.LEFT)) {
            rulesOff[menuIndex] = (byte) (rulesOff[menuIndex] == 1 ? 0 : 1);
        } else if (isKeyPressed(Player.RIGHT)) {
            rulesOff[menuIndex] = (byte) (rulesOff[menuIndex] == 1 ? 0 : 1);
        } else if (isKeyPressed(1048576)) {
            if (gameMode == 4) {
                screenState = 6;
                setupStep = 3;
                System.arraycopy(rulesOff, 0, saveData, 31, 9);
                menuIndex = 6;
            } else {
                System.arraycopy(rulesOff, 0, saveData, 22, 9);
                setScreen(17, 4);
            }
            syncRecordStore(true);
        } else if (isKeyPressed(Player.UP)) {
            menuIndex = (menuIndex - 1 + 9) % 9;
        } else if (isKeyPressed(Player.DOWN)) {
            menuIndex = (menuIndex + 1 + 9) % 9;
        } else if (!isKeyPressed(2105360)) {
            handleNavigation();
        }
        if (pressedKeys != 0) {
            resetInputState();
        }
    }


   
    
    private static void handlePauseMenuKeys()
    {
        render(false);
        int subtract = 0;
        if(screenId == 25)
        {
            if(!replayAvailable)
            {
                runSceneObjects(28, true);
                subtract = 1;
            } else
            {
                runSceneObjects(screenId, true);
            }
        } else
        {
            runSceneObjects(screenId, true);
        }
        int pageCount = 0;
        if(screenId == 29)
        {
            int helpTextId;
            if(gameMode >= 8 && gameMode <= 16)
            {
                if(gameMode == 8)
                {
                    helpTextId = 314;
                    pageCount = 1;
                } else
                {
                    helpTextId = 305 + (menuIndex << 1);
                    pageCount = 3;
                }
            } else
            {
                helpTextId = 293 + (menuIndex << 1);
                pageCount = 6;
            }
            drawStringAt(strings[helpTextId], 29, 9, false);
            drawStringAt(strings[helpTextId + 1], 29, 12, false);
            if(pageCount > 1)
            {
                drawStringAt(new StringBuffer().append(menuIndex + 1).append("/").append(pageCount).toString(), 29, 13, false);
                drawStringAt(null, 29, 6, false);
                drawSpriteObject(-1, -1, 29, 14);
                drawSpriteObject(-1, -1, 29, 15);
            }
        } else
        if(screenId == 4)
        {
            drawSpriteObject(-1, -1, 4, 1);
        }
        if(sceneAnimating)
        {
            resetInputState();
        }
        if(isKeyPressed(0x202010))
        {
            int sTarget;
            if(screenId == 25)
            {
                if(menuIndex == 0)
                {
                    screenState = 5;
                    lastClockTime = startTime;
                    animTick = 50;
                } else
                if(menuIndex + subtract == 1 && replayAvailable)
                {
                    shakeTicks = 0;
                    replaying = true;
                    canResumeGame = false;
                    replayIndex = replayStart = historyTail;
                    recording = false;
                    menuReplay = true;
                    sceneFrozen = true;
                    savedClockRunning = clockRunning;
                    clockRunning = false;
                    screenState = 5;
                    replayAvailable = false;
                    replayExit = false;
                } else
                if(menuIndex + subtract == 7)
                {
                    sTarget = 4;
                    setScreen(sTarget, 0);
                } else
                if(menuIndex + subtract == 6)
                {
                    sTarget = 20;
                    setScreen(sTarget, 0);
                } else
                if(menuIndex + subtract == 2)
                {
                    sTarget = 46;
                    setScreen(sTarget, 0);
                } else
                if(menuIndex + subtract == 3)
                {
                    setScreen(11, 0);
                    lineupFromPause = true;
                } else
                if(menuIndex + subtract == 5)
                {
                    sTarget = 7;
                    setScreen(sTarget, 0);
                } else
                if(menuIndex + subtract == 4)
                {
                    sTarget = 29;
                    setScreen(sTarget, 0);
                }
                Audio.playSound(15);
            } else
            if(screenId == 26)
            {
                if(menuIndex == 0)
                {
                    screenState = 5;
                    lastClockTime = startTime;
                    animTick = 50;
                } else
                {
                    setScreen(menuIndex != 4 ? menuIndex != 3 ? menuIndex != 2 ? 29 : 7 : 20 : 4, 0);
                }
                Audio.playSound(15);
            } else
            if(screenId == 20 && isKeyPressed(0x200000))
            {
                keyLockFrames = 5;
                if(gameMode != 8 && gameMode != 16)
                {
                    discardMatch = true;
                    reloadMenus = true;
                    pendingScreen = 31;
                    pendingState = -1;
                    screenState = 8;
                    if(gameMode == 4)
                    {
                    }
                    menuIndex = 0;
                } else
                {
                    discardMatch = true;
                    reloadMenus = true;
                    pendingScreen = 31;
                    pendingState = -1;
                    screenState = 8;
                }
                Audio.playSound(15);
            } else
            if(screenId == 4 && isKeyPressed(0x200000))
            {
                gameRunning = false;
            } else
            if(screenId == 29 && isKeyPressed(0x200000))
            {
                menuIndex = (menuIndex + 1) % pageCount;
            }
            resetInputState();
            return;
        }
        if(isKeyPressed(0x100000))
        {
            if(screenId == 25 || screenId == 26)
            {
                screenState = 5;
                lastClockTime = startTime;
                animTick = 50;
            } else
            {
                setScreen(gameMode < 8 || gameMode > 64 ? 25 : 26, 0);
            }
            return;
        }
        if(screenId == 29)
        {
            if(isKeyPressed(Player.LEFT))
            {
                menuIndex = (menuIndex + pageCount - 1) % pageCount;
                resetInputState();
                return;
            }
            if(isKeyPressed(Player.RIGHT))
            {
                menuIndex = (menuIndex + 1) % pageCount;
                resetInputState();
                return;
            }
        } else
        {
            handleNavigation();
        }
    }
    
    private static void handleTacticsKeys()
    {
        render(false);
        runSceneObjects(46, true);
        drawSpriteAt(-1, 46, 8, (homeTactics & 1) != 0);
        drawSpriteAt(-1, 46, 9, (homeTactics & 2) != 0);
        drawSpriteAt(-1, 46, 10, (homeTactics & 4) != 0);
        drawSpriteAt(-1, 46, 11, (homeTactics & 8) != 0);
        drawSpriteAt(-1, 46, 12, (homeTactics & 0x10) != 0);
        drawSpriteAt(-1, 46, 13, (homeTactics & 0x20) != 0);
        drawStringAt(teamNames[playerTeam * 3], 46, 25, false);
        drawStringAt(strings[283 + menuIndex], 46, 29, false);
        if(isKeyPressed(0x202010))
        {
            if(menuIndex == 0 || menuIndex == 1)
            {
                homeTactics ^= 1;
                homeTactics ^= 2;
            } else
            if(menuIndex == 2)
            {
                homeTactics ^= 4;
            } else
            if(menuIndex == 3)
            {
                homeTactics ^= 8;
            } else
            if(menuIndex == 4)
            {
                homeTactics ^= 16;
            } else
            if(menuIndex == 5)
            {
                homeTactics ^= 32;
            }
            Audio.playSound(15);
            return;
        }
        if(isKeyPressed(0x100000))
        {
            setScreen(25, 0);
            return;
        } else
        {
            handleNavigation();
            return;
        }
    }
    
    private static void updateLineup()
    {
        if(lineupFromPause)
        {
            render(false);
        } else
        {
            drawObjectByIndexDefault(-1, 11, 0);
        }
        runSceneObjects(11, true);
        menuSize = 10;
        int offsetY = 0 + homeOffense * 6;
        for(int slot = 0; slot < 10; slot++)
        {
            int nameId = readUShortBE(cardData[0], 12 + lineupOrder[slot] * 2);
            int shiftX = 0;
            if(menuIndex == slot || markedSlot == slot)
            {
                shiftX = -7;
            }
            offsetX = shiftX;
            if(slot < 5 && menuIndex == slot)
            {
                offsetY += slot + 1;
            }
            drawSpriteAt(-1, 11, 5 + slot, menuIndex == slot || markedSlot == slot);
            if(markedSlot == slot)
            {
                textColorOverride = 3;
            }
            drawStringAt(shortNames[nameId], 11, 18 + slot, slot < 5);
            if(menuIndex == slot)
            {
                drawStringAt(fullNames[nameId], 11, 71, slot < 5);
            }
            textColorOverride = 0;
            drawSpriteAt(queuedSubs[slot] != 0 ? slot >= 5 ? 43 : 44 : playerRatings[0][lineupOrder[slot]][0] + 28, 11, 28 + slot, false);
        }
        offsetX = 0;
        drawSpriteObject(offsetY, -1, 11, 4);
        for(int formation = 0; formation < 3; formation++)
        {
            drawSpriteAt(-1, 11, 15 + formation, homeOffense == formation);
            drawStringAt(null, 11, 61 + formation, false);
        }
        if(menuIndex >= 0)
        {
            for(int stat = 0; stat < 7; stat++)
            {
                byte selStat = playerRatings[0][lineupOrder[menuIndex]][5 + stat];
                if(markedSlot == -1)
                {
                    drawObjectByIndexDefault(-1, 11, 38 + stat);
                    drawObjectByIndexDefault(selStat, 11, 45 + stat);
                    drawStringAt((new StringBuffer()).append("").append(selStat).toString(), 11, 74 + stat, false);
                } else
                {
                    byte markStat = playerRatings[0][lineupOrder[markedSlot]][5 + stat];
                    drawStringAt((new StringBuffer()).append("").append(markStat).toString(), 11, 88 + stat, markStat > selStat);
                    drawStringAt((new StringBuffer()).append("").append(selStat).toString(), 11, 74 + stat, selStat > markStat);
                    drawObjectByIndexDefault(-1, 11, 81 + stat);
                    int barValue;
                    if(markStat != selStat)
                    {
                        byte high;
                        byte low;
                        if(markStat - selStat < 0)
                        {
                            high = selStat;
                            low = markStat;
                        } else
                        {
                            high = markStat;
                            low = selStat;
                        }
                        int diff = high - low;
                        int sign = markStat - selStat <= 0 ? -1 : 1;
                        if(diff <= 10)
                        {
                            barValue = 50 + diff * sign * 2;
                        } else
                        if(diff <= 30)
                        {
                            barValue = 50 + (20 + (diff - 10)) * sign;
                        } else
                        {
                            barValue = 50 + 40 * sign;
                        }
                    } else
                    {
                        barValue = 50;
                    }
                    int bar = barValue;
                    colorOverride = 0x8f61e;
                    drawObjectByIndexDefault(bar, 11, 81 + stat);
                    colorOverride = 0;
                }
            }

            Player pPlayer;
            if(menuIndex < 5)
            {
                pPlayer = units[roster[lineupOrder[menuIndex]].id];
            } else
            {
                pPlayer = roster[lineupOrder[menuIndex]];
            }
            int staminaPct = (pPlayer.stamina * 100) / Player.maxStamina;
            drawObjectByIndexDefault(-1, 11, 96);
            drawObjectByIndexDefault(staminaPct, 11, 97);
            drawStringAt((new StringBuffer()).append(staminaPct).append("%").toString(), 11, 98, false);
        }
        drawStringAt(teamNames[playerTeam * 3], 11, 68, false);
        drawStringAt(null, 11, lineupFromPause ? 67 : 66, false);
        drawStringAt((new StringBuffer()).append(strings[289]).append("    ").append(strings[290]).toString(), 11, 70, false);
        if(isKeyPressed(Player.FIRE))
        {
            if(menuIndex == -1)
            {
                screenState = 5;
                lastClockTime = startTime;
                Audio.playSound(15);
                return;
            }
            if(markedSlot == -1)
            {
                if(queuedSubs[menuIndex] == 0)
                {
                    markedSlot = menuIndex;
                    Audio.playSound(15);
                    return;
                }
            } else
            if(menuIndex == markedSlot)
            {
                markedSlot = -1;
                return;
            } else
            if(queuedSubs[menuIndex] == 0)
            {
                byte selSlot = (byte)menuIndex;
                byte markSlot = (byte)markedSlot;
                if(selSlot < 5 || markSlot < 5)
                {
                    if(selSlot < 5 && markSlot < 5)
                    {
                        int selUnit = roster[lineupOrder[menuIndex]].id;
                        int markUnit = roster[lineupOrder[markedSlot]].id;
                        units[selUnit].lane = markedSlot;
                        units[markUnit].lane = menuIndex;
                        byte swap = lineupOrder[menuIndex];
                        lineupOrder[menuIndex] = lineupOrder[markedSlot];
                        lineupOrder[markedSlot] = swap;
                    } else
                    {
                        int outIndex;
                        int inIndex;
                        if(selSlot < 5)
                        {
                            outIndex = menuIndex;
                            inIndex = markedSlot;
                        } else
                        {
                            outIndex = markedSlot;
                            inIndex = menuIndex;
                        }
                        if(lineupFromPause)
                        {
                            enqueueAction(2, outIndex, inIndex);
                            if(selSlot != markSlot)
                            {
                                queuedSubs[inIndex] = 1;
                                queuedSubs[outIndex] = 1;
                            }
                        } else
                        {
                            int unitSlot = roster[lineupOrder[outIndex]].id;
                            roster[lineupOrder[outIndex]].stamina = units[unitSlot].stamina;
                            roster[lineupOrder[outIndex]].id = 100;
                            roster[lineupOrder[inIndex]].id = unitSlot;
                            units[unitSlot].assignPlayer(lineupOrder[inIndex]);
                            byte swap = lineupOrder[menuIndex];
                            lineupOrder[menuIndex] = lineupOrder[markedSlot];
                            lineupOrder[markedSlot] = swap;
                        }
                    }
                }
                markedSlot = -1;
                Audio.playSound(15);
                return;
            }
        } else
        {
            if(lineupFromPause && isKeyPressed(0x100000))
            {
                setScreen(25, 0);
                return;
            }
            if(!lineupFromPause && isKeyPressed(0x200000))
            {
                screenState = 5;
                lastClockTime = startTime;
                return;
            }
            if(isKeyPressed(Player.LEFT))
            {
                homeOffense = (homeOffense + 2) % 3;
                return;
            }
            if(isKeyPressed(Player.RIGHT))
            {
                homeOffense = (homeOffense + 1) % 3;
                return;
            }
            if(isKeyPressed(Player.DOWN))
            {
                menuIndex = (menuIndex + 1 + menuSize) % menuSize;
                resetInputState();
            }
            if(isKeyPressed(Player.UP))
            {
                if(menuIndex == -1)
                {
                    menuIndex = 0;
                }
                menuIndex = (menuIndex - 1 + menuSize) % menuSize;
                resetInputState();
            }
            return;
        }
    }
    
    private static void handleSettingsKeys()
    {
        int yOfs = 35;
        cooldown--;
        if(screenId == 7)
        {
            yOfs = 7;
            render(false);
        }
        runSceneObjects(screenId, true);
        if(!sceneAnimating)
        {
            drawStringAt(saveData[2] == 1 ? null : strings[53], yOfs, 2, false);
            drawStringAt(soundOn ? null : strings[53], yOfs, 12, false);
            drawStringAt(saveData[5] == 1 ? null : strings[53], yOfs, 14, false);
        }
        if(isKeyPressed(0x202010) && cooldown < 0)
        {
            if(menuIndex == 0)
            {
                saveData[2] = (byte)(saveData[2] != 1 ? 1 : 0);
            } else
            if(menuIndex == 1)
            {
                soundOn = !soundOn;
                cooldown = 10;
                if(!soundOn)
                {
                    Audio.stopAll();
                }
            } else
            if(menuIndex == 2)
            {
                saveData[5] = (byte)(saveData[5] != 1 ? 1 : 0);
                cooldown = 10;
                if(saveData[5] == 1)
                {
                    vibrate();
                }
            } else
            if(menuIndex == 3)
            {
                saveData[6] = (byte)((saveData[6] + 1) % 7);
                strings = readStringTable("/0str.bin", 0);
                promoTexts = readStringTable("/IGP0.bin", 1);
            }
            if(menuIndex == 1)
            {
                Audio.playSound(15);
            }
        } else
        if(isKeyPressed(0x100000))
        {
            setScreen(screenId != 7 ? 31 : gameMode < 8 || gameMode > 64 ? 25 : 26, 0);
            syncRecordStore(true);
        } else
        if(isKeyPressed(Player.DOWN))
        {
            menuIndex = (menuIndex + 1 + 3) % 3;
            resetInputState();
        }
        if(isKeyPressed(Player.UP))
        {
            menuIndex = (menuIndex - 1 + 3) % 3;
            resetInputState();
        }
    }
    
    private static void updateQuarterBreak()
    {
        Audio.playSound(quarter == 1 ? 8 : 7, true);
        runSceneObjects(43, true);
        int teamLeft = playerTeam;
        int teamRight = opponentTeam;
        int statsLeft = 0;
        int statsRight = 19;
        if(!playerAtHome)
        {
            teamLeft = opponentTeam;
            teamRight = playerTeam;
            statsLeft = 19;
            statsRight = 0;
        }
        drawSpriteObject(8 + quarter, 0, 43, 6);
        drawSpriteAt(teamLeft, 43, 7, false);
        drawSpriteAt(teamRight, 43, 8, false);
        drawStringAt(teamNames[teamLeft * 3 + 2], 43, 30, false);
        drawStringAt(teamNames[teamRight * 3 + 2], 43, 31, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsLeft + 0]).toString(), 43, 20, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsLeft + 4]).toString(), 43, 21, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsLeft + 7]).toString(), 43, 22, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsLeft + 8]).toString(), 43, 23, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsLeft + 9]).toString(), 43, 24, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsRight + 0]).toString(), 43, 25, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsRight + 4]).toString(), 43, 26, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsRight + 7]).toString(), 43, 27, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsRight + 8]).toString(), 43, 28, false);
        drawStringAt((new StringBuffer()).append("").append(scores[statsRight + 9]).toString(), 43, 29, false);
        int timer = animTick;
        animTick -= 5;
        if(animTick > 0)
        {
            drawObjectByIndexDefault(-1, 9, 0);
            if(!sceneAnimating)
            {
                textPaged = true;
                drawStringAt(expandTemplate(tipTextId), 9, 1, false);
                textPaged = false;
            }
        }
        animTick = timer;
        runSceneObjects(9, false);
        if(isKeyPressed(0x202010))
        {
            if(lastPage)
            {
                Audio.stopMusic();
                if(quarter == 1)
                {
                    setScreen(15, 0);
                    for(int i1 = 0; i1 <= 9; i1++)
                    {
                        units[i1].posY = -25600;
                    }
                    gameBall.posY = -25600;
                    int danceAnim = RandomUtil.nextInt(0, 2) == 0 ? 0 : 1;
                    for(int dancer = 0; dancer < 9; dancer++)
                    {
                        scenery[dancer + 46].setAnimation(danceAnim, 0);
                    }
                    kickoffDelay = 240;
                    kickoffPhase = 0;
                } else
                {
                    setGameState(2);
                    screenState = 5;
                }
                halftimeMusic = RandomUtil.nextInt(0, 2) != 0 ? 1 : 0;
            } else
            {
                pageStart = nextPageStart;
            }
            Audio.playSound(15);
        }
    }
    
    // Replaces each "~N" placeholder in the string with a team name, player name or number.
    private static String expandTemplate(int textId)
    {
        String text = strings[textId];
        int pos = 0;
        int textLen = text.length();
        int homeTeam = playerTeam;
        int awayTeam = opponentTeam;
        if(!playerAtHome)
        {
            homeTeam = opponentTeam;
            awayTeam = playerTeam;
        }
        while(pos < textLen) 
        {
            char ch;
            if((ch = text.charAt(pos)) != '~')
            {
                pos++;
                continue;
            }
            String replacement;
            int code;
            if((code = text.charAt(pos + 1) - 48) == 0)
            {
                replacement = teamNames[homeTeam * 3];
            } else
            if(code == 1)
            {
                replacement = teamNames[awayTeam * 3];
            } else
            if(code == 2)
            {
                replacement = shortNames[contestantId];
            } else
            if(code == 3)
            {
                replacement = shortNames[rivalId];
            } else
            if(code == 8)
            {
                int homeCard = playerAtHome ? 0 : 1;
                int homeRow;
                int topSlot = homeRow = !playerAtHome ? 10 : 0;
                short topPoints = 0;
                for(int row = homeRow; row < homeRow + 10; row++)
                {
                    if(playerStats[row * 19 + 0] <= topPoints)
                    {
                        continue;
                    }
                    topSlot = row - homeRow;
                    topPoints = playerStats[row * 19 + 0];
                }

                replacement = shortNames[readUShortBE(cardData[homeCard], 12 + topSlot * 2)];
            } else
            if(code == 7)
            {
                int leaderId = readUShortBE(saveData, 714);
                replacement = fullNames[leaderId];
            } else
            {
                replacement = (new StringBuffer()).append("").append(seasonRank()).toString();
            }
            String inserted;
            text = (new StringBuffer()).append(text.substring(0, pos)).append(inserted = replacement).append(text.substring(pos + 2)).toString();
            pos--;
            textLen += inserted.length() - 2;
            if(pos < 0)
            {
                pos = 0;
            }
        }
        return text;
    }
    
    private static void updateHalftimeShow()
    {
        Audio.playSound(halftimeMusic, true);
        render(false);
        updateAnimations();
        drawObjectByIndexDefault(-1, 15, 9);
        drawStringAt(null, 15, 10, false);
        if(isKeyPressed(0x202010))
        {
            screenState = 5;
            resumeMode = gameMode;
            gameMode = 64;
            if((units[0].actionFlags & 0x7fff0000) != 0)
            {
                facingRight = units[0].faceRight;
                applyCommand(0, 12);
            }
            setupScene();
            Audio.stopMusic();
        }
    }



    private static void updateContestMenu()
    {
        byte teamId = GameCanvas.inSeason ? GameCanvas.saveData[40] : 18;
        if (GameCanvas.screenId != 13 && GameCanvas.screenId != 41 && GameCanvas.screenId != 40)
            runSceneObjects(13, false);
        runSceneObjects(GameCanvas.screenId, true);
        if( GameCanvas.screenId == 14 )
        {
            int baseId = 0;
            int[] contestants ;
            int ratingLabel,playerRating;
            if( GameCanvas.inSeason )
            {
                contestants = Player.dunkerCards;
                GameCanvas.menuSize = 10;
                baseId = teamId*10;
                ratingLabel = GameCanvas.gameMode==16?120:118;
                playerRating = GameCanvas.playerRatings[0][GameCanvas.menuIndex][GameCanvas.gameMode==16?8:6];
            }
            else if( GameCanvas.gameMode==16 )
            {
                GameCanvas.menuSize = GameCanvas.saveData[14]+5;
                contestants = Player.dunkerCards;
                ratingLabel = 120;
                playerRating = GameCanvas.playerRatings[0][GameCanvas.menuIndex][8];
            }
            else
            {
                GameCanvas.menuSize = GameCanvas.saveData[15]+5;
                if (GameCanvas.menuSize > 10)
                    GameCanvas.menuSize = 10;
                contestants = Player.shooterCards;
                ratingLabel = 118;
                playerRating = GameCanvas.playerRatings[0][GameCanvas.menuIndex][6];
            }
            if( !GameCanvas.sceneAnimating )
            {
                for(int menuIndex=0;menuIndex<10;menuIndex++)
                {
                    GameCanvas.offsetX = GameCanvas.menuIndex==menuIndex?-7:0;
                    drawSpriteAt(-1, 14, 2+menuIndex, GameCanvas.menuIndex==menuIndex);
                    int cardId = GameCanvas.inSeason?baseId+menuIndex:contestants[menuIndex];
                    GameCanvas.drawStringAt( menuIndex<GameCanvas.menuSize?GameCanvas.shortNames[cardId]:"????", 14, 12+menuIndex, false);
                    if( menuIndex < GameCanvas.menuSize )
                        drawSpriteAt(GameCanvas.playerRatings[0][menuIndex][0]+28, 14, 23+menuIndex, false);
                }
                GameCanvas.offsetX = 0;
                GameCanvas.drawStringAt( GameCanvas.strings[ratingLabel], 14, 35, false);
                drawObjectByIndexDefault(playerRating, 14, 34);
                GameCanvas.drawStringAt( new StringBuffer().append("").append(playerRating).toString(), 14, 46, false);
                GameCanvas.drawStringAt( GameCanvas.teamNames[(GameCanvas.inSeason?teamId:contestants[GameCanvas.menuIndex]/10)*3], 14, 40, false);
                GameCanvas.previewPlayer.loadStats(GameCanvas.playerRatings[0][GameCanvas.menuIndex]);
                GameCanvas.previewPlayer.colorIndex = GameCanvas.previewPlayer.colorOffset;
                GameCanvas.previewPlayer.spriteIndex = GameCanvas.previewPlayer.bodyType==0?0:2;
                GameCanvas.previewPlayer.headSlot = GameCanvas.menuIndex;
                GameCanvas.sprites[GameCanvas.previewPlayer.spriteIndex].drawFrame(GameCanvas.graphics, GameCanvas.previewPlayer.animId, GameCanvas.previewPlayer.frameIndex, 180, 263, GameCanvas.previewPlayer.facing, 0, 0, GameCanvas.previewPlayer.colorIndex, GameCanvas.previewPlayer.headSlot);
                GameCanvas.previewPlayer.refresh();
            }
        }
        else if(GameCanvas.screenId == 41)
        {
            if(!GameCanvas.sceneAnimating)
            {
                GameCanvas.menuSize = GameCanvas.saveData[14]+1;
                if (GameCanvas.menuSize > 5)
                    GameCanvas.menuSize = 5;
                for(int level=0;level<5;level++)
                {
                    drawStringAt(null, 41, 10+level, level==GameCanvas.menuIndex);
                    if(level>=GameCanvas.menuSize)
                        drawAnimation(21, 6, GameCanvas.tick, 120+lastTextWidth/2+5, GameCanvas.drawY-3, 0, 0);
                    else if(level==GameCanvas.saveData[16])
                        drawAnimation(21, 5, GameCanvas.tick, 120+lastTextWidth/2+5, GameCanvas.drawY-3, 0, 0);
                }
            }
        }
        else if(GameCanvas.screenId == 40)
            if(!GameCanvas.sceneAnimating)
            {
                GameCanvas.menuSize = GameCanvas.saveData[15]+1;
                if (GameCanvas.menuSize > 8)
                    GameCanvas.menuSize = 8;
                for(int level=0;level<8;level++)
                {
                    drawStringAt(null, 40, 10+level, level==GameCanvas.menuIndex);
                    int x = 120+lastTextWidth/2+2;
                    if(level>=GameCanvas.menuSize)
                        drawAnimation(21, 6, GameCanvas.tick, x, GameCanvas.drawY-3, 0, 0);
                    else if(level==GameCanvas.saveData[17])
                        drawAnimation(21, 5, GameCanvas.tick, x, GameCanvas.drawY-3, 0, 0);
                }
            }
        if( isKeyPressed(2105360) && !GameCanvas.sceneAnimating )
        {
            boolean startContest = false;
            if( GameCanvas.screenId == 13 )
            {
                if( GameCanvas.menuIndex == 0 )
                    GameCanvas.gameMode = 8;
                else if( GameCanvas.menuIndex == 1 )
                    GameCanvas.gameMode = 16;
                GameCanvas.screenState = 19;
                GameCanvas.introPhase = 0;
            }
            else if( GameCanvas.screenId == 14 )
            {
                if( GameCanvas.gameMode == 16)
                {
                    GameCanvas.contestantId = GameCanvas.inSeason?teamId*10+GameCanvas.menuIndex:Player.dunkerCards[GameCanvas.menuIndex];
                    if( GameCanvas.inSeason )
                    {
                        startContest = true;
                        GameCanvas.contestLevel = GameCanvas.difficulty==0?0:GameCanvas.difficulty==1?2:4;
                    }
                    else
                        GameCanvas.setScreen(41, 0);
                }
                else
                {
                    GameCanvas.contestantId = GameCanvas.inSeason?teamId*10+GameCanvas.menuIndex:Player.shooterCards[GameCanvas.menuIndex];
                    if( GameCanvas.inSeason )
                    {
                        startContest = true;
                        GameCanvas.contestLevel = GameCanvas.difficulty==0?0:GameCanvas.difficulty==1?3:7;
                    }
                    else
                        GameCanvas.setScreen(40, 0);
                }
            }
            else{
                startContest = true;
                contestLevel = GameCanvas.menuIndex;
            }
            if(startContest)
            {
                freeContestRoster();
                GameCanvas.playerTeam = teamId;
                GameCanvas.opponentTeam = 19;
                GameCanvas.tutorialStep = 0;
                GameCanvas.introPhase = 0;
                int randomIndex;
                if (GameCanvas.gameMode == 8)
                {
                    GameCanvas.setScreen(30, 0);
                    if(!GameCanvas.inSeason && GameCanvas.saveData[17] == GameCanvas.contestLevel)
                    {
                        GameCanvas.saveData[17] = 100;
                        GameCanvas.syncRecordStore(true);
                    }
                }
                else if(GameCanvas.gameMode == 16) {
                    // pick a random opponent from the chosen pair, avoiding the player's own card
                    randomIndex = RandomUtil.nextInt(0, 2);
                    GameCanvas.rivalId = Player.dunkerCards[(GameCanvas.contestLevel << 1)+randomIndex];
                    if (GameCanvas.rivalId == GameCanvas.contestantId)
                        GameCanvas.rivalId = Player.dunkerCards[1-randomIndex+(GameCanvas.contestLevel << 1)];
                    GameCanvas.setScreen(GameCanvas.saveData[10] == 0 ? 21 : 30, 0);
                    if (!GameCanvas.inSeason && GameCanvas.saveData[16] == GameCanvas.contestLevel)
                    {
                        GameCanvas.saveData[16] = 100;
                        GameCanvas.syncRecordStore(true);
                    }
                }
            }
            Audio.playSound(15);
        }
        else if( isKeyPressed(1048576) )
        {
            if(GameCanvas.screenId == 13)
                setScreen(31, 0);
            else if( GameCanvas.screenId == 14 )
            {
                GameCanvas.freeContestRoster();
                if(GameCanvas.inSeason)
                {
                    GameCanvas.openSeasonHub();
                    GameCanvas.menuIndex = 0;
                }
                else
                    GameCanvas.setScreen(13, 0);
            }
            else if( GameCanvas.screenId == 41 || GameCanvas.screenId == 40 )
            {
                if( GameCanvas.previewPlayer == null )
                {
                    GameCanvas.screenState = 19;
                    GameCanvas.introPhase = 0;
                }
                else
                    GameCanvas.setScreen(14, 0);
            }
            resetInputState();
        }
        else
            handleNavigation();
    }

    private static void updateRetryScreen()
    {
        render(false);
        runSceneObjects(1, true);
        if( isKeyPressed(2097152) )
        {
            initGame();
            setupScene();
            GameCanvas.screenState = 5;
            GameCanvas.lastClockTime = GameCanvas.startTime;
        }
        else if( isKeyPressed(1048576) )
        {
            GameCanvas.keyLockFrames = 5;
            GameCanvas.discardMatch = true;
            GameCanvas.reloadMenus = true;
            GameCanvas.pendingScreen = 31;
            GameCanvas.pendingState = -1;
            GameCanvas.screenState = 8;
            resetInputState();
        }
        else
            return;
        Audio.playSound(15);
    }

    private static void updateBoxScore()
    {
        runSceneObjects(8, true);
        sprites[21].drawFrame(graphics, playerTeam, 3, 60, 0, 0, 0, 0, -1);
        sprites[21].drawFrame(graphics, GameCanvas.opponentTeam, 212, 60, 0, 0, 0, 0, -1);
        int color = 0;
        for(int i = 0;i<=11;i++)
        {
            drawText( GameCanvas.strings[199+i], 120, 90+i*18, 4112);
            color = 0;
            if(GameCanvas.scores[i]>GameCanvas.scores[19+i])
                color = 1;
            drawText( new StringBuffer().append("").append(GameCanvas.scores[i]).toString(), 10, 90+i*18, 4096+color);
            color = 0;
            if(GameCanvas.scores[19+i]>GameCanvas.scores[i])
                color = 1;
            drawText( new StringBuffer().append("").append(GameCanvas.scores[19+i]).toString(), 230, 90+i*18, 4128+color);
        }
        if(isKeyPressed(2105360))
        {
            Audio.playSound(15);
            previewPlayer = new Player(0, 10);
            previewPlayer.loadStats(GameCanvas.playerRatings[mvpIndex/10][mvpIndex%10]);
            previewPlayer.colorIndex = previewPlayer.colorOffset+(mvpIndex<10?0:2);
            previewPlayer.spriteIndex = previewPlayer.bodyType==0?0:2;
            previewPlayer.headSlot = mvpIndex%10;
            setScreen(6, 0);
        }
    }

    static void addStat(int i, int j, int k)
    {
        if(i!=-1)
        {
            if(j==0)
                if(GameCanvas.units[i].homeSide)
                {
                    GameCanvas.shownHomeScore = GameCanvas.scores[0];
                    GameCanvas.homeScoreBlink = 24;
                } else
                {
                    GameCanvas.shownAwayScore = GameCanvas.scores[19];
                    GameCanvas.awayScoreBlink = 24;
                }
            GameCanvas.scores[j+(GameCanvas.units[i].homeSide?0:19)] += k;
            GameCanvas.playerStats[(GameCanvas.units[i].homeSide?GameCanvas.units[i].cardIndex:GameCanvas.units[i].cardIndex+10)*19+j] += k;
        }
    }

    private static void updateMvpScreen()
    {
        runSceneObjects(6, GameCanvas.screenId == 6);
        int mvpTeam = GameCanvas.opponentTeam;
        if( GameCanvas.mvpIndex < 10)
            mvpTeam = GameCanvas.playerTeam;
        int playerId = readUShortBE(GameCanvas.cardData[GameCanvas.mvpIndex/10], 12+GameCanvas.mvpIndex%10*2);
        drawStringAt( fullNames[playerId], 6, 20, false);
        drawSpriteAt( mvpTeam, 6, 22, false);
        for(int i = 0;i<=11;i++)
            drawStringAt( new StringBuffer().append("").append(GameCanvas.playerStats[GameCanvas.mvpIndex*19+i]).toString(), 6, 23+i, false);
        sprites[GameCanvas.previewPlayer.spriteIndex].drawFrame(GameCanvas.graphics, GameCanvas.previewPlayer.animId, GameCanvas.previewPlayer.frameIndex, 180, 215, GameCanvas.previewPlayer.facing, 0, 0, GameCanvas.previewPlayer.colorIndex, GameCanvas.previewPlayer.headSlot);
        GameCanvas.previewPlayer.refresh();
        if(screenId == 47)drawInfoPopup();
        if(isKeyPressed(2105360))
        {
            if(screenId == 6)
            {
                if(saveData[18] < 50)saveData[18]++;
                if(saveData[18] == 1 || saveData[18] == 5 || saveData[18] == 10 || saveData[18] == 30)
                {
                    saveData[21]++;
                    unlockPopup = 50+saveData[21];
                }
                syncRecordStore(true);
            }
            Audio.stopAll();
            if(GameCanvas.gameMode==4)
                setupLayout(1);
            else
                setScreen(31, 0);
            GameCanvas.playerRatings = (byte[][][])null;
            GameCanvas.cardData = (byte[][])null;
            GameCanvas.scores = null;
            GameCanvas.playerStats = null;
            freeContestRoster();
        }
    }

    private static int chooseMvp()
    {
        for(int i = 0;i<20;i++)
        {
            computeRatio(i*19+1, i*19+2, false);
            computeRatio(i*19+12, i*19+13, false);
        }
        int topRow = 0;
        int score = 0;
        int pos = 0;
        int side = 0;
        if(GameCanvas.scores[0]>GameCanvas.scores[19])
            side = 0;
        else
            side = 10;
        pos = side;
        // best and second-best unit on the leading side
        for(int j = side;j<side+10;j++)
            if(playerStats[j*19+0]>score)
            {
                score = playerStats[j*19+0];
                pos = j;
            }

        topRow = pos;
        score = 0;
        for(int k = side;k<side+10;k++)
            if(k!=topRow && playerStats[k*19+0]>score)
            {
                score = playerStats[k*19+0];
                pos = k;
            }
        int secondRow = pos;
        if(playerStats[topRow*19+0]>playerStats[secondRow*19+0]+15)
            return topRow;
        int shootingVotes = 0;
        int hustleVotes = 0;
        for(int stat = 1;stat<=10;stat++)
        {
            int vote = 0;
            if(playerStats[topRow*19+stat]>playerStats[secondRow*19+stat])
                vote = 1;
            else if(playerStats[topRow*19+stat]<playerStats[secondRow*19+stat])
                vote = -1;
            if(stat<=6)
                shootingVotes+=vote;
            else if(stat<=9)
                hustleVotes+=vote;
            else
                hustleVotes-=vote;
        }

        if(shootingVotes>0)
            return topRow;
        if(shootingVotes<0)
            return secondRow;
        if(hustleVotes>0)
            return topRow;
        if(hustleVotes<0)
            return secondRow;
        if(playerStats[topRow*19+0]>=playerStats[secondRow*19+0])
            return topRow;
        else
            return secondRow;
    }


    private static void computeRatio(int index, int target, boolean useScores)
    {
        if(useScores)
        {
            if(GameCanvas.scores[index]==0)
                return;
            GameCanvas.scores[target] = (short)((GameCanvas.scores[target]*100)/GameCanvas.scores[index]);
        } else
        {
            if(GameCanvas.playerStats[index]==0)
                return;
            GameCanvas.playerStats[target] = (short)((GameCanvas.playerStats[target]*100)/GameCanvas.playerStats[index]);
        }
    }

    private static void drawLoading()
    {
        runSceneObjects(30, true);
        if( GameCanvas.introPhase <= 25+GameCanvas.soundLoadSteps )
        {
            drawObjectByIndexDefault(-1, 30, 5);
            drawObjectByIndexDefault((GameCanvas.introPhase*100)/(25+GameCanvas.soundLoadSteps), 30, 8);
        }
        else if(GameCanvas.tick%8L<5L)
            drawStringAt(null, 30, 9, false);
        setClipRect( graphics, 0, 0, 240, 320);
        drawStringAt( GameCanvas.strings[tipTextId], 30, 7, false);
        if(GameCanvas.loadAnimFrame == sprites[29].getAnimLength(GameCanvas.loadAnim) || GameCanvas.loadAnimFrame == -1)
        {
            GameCanvas.loadAnim = RandomUtil.nextInt(0, 3);
            GameCanvas.loadAnimFrame = 0;
        }
        drawAnimation(29, GameCanvas.loadAnim,GameCanvas.loadAnimFrame, 120, 215, 0, 0);
        GameCanvas.loadAnimFrame++;
        if( GameCanvas.introPhase > 25+GameCanvas.soundLoadSteps )
        {
            GameCanvas.introPhase = 25+GameCanvas.soundLoadSteps+1;
            if( isKeyPressed(Player.FIRE) )
            {
                if( GameCanvas.gameMode <= 4 )
                    GameCanvas.setScreen(11, -1);
                else
                    GameCanvas.screenState = 5;
                GameCanvas.introPhase = 0;
                resetInputState();
            }
        }
    }

    public static void loadStep()
    {
        // loads one piece of the stage per call, driven by introPhase
        if( screenState == 4 && !resumePending)
        {
            if( GameCanvas.introPhase == 0 )
                freeMenuAssets();
            else if( GameCanvas.introPhase >= 1 && GameCanvas.introPhase <= 1+GameCanvas.soundLoadSteps )
            {
                int[] seq = GameCanvas.gameMode==16?Audio.dunkSounds:GameCanvas.gameMode==8?Audio.threePointSounds:Audio.matchSounds;
                int idx;
                if((idx=GameCanvas.introPhase-1)<seq.length)
                    loadSound(seq[idx]);
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.soundLoadSteps+1)
            {
                GameCanvas.viewTop = 0;
                GameCanvas.viewHeight = 320;
                GameCanvas.viewTileRows = (short)(GameCanvas.viewHeight+16-1>>4);
                GameCanvas.bufferHeight = GameCanvas.viewTileRows+1<<4;
                GameCanvas.backBuffer = Image.createImage(256, GameCanvas.bufferHeight);
                GameCanvas.bufferGraphics = GameCanvas.backBuffer.getGraphics();
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.soundLoadSteps+2)
            {
                DataInputStream dis;
                try
                {
                    if(GameCanvas.gameMode == 32)
                    {
                        GameCanvas.arenaIndex = 2;
                        GameCanvas.courtPalette = 0;
                    }
                    else if(GameCanvas.gameMode == 4 || GameCanvas.gameMode == 2 )
                    {
                        GameCanvas.arenaIndex = (GameCanvas.playerAtHome?GameCanvas.playerTeam:GameCanvas.opponentTeam)/10;
                        if(GameCanvas.arenaIndex>=3)
                            GameCanvas.arenaIndex = 0;
                        GameCanvas.courtPalette = (GameCanvas.playerAtHome?GameCanvas.playerTeam:GameCanvas.opponentTeam)%6;
                    }
                    else if(GameCanvas.gameMode!=1)
                    {
                        GameCanvas.arenaIndex = RandomUtil.nextInt(0, 3);
                        GameCanvas.courtPalette = RandomUtil.nextInt(0, 6);
                    }
                    dis = openResource(GameCanvas.strings[1+GameCanvas.arenaIndex*2]);
                    byte[] data = new byte[46686];
                    dis.read(data, 0, data.length);
                    closeStream(dis);
                    GameCanvas.tilesetPrimary = createImageFromPack(data, 0);
                }
                catch (Exception e)
                {
                }
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.soundLoadSteps+3)
            {
                try
                {
                    DataInputStream dis = openResource( GameCanvas.strings[2+GameCanvas.arenaIndex*2]);
                    byte[] data = new byte[46686];
                    dis.read(data, 0, data.length);
                    closeStream(dis);
                    GameCanvas.tilesetSecondary = createImageFromPack(data, GameCanvas.courtPalette);
                    GameCanvas.tilesetPrimaryColumns = GameCanvas.tilesetPrimary.getWidth()/16;
                    GameCanvas.tilesetSecondaryColumns = GameCanvas.tilesetSecondary.getWidth()/16;
                    GameCanvas.cachedTileLeft = -1;
                    GameCanvas.cachedTileTop = -1;
                    GameCanvas.cachedTileRight = -1;
                    GameCanvas.cachedTileBottom = -1;
                }
                catch (Exception e)
                {
                }
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.soundLoadSteps+4)
            {
                try
                {
                    GameCanvas.mapData = readChunk(openResource( GameCanvas.strings[7+GameCanvas.arenaIndex]), 0);
                    int bufPos = 0;
                    GameCanvas.mapWidth  = readUShortBE(GameCanvas.mapData, bufPos);
                    GameCanvas.mapHeight = readUShortBE(GameCanvas.mapData, bufPos+2);
                    System.arraycopy(GameCanvas.mapData, bufPos+4, GameCanvas.mapData, 0, GameCanvas.mapData.length-(bufPos+4));
                    GameCanvas.insetImage = Image.createImage(60, 75);
                    GameCanvas.insetGraphics = GameCanvas.insetImage.getGraphics();
                }
                catch (Exception excep)
                {
                }
            } else if (GameCanvas.introPhase >= 1+GameCanvas.soundLoadSteps+5 && GameCanvas.introPhase <= 1+GameCanvas.soundLoadSteps+11)
                loadPlayerSprites(1+GameCanvas.soundLoadSteps+5, GameCanvas.introPhase, true);
            else if (GameCanvas.introPhase >= 1+GameCanvas.soundLoadSteps+12 && GameCanvas.introPhase <= 1+GameCanvas.soundLoadSteps+20)
                loadGameSprites(1+GameCanvas.soundLoadSteps+12, GameCanvas.introPhase);
            else if(GameCanvas.introPhase == 1+GameCanvas.soundLoadSteps+21)
            {
                initGame();
                if(GameCanvas.saveData[46] != GameCanvas.seasonRounds[GameCanvas.saveData[41]]/2|| GameCanvas.gameMode != 4)
                {
                    if(GameCanvas.saveData[40] == 30)
                    {
                        loadTeams(GameCanvas.playerTeam, GameCanvas.opponentTeam, false);
                    }
                    else
                        loadTeams(GameCanvas.playerTeam, GameCanvas.opponentTeam, false);
                }
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.soundLoadSteps+22)
            {
                initPlayers();
                initCourtObjects();
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.soundLoadSteps+23)
            {
                resetRound();
                setupScene();
            }
            runGarbageCollection();
            GameCanvas.introPhase++;
        }
    }

    private static void loadSound(int b)
    {
        if(b==-1)
        {
            Audio.stopMusic();
            return;
        } else
        {
            Audio.preload(b);
            return;
        }
    }

    private static void releaseAudio()
    {
        Audio.stopAll();
        Audio.unloadAll();
        Audio.closeAll();
    }

    private static byte[] readTeamRecord(int index)
    {
        byte[] data = new byte[19];
        System.arraycopy(GameCanvas.teamData, 19*index, data, 0, 19);
        return data;
    }

    private static byte[] readPlayerRecord(int index)
    {
        byte[] data = new byte[14];
        System.arraycopy(GameCanvas.playerData, 14*index, data, 0, 14);
        return data;
    }

    private static void loadTeams(int id1, int id2, boolean unscaled)
    {
        GameCanvas.cardData = new byte[2][32];
        GameCanvas.playerRatings = new byte[2][10][14];
        int i = 0;
        if(id1>=0 && id1<=18)
        {
            System.arraycopy(  readTeamRecord(id1), 0, GameCanvas.cardData[0], 0, 12);
            for(i = 0;i<10;i++)
            {
                int cardId = GameCanvas.gameMode == 16&&!GameCanvas.inSeason?Player.dunkerCards[i]:GameCanvas.gameMode == 8&&!GameCanvas.inSeason?Player.shooterCards[i]:id1*10+i;
                GameCanvas.playerRatings[0][i] = readPlayerRecord(cardId);
                writeShortBE( GameCanvas.cardData[0], 12+i*2, cardId);
            }
        }
        if(id2>=0 && id2<=18)
        {
            System.arraycopy( readTeamRecord(id2), 0, GameCanvas.cardData[1], 0, 12);
            for(i = 0;i<10;i++)
            {
                int cardId = GameCanvas.gameMode == 16&&!GameCanvas.inSeason?Player.dunkerCards[i]:GameCanvas.gameMode == 8&&!GameCanvas.inSeason?Player.shooterCards[i]:id2*10+i;
                GameCanvas.playerRatings[1][i] = readPlayerRecord(cardId);
                writeShortBE( GameCanvas.cardData[1], 12+i*2, cardId);
            }
            if(GameCanvas.gameMode == 16)
            {
                GameCanvas.playerRatings[0][0] = readPlayerRecord(GameCanvas.contestantId);
                GameCanvas.playerRatings[1][0] = readPlayerRecord(GameCanvas.rivalId);
                return;
            }
            if(GameCanvas.gameMode == 8)
            {
                GameCanvas.playerRatings[0][0] = readPlayerRecord(GameCanvas.contestantId);
                return;
            }
            if(!unscaled)
            {
                // scale the opponent's stats by the difficulty percentage
                for(i = 0;i<10;i++)
                {
                    for(int attr = 5;attr<=12;attr++)
                        GameCanvas.playerRatings[1][i][attr] = (byte)(GameCanvas.playerRatings[1][i][attr]*Player.percentTable[GameCanvas.difficulty]/100);
                }

            }
        }
    }

    private static void initGame()
    {
        GameCanvas.scrollX = 230+10;
        GameCanvas.scrollY = 0;
        GameCanvas.followCamera = false;
        GameCanvas.keepMargin = true;
        GameCanvas.maxX = GameCanvas.mapWidth*16-230-10;
        sprites[0].layer = 4;
        sprites[2].layer = 4;
        sprites[7].layer = 6;
        GameCanvas.quarter = -1;
        GameCanvas.mvpIndex = -1;
        GameCanvas.activeUnit = 0;
        GameCanvas.meterKind = 0;
        GameCanvas.gaugeLevels = new int[2];
        GameCanvas.gaugeFull = new boolean[2];
        GameCanvas.scores = new short[38];
        GameCanvas.playerStats = new short[380];
        if( gameMode ==2 || gameMode==4 || gameMode==1 )
        {
            introPending = true;
            introUnit = playerAtHome?0:5;
            introTimer = 24;
            introPanning = false;
        }
        Player.pendingAction = -1;
        Player.pendingTarget = -1;
        showTip = false;
        actionQueue = new byte[45];
        queuedSubs = new byte[10];
        homeOffense = 0;
        homeDefense = 3;
        homeTactics = 32+1;

        int i = RandomUtil.nextInt(0, 4);
        awayOffense = 0;
        awayDefense = 3;
        awayTactics = 32+8+2;
        if( i < 3 )
        {
            awayOffense += i;
            awayDefense += i*3;
        }
        else
            awayTactics |= 4;
        Player.staminaDrain = Player.drainByLength[quarterLength];
    }






	
	

	

	
	
	

	
	
	
	

	
	private static void resetRound()
	{
	    GameCanvas.shakeTicks = 0;

	    GameCanvas.flashTicks = 0;

	    GameCanvas.gameState = 0;

	    GameCanvas.captionAnim = -1;
	    GameCanvas.eventAnim = -1;

	    GameCanvas.tickerFrame = -1;
	    GameCanvas.resultCode = -1;

	    GameCanvas.resultFrame = -1;

	    GameCanvas.formationAnimFrame = -1;
	    GameCanvas.sideEffectFrame = -1;

	    GameCanvas.unlockPopup = -1;

	    GameCanvas.backdropMode = 0;

	    GameCanvas.homeScoreBlink = -1;
	    GameCanvas.awayScoreBlink = -1;

	    GameCanvas.facingRight = true;

	    GameCanvas.eventQueue = new byte[45];
	    Player.eventTimer = 0;

	    Player.holderIndex = -1;

	    RandomUtil.selectedIndex = -1;

	    Player.previousHolder = -1;

	    Player.passCount = 0;

	    Player.shotCount = 0;
	    Player.foulCount = 0;

	    Player.shotFlag = false;
	    Player.passFlag = false;

	    GameCanvas.blinkTimer = 0;

	    System.arraycopy(GameCanvas.emptySlots, 0, GameCanvas.occupancy, 0, 33);

	    GameCanvas.shotClock = 24;
	    GameCanvas.guardedMillis = 5000;

	    GameCanvas.pastMidcourt = false;
	    GameCanvas.lastClockTime = GameCanvas.startTime;

	    GameCanvas.clockRunning = false;

	    GameCanvas.frameInterval = 80;

	    Player.frozen = false;

	    GameCanvas.quarter = GameCanvas.quarter + 1;
	    if (GameCanvas.quarter < 4)
	    {
	        GameCanvas.timeLeft = (long) GameCanvas.periodMillis[GameCanvas.quarterLength];

	        if (GameCanvas.quarter == 2)
	        {
	            GameCanvas.gaugeLevels = new int[2];
	            GameCanvas.gaugeFull = new boolean[2];
	        }
	    }
	    else
	    {
	        GameCanvas.quarter = 4;
	        GameCanvas.timeLeft = (long) GameCanvas.periodMillis[4 + GameCanvas.quarterLength];
	    }

	    boolean flip = differs(GameCanvas.playerAtHome,
	        GameCanvas.quarter == 2
	        || GameCanvas.quarter == 3);

	    for (int i = 0; i < 10; i++)
	    {
	        if (GameCanvas.quarter < 4)
	        {
	            GameCanvas.units[i].faceRight = (i < 5) ? flip : !flip;
	        }
	        else
	        {
	            GameCanvas.units[i].faceRight = (i < 5) ? GameCanvas.playerAtHome : !GameCanvas.playerAtHome;
	        }

	        GameCanvas.units[i].facing = GameCanvas.units[i].faceRight ? 0 : 1;
	        GameCanvas.units[i].setAnimation(0, GameCanvas.units[i].facing);

	        // Recover a tenth of the maximum stamina, capped at the maximum
	        GameCanvas.units[i].stamina += (Player.maxStamina / 10);
	        if (GameCanvas.units[i].stamina > Player.maxStamina)
	        {
	            GameCanvas.units[i].stamina = Player.maxStamina;
	        }

	        GameCanvas.units[i].condition = 100;

	        GameCanvas.units[i].loadStats(GameCanvas.playerRatings[(i / 5)][(i % 5)]);

	        GameCanvas.units[i].keyTimer = (long) 3500;

	        GameCanvas.units[i].targetIndex = -1;
	    }

	    GameCanvas.recording = false;
	    GameCanvas.historyTail = 0;
	    GameCanvas.historyHead = GameCanvas.historyTail;
	    GameCanvas.shotFrame = 0;
	    GameCanvas.replaying = false;
	    GameCanvas.replayIndex = 0;
	    GameCanvas.sceneFrozen = false;
	    GameCanvas.canResumeGame = true;
	}
	
	private static void initPlayers()
	{
	    GameCanvas.lineupOrder = new byte[20];
	    for (int i = 0; i < 20; i++)
	    {
	        GameCanvas.lineupOrder[i] = (byte) i;
	    }

	    GameCanvas.units = new Player[10];
	    for (int i = 0; i < 10; i++)
	    {
	        GameCanvas.units[i] = new Player(0, 0);
	        int col;
	        if (i < 5)
	        {
	            GameCanvas.units[i].colorIndex = 0;
	            GameCanvas.units[i].actionFlags = 4;
	            GameCanvas.units[i].homeSide = true;

	            col = i;
	        }
	        else
	        {
	            GameCanvas.units[i].colorIndex = 2;
	            GameCanvas.units[i].actionFlags = 262144;
	            GameCanvas.units[i].homeSide = false;

	            col = i - 5;
	        }
	        GameCanvas.units[i].id = i;
	        GameCanvas.units[i].scale = 128;
	        GameCanvas.units[i].hitBox = new int[] 
	        {
	            -4096, -1536, 4096, 1536
	        };

	        GameCanvas.units[i].stamina = Player.maxStamina;
	        GameCanvas.units[i].cardIndex = col;
	        GameCanvas.units[i].headSlot = col;

	        GameCanvas.units[i].loadStats(GameCanvas.playerRatings[(i / 5)][col]);
	        GameCanvas.units[i].lane = col;

	        GameCanvas.units[i].spriteIndex = (GameCanvas.units[i].bodyType == 0) ? 0 : 2;
	        GameCanvas.units[i].colorIndex += GameCanvas.units[i].colorOffset;
	        GameCanvas.units[i].extent = new int[] { -25, 25 };
	    }

	    GameCanvas.roster = new Player[20];
	    for (int i = 0; i < 20; i++)
	    {
	        GameCanvas.roster[i] = new Player(0, 0);
	        int offset;
	        if (i < 10)
	        {
	            GameCanvas.roster[i].colorIndex = 0;
	            GameCanvas.roster[i].actionFlags = 4;
	            GameCanvas.roster[i].homeSide = true;

	            offset = 0;
	            GameCanvas.roster[i].headSlot = i;
	            GameCanvas.roster[i].id = (i < 5) ? i : 100;
	        }
	        else
	        {
	            GameCanvas.roster[i].colorIndex = 2;
	            GameCanvas.roster[i].actionFlags = 262144;
	            GameCanvas.roster[i].homeSide = false;

	            offset = 10;
	            GameCanvas.roster[i].headSlot = (i - 10);
	            GameCanvas.roster[i].id = (i < 15) ? (i - 5) : 200;
	        }
	        GameCanvas.roster[i].scale = 128;

	        GameCanvas.roster[i].stamina = Player.maxStamina;
	        GameCanvas.roster[i].condition = 100;
	        GameCanvas.roster[i].cardIndex = (i - offset);

	        GameCanvas.roster[i].loadStats(GameCanvas.playerRatings[(i / 10)][(i - offset)]);

	        GameCanvas.roster[i].spriteIndex = (GameCanvas.roster[i].bodyType == 0) ? 0 : 2;
	        GameCanvas.roster[i].colorIndex += GameCanvas.roster[i].colorOffset;
	        copyHeadFrames(GameCanvas.roster[i].homeSide, GameCanvas.roster[i].spriteIndex,
	            GameCanvas.roster[i].headSlot, GameCanvas.roster[i].headStyle,
	            GameCanvas.roster[i].colorOffset);
	    }

	    freeSprite(1);
	    GameCanvas.sprites[0].releaseData();
	    freeSprite(3);
	}

	
	private static void initCourtObjects()
	{
		GameCanvas.gameBall = new Board(6, 0);
	    GameCanvas.gameBall.posX = 92160;
	    GameCanvas.gameBall.posY = 66688;
	    GameCanvas.gameBall.stateFlags = 0;
	    GameCanvas.gameBall.velocityX = 0;
	    GameCanvas.gameBall.lastHolder = -1;
	    GameCanvas.gameBall.holder = -1;
	    GameCanvas.gameBall.id = 12;
	    GameCanvas.gameBall.hitBox = new int[] 
	    {
	        -768, -768, 768, 768
	    };

	    GameCanvas.hoops = new RandomUtil[2];

	    GameCanvas.hoops[0] = new RandomUtil(7, 0);
	    GameCanvas.hoops[0].posX = 22016;
	    GameCanvas.hoops[0].posY = 64768;
	    GameCanvas.hoops[0].posZ = 25600;
	    GameCanvas.hoops[0].facing = 1;
	    GameCanvas.hoops[0].id = 10;
	    GameCanvas.hoops[0].extent = new int[] { -47, 47 };
	    GameCanvas.hoops[1] = new RandomUtil(7, 0);
	    GameCanvas.hoops[1].posX = 162048;
	    GameCanvas.hoops[1].posY = 64768;
	    GameCanvas.hoops[1].posZ = 25600;
	    GameCanvas.hoops[1].facing = 0;
	    GameCanvas.hoops[1].id = 11;
	    GameCanvas.hoops[1].extent = new int[] { -47, 47 };

	    int index = (GameCanvas.inSeason && (GameCanvas.gameMode == 8
	        || GameCanvas.gameMode == 16))
	        ? 18
	        : GameCanvas.playerAtHome
	        ? GameCanvas.playerTeam
	        : GameCanvas.opponentTeam;

	    GameCanvas.scenery = new RandomUtil[55];

	    if (GameCanvas.arenaIndex == 0)
	    {
	        for (int i = 0; i < GameCanvas.sceneryA.length / 4; i++)
	        {
	            GameCanvas.scenery[i] = new RandomUtil(19, GameCanvas.sceneryA[i * 4]);
	            GameCanvas.scenery[i].posX = GameCanvas.sceneryA[i * 4 + 1] << 8;
	            GameCanvas.scenery[i].posY = GameCanvas.sceneryA[i * 4 + 2] << 8;
	            GameCanvas.scenery[i].extent = new int[] { -80, 80 };
	            GameCanvas.scenery[i].facing = GameCanvas.sceneryA[i * 4 + 3];
	        }
	    }
	    else if (GameCanvas.arenaIndex == 1)
	    {
	        for (int i = 0; i < GameCanvas.sceneryB.length / 4; i++)
	        {
	            GameCanvas.scenery[i] = new RandomUtil(19, GameCanvas.sceneryB[i * 4]);
	            GameCanvas.scenery[i].posX = GameCanvas.sceneryB[i * 4 + 1] << 8;
	            GameCanvas.scenery[i].posY = GameCanvas.sceneryB[i * 4 + 2] << 8;
	            GameCanvas.scenery[i].extent = new int[] { -80, 80 };
	            GameCanvas.scenery[i].facing = GameCanvas.sceneryB[i * 4 + 3];
	        }
	    }
	    else
	    {

	        for (int i = 0; i < sceneryC.length / 4; i++)
	        {
	            GameCanvas.scenery[i] = new RandomUtil(19, GameCanvas.sceneryC[i * 4]);
	            GameCanvas.scenery[i].posX = GameCanvas.sceneryC[i * 4 + 1] << 8;
	            GameCanvas.scenery[i].posY = GameCanvas.sceneryC[i * 4 + 2] << 8;
	            GameCanvas.scenery[i].extent = new int[] { -80, 80 };
	            GameCanvas.scenery[i].facing = GameCanvas.sceneryC[i * 4 + 3];
	        }
	    }

	    GameCanvas.scenery[13] = new RandomUtil(15, index);
	    GameCanvas.scenery[13].posX = 92160;
	    GameCanvas.scenery[13].posY = 66688;
	    int half = (GameCanvas.sprites[15].getFrameWidth(index) >> 1) + 1;
	    GameCanvas.scenery[13].extent = new int[] { -half, half };
	    GameCanvas.scenery[14] = new RandomUtil(17, index << 1);
	    GameCanvas.scenery[14].posX = 15872;
	    GameCanvas.scenery[14].posY = 66688;
	    GameCanvas.scenery[14].extent = new int[] { -58, 58 };
	    GameCanvas.scenery[15] = new RandomUtil(17, (index << 1) + 1);
	    GameCanvas.scenery[15].posX = 167936;
	    GameCanvas.scenery[15].posY = 66688;
	    GameCanvas.scenery[15].extent = new int[] { -58, 58 };

	    for (int k = 0; k < 10; k++)
	    {
	        GameCanvas.scenery[16 + k] = new RandomUtil(18, 0 + (k % 5));
	        GameCanvas.scenery[16 + k].extent = new int[] { -15, 15 };
	        GameCanvas.scenery[16 + k].posX = differs(GameCanvas.playerAtHome, k >= 5)
	            ? (184320 - benchPos[((k % 5) << 1)])
	            : benchPos[((k % 5) << 1)];
	        GameCanvas.scenery[16 + k].posY = benchPos[((k % 5) << 1) + 1];
	        GameCanvas.scenery[16 + k].colorIndex = (k < 5) ? 0 : 1;

	        GameCanvas.scenery[26 + k] = new RandomUtil(19, 0);
	        GameCanvas.scenery[26 + k].extent = new int[] { -15, 15 };
	        GameCanvas.scenery[26 + k].posX = (k >= 5)
	            ? (184320 - extrasPos[((k % 5) << 1)])
	            : extrasPos[((k % 5) << 1)];
	        GameCanvas.scenery[26 + k].posY = extrasPos[((k % 5) << 1) + 1];
	    }

	    for (int k = 0; k < 9; k++)
	    {
	        GameCanvas.scenery[46 + k] = new RandomUtil(4, 0);
	        GameCanvas.scenery[46 + k].extent = new int[] { -15, 15 };
	    }

	    GameCanvas.scenery[44] = new RandomUtil(19, 8);
	    GameCanvas.scenery[44].extent = new int[] { -15, 15 };
	    GameCanvas.scenery[44].posX = (GameCanvas.playerAtHome
	        ? (((GameCanvas.mapWidth * 16 - 130) << 8))
	        : 33280);
	    GameCanvas.scenery[44].posY = 41984;
	    GameCanvas.scenery[44].facing = GameCanvas.playerAtHome ? 0 : 1;

	    GameCanvas.scenery[45] = new RandomUtil(19, 8);
	    GameCanvas.scenery[45].extent = new int[] { -15, 15 };
	    GameCanvas.scenery[45].posX = (GameCanvas.playerAtHome
	        ? 33280
	        : (((GameCanvas.mapWidth * 16 - 130) << 8)));
	    GameCanvas.scenery[45].posY = 41984;
	    GameCanvas.scenery[45].facing = GameCanvas.playerAtHome ? 1 : 0;
	}

	
	private static void unloadStep(boolean clearData, boolean loadAssets) {
		  switch (introPhase) {
		  case 0:
			  Player.frozen = false;
			  Audio.stopAll();
			  Audio.unloadAll();
			  releaseAudio();
		    break;
		  case 1:
			  if (clearData) {
				  freeSprite(0);
				  freeSprite(2);
			    GameCanvas.playerRatings = (byte[][][]) null;
			    GameCanvas.cardData = (byte[][]) null;
			    GameCanvas.scores = null;
			    GameCanvas.playerStats = null;
			  }
		    break;
		  case 2:
		    freeSprite(6);
		    freeSprite(7);
		    freeSprite(8);
		    freeSprite(30);
		    freeSprite(9);
		    freeSprite(11);
		    freeSprite(13);
		    freeSprite(12);
		    freeSprite(33);
		    freeSprite(14);
		    freeSprite(15);
		    freeSprite(16);
		    freeSprite(17);
		    freeSprite(18);
		    freeSprite(19);
		    freeSprite(23);
		    freeSprite(24);
		    freeSprite(25);
		    freeSprite(4);
		    insetImage = null;
		    insetGraphics = null;
		    gradientStrip = null;
		    logoPixels = null;
		    shadePixels = null;
		    beamPixels = null;
		    break;
		  case 3:
		    backBuffer = null;
		    bufferGraphics = null;
		    tilesetPrimary = null;
		    tilesetSecondary = null;
		    GameCanvas.units = null;
		    GameCanvas.roster = null;
		    spotlight = null;
		    GameCanvas.gameBall = null;
		    GameCanvas.hoops = null;
		    GameCanvas.scenery = null;
		    GameCanvas.extraActors = null;
		    GameCanvas.lineupOrder = null;
		    queuedSubs = null;
		    zoneCounts = (byte[][]) null;
		    zoneRowCounts = (byte[][]) null;
		    eventQueue = null;
		    actionQueue = null;
		    gaugeLevels = null;
		    gaugeFull = null;
		    GameCanvas.mapData = null;
		    break;
		  case 4:
			  if (loadAssets) {
				  freeSprite(21);
			    sprites[28] = new Sprite(readChunk(openResource(strings[47]), 0));
			    sprites[28].loadModules(0, 0, -1, -1, true);
			    sprites[21] = new Sprite(readChunk(openResource(strings[48]), 0));
			    sprites[21].loadModules(0, 0, -1, -1, true);
			    sprites[32] = new Sprite(readChunk(openResource(strings[45]), 0));
			    sprites[32].loadModules(0, 0, -1, -1, true);
			    sprites[33] = new Sprite(readChunk(openResource(strings[43]), 0));
			    sprites[33].loadPalettes(strings[43], 3);
			    sprites[15] = new Sprite(readChunk(openResource(strings[26]), 0));
			    sprites[15].loadModuleArgb(0, 0, -1, true);
			    promoSprite = new Sprite(readChunk(openResource("/IGP.bin"), 0));
			    promoSprite.loadModules(0, 0, -1, -1, true);
			  }
		    break;
		  case 6:
			  if (loadAssets) {
			    for (int i = 0; i < soundCount; i++) {
			      loadSound(Audio.soundIds[i]);
			    }
			  }
		    break;
		  default:
		    break;
		  }
		  runGarbageCollection(); 
	}
	
	
	private static void freeMenuAssets()
	{
	    for (int i = 0; i < sprites[21].moduleImages.length; i++)
	    {
	        // Keep the frames of the two selected entries and frames 38 to 41
	        if ((gameMode == 32 
	    				? i != savedTeamA && i != savedTeamB
	    				: i != playerTeam && i != opponentTeam)
	    		&& (i < 38 || i > 41))
	        {
	            sprites[21].moduleImages[i] = null;
	        }
	    }
	    freeSprite(32);
	    freeSprite(33);
	    freeSprite(15);
	    freeSprite(32);
	    freeSprite(28);

	    
	    if(promoSprite != null) {
	    	promoSprite.release();
		    promoSprite = null;
	    }
	    if(promoTexts != null) {
	    	promoTexts = null;
	    }

	    
	    releaseAudio();
	}
	
	 private static void updateUnloading()
	 {
		  runSceneObjects(30, true);
		  if (introPhase <= 6) {
		    int startPhase = introPhase >= 0 ? introPhase : 0;
		    drawObjectByIndexDefault(-1, 30, 5);
		    drawObjectByIndexDefault(startPhase * 100 / 6, 30, 8);
		  }
		  unloadStep(discardMatch, reloadMenus);
		  int next;
		  if (introPhase >= 6) {
		    if (pendingState >= 0) {
		    	screenState = pendingState;
		    } else if (pendingScreen >= 0) {
		    	setScreen(pendingScreen, 0);
		    }
		    discardMatch = false;
		    reloadMenus = false;
		    pendingScreen = -1;
		    pendingState = -1;
		    next = 0;
		  } else {
		    next = introPhase + 1;
		  }
		  introPhase = next;
	 }
	
	 
	private static void setupScene() {
	    gaugeEnabled = false;
	    insetVisible = false;
	    canResumeGame = true;

	    if (gameMode <= 4)
	    {
	        gaugeEnabled = true;
	        insetVisible = true;

	        if (introPending)
	        {
	            spotlight = new Player(0, 0);
	            spotlight.posX = lineupPos[0];
	            spotlight.posY = lineupPos[1];
	            spotlight.speed = 1536;


	            for (int k = 0; k < 10; k++)
	            {
	                GameCanvas.units[k].setState(35);
	                GameCanvas.units[k].targetX = GameCanvas.lineupPos[
	                    (GameCanvas.playerAtHome ? k : ((k < 5) ? k + 5 : k - 5)) << 1];
	                GameCanvas.units[k].targetY = GameCanvas.lineupPos[
	                    ((GameCanvas.playerAtHome ? k : ((k < 5) ? k + 5 : k - 5)) << 1) + 1];
	                GameCanvas.units[k].posX = ((GameCanvas.playerAtHome && k < 5)
	                    || (!GameCanvas.playerAtHome && k > 5))
	                    ? 92160 - (RandomUtil.nextInt(30, 150) << 8)
	                    : 92160 + (RandomUtil.nextInt(30, 150) << 8);
	                GameCanvas.units[k].posY = 88064 + ((k % 5) * 60 << 8);
	            }

	            GameCanvas.arrowUnit = -1;
	            GameCanvas.beamPixels = new int[14000];
	            for (int i = 0; i < GameCanvas.beamPixels.length; i++)
	            {
	                GameCanvas.beamPixels[i] = 1358948721;
	            }

	            setGameState(4);
	            GameCanvas.introStep = 0;

	            GameCanvas.gameBall.posX = -25600;
	            GameCanvas.gameBall.stateFlags = 0;

	            GameCanvas.scrollX = 120;
	        }
	        else
	        {
	            GameCanvas.beamPixels = null;
	            spotlight = null;
	            GameCanvas.scrollX = 240;

	            for (int j = 0; j < 10; j++)
	            {
	                GameCanvas.units[j].setAnimation(0, GameCanvas.units[j].facing);
	                GameCanvas.units[j].setState(36);
	                GameCanvas.units[j].targetX = GameCanvas.tipOffPos[
	                    (GameCanvas.playerAtHome ? j : ((j < 5) ? j + 5 : j - 5)) << 1];
	                GameCanvas.units[j].targetY = GameCanvas.tipOffPos[
	                    ((GameCanvas.playerAtHome ? j : ((j < 5) ? j + 5 : j - 5)) << 1) + 1];
	                GameCanvas.units[j].posX = ((GameCanvas.playerAtHome && j < 5)
	                    || (!GameCanvas.playerAtHome && j > 5))
	                    ? 92160 - (RandomUtil.nextInt(30, 150) << 8)
	                    : 92160 + (RandomUtil.nextInt(30, 150) << 8);
	                GameCanvas.units[j].posY = 88064 + ((j % 5) * 60 << 8);
	                GameCanvas.units[j].subState = 301;
	            }

	            GameCanvas.gameBall.posX = -25600;
	        }

	        GameCanvas.tutorialStep = 0;
	    }
	    else if (GameCanvas.gameMode == 64)
	    {
	        gaugeEnabled = true;
	        insetVisible = true;

	        GameCanvas.gaugeLevels = new int[2];
	        GameCanvas.gaugeFull = new boolean[2];

	        applyCommand(0, 10);
	    }
	    else if (GameCanvas.gameMode == 8)
	    {
	        setGameState(5);
	        applyCommand(0, 0);

	        // Move every player off the field
	        for (int k = 0; k < 10; k++)
	        {
	            GameCanvas.units[k].setState(-1);
	            GameCanvas.units[k].posX = -128000;
	            GameCanvas.units[k].posY = -128000;
	        }

	        GameCanvas.units[0].actionFlags = 2;
	        GameCanvas.units[0].setState(32);
	        GameCanvas.units[0].subState = 0;
	        GameCanvas.units[0].posX = GameCanvas.threePointSpots[0];
	        GameCanvas.units[0].posY = GameCanvas.threePointSpots[1];
	        GameCanvas.units[0].hasBall = true;
	        GameCanvas.units[0].setAnimation(0, GameCanvas.units[0].facing);

	        GameCanvas.gameBall.stateFlags = 1;
	        GameCanvas.gameBall.lastHolder = 0;
	        GameCanvas.gameBall.holder = 0;

	        GameCanvas.extraActors = new RandomUtil[5];
	        for (int j = 0; j < 5; j++)
	        {
	            GameCanvas.extraActors[j] = new RandomUtil(6, 6);
	            GameCanvas.extraActors[j].posX = GameCanvas.rackPos[j << 1];
	            GameCanvas.extraActors[j].posY = GameCanvas.rackPos[(j << 1) + 1];
	            GameCanvas.extraActors[j].extent = new int[] { -20, 20 };
	        }

	        GameCanvas.extraActors[0].facing = 1;
	        GameCanvas.extraActors[1].facing = 1;
	        GameCanvas.extraActors[2].facing = 1;

	        GameCanvas.scenery[44].setAnimation(0, 0);
	        GameCanvas.scenery[45].setAnimation(0, 0);

	        GameCanvas.updateCamera(true);

	        Player.targetCount = 25;
	        Player.contestRound = 0;

	        GameCanvas.timeLeft = (GameCanvas.contestLevel >= 4) ? 55000L : 60000L;

	        GameCanvas.tutorialStep = 0;
	    }
	    else if (GameCanvas.gameMode == 16)
	    {
	        setGameState(5);
	        applyCommand(0, 0);
	        Player.contestRound = 0;
	        Player.rackBalls = 0;
	        Player.history = new byte[16];
	        Player.historyIndex = 0;

	        // Move every player off the field
	        for (int j = 0; j < 10; j++)
	        {
	            GameCanvas.units[j].setState(-1);
	            GameCanvas.units[j].posX = -128000;
	            GameCanvas.units[j].posY = -128000;
	        }

	        GameCanvas.units[0].actionFlags = 2;
	        GameCanvas.units[0].setState(33);
	        GameCanvas.units[0].role = 1;

	        GameCanvas.units[5].setState(33);
	        GameCanvas.units[5].faceRight = true;
	        GameCanvas.units[5].facing = 0;
	        GameCanvas.units[5].role = 1;

	        GameCanvas.gameBall.stateFlags = 1;

	        int slot;
	        if (GameCanvas.tutorialStep == 0)
	        {
	            slot = 5;
	            GameCanvas.units[0].subState = 113;
	            GameCanvas.units[5].subState = 0;
	        }
	        else
	        {
	            slot = 0;
	            GameCanvas.units[5].subState = 113;
	            GameCanvas.units[0].subState = 114;
	            GameCanvas.scenery[13] = null;
	        }

	        GameCanvas.units[slot].posX = GameCanvas.dunkStartPos[Player.contestRound << 1];
	        GameCanvas.units[slot].posY = GameCanvas.dunkStartPos[(Player.contestRound << 1) + 1];
	        GameCanvas.units[slot].hasBall = true;
	        GameCanvas.units[slot].setAnimation(1, GameCanvas.units[slot].facing);

	        GameCanvas.gameBall.lastHolder = slot;
	        GameCanvas.gameBall.holder = slot;

	        GameCanvas.extraActors = new RandomUtil[1];
	        GameCanvas.extraActors[0] = new RandomUtil(25, (RandomUtil.nextInt(0, 2) == 0) ? 17 : 18);
	        GameCanvas.extraActors[0].posX = 151808;
	        GameCanvas.extraActors[0].posY = GameCanvas.dunkMarkY[0] - 10 << 8;
	        GameCanvas.extraActors[0].extent = new int[] { -20, 20 };

	        GameCanvas.scenery[44].setAnimation(0, 0);
	        GameCanvas.scenery[45].setAnimation(0, 0);

	        Player.targetCount = 5;
	        Player.finished = false;
	        GameCanvas.difficulty = 0;

	        GameCanvas.updateCamera(true);
	    }
	    else if (GameCanvas.gameMode == 32)
	    {
	        // Move every player off the field
	        for (int k = 0; k < 10; k++)
	        {
	            GameCanvas.units[k].setState(-1);
	            GameCanvas.units[k].posX = -128000;
	            GameCanvas.units[k].posY = -128000;
	        }

	        GameCanvas.units[0].actionFlags = 2;
	        GameCanvas.units[0].setState(28);
	        GameCanvas.units[5].setState(28);
	        
	        GameCanvas.gameBall.posX = 92160;
	        GameCanvas.gameBall.stateFlags = 16384;

	        GameCanvas.units[0].posX = GameCanvas.tipOffPos[0];
	        GameCanvas.units[0].posY = GameCanvas.tipOffPos[1];
	        GameCanvas.units[5].posX = GameCanvas.tipOffPos[10];
	        GameCanvas.units[5].posY = GameCanvas.tipOffPos[11];

	        GameCanvas.units[1].posX = GameCanvas.tipOffPos[2];
	        GameCanvas.units[1].posY = GameCanvas.tipOffPos[3];
	        GameCanvas.units[6].posX = GameCanvas.tipOffPos[12];
	        GameCanvas.units[6].posY = GameCanvas.tipOffPos[13];

	        GameCanvas.tutorialStep = 0;
	    }
	}
	
	
	private static void freeSprite(int slot) {
		if (sprites[slot] != null)
		  {
		    sprites[slot].release();
		  }
		  sprites[slot] = null;
	}



    private static void drawDunkHud() {
        boolean showHome = false;
        boolean showAway = false;
        boolean scoreboard = false;
        int unit = 5;
        int animOffset = 0;
        if (units[0].subState != 113) {
            sprites[25].drawFrame(graphics, 28, 10, 130, 0, 0, 0, 0, -1);
            int fillFrame = 29;
            if (Player.revealHeight >= 50) {
                fillFrame = playTick % 2L == 0L ? 30 : 31;
            }
            setClipRect(graphics, 0, 130 - Player.revealHeight, 240, Player.revealHeight);
            sprites[25].drawFrame(graphics, fillFrame, 10, 130, 0, 0, 0, 0, -1);
            setClipRect(graphics, 0, 0, 240, 320);
            sprites[25].drawFrame(graphics, 32, 10, 130, 0, 0, 0, 0, -1);
            if (units[0].subState == 115) {
                runSceneObjects(39, false);
                drawSpriteAt(-1, 39, 3, quarterLength == 0);
                drawStringAt(null, 39, 6, false);
                drawSpriteAt(-1, 39, 4, quarterLength == 1);
                drawStringAt(null, 39, 7, false);
                drawSpriteAt(-1, 39, 5, quarterLength == 2);
                drawStringAt(null, 39, 8, false);
                drawStringAt(null, 39, 2, false);
                drawStringAt(null, 39, 9, false);
            } else if (units[0].subState == 116) {
                drawObjectByIndexDefault(-1, 27, 3);
                drawStringAt(strings[313], 27, 4, false);
            }
            scoreboard = true;
            unit = 0;
            animOffset = 4;
        }
        if (tutorialStep != 0) {
            return;
        }
        if (units[unit].state == 33 && (units[unit].subState == 114 || units[unit].subState == 109 || units[unit].subState == 110)) {
            int introFrames = sprites[25].getAnimLength(3 + animOffset);
            int outroFrames = sprites[25].getAnimLength(6 + animOffset);
            int layer = scoreboard ? 1 : 0;
            if (units[unit].timer < introFrames) {
                drawSpriteObject(3 + animOffset, units[unit].timer, 38, layer);
            } else if (units[unit].timer < introFrames + 20) {
                drawSpriteObject((units[unit].timer % 4 < 2 ? 5 : 4) + animOffset, 0, 38, layer);
                showHome = scoreboard;
                showAway = !scoreboard;
            } else if (units[unit].timer < introFrames + 20 + outroFrames) {
                drawSpriteObject(6 + animOffset, units[unit].timer - introFrames - 20, 38, layer);
            } else if (!scoreboard) {
                drawBox(0, -1, 0, 0, 240, 40);
                drawBox(0, -1, 0, 280, 240, 40);
            }
        } else if (!scoreboard && (units[5].state != 33 || units[5].subState != 111)) {
            drawBox(0, -1, 0, 0, 240, 40);
            drawBox(0, -1, 0, 280, 240, 40);
        }
        if (showHome) {
            drawStringAt("" + Player.dunkScores[0], 38, 4, false);
            drawStringAt(shortNames[contestantId], 38, 2, false);
        }
        if (showAway) {
            drawStringAt("" + Player.dunkScores[1], 38, 5, false);
            drawStringAt(shortNames[rivalId], 38, 3, false);
        }
        if (scoreboard && resultFrame == -1 && (eventAnim == -1 || eventAnim == 7 || eventAnim == 8)
                && units[0].state == 33 && units[0].subState != 110 && units[0].subState != 116
                && (units[0].subState != 112 || units[0].timer != 90)) {
            drawSpriteObject(-1, -1, 38, 6);
            drawStringAt(shortNames[contestantId], 38, 7, false);
            drawStringAt(shortNames[rivalId], 38, 8, false);
            for (int period = 0; period < 5; period++) {
                if (!Player.extraRounds) {
                    drawStringAt("" + (period + 1), 38, 9 + period, false);
                }
                if (Player.dunkScores[2 + period] != 0) {
                    drawStringAt("" + Player.dunkScores[2 + period], 38, 14 + period,
                            Player.dunkScores[2 + period] > Player.dunkScores[7 + period]);
                }
                if (Player.dunkScores[7 + period] != 0) {
                    drawStringAt("" + Player.dunkScores[7 + period], 38, 19 + period,
                            Player.dunkScores[7 + period] > Player.dunkScores[2 + period]);
                    if (Player.extraRounds) {
                        drawStringAt("e", 38, 9 + period, false);
                    }
                }
            }
            drawStringAt("" + Player.dunkScores[0], 38, 24, Player.dunkScores[0] > Player.dunkScores[1]);
            drawStringAt("" + Player.dunkScores[1], 38, 25, Player.dunkScores[1] > Player.dunkScores[0]);
        }
    }

    private static void drawChallengeHud() {
        runSceneObjects(45, false);
        drawStringAt("" + shortNames[contestantId], 45, 2, false);
        drawStringAt("" + scores[0] + "/" + Player.targetScores[contestLevel], 45, 3, false);
        int seconds = (int) timeLeft / 1000;
        sprites[9].drawFrame(graphics, 122 + seconds / 10, 20, 32, 0, 0, 0, 0, -1);
        sprites[9].drawFrame(graphics, 122 + seconds % 10, 37, 32, 0, 0, 0, 0, -1);
    }

    private static void enqueueAction(int type, int first, int second) {
        int slot;
        // find the first free entry
        for (slot = 0; actionQueue[slot * 3 + 0] != 0; slot++) {
        }
        actionQueue[slot * 3 + 0] = (byte) type;
        actionQueue[slot * 3 + 1] = (byte) first;
        actionQueue[slot * 3 + 2] = (byte) second;
    }

    private static void applySubstitutions() {
        queuedSubs = new byte[10];
        for (int entry = 0; entry < 15; entry++) {
            if (actionQueue[entry * 3 + 0] == 2) {
                byte outIndex = actionQueue[entry * 3 + 1];
                byte inIndex = actionQueue[entry * 3 + 2];
                int slot = roster[lineupOrder[outIndex]].id;
                roster[lineupOrder[outIndex]].stamina = units[slot].stamina;
                roster[lineupOrder[outIndex]].id = 100;
                roster[lineupOrder[inIndex]].id = slot;
                units[slot].assignPlayer(lineupOrder[inIndex]);
                byte swap = lineupOrder[outIndex];
                lineupOrder[outIndex] = lineupOrder[inIndex];
                lineupOrder[inIndex] = swap;
                actionQueue[entry * 3 + 0] = 4;
            }
        }
    }

    private static int findQueuedAction(int type) {
        for (int entry = 0; entry < 15; entry++) {
            if (actionQueue[entry * 3 + 0] == type) {
                return entry;
            }
        }
        return -1;
    }

    private static void updateAnimations() {
        if (formationAnimFrame >= 0) {
            int next;
            if (formationAnimFrame > 24 && formationAnimFrame < 800 || formationAnimFrame > 824) {
                next = -1;
            } else {
                if (formationAnimFrame % 8 < 5) {
                    int anim;
                    if (formationAnimFrame < 800) {
                        anim = homeDefense / 3 - 1 + 24;
                    } else {
                        anim = homeOffense % 3 + 27;
                    }
                    drawAnimation(20, anim, tick, 200, 280, 0, 0);
                }
                next = formationAnimFrame + 1;
            }
            formationAnimFrame = next;
        }
        if (captionAnim >= 0) {
            if (eventAnim != 7 && eventAnim != 8) {
                eventAnim = -1;
            }
            drawAnimation(13, saveData[6] * 10 + captionAnim, captionTick, 120, 160, 0, 0);
            captionTick++;
            if (captionTick >= sprites[13].getAnimLength(saveData[6] * 10 + captionAnim)) {
                if (captionAnim == 9) {
                    if (gameMode <= 4) {
                        setGameState(1);
                    } else if (gameMode == 8) {
                        units[0].setState(32);
                        units[0].subState = 104;
                        resetTextPages();
                    }
                } else if ((captionAnim >= 4 && captionAnim <= 6 || captionAnim == 0)
                        && (scores[14 + quarter + (units[offender].homeSide ? 0 : 19)] >= (quarter < 4 ? 5 : 4) || captionAnim == 4)) {
                    setGameState(3);
                    if (captionAnim == 0) {
                        restartUnit = units[offender].homeSide ? 5 : 0;
                    }
                } else {
                    applyCommand(offender, 3);
                }
                captionTick = 0;
                captionAnim = -1;
            }
        } else if (eventAnim >= 0) {
            if (eventAnim != 14 && (gameMode == 32 || gameMode == 16 && tutorialStep != 0)) {
                eventAnim = -1;
            } else {
                drawAnimation(14, saveData[6] * 16 + eventAnim, captionTick, 120, 160, 0, 0);
                captionTick++;
                if (captionTick >= sprites[14].getAnimLength(saveData[6] * 16 + eventAnim)) {
                    if (eventAnim == 7 || eventAnim == 8) {
                        if (gameMode == 4) {
                            screenState = 9;
                            playRound(true);
                            loadTeams(playerTeam, opponentTeam, false);
                        } else if (gameMode != 16 && gameMode != 8) {
                            screenState = 9;
                            if (mvpIndex == -1) {
                                computeRatio(1, 2, true);
                                computeRatio(12, 13, true);
                                computeRatio(20, 21, true);
                                computeRatio(31, 32, true);
                                mvpIndex = chooseMvp();
                            }
                            if (mvpIndex == -1) {
                                mvpIndex = 0;
                            }
                        } else if (!inSeason && eventAnim == 8) {
                            setScreen(1, 0);
                        } else {
                            setScreen(13, 0);
                        }
                    }
                    eventAnim = -1;
                    captionTick = 0;
                }
            }
        }
        Sprite digits = sprites[9];
        if (screenState == 5 && gameMode <= 4) {
            int timeHigh = countdownPart(0);
            int timeLow = countdownPart(1);
            int ticks = shotClock;
            if (timeHigh == 0 && timeLow <= 15) {
                drawBox(0, -1, 14, 266, 41, 39);
                if (timeLow != lastCountdown) {
                    digits.drawFrame(graphics, 132, 33, 285, 0, 0, 0, 1, -1);
                    lastCountdown = timeLow;
                } else {
                    digits.drawFrame(graphics, 122 + timeLow / 10, 25, 285, 0, 0, 0, 1, -1);
                    digits.drawFrame(graphics, 122 + timeLow % 10, 42, 285, 0, 0, 0, 1, -1);
                }
            } else if (ticks <= 8 && rulesOff[2] == 0) {
                drawBox(0, -1, 14, 266, 41, 39);
                if (ticks != lastCountdown) {
                    digits.drawFrame(graphics, 132, 33, 285, 0, 0, 0, 1, -1);
                    lastCountdown = ticks;
                } else {
                    digits.drawFrame(graphics, 122 + ticks % 10, 33, 285, 0, 0, 0, 1, -1);
                }
            }
        }
        tickerReady = true;
        if (gameMode < 8) {
            if (tickerFrame >= 0) {
                int entry;
                if ((entry = findQueuedAction(4)) == -1) {
                    entry = findQueuedAction(1);
                }
                byte type = 0;
                int introLength = sprites[20].getAnimLength(18);
                int idleLength = sprites[20].getAnimLength(19);
                int x = 0;
                if (entry == -1) {
                    drawAnimation(20, 19, tickerFrame, 120, 290, 0, 0);
                    tickerFrame++;
                    if (tickerFrame >= idleLength) {
                        tickerFrame = -1;
                    }
                } else {
                    tickerReady = (type = actionQueue[entry * 3 + 0]) != 4;
                    if (tickerFrame >= 4 && tickerFrame <= 8) {
                        x = tickerSlideX[tickerFrame - 4];
                    } else if (tickerFrame > 8) {
                        x = tickerSlideX[4];
                    }
                    drawAnimation(20, 18, tickerFrame, 120, 290, 0, 0);
                    if (tickerFrame >= introLength) {
                        x = 0;
                        tickerFrame = 0;
                        actionQueue[entry * 3 + 0] = 0;
                    } else {
                        tickerFrame++;
                    }
                }
                if (x != 0) {
                    if (type == 1) {
                        int leftTeam = playerAtHome ? playerTeam : opponentTeam;
                        int rightTeam = playerAtHome ? opponentTeam : playerTeam;
                        int leftScore = playerAtHome ? 0 : 19;
                        int rightScore = playerAtHome ? 19 : 0;
                        drawText(teamNames[leftTeam * 3 + 1], x, 298, 4098);
                        int leftWidth = lastTextWidth;
                        drawAnimation(20, 20, tick, x + leftWidth + 20, 298, 0, 0);
                        drawText("" + scores[leftScore], x + leftWidth + 20, 298, 4114);
                        drawText(teamNames[rightTeam * 3 + 1], x + leftWidth + 40, 298, 4098);
                        int rightWidth = lastTextWidth;
                        drawAnimation(20, 20, tick, x + leftWidth + 40 + rightWidth + 20, 298, 0, 0);
                        drawText("" + scores[rightScore], x + leftWidth + 40 + rightWidth + 20, 298, 4114);
                        drawText(strings[365 + quarter], x + leftWidth + 40 + rightWidth + 50, 298, 4098);
                        int labelWidth = lastTextWidth;
                        drawAnimation(20, 21, tick, x + leftWidth + 40 + rightWidth + 50 + labelWidth + 40, 298, 0, 0);
                        drawText(clockText, x + leftWidth + 40 + rightWidth + 50 + labelWidth + 40, 298, 4114);
                    } else if (type == 4) {
                        byte outPlayer = lineupOrder[actionQueue[entry * 3 + 1]];
                        byte inPlayer = lineupOrder[actionQueue[entry * 3 + 2]];
                        drawAnimation(20, 22, tick, x, 298, 0, 0);
                        drawAnimation(20, 23, tick, x + 200, 298, 0, 0);
                        drawText(shortNames[readUShortBE(cardData[0], 12 + outPlayer * 2)], x + 20, 298, 4098);
                        drawText(shortNames[readUShortBE(cardData[0], 12 + inPlayer * 2)], x + 180, 298, 4130);
                    }
                }
            } else if (units[playerIndex].actionFlags == 2 || units[playerIndex].actionFlags == 131072) {
                sprites[27].drawFrame(graphics, 1, 0, 154, 309, 0, 0, 0, 0, -1);
                setClipRect(graphics, 154 + (Player.maxStamina - units[playerIndex].stamina) * 84 / Player.maxStamina, 309, 84, 11);
                sprites[27].drawFrame(graphics, 2, 0, 154, 309, 0, 0, 0, 0, -1);
                setClipRect(graphics, 0, 0, 240, 320);
                int nameId = readUShortBE(cardData[0], 12 + units[playerIndex].cardIndex * 2);
                drawText(shortNames[nameId], 196, 306, 4112);
            }
        }
        if (resultFrame >= 0 && eventAnim == -1 && tutorialStep == 0) {
            int next;
            if (resultFrame >= 1000) {
                if (resultFrame - 1000 >= sprites[25].getAnimLength(15)) {
                    next = -1;
                } else {
                    drawSpriteObject(15, resultFrame - 1000, 42, 0);
                    next = resultFrame + 1;
                }
            } else {
                if (resultFrame >= sprites[25].getAnimLength(13)) {
                    drawSpriteObject(14, 0, 42, 0);
                    runSceneObjects(42, false);
                    drawStringAt(units[0].subState != 113 ? shortNames[contestantId] : shortNames[rivalId], 42, 7, false);
                    if (resultFrame >= 30) {
                        if (Player.dunkScore >= 10) {
                            sprites[9].drawFrame(graphics, 122 + Player.dunkScore / 10, 200, 291, 0, 0, 0, 0, 0);
                            sprites[9].drawFrame(graphics, 122 + Player.dunkScore % 10, 217, 291, 0, 0, 0, 0, 0);
                        } else {
                            sprites[9].drawFrame(graphics, 122 + Player.dunkScore % 10, 208, 291, 0, 0, 0, 0, 0);
                        }
                    }
                    if (resultFrame >= 15) {
                        drawStringAt("" + (Player.dunkScores[12] + Player.dunkScores[15]), 42, 1, false);
                    }
                    if (resultFrame >= 20) {
                        drawStringAt("" + Player.dunkScores[13], 42, 4, false);
                    }
                    if (resultFrame >= 25) {
                        drawStringAt("" + Player.dunkScores[14], 42, 6, false);
                    }
                } else {
                    drawSpriteObject(13, resultFrame, 42, 0);
                }
                next = resultFrame + 1;
            }
            resultFrame = next;
        }
        if (sideEffectFrame >= 0) {
            int anim = sideEffectFrame >= 100 ? 28 : 27;
            int base = sideEffectFrame >= 100 ? 100 : 0;
            drawAnimation(7, anim, sideEffectFrame - base, 30, 160, 0, 0);
            drawAnimation(7, anim, sideEffectFrame - base, 210, 160, 0, 0);
            sideEffectFrame++;
            if (sideEffectFrame - base >= sprites[7].getAnimLength(anim)) {
                sideEffectFrame = -1;
            }
        }
        drawInfoPopup();
    }

    private static void drawInfoPopup() {
        if (unlockPopup >= 0) {
            runSceneObjects(47, true);
            if (!sceneAnimating) {
                String subject = strings[321];
                int titleId = 322;
                if (unlockPopup < 10) {
                    titleId = 323;
                } else if (unlockPopup <= 20) {
                    subject = shortNames[Player.shooterCards[unlockPopup - 11 + 5]];
                    titleId = 323;
                } else if (unlockPopup < 30) {
                    titleId = 324;
                } else if (unlockPopup <= 40) {
                    subject = shortNames[Player.dunkerCards[unlockPopup - 31 + 5]];
                    titleId = 324;
                } else if (unlockPopup <= 60) {
                    subject = teamNames[(unlockPopup - 51 + 18) * 3 + 2];
                }
                drawStringAt(strings[316], 47, 4, false);
                drawStringAt(subject, 47, 3, false);
                drawStringAt(strings[titleId], 47, 2, false);
            }
        }
    }

    public static void setEventAnim(int anim) {
        if (anim == -1) {
            eventAnim = anim;
            return;
        }
        if (eventAnim != 7 && eventAnim != 8) {
            if (captionAnim == 9 && anim != 7 && anim != 8) {
                return;
            }
            eventAnim = anim;
            captionTick = 0;
        }
    }

    private static void drawGauges(int offsetX) {
        int front = 0;
        int back = 1;
        if (!units[0].faceRight) {
            front = 1;
            back = 0;
        }
        int frontHeight = gaugeLevels[front] * gaugeHeights[arenaIndex] / 100;
        int frontAnim;
        if (gaugeFull[front]) {
            if (tick % 3L == 0L) {
                addGauge(front == 0, -1);
            }
            setClipRect(graphics, 0, gaugeBottomY[arenaIndex] - frontHeight, 240, frontHeight);
            frontAnim = 3;
        } else {
            setClipRect(graphics, 0, gaugeBottomY[arenaIndex] - frontHeight, 240, frontHeight);
            frontAnim = 1;
        }
        drawAnimation(8, frontAnim + arenaIndex * 4, playTick, 120 - offsetX, 0, 0, 0);
        int backHeight = gaugeLevels[back] * gaugeHeights[arenaIndex] / 100;
        int backAnim;
        if (gaugeFull[back]) {
            if (tick % 3L == 0L) {
                addGauge(back == 0, -1);
            }
            setClipRect(graphics, 0, gaugeBottomY[arenaIndex] - backHeight, 240, backHeight);
            backAnim = 2;
        } else {
            setClipRect(graphics, 0, gaugeBottomY[arenaIndex] - backHeight, 240, backHeight);
            backAnim = 0;
        }
        drawAnimation(8, backAnim + arenaIndex * 4, playTick, 120 - offsetX, 0, 0, 0);
        setClipRect(graphics, 0, 0, 240, 320);
    }

    static void addGauge(boolean homeTeam, int amount) {
        if (gaugeEnabled && screenState == 5 && (clockRunning || amount >= 0)) {
            int team = homeTeam ? 0 : 1;
            int firstUnit = homeTeam ? 0 : 5;
            int lastUnit = homeTeam ? 4 : 9;
            if (!gaugeFull[team]) {
                gaugeLevels[team] += amount;
                if (gaugeLevels[team] >= 100) {
                    gaugeLevels[team] = 100;
                    gaugeFull[team] = true;
                    for (int unit = firstUnit; unit <= lastUnit; unit++) {
                        units[unit].refresh();
                    }
                } else if (gaugeLevels[team] < 0) {
                    gaugeLevels[team] = 0;
                }
            } else if (amount < 0) {
                gaugeLevels[team] += amount;
                if (gaugeLevels[team] < 0) {
                    gaugeLevels[team] = 0;
                    gaugeFull[team] = false;
                    for (int unit = firstUnit; unit <= lastUnit; unit++) {
                        units[unit].refresh();
                    }
                }
            }
        }
    }

    static void setShotMeter(int kind) {
        meterKind = kind;
        shotTiming = 0;
        chargeCounter = 0;
        blinkTimer = 0;
        flashTimer = 0;
        if (meterKind == 0) {
            Player.charging = false;
            return;
        }
        if (meterKind == 3) {
            if (gameMode != 64) {
                meterAnim = Player.attackMode == 1 && altAnim ? 15 : 17;
                return;
            }
            meterAnim = 21;
        } else {
            meterAnim = 15 + baseIndex;
        }
    }

    private static void updateCharge() {
        if (meterKind == 1 || meterKind == 2) {
            if (!isKeyHeld(Player.ZERO) && shotTiming == 0) {
                if (chargeCounter > 0) {
                    chargeCounter--;
                }
                if (chargeCounter > 6 && chargeCounter < timingMax[meterAnim - 15]) {
                    shotTiming = 1;
                } else {
                    backdropMode = 3;
                    shotTiming = 2;
                }
                flashTimer = 4;
            }
            if (flashTimer % 2 == 0) {
                drawAnimation(30, meterAnim, chargeCounter, 140 + (facingRight ? 1 : -1) * 0, 80, 0, 0);
            }
            if (isKeyHeld(Player.ZERO)) {
                if (shotTiming == 0) {
                    chargeCounter++;
                }
                if (chargeCounter >= 16) {
                    backdropMode = 3;
                    shotTiming = 2;
                    flashTimer = 4;
                    chargeCounter = 15;
                }
            }
            if (flashTimer > 0) {
                flashTimer--;
            }
        }
    }

    private static void updateTrainingMenu() {
        runSceneObjects(44, true);
        if (isKeyPressed(1048576)) {
            setScreen(23, 0);
            return;
        }
        if (isKeyPressed(2105360)) {
            resumeMode = -1;
            gameMode = menuIndex == 0 ? 32 : 16;
            if (menuIndex == 0) {
                gameMode = 32;
                playerTeam = 0;
                opponentTeam = 1;
            } else if (menuIndex == 1) {
                gameMode = 16;
                tutorialStep = 12;
                contestantId = Player.dunkerCards[0];
                playerTeam = 18;
                opponentTeam = 19;
            }
            setScreen(30, 0);
            return;
        }
        handleNavigation();
    }



    private static void updateTutorialOffer() {
        runSceneObjects(21, true);
        if (isKeyPressed(3153936)) {
            if (gameMode == 16) {
                saveData[10] = 1;
            } else if (gameMode == 2) {
                saveData[7] = 1;
            } else if (gameMode == 1) {
                saveData[8] = 1;
            } else {
                saveData[9] = 1;
            }
            syncRecordStore(true);
            if (isKeyPressed(2105360)) {
                savedTeamA = playerTeam;
                savedTeamB = opponentTeam;
                resumeMode = gameMode;
                savedSide = playerAtHome;
                if (gameMode != 16) {
                    gameMode = 32;
                    playerTeam = 0;
                    opponentTeam = 1;
                    playerAtHome = true;
                } else {
                    tutorialStep = 12;
                }
            }
            setScreen(30, 0);
        }
    }

    private static void setTutorialStep(int state, int index) {
        animTick = 0;
        tutorialStep = state;
        stepDone = false;
        int selfRefresh = 0;
        int allRefresh = 0;
        int othersRefresh = 0;
        if (tutorialStep == 1) {
            allRefresh = 1;
        } else if (tutorialStep == 2) {
            selfRefresh = 1;
            Player.controlFlags &= -2;
            Player.controlFlags &= -3;
        } else if (tutorialStep == 3) {
            selfRefresh = 1;
            Player.controlFlags |= 1;
        } else if (tutorialStep == 4) {
            othersRefresh = 1;
            Player.controlFlags &= -2;
            Player.controlFlags |= 2;
            Player.controlFlags &= -9;
            Player.controlFlags &= -33;
        } else if (tutorialStep == 5) {
            selfRefresh = 1;
            Player.controlFlags |= 8;
        } else if (tutorialStep == 6) {
            units[index].paused = true;
            othersRefresh = 1;
            Player.controlFlags |= 32;
            Player.controlFlags &= -9;
        } else if (tutorialStep == 7) {
            othersRefresh = 1;
            Player.controlFlags &= -33;
        } else if (tutorialStep == 9) {
            allRefresh = 1;
            units[5].reset();
        } else if (tutorialStep == 10) {
            units[1].setAnimation(147, units[1].facing);
            Player.lobStage = 1;
            Player.lobTimer = 0;
            Player.comboActive = false;
            othersRefresh = 1;
        } else if (tutorialStep == 11) {
            selfRefresh = 1;
            othersRefresh = 1;
        } else if (tutorialStep == 13) {
            selfRefresh = 1;
        }
        if (allRefresh != 0) {
            for (int slot = 0; slot <= 9; ++slot) {
                units[slot].paused = true;
            }
            gameBall.paused = true;
        }
        if (selfRefresh != 0) {
            units[index].paused = true;
            units[index].setAnimation(units[index].hasBall ? 1 : 0, units[index].facing);
        }
        if (othersRefresh != 0) {
            for (int slot = 0; slot <= 9; ++slot) {
                if (slot == index) continue;
                units[slot].paused = true;
                units[slot].setAnimation(units[slot].hasBall ? 1 : 0, units[slot].facing);
            }
        }
    }

    private static void finishTutorialStep() {
        stepDone = true;
        for (int slot = 0; slot <= 9; ++slot) {
            units[slot].paused = false;
        }
        gameBall.paused = false;
        setEventAnim(14);
    }

    // Advances the scripted steps according to player input and unit positions.
    private static void updateTutorial() {
        clockRunning = false;
        int advance = 0;
        if (tutorialStep == 0) {
            if (gameBall.lessonReady != 0) {
                showTip = true;
                GameCanvas.setTutorialStep(1, 0);
            }
        } else if (tutorialStep == 1) {
            if (!stepDone && GameCanvas.isKeyPressed(Player.FIRE)) {
                advance = 1;
            } else if (stepDone && units[1].state == 0 && units[1].hasBall) {
                GameCanvas.setTutorialStep(2, 1);
            }
        } else if (tutorialStep == 2) {
            units[1].paused = false;
            if (!stepDone) {
                if (units[1].posX > 92160) {
                    advance = 1;
                }
            } else {
                GameCanvas.setTutorialStep(3, 1);
            }
        } else if (tutorialStep == 3) {
            if (!stepDone && GameCanvas.isKeyPressed(Player.FIRE)) {
                advance = 1;
            } else if (stepDone && units[0].state == 0 && units[0].hasBall) {
                GameCanvas.setTutorialStep(4, 0);
            }
        } else if (tutorialStep == 4) {
            if (!stepDone && gameBall.hasFlag(36)) {
                advance = 1;
                showTip = false;
            } else if (stepDone && units[5].state == 0 && units[5].hasBall && units[5].posX < 74880) {
                showTip = true;
                GameCanvas.setTutorialStep(5, 5);
            }
        } else if (tutorialStep == 5) {
            if (!stepDone && units[0].animId == 155) {
                units[0].targetIndex = -1;
                stepDone = true;
            }
            if (stepDone) {
                GameCanvas.setTutorialStep(6, 0);
            }
        } else if (tutorialStep == 6) {
            if (!stepDone) {
                if (GameCanvas.isKeyPressed(Player.FIRE)) {
                    units[0].paused = false;
                }
                if (units[0].hasBall) {
                    advance = 1;
                    showTip = false;
                }
            } else if (stepDone) {
                if (units[0].hasBall && units[0].state == 0) {
                    units[0].setState(19);
                    units[0].goalX = 150480;
                    units[0].goalY = 64768;
                    units[0].arrived = false;
                } else if (units[0].state == 19 && units[0].arrived) {
                    showTip = true;
                    GameCanvas.setTutorialStep(7, 0);
                    units[0].setState(0);
                }
            }
        } else if (tutorialStep == 7) {
            if (!stepDone && GameCanvas.isKeyHeld(Player.ZERO)) {
                units[0].paused = false;
                gameBall.paused = false;
            }
            if (gameBall.shotTaken()) {
                stepDone = true;
                showTip = false;
            }
            if (stepDone) {
                if (gameBall.hasFlag(4096)) {
                    units[5].paused = false;
                    units[6].paused = false;
                }
                if (units[6].posX < 92160) {
                    units[6].paused = true;
                    units[6].setAnimation(0, units[6].facing);
                }
                if (units[5].posX < 74880 && units[5].hasBall && units[5].state == 0) {
                    units[5].paused = true;
                    units[6].paused = true;
                    units[5].setAnimation(1, units[5].facing);
                    units[6].setAnimation(0, units[6].facing);
                    units[0].targetIndex = -1;
                    Player.forceMiss = true;
                    if (units[0].animId == 155) {
                        showTip = true;
                        GameCanvas.setTutorialStep(9, 0);
                    }
                }
            }
        } else if (tutorialStep == 9) {
            if (!stepDone) {
                units[5].behavior = 1;
                if (GameCanvas.isKeyPressed(Player.FIRE)) {
                    units[0].paused = false;
                    units[5].paused = false;
                    gameBall.paused = false;
                    stepDone = true;
                    showTip = false;
                }
            } else if (units[0].hasBall && units[0].state == 0) {
                units[1].paused = false;
                units[5].paused = true;
                units[5].setAnimation(0, units[5].facing);
                units[0].setState(19);
                units[0].goalX = 120240;
                units[0].goalY = 57336;
                units[0].arrived = false;
                units[1].setState(19);
                units[1].goalX = 155496;
                units[1].goalY = 64016;
                units[1].arrived = false;
            } else if (units[0].arrived && units[1].arrived) {
                showTip = true;
                GameCanvas.setTutorialStep(10, 0);
            }
        } else if (tutorialStep == 10) {
            if (!stepDone) {
                if (GameCanvas.isKeyPressed(Player.FIRE) && (Player.lobTimer >= 5 && Player.lobTimer <= 6 || Player.lobTimer >= 14 && Player.lobTimer <= 15)) {
                    stepDone = true;
                    units[0].paused = false;
                    Player.controlFlags |= 1;
                    units[0].lobPass();
                }
            }
            if (units[1].state == 15) {
                units[1].paused = false;
            }
            if (stepDone && gameBall.hasFlag(4096) && units[1].state == 0) {
                GameCanvas.setTutorialStep(11, 0);
                GameCanvas.setScreen(27, 0);
            }
        } else if (tutorialStep == 12) {
            showTip = true;
            if (units[0].subState == 109 || units[0].subState == 110) {
                if (units[0].posX < 148992) {
                    stepDone = false;
                    if (Player.dunkPower >= 50) {
                        stepDone = true;
                        if (units[0].posX > 139264) {
                            GameCanvas.setTutorialStep(13, 0);
                            animTick = 100;
                        }
                    }
                } else {
                    stepDone = true;
                }
            }
        } else if (tutorialStep == 13) {
            showTip = true;
            if (!stepDone && GameCanvas.isKeyHeld(Player.ZERO)) {
                units[0].paused = false;
            }
            if (gameBall.shotTaken()) {
                stepDone = true;
                showTip = false;
            } else if (gameBall.hasFlag(4104)) {
                showTip = false;
            }
            if (stepDone && gameBall.hasFlag(4096) && units[0].state == 33) {
                GameCanvas.setTutorialStep(11, 0);
                GameCanvas.setScreen(27, 0);
            }
        }
        if (advance != 0) {
            finishTutorialStep();
        }
        if (resumeMode != -1 && tutorialStep != 11 && gameState == 0 && GameCanvas.isKeyPressed(1048576)) {
            screenState = 21;
        }
    }

    private static void drawStateText() {
        if ((gameMode == 32 || gameMode == 16 && tutorialStep != 0) && gameState == 0) {
            if (showTip && tutorialStep != 11) {
                sceneAnimating = false;
                GameCanvas.drawObjectByIndexDefault(-1, 27, 3);
                ++animTick;
                int msgIndex = 185 + tutorialStep - 1;
                if ((tutorialStep == 7 || tutorialStep == 13) && chargeCounter >= 1 || tutorialStep == 12 && Player.dunkPower >= 50 && units[0].posX < 148992) {
                    ++msgIndex;
                }
                if (!sceneAnimating) {
                    GameCanvas.drawStringAt(strings[msgIndex], 27, 4, false);
                    if (tutorialStep == 2) {
                        GameCanvas.drawAnimation(21, 3, GameCanvas.playTick, 223, 160, 0, 0);
                        GameCanvas.drawAnimation(21, 3, GameCanvas.playTick, 223, 190, 0, 0);
                        GameCanvas.drawAnimation(21, 3, GameCanvas.playTick, 223, 220, 0, 0);
                    }
                }
                sceneAnimating = false;
            } else if (tutorialStep == 11) {
                if (GameCanvas.showMessage(-1)) {
                    screenState = 21;
                }
            }
            if (resumeMode != -1 && tutorialStep != 11) {
                GameCanvas.drawObjectByIndexDefault(-1, 27, 5);
                GameCanvas.drawStringAt(null, 27, 6, false);
            }
        }
        if (gameMode == 64) {
            if (units[0].subState == 91 || units[0].subState == 92 || units[0].subState == 93) {
                GameCanvas.showMessage(units[0].subState == 91 ? 258 : (units[0].subState == 92 ? 259 : 260));
                return;
            }
        } else if (gameMode == 8) {
            if (units[0].subState == 0 && gameState == 0) {
                GameCanvas.showMessage(261);
                return;
            }
            if (units[0].subState == 104 && units[0].timer == 0 && (gameBall.timer > 30 || gameBall.hasFlag(1) && !gameBall.hasFlag(4) && !gameBall.hasFlag(32))) {
                GameCanvas.showMessage(scores[0] >= Player.targetScores[contestLevel] ? 262 : 263);
                return;
            }
            if (units[0].subState == 99) {
                GameCanvas.runSceneObjects(48, true);
                if (sceneAnimating) {
                    return;
                }
                GameCanvas.drawStringAt(strings[238 + contestLevel], 48, 5, false);
            }
        } else if (gameMode == 16) {
            if (units[5].subState == 0 && gameState == 0) {
                GameCanvas.showMessage(264);
                return;
            }
            if (units[0].subState == 112 && units[0].timer == 90) {
                GameCanvas.showMessage(Player.dunkScores[0] > Player.dunkScores[1] ? 265 : 266);
                return;
            }
            if (units[5].subState == 108) {
                GameCanvas.runSceneObjects(48, true);
                if (sceneAnimating) {
                    return;
                }
                GameCanvas.drawStringAt(null, 48, 4, false);
                GameCanvas.drawStringAt(shortNames[contestantId], 48, 3, false);
                GameCanvas.drawStringAt(shortNames[rivalId], 48, 2, false);
            }
        } else if (gameMode <= 4 && units[0].subState == 305) {
            GameCanvas.runSceneObjects(48, true);
            if (sceneAnimating) {
                return;
            }
            GameCanvas.drawStringAt(null, 48, 4, false);
            GameCanvas.drawStringAt(teamNames[(playerAtHome ? playerTeam : opponentTeam) * 3 + 2], 48, 3, false);
            GameCanvas.drawStringAt(teamNames[(playerAtHome ? opponentTeam : playerTeam) * 3 + 2], 48, 2, false);
        }
    }

    private static boolean showMessage(int messageIndex) {
        int savedTime = animTick;
        animTick -= 5;
        if (animTick > 0) {
            GameCanvas.drawObjectByIndexDefault(-1, 27, 0);
            if (!sceneAnimating) {
                textPaged = true;
                GameCanvas.drawStringAt(messageIndex == -1 ? null : GameCanvas.expandTemplate(messageIndex), 27, 1, false);
                textPaged = false;
            }
        }
        animTick = savedTime;
        GameCanvas.runSceneObjects(27, true);
        boolean result = false;
        if (GameCanvas.isKeyPressed(Player.FIRE)) {
            if (lastPage) {
                result = true;
            } else {
                pageStart = nextPageStart;
            }
        }
        return result;
    }

    // Resets the message mode state and the animation counter.
    static void resetTextPages() {
        pageStart = 0;
        nextPageStart = 0;
        lastPage = false;
        animTick = 0;
    }

    // Paints the screen as horizontal bands of shaded colour; new bands are generated when animate is set.
    private static void drawBackdrop(boolean animate) {
        bufferDirty = true;
        GameCanvas.setClipRect(graphics, 0, 0, 240, 320);
        int row = 0;
        int segmentHeight;
        for (int x = 0; x < 320 && row * 2 + 1 < backdropSegments.length; x += segmentHeight, ++row) {
            int shadeIndex;
            if (animate) {
                shadeIndex = (segmentHeight = RandomUtil.nextInt(-3, 3)) == 0 ? 1 : segmentHeight;
                backdropShade += shadeIndex;
                if (backdropShade < 0) {
                    shadeIndex = 0;
                    backdropShade = shadeIndex;
                } else if (backdropShade > 14) {
                    shadeIndex = 14;
                    backdropShade = shadeIndex;
                }
                shadeIndex = backdropShade;
                segmentHeight = RandomUtil.nextInt(3, 12);
                backdropSegments[row * 2] = segmentHeight;
                backdropSegments[row * 2 + 1] = shadeIndex;
            } else {
                segmentHeight = backdropSegments[row * 2];
                shadeIndex = backdropSegments[row * 2 + 1];
            }
            int[] palette = backdropMode == 1 ? Resources.firstPalette : (backdropMode == 2 ? Resources.secondPalette : Resources.defaultPalette);
            graphics.setColor(palette[shadeIndex < 0 ? 0 : shadeIndex]);
            if (x + segmentHeight > 320) {
                backdropSegments[row * 2] = segmentHeight = 320 - x;
            }
            GameCanvas.fillRectAt(0, x, 240, segmentHeight);
            if (insetVisible && x + segmentHeight > insetY && row < insetY + 75) {
                insetGraphics.setColor(palette[shadeIndex < 0 ? 0 : shadeIndex]);
                GameCanvas.setClipRect(insetGraphics, 0, 0, 60, 75);
                insetGraphics.fillRect(0, x - insetY, 60, segmentHeight);
            }
        }
    }

    private static void initCaches() {
        gradientStrip = new int[20 * gradientSize];
        for (int i = 0; i < gradientTopEnd; ++i) {
            gradientStrip[i] = Resources.gradientColors[(gradientTopEnd - i - 1) / 80];
        }
        for (int index = gradientTopEnd; index < gradientBottomStart; ++index) {
            gradientStrip[index] = 16777215;
        }
        for (int index = gradientBottomStart; index < gradientStrip.length; ++index) {
            gradientStrip[index] = Resources.gradientColors[(index - gradientBottomStart) / 80];
        }
        shadePixels = new int[4800];
        for (int i = 0; i < shadePixels.length; ++i) {
            shadePixels[i] = -1610612736;
        }
        try {
            Image logoImage;
            String resource = gameMode == 16 ? "/slam_logo_" + saveData[6] + ".png" : (gameMode == 8 ? "/three_logo_" + saveData[6] + ".png" : strings[37]);
            logoWidth = (logoImage = Image.createImage(resource)).getWidth();
            logoHeight = logoImage.getHeight();
            logoPixels = new int[logoWidth * logoHeight];
            logoImage.getRGB(logoPixels, 0, logoWidth, 0, 0, logoWidth, logoHeight);
        } catch (Exception ex) {
        }
    }

    static void setGameState(int state) {
        gameState = state;
        wipeTick = 0;
        flashTicks = 0;
        canResumeGame = false;
        if (state != 4 && gameMode != 8 && gameMode != 16) {
            Audio.playSound(10, false);
        }
    }



    private static void updateGameState() {
        if (GameCanvas.gameState != 0) {
            if (GameCanvas.gameState == 4) {
                Audio.playSound(5, true);
                if(introTimer < 24 && introTimer >= 19) {
                    setClipRect(GameCanvas.graphics, 0, 0, 240, 320);
                    if(introTimer == 23 || introTimer < 20) {
                        for(int row = 0; row < 17; row++) {
                            drawRgbTinted(shadePixels, 0, 0, row * 20, 240, 20, 160);
                        }
                    }
                    sideEffectFrame = 24 - introTimer - 1;
                } else {
                    drawShade(0x000000, 0x000000, 240, 320, -1);
                }
                if(introStep == 0) {
                    units[introUnit].draw(graphics, false);
                    drawRgb(beamPixels, 0, 40, RandomUtil.toScreenX(units[introUnit].posX) - 20, 0, 40, RandomUtil.toScreenY(units[introUnit].posY));
                    int allArrived = 1;
                    for(int i = 0; i < 10; i++) {
                        if(units[i].moveToward(units[i].targetX, units[i].targetY, units[i].speed, 1, false) != 0) {
                            allArrived = 0;
                        } else
                        if(units[i].animId < 0xb2 || units[i].animId > 181) {
                            units[i].setAnimation(178 + RandomUtil.nextInt(0, 4), units[i].facing);
                        }
                    }

                    if(allArrived != 0) {
                        introStep = 1;
                    }
                } else
                if(introStep == 1 && GameCanvas.gameState == 4) {
                    if(introTimer < 0) {
                        boolean flag = false;
                        introTimer = 32;
                        if(playerAtHome) {
                            if(introUnit == 4) {
                                flag = true;
                            } else {
                                introUnit++;
                            }
                        } else if(introUnit == 9) {
                            flag = true;
                        } else {
                            introUnit = (introUnit != 4) ? introUnit + 1 : 10;
                        }
                        if(flag) {
                            introPanning = true;
                            introUnit = (introUnit + 1) % 10;
                            introTimer = 32;
                        }
                    }
                    drawBox(0, -1, 0, 286, 240, 34);
                    if(introUnit < 10) {
                        if(introTimer < 24 && introTimer >= 0) {
                            drawText(shortNames[readUShortBE(cardData[introUnit < 5 ? 0 : 1], 12 + units[introUnit].cardIndex * 2)],  120, 291, 16);
                        } else {
                            int slot = introUnit;
                            if(!playerAtHome) {
                                slot = (introUnit > 4) ? introUnit - 5 : introUnit + 5;
                            }
                            spotlight.placeAt(lineupPos[slot << 1], lineupPos[(slot << 1) + 1], introTimer - 24);
                        }
                        setClipRect(graphics, RandomUtil.toScreenX(spotlight.posX) - 20, RandomUtil.toScreenY(spotlight.posY) - 320, 40, 330);
                        if(introTimer > 24) {
                            if(introUnit == 3 || introUnit == 5 || introUnit == 8) {
                                setClipRect(graphics, RandomUtil.toScreenX(spotlight.posX) - 20, RandomUtil.toScreenY(spotlight.posY) - 320, 40, 320);
                            }
                        }
                        // only units on the same side of the row split as the current one are drawn
                        for(int i = 0; i < 10; i++) {
                            if((introUnit % 5 < 3 || i % 5 >= 3) && (introUnit % 5 >= 3 || i % 5 < 3)) {
                                units[i].draw(graphics, false);
                            }
                        }
                        drawRgb(beamPixels, 0, 40, RandomUtil.toScreenX(spotlight.posX) - 20, 0, 40, RandomUtil.toScreenY(spotlight.posY));
                    } else {
                        if(introTimer < 24) {
                            Audio.stopAll();
                            setGameState(5);
                        }
                    }
                    if(introPanning && scrollX <= 360) {
                        scrollX += 20;
                        if(scrollX >= 360) {
                            introPanning = false;
                        }
                    }
                    introTimer--;
                }
                setClipRect(graphics, 0, 0, 240, 320);
                drawObjectByIndexDefault( - 1, 15, 9);
                drawStringAt(null, 15, 10, false);
            } else {
                wipeTick++;
                if(isKeyPressed(2105360)) {
                    wipeTick = 31;
                    resetInputState();
                }
                if(wipeTick <= 31) {
                    if(wipeTick <= 23) {
                        int rows;
                        int alpha;
                        if(wipeTick == 1) {
                            rows = 5;
                            alpha = 63;
                        } else
                        if(wipeTick == 2) {
                            rows = 3;
                            alpha = 127;
                        } else
                        if(wipeTick <= 6) {
                            rows = 1;
                            alpha = 255;
                        } else {
                            rows = 1;
                            alpha = 511;
                        }
                        int cell = 20;
                        int bandHeight = cell * rows;
                        int rowY = 160 - (bandHeight >> 1);
                        for(int row = 0; row < rows; row++) {
                            for(int col = 0; col < 12; col++) {
                                drawRgbTinted(gradientStrip, gradientTopEnd, 0 + col * cell, rowY, cell, cell, alpha);
                            }

                            rowY += cell;
                        }

                        int topEdge;
                        if((topEdge = (160 - (bandHeight >> 1)) - sliceHeight) > 0) {
                            drawBox(0, -1, 0, 0, 240, topEdge);
                        }
                        for(int col = 0; col < 12; col++) {
                            drawRgbTinted(gradientStrip, 0, 0 + col * cell, topEdge, cell, sliceHeight, alpha);
                        }

                        for(int col = 0; col < 12; col++) {
                            drawRgbTinted(gradientStrip, gradientBottomStart, 0 + col * cell, 160 + (bandHeight >> 1), cell, sliceHeight, alpha);
                        }

                        int bottomEdge;
                        if((bottomEdge = 160 + (bandHeight >> 1) + sliceHeight) < 320) {
                            drawBox(0, -1, 0, bottomEdge, 240, 320 - bottomEdge);
                        }
                        if(wipeTick > 6) {
                            int fadeAlpha = wipeTick <= 14 ? (2 << (wipeTick - 6 - 1) / 2 + 3) - 1 : 511;
                            int pixelCount;
                            int originX = 120 - (pixelCount = logoWidth >> 1);
                            int originY = 160 - (pixelCount = logoHeight >> 1);
                            pixelCount = logoWidth * (logoHeight  * 1);
                            fadeAlpha <<= 24;
                            if((logoPixels[0] & 0xff000000) != fadeAlpha) {
                                for(int p = 0; p < pixelCount; p++) {
                                    if(logoPixels[p] != 0
                                            && (logoPixels[p] & 0xffffff) != 0xff00ff) {

                                        logoPixels[p] &= 0xffffff;
                                        logoPixels[p] |= fadeAlpha;
                                    }
                                }
                            }
                            setClipRect(graphics, 0, 0, 240, 320);
                            int scale;
                            if((scale = 9 - (wipeTick - 6)) > 1) {
                                // downsample the image by the current scale factor
                                int scaledW = logoWidth / scale;
                                int scaledH = logoHeight / scale;
                                int scaled[] = new int[scaledW * scaledH];
                                for(int y = 0; y < scaledH; y++) {
                                    for(int x = 0; x < scaledW; x++) {
                                        scaled[y * scaledW + x] = logoPixels[y * scale * logoWidth + x * scale];
                                    }

                                }

                                drawRgb(scaled, 0, scaledW, originX + (logoWidth - scaledW) / 2 + 0, originY + (logoHeight - scaledH) / 2 + 0, scaledW, scaledH);
                            } else {
                                drawRgbTinted(logoPixels, 0, originX, originY, logoWidth, logoHeight, fadeAlpha);
                            }
                        }
                    }
                    if(wipeTick > 22) {
                        int stripeCount = Resources.fadeColors.length;
                        int stripeStart = 0;
                        if(wipeTick == 23) {
                            stripeCount = 6;
                            stripeStart = 56;
                        } else if(wipeTick <= 26) {
                            stripeCount = 6;
                            stripeStart = 216;
                        } else if(wipeTick <= 28) {
                            stripeStart = 160;
                        } else if(wipeTick <= 30) {
                            stripeCount = 6;
                            stripeStart = 216;
                        } else {
                            stripeCount = 0;
                            stripeStart = 0;
                        }
                        int edge = stripeStart;
                        graphics.setColor(0xffffff);
                        int rectX = 0;
                        int rectY = 0;
                        int rectW = 240;
                        if(wipeTick == 23) {
                            fillRectAt(0, 0, edge, 320);
                            rectX = 240 - edge;
                            rectY = 0;
                            rectW = edge;
                        }
                        fillRectAt(rectX, rectY, rectW, 320);
                        for(int s = 0; s < stripeCount; s++) {
                            int stripeX = edge + s * 4;
                            graphics.setColor(Resources.fadeColors[s]);
                            fillRectAt(stripeX, 0, 4, 320);
                            fillRectAt(240 - stripeX - 4, 0, 4, 320);
                        }
                    }
                    drawStringAt(null, 15, 10, false);
                }
                if(wipeTick == 31) {
                    if(GameCanvas.gameState == 3) {
                        if((units[offender].actionFlags & 65535) != 0) {
                            facingRight = !units[offender].faceRight;
                            units[offender].postCommand(12, 1);
                        }
                        units[offender].postCommand(10, 1);
                    } else if(GameCanvas.gameState == 1) {
                        setScreen(43, 0);
                    } else if(GameCanvas.gameState == 2) {
                        gameBall.postCommand(31, 1);
                    } else if(GameCanvas.gameState == 5) {
                        introPending = false;
                        if(gameMode != 8 && gameMode != 16) {
                            setupScene();
                        }
                        resetTextPages();
                    } else if(GameCanvas.gameState == 6) {
                        gameBall.postCommand(17, 1);
                    }
                    GameCanvas.gameState = 0;
                    canResumeGame = true;
                }
            }
        }
        if(flashTicks > 0 && gameMode != 32) {
            if(flashTicks % 2 == 0 && flashTicks % 3 == RandomUtil.nextInt(0, 3)) {
                int rowY = 0;
                for(int row = 0; row < 16; row++) {
                    for(int col = 0; col < 12; col++) {
                        drawRgbTinted(gradientStrip, gradientTopEnd, 0 + col * 20, rowY, 20, 20, 63);
                    }

                    rowY += 20;
                }
            }
            flashTicks--;
        }
    }

    private static void resetBuffers() {
        historyTail = 0;
        historyHead = historyTail;
        playerTrack = new short[6500];
        ballTrack = new short[780];
        cameraTrack = new short[260];
    }

    private static void updateReplay(int controlIcon) {
        if (controlIcon == 0) {
            if (sceneFrozen) {
                drawSpriteAt(3, 36, 0, false);
                drawStringAt(null, 36, 6, false);
            } else {
                drawSpriteAt(2, 36, 0, false);
                drawStringAt(null, 36, 7, false);
            }
        } else {
            drawSpriteAt(controlIcon, 36, 0, false);
        }
        runSceneObjects(36,true);
        drawStringAt(menuReplay?strings[64]:null,36,3,false);

        int x2Start = 12;
        int x2Len = 167;
        int y2Start = 283;
        int steps = (historyHead >replayStart? historyHead - replayStart : historyHead - replayStart+130) - 1;
        int len = replayIndex >= replayStart ? replayIndex - replayStart : replayIndex - replayStart + 130;
        int len2 = ((x2Len * len)/ steps);
        drawBox(0xC50105, -1, x2Start + 25, y2Start, len2, 4);

        if (sceneFrozen) {
            return;
        }
        if (replayIndex != (historyHead - 1 + 130) % 130) {
            replayIndex = (replayIndex + 130 + 1) % 130;
            return;
        }
        if (menuReplay) {
            if (replayExit) {
                recording = true;
                replaying = false;
                canResumeGame = true;
                frameInterval = 80;
                setScreen(25, 0);
                clockRunning = savedClockRunning;
                replayAvailable = true;
            } else {
                sceneFrozen = true;
            }
        } else if (timeLeft > 0L) {
            canResumeGame = true;
            applyCommand(gameBall.lastShooter, 6);
            eventAnim = ( -1);
            resetBuffers();
        } else {
            canResumeGame = true;
            resetBuffers();
            endPeriod();
        }
    }

    private static void drawScenery() {
        setClipRect(graphics, 0, 0, 240, 320);
        if (gameMode == 32) {
            return;
        }

        boolean flag = screenState == 5 && !sceneFrozen && gameState != 4 || screenState == 41;
        if (scenery[44] != null) {
            if(scenery[44].animId == 8) {
                int idx;
                if ((idx= findQueuedAction(2)) != ( -1)) {
                    scenery[44].changeAnimation(7, 8, ( -1));
                } else if (scores[0] + 10 < scores[19]) {
                    scenery[44].changeAnimation(9, 8, ( -1));
                }
            }
            if(scenery[45].animId == 8 && scores[0] - 10 > scores[19]) {
                scenery[45].changeAnimation(9, 8, ( -1));
            }
        }

        for(int i = 0; i <= 45; i++) {
            if (scenery[i] != null) {
                if (i < 13) {
                    scenery[i].draw(graphics, flag);
                } else if (scenery[i].drawDelay == 0) {
                    scenery[i].draw(graphics, flag);
                } else {
                    scenery[i].drawDelay--;
                }
            }
        }

        if(gameMode == 8) {
            for(int i = 0; i < extraActors.length; i++) {

                extraActors[i].highlighted = false;
                extraActors[i].draw(graphics, flag);
            }

        }
        if (gameMode != 16 && gameMode != 64) {
            if (screenState == 41) {
                setClipRect(graphics, 0, 0, 240, 320);
                for(int i = 0; i < 9; i++) {
                    int j;
                    int x = readShortBE(sceneData, (j = findObjectOffset(15, 0 + i)) + 4);
                    int y = readShortBE(sceneData, j + 6);
                    scenery[i + 46].posX = (x + scrollX<<8);
                    scenery[i + 46].posY = (y + scrollY<<8);
                    if (i == 0) {
                        insetX = RandomUtil.toScreenX(scenery[i + 46].posX) - 30;
                        insetY = RandomUtil.toScreenY(scenery[i + 46].posY) - 65;
                    }
                    scenery[i + 46].draw(graphics, flag);
                }

                if (!flag) {
                    return;
                }
                if (strobeTick < 12) {
                    if (strobeTick != 5 && strobeTick != 6) {
                        sideEffectFrame = strobeTick;
                    }
                } else {
                    for(int row = 0; row < 17; row++) {
                        drawRgbTinted(shadePixels, 0, 0, row * 20, 240, 20, 160);
                    }

                    if (strobeTick > 15) {
                        strobeTick = 0;
                    }
                }
                strobeTick++;
            }
        } else {
            if (gameMode == 16) {
                if (units[0].subState != 113) {
                    drawAnimation(30, 12, tick, 556 - scrollX, dunkMarkY[Player.currentRow] - scrollY, 0, 0);
                }
            }
            for(int i = 0; i < 4; i++) {
                scenery[i + 46].posX = dancerPos[i << 1];
                scenery[i + 46].posY = dancerPos[(i << 1) + 1];
                scenery[i + 46].draw(graphics, flag);
            }

        }
    }

    public static void drawAnimation(int spriteIndex, int animId, long time, int x, int y, int flipFlags, int anchor) {
        if(sprites[spriteIndex] != null) {
            int frame = (int)(time % sprites[spriteIndex].getAnimLength(animId));
            int seq = sprites[spriteIndex].getAnimFrame(animId, frame);
            sprites[spriteIndex].drawFrame(graphics, animId, seq, x, y, anchor, 0, 0, flipFlags, -1);
        }
    }

    private static void sortByPriority() {
        for(int i = 0; i < drawOrder.length; i++) {
            drawOrder[i] = i;
            RandomUtil control = i < 10 ? units[i] : i < 12 ? hoops[i - 10] : gameBall;
            drawDepth[i] = control.posY;
        }
        int minY;
        for(int i = 0; i < drawOrder.length - 1; i++) {
            minY = drawDepth[drawOrder[i]];
            for(int j = i + 1; j < drawOrder.length; j++) {
                if(minY >= drawDepth[drawOrder[j]]) {
                    // swap without a temporary variable
                    drawOrder[i] += drawOrder[j];
                    drawOrder[j] = drawOrder[i] - drawOrder[j];
                    drawOrder[i] = drawOrder[i] - drawOrder[j];
                    minY = drawDepth[drawOrder[i]];
                }
            }
        }
    }

    public static void queueEvent(int unitIndex, int command, int delay) {
        int i;
        int idx = i = eventCursor * 3;
        for(; eventQueue[i + 2] > 0; i += 3) {
            idx = ++eventCursor * 3;
        }

        idx = i;
        eventQueue[idx + 0] = (byte)unitIndex;
        eventQueue[idx + 1] = (byte)command;
        eventQueue[idx + 2] = (byte)delay;
    }

    private static void processEvents() {
        for(int i = 0; i < 15; i++) {
            int j;
            if(eventQueue[ j = i * 3 + 2]  > 1) {
                if(!replaying) {
                    eventQueue[j]--;
                }
            } else if(eventQueue[j] == 1) {
                eventQueue[j] = 0;
                applyCommand(eventQueue[j - 2], eventQueue[j - 1]);
            }
        }
        eventCursor = 0;
    }



    public static void applyCommand(int unitIndex, int command) {
        int c;
        switch (command) {

            case 0: {
                firstPossession = units[unitIndex].homeSide ? 0 : 1;
                for (int i = 0; i < 10; i++) {
                    if (units[i].state != 28) {
                        units[i].setState(0);
                    }
                    units[i].queueIndex = -1;
                }
                setupFormation(0);
                sceneFrozen = true;
                followCamera = true;
                recording = true;
                historyHead = 0;
                historyTail = 0;
                return;
            }
            case 1: {
                for (int i = 0; i < 10; i++) {
                    if (i != unitIndex && units[i].hasBall) {
                        units[i].hasBall = false;
                        if (units[i].state == 25) {
                            units[i].setAction(1);
                        } else {
                            units[i].setState(0);
                            units[i].setAction(units[i].pauseCount > 0 ? 3 : 2);
                        }
                    }
                }
                units[unitIndex].setPhase(4);
                units[unitIndex].turnPriority = (gameBall.isLoose() ? 3 : 0);
                if (gameBall.isHeld() && gameBall.holder != -1) {
                    if (units[gameBall.holder].homeSide == units[unitIndex].homeSide) {
                        Board.pauseTicks = 10;
                    }
                }
                gameBall.setFlag(0);
                gameBall.setFlag(1);
                gameBall.lastHolder = unitIndex;
                gameBall.holder = unitIndex;
                units[unitIndex].hasBall = true;
                if (infraction == -1 && timeLeft > 0L) {
                    shotClockOn = true;
                    clockRunning = true;
                }
                facingRight = units[unitIndex].faceRight;
                if ((units[unitIndex].actionFlags & 65535) == 0) {
                    applyCommand(unitIndex, 12);
                    if (infraction == -1) {
                        shotClock = 24;
                        pastMidcourt = (units[unitIndex].faceRight
                                ? units[unitIndex].posX > 92160
                                : units[unitIndex].posX < 92160);
                    }
                    if (!units[unitIndex].homeSide) {
                        for (int i = 0; i < 10; i++) {
                            if (units[i].actionFlags == 131072) {
                                units[i].actionFlags = (units[i].actionFlags << 1);
                            }
                        }
                        units[units[unitIndex].nearestUnit(true, -1, true)].actionFlags = 131072;
                    }
                }

                units[unitIndex].waitTimer = -1;
                Player.pendingDelay = 0;

                if (units[unitIndex].homeSide) {
                    for (int i = 0; i < 10; i++) {
                        if (units[i].homeSide && units[i].actionFlags == 2) {
                            units[i].actionFlags = 4;
                        }
                    }
                    units[unitIndex].actionFlags = 2;
                    Player.defaultMove = 0;
                    if (units[unitIndex].state != -1
                            && units[unitIndex].state != 4
                            && units[unitIndex].state != 11
                            && units[unitIndex].state != 5
                            && units[unitIndex].state != 3
                            && units[unitIndex].state != 27
                            && units[unitIndex].state != 25
                            && units[unitIndex].state != 28) {
                        units[unitIndex].setState(0);
                    }

                    units[unitIndex].passTarget = choosePassTarget(unitIndex, true);
                    assignSlot(unitIndex, true);
                } else {
                    if (units[unitIndex].state != -1
                            && units[unitIndex].state != 4
                            && units[unitIndex].state != 11
                            && units[unitIndex].state != 5
                            && units[unitIndex].state != 3
                            && units[unitIndex].state != 27
                            && units[unitIndex].state != 25
                            && units[unitIndex].state != 28) {
                        units[unitIndex].setState(7);
                    }
                }
                activeUnit = unitIndex;
                return;
            }
            case 2: {
                if (units[unitIndex].hasBall && (units[unitIndex].actionFlags & 65535) != 0) {
                    units[unitIndex].hasBall = false;
                    gameBall.setFlag(0);
                    gameBall.setFlag(2);

                    int lastPasser = 0;

                    if (units[unitIndex].animId == 134) {
                        gameBall.passTo(units[unitIndex].passTarget, 2);
                        lastPasser = units[units[unitIndex].passTarget].lastPasser;
                        units[units[unitIndex].passTarget].setState(15);
                        units[units[unitIndex].passTarget].subState = 60;

                    } else {
                        gameBall.passTo(units[unitIndex].passTarget, 0);
                        lastPasser = units[units[unitIndex].passTarget].lastPasser;
                        units[units[unitIndex].passTarget].setState(11);
                    }

                    units[units[unitIndex].passTarget].lastPasser = lastPasser;
                    units[units[unitIndex].passTarget].keyTimer = 3500L;
                    Player.scoreCarry = 0;
                }
                return;
            }
            case 3: {
                arrowUnit = -1;

                if (captionAnim != 4 && captionAnim != 6) {
                    shotClock = 24;
                    guardedMillis = 5000;
                } else {
                    if (units[unitIndex].faceRight
                            ? units[unitIndex].posX < 92160
                            : units[unitIndex].posX > 92160) {
                        if (shotClock < 14) shotClock = 14;
                    } else {
                        shotClock = 24;
                    }
                }

                shotClockOn = false;
                clockRunning = false;
                backdropMode = 0;
                setShotMeter(0);

                int throwInUnit = (units[unitIndex].faceRight
                    ? units[unitIndex].posX > 48960
                    : units[unitIndex].posX < 135360
                    ) ? 1 : 0;

                throwInUnit = (unitIndex <= 4 ? 8 : 3) + throwInUnit;

                tickerFrame = 0;
                applySubstitutions();

                if ((units[throwInUnit].actionFlags & 0x7fff0000) != 0) {
                    facingRight = units[throwInUnit].faceRight;
                    applyCommand(unitIndex, 12);
                }

                units[throwInUnit].posX = units[unitIndex].posX;
                units[throwInUnit].posY = 42752;
                applyCommand(throwInUnit, 13);
                c = 0;
                break;
            }
            case 4: {
                if (units[unitIndex].hasBall && (units[unitIndex].actionFlags & 65535) != 0) {
                    units[unitIndex].hasBall = false;
                    gameBall.setFlag(0);
                    gameBall.setFlag(4);
                    gameBall.setPoints(units[unitIndex].shotPoints());
                    Board.shotBoosted = gaugeFull[units[unitIndex].homeSide ? 0 : 1];
                }
                return;
            }
            case 5: {
                if ((units[unitIndex].actionFlags & 65535) != 0) {
                    units[unitIndex].actionFlags = 4;

                    if (units[unitIndex].state != 28
                            && units[unitIndex].state != 19
                            && units[unitIndex].state != 27) {
                        units[unitIndex].setState(7);
                    }

                    units[units[unitIndex].passTarget].actionFlags = (units[unitIndex].homeSide ? 2 : 4);
                    if (units[unitIndex].homeSide) {
                        if (units[units[unitIndex].passTarget].formationTile != -1) {
                            occupancy[units[units[unitIndex].passTarget].formationTile] = -1;
                        }
                    }
                    units[unitIndex].reset();
                    activeUnit = units[unitIndex].passTarget;
                }
                return;
            }
            case 6: {
                arrowUnit = -1;

                int takerUnit = Board.lastScorer <= 4 ? 8 : 3;
                activeUnit = takerUnit;

                // the active unit keeps the default pick; only the positioned unit changes per mode
                if (gameMode == 256) {
                    takerUnit = 3;
                } else if (gameMode == 32) {
                    takerUnit = 6;
                }

                if (unitIndex == gameBall.lastShooter) {
                    tickerFrame = 0;
                    applySubstitutions();
                    enqueueAction(1, 0, 0);
                }
                if ((units[takerUnit].actionFlags & 0x7fff0000) != 0) {
                    facingRight = units[takerUnit].faceRight;
                    applyCommand(unitIndex, 12);
                }
                units[takerUnit].posX = units[takerUnit].faceRight ? 14336 : 169728;
                units[takerUnit].posY = 66688;
                applyCommand(takerUnit, 13);

                shotClock = 24;
                guardedMillis = 5000;
                recording = true;
                replaying = false;
                frameInterval = 80;
                c = 0;
                break;
            }
            case 7: {
                int basketZone = units[unitIndex].faceRight ? 17 : 1;
                int startIndex = (units[unitIndex].homeSide ? 5 : 0);
                int endIndex = (units[unitIndex].homeSide ? 9 : 4);

                for (int i = startIndex; i <= endIndex; i++) {
                    if (units[i].courtZone == basketZone && units[i].state != 27) {
                        Player.bonusFlag = true;
                        units[i].setAction(4);
                    }
                }
                return;
            }
            case 10: {
                if (Player.freeThrows == -1) {
                    hasBonus = false;
                    Player.freeThrows = 2;
                    arrowUnit = -1;
                    tickerFrame = 0;
                    applySubstitutions();
                } else if (Player.freeThrows == 2) {
                    Player.freeThrows = 1;
                } else if (gameMode == 64) {
                    Player.freeThrows = 2;
                    return;
                } else {
                    Player.freeThrows = 0;
                    followCamera = true;
                    for (int i = 0; i < 10; i++) {
                        if (i != unitIndex) {
                            units[i].setState(0);
                        }
                    }
                    return;
                }

                followCamera = false;

                if (gameMode == 64) {
                    restartUnit = 0;
                    units[0].actionFlags = 2;
                    units[0].hasBall = true;
                    gameBall.lastHolder = 0;
                    gameBall.holder = 0;

                    units[0].posX = 92160;
                    units[0].posY = 66688;
                    units[0].direction = facingRight ? 1 : 3;
                    units[0].facing = facingRight ? 0 : 1;
                    units[0].refresh();
                    units[0].subState = 91;
                    setScreen(27, 0);
                    followCamera = true;
                    activeUnit = 0;
                } else {
                    for (int i = 0; i < 10; i++) {
                        if (i == restartUnit) {
                            units[i].hasBall = true;
                            gameBall.lastHolder = i;
                            gameBall.holder = i;
                            activeUnit = i;
                        } else {
                            units[i].hasBall = false;
                        }

                        units[i].direction = facingRight ? 1 : 3;
                        units[i].facing = facingRight ? 0 : 1;
                        units[i].setState(0);

                        if ((units[i].actionFlags & 65535) != 0) {
                            int deploySlot = i;

                            // the active unit swaps its deploy slot with the first unit of its side
                            if (restartUnit != 0 && restartUnit != 5) {
                                if (i == 0 || i == 5) {
                                    deploySlot = restartUnit;
                                } else if (i == restartUnit) {
                                    deploySlot = units[restartUnit].homeSide ? 0 : 5;
                                }
                            }

                            units[i].posX = !facingRight ? deployPoints[(deploySlot % 5) << 1] : (184320 - deployPoints[(deploySlot % 5) << 1]);
                            units[i].posY = deployPoints[((deploySlot % 5) << 1) + 1];
                            units[i].actionFlags = 4;
                        } else {
                            units[i].posX = (!facingRight) ? deployPoints[((i % 5) + 5) << 1] : (184320 - deployPoints[((i % 5) + 5) << 1]);
                            units[i].posY = deployPoints[(((i % 5) + 5) << 1) + 1];
                            units[i].actionFlags = 262144;
                        }

                        units[i].refresh();
                    }
                    if (restartUnit <= 4) {
                        units[restartUnit].actionFlags = units[restartUnit].actionFlags >> 1;
                    } else {
                        units[0].actionFlags = units[0].actionFlags >> 1;
                    }
                }
                gameBall.setFlag(0);
                gameBall.setFlag(1);
                updateCamera(true);
                return;
            }

            case 11: {
                shakeTicks = 0;
                clockRunning = false;
                recording = false;
                flashTicks = 0;
                sceneFrozen = false;

                if (RandomUtil.nextInt(0, 100) < 10) {
                    setGameState(6);
                } else {
                    applyCommand(gameBall.lastShooter, 17);
                }
                replayExit = false;
                return;
            }

            case 12: {
                for (int i = 0; i < 10; i++) {

                    if ((units[i].actionFlags & 65535) != 0) {
                        units[i].actionFlags = (units[i].actionFlags << 16);
                        if (units[i].playPosition == 0) {
                            units[i].waitTimer = RandomUtil.nextInt(0, 0);
                        } else if (units[i].playPosition == 4 || units[i].playPosition == 3) {
                            units[i].waitTimer = RandomUtil.nextInt(0, 0);
                        } else {
                            units[i].waitTimer = RandomUtil.nextInt(0, 0);
                        }
                    } else {
                        int flag = units[i].homeSide ? homeTactics : awayTactics;

                        units[i].actionFlags = (units[i].actionFlags >> 16);

                        if (units[i].playPosition == 0) {
                            units[i].waitTimer = RandomUtil.nextInt(5, 15);
                        } else if (units[i].playPosition == 4 || units[i].playPosition == 3) {
                            units[i].waitTimer = RandomUtil.nextInt(0, 10);
                        } else {
                            if ((flag & 16) != 0) {
                                units[i].waitTimer = 0;
                            } else {
                                units[i].waitTimer = RandomUtil.nextInt(0, 5);
                            }
                        }
                    }
                    if (units[i].actionFlags == 2 || units[i].actionFlags == 131072) {
                        units[i].waitTimer = 0;
                    }
                }
                Player.scoreCarry = 0;
                setupFormation(3);
                releaseActionKeys();
                return;
            }

            case 13: {
                pastMidcourt = (units[unitIndex].faceRight ? units[unitIndex].posX > 92160 : units[unitIndex].posX < 92160);

                for (int i = 0; i < 10; i++) {
                    units[i].hasBall = false;
                    units[i].pauseCount = 0;
                    units[i].setState(19);
                    units[i].reactionAnim = -1;
                }

                units[unitIndex].hasBall = true;
                units[unitIndex].setAnimation(46, units[unitIndex].faceRight ? 0 : 1);

                gameBall.setFlag(0);
                gameBall.setFlag(1);

                gameBall.holder = unitIndex;
                gameBall.lastHolder = unitIndex;

                setupFormation(2);
                units[unitIndex].setState(10);

                for (int i = 0; i < 10; i++) {
                    if (units[i].actionFlags == 2 || units[i].actionFlags == 131072) {
                        units[i].actionFlags = (units[i].actionFlags << 1);
                    }
                }
                if (units[unitIndex].homeSide) {
                    units[unitIndex].actionFlags = 2;
                } else {
                    units[(gameMode != 32) ? units[unitIndex].nearestUnit(true, -1, false) : 0].actionFlags = 131072;
                }
                if (RandomUtil.nextInt(0, 100) < 30) {
                    Audio.playSound(Audio.pendingSfx, false);
                }
                updateCamera(true);
                return;
            }

            case 14: {
                units[unitIndex].hasBall = false;
                setupFormation(3);
                for (int i = 0; i < 10; i++) {
                    if (i != unitIndex) {
                        units[i].setState(0);
                    }
                }

                if (units[unitIndex].homeSide) {
                    units[unitIndex].actionFlags = 4;
                    units[units[unitIndex].passTarget].actionFlags = 2;
                }

                gameBall.setFlag(0);
                gameBall.setFlag(18);
                gameBall.passTo(units[unitIndex].passTarget, 0);

                int lastPasser = units[units[unitIndex].passTarget].lastPasser;
                units[units[unitIndex].passTarget].setState(11);
                units[units[unitIndex].passTarget].lastPasser = lastPasser;

                if (units[unitIndex].homeSide) {
                    if (units[units[unitIndex].passTarget].formationTile != -1) {
                        occupancy[units[units[unitIndex].passTarget].formationTile] = -1;
                    }
                }

                units[unitIndex].reset();
                pastMidcourt = units[unitIndex].faceRight ? units[unitIndex].posX > 92160 : units[unitIndex].posX < 92160;
                sceneFrozen = true;

                if (differs(playerAtHome, units[unitIndex].homeSide)) {
                    int rand = 10;

                    if (timeLeft < periodMillis[quarterLength] / 4) {
                        rand += 30;
                    }

                    int index1 = 0, index2 = 0;

                    if (units[unitIndex].homeSide) {
                        index1 = 19;
                    } else {
                        index2 = 19;
                    }

                    if (scores[index1] - scores[index2] > 20) {
                        rand -= 50;
                    }

                    if (scores[index1] - scores[index2] < 5 && scores[index2] - scores[index1] < 5 && scores[index1] > 20) {
                        rand += 20;

                        if (Board.doubleBonus) {
                            rand += 30;
                        }
                    }

                    if (quarter >= 3) {
                        rand += 10;
                    }

                    if (RandomUtil.nextInt(0, 100) < rand) {
                        Audio.playSound(-1);
                        return;
                    }
                }
                return;
            }

            case 15: {
                for (int i = 0; i < 10; i++) {
                    units[i].setState(-1);

                    if (units[i].actionFlags == 2 || units[i].actionFlags == 131072) {
                        units[i].actionFlags <<= 1;
                    }
                }
                return;
            }

            case 17: {
                if (saveData[2] == 1) {
                    replaying = true;
                    canResumeGame = false;
                    menuReplay = false;
                    frameInterval = 120;
                    replayIndex = replayStart = (historyTail > (shotFrame & 65535) ? (historyTail + 30 < 130 + (shotFrame & 65535) ? ((shotFrame & 65535) + 130 - 30) % 130 : historyTail) : (historyTail + 30 < (shotFrame & 65535) ? ((shotFrame & 65535) + 130 - 30) % 130 : historyTail));
                    Audio.playSound(6, false);
                    return;
                }

                if (timeLeft > 0L) {
                    applyCommand(gameBall.lastShooter, 6);
                    return;
                }
                if (quarter >= 3 && scores[0] != scores[19]) {
                    applyCommand(0, 27);
                    return;
                }
                applyCommand(gameBall.lastShooter, 32);
                return;
            }

            case 18: {
                if (gameBall.hasFlag(12) && timeLeft > 0L) {
                    RandomUtil chooser = (gameBall.isLoose() ? gameBall : hoops[facingRight ? 1 : 0]);
                    int destUnit = chooser.nearestUnit(true, -1, false);
                    if (!(units[destUnit].state == 27
                            || units[destUnit].state == 12
                            || units[destUnit].state == 15
                            || units[destUnit].state == 25
                            || units[destUnit].state == 4
                            || units[destUnit].state == -1)) {

                        units[destUnit].setState(12);
                        units[destUnit].subState = 50;
                    }

                    if (units[destUnit].actionFlags != 2 && units[destUnit].actionFlags != 131072) {
                        for (int i = 0; i < 10; i++) {
                            if (units[i].actionFlags == 2 || units[i].actionFlags == 131072) {
                                units[i].actionFlags <<= 1;
                            }
                        }
                        units[destUnit].actionFlags >>= 1;
                    }

                    int secondUnit = chooser.nearestUnit(false, -1, false);

                    if (!(units[secondUnit].state == 27
                            || units[secondUnit].state == 12
                            || units[secondUnit].state == 15
                            || units[secondUnit].state == 25
                            || units[secondUnit].state == 4
                            || units[secondUnit].state == -1)) {
                        units[secondUnit].setState(12);
                        units[secondUnit].subState = 50;
                    }

                    for (int i = 0; i < 10; i++) {
                        if (i != destUnit && i != secondUnit && units[i].state == 12) {
                            units[i].setState(0);
                        }
                    }
                }
                return;
            }

            case 26: {
                for (int i = 0; i <= 9; i++) {
                    units[i].reactionAnim = (units[i].homeSide != units[Board.lastScorer].homeSide && units[i].chaseTarget == Board.lastScorer) ? 172 + RandomUtil.nextInt(0, 5) : 0;
                }
                units[Board.lastScorer].reactionAnim = 167 + RandomUtil.nextInt(0, 5);
                return;
            }

            case 27: {
                shotClock = 24;
                guardedMillis = 5000;

                shotClockOn = false;
                clockRunning = false;
                backdropMode = 0;
                setShotMeter(0);
                recording = true;
                replaying = false;
                setEventAnim(scores[0] > scores[19] ? 7 : 8);
                boolean flag = scores[0] > scores[19];

                for (int i = 0; i <= 9; i++) {
                    units[i].reactionAnim = ((units[i].homeSide != flag) ? 172 : 167) + RandomUtil.nextInt(0, 5);
                    if (units[i].hasBall) {
                        units[i].setState(0);
                        units[i].pauseCount = 0;
                    }
                }
                Audio.playSound(flag ? 4 : 3, false);
                c = 0;
                break;
            }

            case 30: {
                if (infraction < rulesOff.length && rulesOff[infraction] != 1 && gameMode != 32) {
                    offender = unitIndex;
                    captionTick = 0;
                    captionAnim = infraction;
                    arrowUnit = -1;
                    shotClockOn = false;
                    clockRunning = false;
                    backdropMode = 0;
                    setShotMeter(0);
                    applyCommand(unitIndex, 15);
                    if ((infraction >= 4 && infraction <= 6) || infraction == 0) {
                        addStat(offender, 11, 1);
                        addStat(offender, 14 + quarter, 1);
                    }
                    Audio.playSound(infraction == 2 ? 21 : 19);
                }
                return;
            }

            case 31: {
                arrowUnit = -1;
                if (quarter == 0 || quarter == 1) {
                    Board.lastScorer = firstPossession == 0 ? 0 : 5;
                } else if (quarter == 2) {
                    Board.lastScorer = firstPossession == 0 ? 5 : 0;
                }

                int kickoffUnit = Board.lastScorer <= 4 ? 8 : 3;
                activeUnit = kickoffUnit;
                resetRound();

                tickerFrame = 0;
                applySubstitutions();

                enqueueAction(1, 0, 0);
                if (quarter < 4) {
                    scrollX = ((kickoffUnit <= 4 && units[0].faceRight)
                            || (kickoffUnit > 4 && units[5].faceRight) ? 40 : mapWidth * 16 - 40 - 240);
                    for (int i = 0; i < 10; i++) {
                        units[i].setAnimation(0, units[i].facing);
                        units[i].setState(36);
                        units[i].posX = (playerAtHome && i < 5) || (!playerAtHome && i > 5) ? 92160 - (RandomUtil.nextInt(30, 150) << 8) : 92160 + (RandomUtil.nextInt(30, 150) << 8);
                        units[i].posY = 88064 + ((i % 5) * 60 << 8);
                        units[i].subState = 303;
                        units[i].hasBall = false;
                    }
                    if ((units[kickoffUnit].actionFlags & 0x7fff0000) != 0) {
                        applyCommand(kickoffUnit, 12);
                    }
                    setupFormation(4);
                    units[kickoffUnit].targetX = units[kickoffUnit].faceRight ? 14336 : 169728;
                    units[kickoffUnit].targetY = 66688;
                    units[kickoffUnit].hasBall = true;
                    gameBall.setFlag(0);
                    gameBall.setFlag(1);
                    gameBall.holder = kickoffUnit;
                    gameBall.lastHolder = kickoffUnit;
                } else {
                    if ((units[0].actionFlags & 0x7fff0000) != 0) {
                        applyCommand(0, 12);
                    }
                    scrollX = 240;
                    for (int i = 0; i < 10; i++) {
                        units[i].setAnimation(0, units[i].facing);
                        units[i].setState(36);

                        units[i].targetX = tipOffPos[((playerAtHome ? i : (i < 5 ? i + 5 : i - 5)) << 1)];
                        units[i].targetY = tipOffPos[((playerAtHome ? i : (i < 5 ? i + 5 : i - 5)) << 1) + 1];
                        units[i].posX = (playerAtHome && i < 5) || (!playerAtHome && i > 5) ? 92160 - (RandomUtil.nextInt(30, 150) << 8) : 92160 + (RandomUtil.nextInt(30, 150) << 8);
                        units[i].posY = 88064 + ((i % 5) * 60 << 8);
                        units[i].subState = 302;
                        units[i].hasBall = false;
                    }
                    gameBall.setFlag(0);
                    gameBall.posX = -25600;
                }
                followCamera = false;
                c = 0;
                break;
            }

            case 32: {
                applyCommand(unitIndex, 15);
                shotClock = 24;
                guardedMillis = 5000;
                shotClockOn = false;
                clockRunning = false;
                backdropMode = 0;
                setShotMeter(0);
                captionAnim = 9;
                Audio.playSound(14);
                recording = true;
                replaying = false;
                captionTick = 0;
                return;
            }

            default: {
                return;
            }
        }

        resultCode = c;
    }



    private static void loadRules(int which) {
        byte[] source;
        int offset;
        if (which == 0) {
            source = saveData;
            offset = 22;
        } else {
            source = saveData;
            offset = 31;
        }
        System.arraycopy(source, offset, rulesOff, 0, 9);
    }

    private static int updateClock() {
        elapsed = 0L;
        if (clockRunning) {
            elapsed = startTime - lastClockTime;
            int prevSeconds = countdownPart(1);
            timeLeft -= elapsed;
            int changed = 0;
            if (timeLeft <= 0L && (gameMode & 7) != 0) {
                if (!gameBall.hasFlag(36)) {
                    endPeriod();
                }
                timeLeft = 0L;
                lastClockTime = startTime;
                return -1;
            }
            if (timeLeft <= 0L && gameMode == 8) {
                timeLeft = 0L;
                clockRunning = false;
                captionAnim = 9;
                captionTick = 0;
            } else {
                changed = countdownPart(1) != prevSeconds ? 1 : 0;
            }
            lastClockTime = startTime;
            if (gameMode <= 4) {
                if (!pastMidcourt) {
                    if (gameBall.isHeld()) {
                        pastMidcourt = units[gameBall.holder].faceRight
                                ? units[gameBall.holder].posX > 92160 : units[gameBall.holder].posX < 92160;
                    }
                } else if (rulesOff[3] == 0 && gameBall.isHeld()
                        && (units[gameBall.holder].faceRight
                        ? units[gameBall.holder].posX < 90112 : units[gameBall.holder].posX > 94208)) {
                    offender = gameBall.holder;
                    return 3;
                }
                if (shotClockOn) {
                    if (changed != 0) {
                        shotClock--;
                    }
                    if (shotClock <= 0) {
                        if (rulesOff[2] != 1 && !gameBall.hasFlag(4)) {
                            shotClock = 0;
                            offender = gameBall.holder;
                            return 2;
                        }
                        shotClock = 0;
                    } else if (shotClock <= 16 && !pastMidcourt && gameBall.isHeld() && rulesOff[1] == 0) {
                        offender = gameBall.holder;
                        return 1;
                    }
                    if (gameBall.isHeld()) {
                        int pivot = gameBall.holder;
                        int nearby = 0;
                        for (int j = 0; j <= 9; j++) {
                            if (units[j].chaseTarget == pivot
                                    && RandomUtil.distanceSquared(units[j].posX, units[j].posY,
                                    units[pivot].posX, units[pivot].posY) < 2500) {
                                nearby++;
                            }
                        }
                        int limit;
                        if (nearby > 1) {
                            guardedMillis = (int) (guardedMillis - elapsed);
                            if (guardedMillis < 0) {
                                if (rulesOff[8] != 1) {
                                    offender = gameBall.holder;
                                    return 8;
                                }
                                limit = 1;
                                guardedMillis = limit;
                            }
                        } else {
                            limit = 5000;
                            guardedMillis = limit;
                        }
                    }
                    for (int k = 0; k < 10; k++) {
                        if (units[k].keyTimer < 0L) {
                            offender = k;
                            return 0;
                        }
                    }
                }
            }
        } else {
            lastClockTime = startTime;
        }
        return -1;
    }

    private static int countdownPart(int part) {
        int totalSeconds = (int) timeLeft / 1000;
        if (timeLeft % 1000L != 0L) {
            totalSeconds++;
        }
        if (part == 0) {
            return totalSeconds / 60;
        }
        return totalSeconds % 60;
    }

    public static void endPeriod() {
        frameInterval = 80;
        int eventUnit;
        int eventCommand;
        if (quarter >= 3 && scores[0] != scores[19]) {
            eventUnit = 0;
            eventCommand = 27;
        } else {
            eventUnit = gameBall.lastShooter;
            eventCommand = 32;
        }
        applyCommand(eventUnit, eventCommand);
    }

    private static void countZones() {
        zoneCounts = new byte[33][2];
        zoneRowCounts = new byte[13][2];
        for (int i = 0; i <= 9; i++) {
            if (gameMode == 2 || gameMode == 1 || gameMode == 4 || gameMode == 16 && (i == 0 || i == 5)
                    || (gameMode == 8 || gameMode == 64) && i == 0
                    || gameMode == 32 && (i == 0 || i == 1 || i == 5 || i == 6)) {
                units[i].courtZone = zoneOf(units[i].posX, units[i].posY);
                zoneCounts[units[i].courtZone][units[i].homeSide ? 0 : 1]++;
            }
        }
        for (int i = 0; i <= 31; i++) {
            if (occupancy[i] != -1) {
                zoneRowCounts[zoneArea(i)][occupancy[i] <= 4 ? 0 : 1]++;
            }
        }
        int mask;
        if (((mask = (units[0].actionFlags & 0x7fff0000) != 0 ? homeTactics : awayTactics) & 4) == 0
                && clockRunning) {
            int zone;
            if ((zone = zoneOf(gameBall.posX, gameBall.posY)) >= 16 && zone <= 31) {
                zone -= 16;
            }
            int lane = zone != 6 && zone != 7 && zone != 0 && zone != 3
                    ? zone != 2 && zone != 5 && zone != 14 && zone != 15 ? 0 : 2 : 1;
            if ((units[0].actionFlags & 0x7fff0000) != 0) {
                if (homeDefense % 3 == lane) {
                    return;
                }
                homeDefense = homeDefense / 3 * 3 + lane;
            } else {
                if (awayDefense % 3 == lane) {
                    return;
                }
                awayDefense = awayDefense / 3 * 3 + lane;
            }
            setupFormation(6);
        }
    }

    private static int zoneOf(int x, int y) {
        int mirrored = 0;
        if (x >= 74880 && x <= 109440) {
            return 32;
        }
        if (x >= 92160) {
            mirrored = 1;
            x = 92160 - (x - 92160);
        }
        int zone = y <= 50656 ? x <= 48960 ? 6 : 7
                : y <= 57336 ? x <= 33840 ? 0 : x <= 48960 ? 3 : x <= 64080 ? 8 : 9
                : y <= 70696 ? x <= 33840 ? 1 : x <= 48960 ? 4 : x <= 64080 ? 10 : 11
                : y <= 80048 ? x <= 33840 ? 2 : x <= 48960 ? 5 : x <= 64080 ? 12 : 13 : x <= 48960 ? 14 : 15;
        if (mirrored != 0) {
            zone += 16;
        }
        return zone;
    }

    public static int zoneDistance(int zoneId) {
        if (zoneId >= 16) {
            zoneId -= 16;
        }
        return zoneGrid[zoneId * 3];
    }

    public static int zoneArea(int zoneId) {
        if (zoneId == 32) {
            return 6;
        }
        if (zoneId >= 16) {
            return zoneGrid[(zoneId - 16) * 3 + 1] + 7;
        }
        return zoneGrid[zoneId * 3 + 1];
    }

    private static void setupFormation(int mode) {
        switch (mode) {
            case 0:
                System.arraycopy(emptySlots, 0, occupancy, 0, 33);
                resetTargets(100);
                placeActors(0);
                resetTargets(3);
                return;
            case 2:
                System.arraycopy(emptySlots, 0, occupancy, 0, 33);
                resetTargets(100);
                placeActors(12);
                resetTargets(3);
                return;
            case 3:
                System.arraycopy(emptySlots, 0, occupancy, 0, 33);
                resetTargets(100);
                placeActors(0);
                resetTargets(3);
                return;
            case 4:
                for (int i = 0; i < 10; i++) {
                    int slotIndex;
                    if ((units[i].actionFlags & 0xffff) != 0) {
                        int offset = units[i].faceRight ? 16 : 0;
                        if ((slotIndex = formationSlots[60 + units[i].lane] + offset) > 31) {
                            slotIndex -= 32;
                        }
                    } else {
                        int offset = units[i].faceRight ? 0 : 16;
                        slotIndex = formationSlots[15 + units[i].lane] + offset;
                    }
                    units[i].goalX = slotCoords[slotIndex << 1];
                    units[i].goalY = slotCoords[(slotIndex << 1) + 1];
                }
                for (int i = 0; i < 10; i++) {
                    scenery[i + 16].posX = units[i].faceRight
                            ? 184320 - benchPos[i % 5 << 1] : benchPos[i % 5 << 1];
                }
                scenery[44].posX = units[0].faceRight ? mapWidth * 16 - 130 << 8 : 33280;
                scenery[44].facing = units[0].faceRight ? 0 : 1;
                scenery[45].posX = units[0].faceRight ? 33280 : mapWidth * 16 - 130 << 8;
                scenery[45].facing = units[0].faceRight ? 1 : 0;
                return;
            case 5:
                homeDefense += 3;
                if (homeDefense > 11) {
                    homeDefense -= 9;
                }
                setupFormation(6);
                return;
            case 6:
                resetTargets(3);
                return;
            case 7:
                homeOffense = (homeOffense + 1) % 3;
                System.arraycopy(emptySlots, 0, occupancy, 0, 33);
                placeActors(1);
                break;
            default:
                break;
        }
    }

    public static void assignSlot(int unit, boolean fromPosition) {
        claimedSlot = fromPosition ? zoneOf(units[unit].posX, units[unit].posY) : units[unit].courtZone;
        if (occupancy[claimedSlot] != unit && occupancy[claimedSlot] != -1) {
            units[occupancy[claimedSlot]].unassign();
        }
        if (units[unit].formationTile != -1) {
            occupancy[units[unit].formationTile] = -1;
        }
        occupancy[units[unit].courtZone] = -1;
        occupancy[claimedSlot] = (byte) unit;
        units[unit].formationTile = claimedSlot;
    }

    private static void placeActors(int mode) {
        if (mode == 0) {
            int baseRow = (units[0].actionFlags & 0xffff) != 0 ? homeOffense : awayOffense;
            for (int i = 0; i < 10; i++) {
                if ((units[i].actionFlags & 0xffff) != 0 && units[i].actionFlags != 2) {
                    int offset = units[i].faceRight ? 16 : 0;
                    int tile = formationSlots[baseRow * 5 + units[i].lane] + offset;
                    units[i].formationTile = tile;
                    occupancy[tile] = (byte) i;
                    setGoal(i, -10, 10, -5, 5);
                } else {
                    units[i].formationTile = -1;
                }
            }
        } else if (mode == 1) {
            int formation = homeOffense;
            int offset = units[playerIndex].faceRight ? 16 : 0;
            int homeTile = units[playerIndex].courtZone;
            int ownTile = formationSlots[formation * 5 + units[playerIndex].lane] + offset;
            occupancy[homeTile] = (byte) playerIndex;
            for (int i = 0; i <= 4; i++) {
                if ((units[i].actionFlags & 0xffff) != 0 && i != playerIndex) {
                    int tile;
                    if ((tile = formationSlots[formation * 5 + units[i].lane] + offset) != homeTile) {
                        units[i].formationTile = tile;
                    } else {
                        tile = ownTile;
                    }
                    occupancy[tile] = (byte) i;
                    setGoal(i, -10, 10, -5, 5);
                }
            }
        } else if (mode == 12) {
            for (int i = 0; i < 10; i++) {
                if ((units[i].actionFlags & 0xffff) != 0) {
                    int offset = units[i].faceRight ? 16 : 0;
                    int tile;
                    if ((tile = formationSlots[mode * 5 + units[i].lane] + offset) > 31) {
                        tile -= 32;
                    }
                    units[i].formationTile = tile;
                    occupancy[tile] = (byte) i;
                    setGoal(i, -10, 10, -5, 5);
                } else {
                    units[i].formationTile = -1;
                }
            }
        }
    }

    private static void resetTargets(int mode) {
        if (mode == 100) {
            for (int i = 0; i < 10; i++) {
                if ((units[i].actionFlags & 0x7fff0000) != 0) {
                    units[i].startPos = -1;
                    units[i].followIndex = -1;
                    units[i].queueIndex = -1;
                    units[i].chaseTarget = i >= 5 ? i - 5 : i + 5;
                } else {
                    units[i].startPos = -1;
                    units[i].chaseTarget = -1;
                    units[i].followIndex = -1;
                    units[i].queueIndex = -1;
                }
            }
        } else if (mode == 3) {
            int baseRow = (units[0].actionFlags & 0x7fff0000) != 0 ? homeDefense : awayDefense;
            for (int i = 0; i < 10; i++) {
                if ((units[i].actionFlags & 0x7fff0000) != 0) {
                    int offset = units[i].faceRight ? 0 : 16;
                    int tile;
                    if ((tile = formationSlots[baseRow * 5 + units[i].lane] + offset) > 32) {
                        tile = 32;
                    }
                    units[i].formationTile = tile;
                    setGoal(i, -10, 10, -5, 5);
                }
            }
        }
    }

    public static void setGoal(int unit, int minX, int maxX, int minY, int maxY) {
        int dir = units[unit].faceRight ? 1 : -1;
        units[unit].snapped = false;
        int offsetX = RandomUtil.nextInt(minX, maxX) << 8;
        int offsetY = RandomUtil.nextInt(minY, maxY) << 8;
        RandomUtil mover;
        Player[] all;
        int leadY;
        int leadOffset;
        if (units[unit].followIndex != -1) {
            units[unit].goalX = units[units[unit].followIndex].posX - dir * offsetX;
            mover = units[unit];
            all = units;
            leadY = all[units[unit].followIndex].posY;
            leadOffset = offsetY;
        } else if (units[unit].formationTile != -1) {
            units[unit].goalX = offsetX * dir + slotCoords[units[unit].formationTile << 1];
            mover = units[unit];
            leadY = offsetY;
            leadOffset = slotCoords[(units[unit].formationTile << 1) + 1];
        } else {
            if (units[unit].chaseTarget == -1) {
                return;
            }
            units[unit].goalX = units[units[unit].chaseTarget].posX - dir * offsetX;
            mover = units[unit];
            all = units;
            leadY = all[units[unit].chaseTarget].posY;
            leadOffset = offsetY;
        }
        mover.goalY = leadY + leadOffset;
        units[unit].refresh();
    }

    public static int choosePassTarget(int unit, boolean fallback) {
        if (Player.pinnedIndex >= 0 && units[Player.pinnedIndex].homeSide == units[unit].homeSide) {
            return Player.pinnedIndex;
        }
        if (gameMode == 32) {
            if (unit <= 1) {
                return 1 - unit;
            }
            return 11 - unit;
        }
        int best = -1;
        int bestScore = 0;
        int lo = units[unit].homeSide ? 0 : 5;
        int hi = units[unit].homeSide ? 4 : 9;
        int[] dist = new int[5];
        int[] rank = new int[5];
        for (int p = lo; p <= hi; p++) {
            dist[units[unit].homeSide ? p : p - 5] = RandomUtil.distanceSquared(
                    units[unit].posX, units[unit].posY, units[p].posX, units[p].posY);
        }
        for (int p = 0; p < 4; p++) {
            for (int q = p + 1; q < 5; q++) {
                int[] counts;
                int pick;
                if (dist[p] >= dist[q]) {
                    counts = rank;
                    pick = q;
                } else {
                    counts = rank;
                    pick = p;
                }
                counts[pick]++;
            }
        }
        int last = 0;
        int blocked = 0;
        for (int other = lo; other <= hi; other++) {
            if (other != unit) {
                last = other;
                if (!differs(units[unit].faceRight, units[unit].posX > 92160)
                        || !differs(units[unit].faceRight, units[other].posX >= units[unit].posX)) {
                    if (differs(units[unit].faceRight, units[unit].posX < 92160)
                            && differs(units[other].faceRight, units[other].posX > 92160)) {
                        blocked++;
                    } else {
                        int score;
                        if ((score = units[other].receiverScore(rank[units[unit].homeSide ? other : other - 5]))
                                > bestScore) {
                            bestScore = score;
                            best = other;
                        }
                    }
                }
            }
        }
        if (best == -1 && fallback) {
            best = blocked == 4 ? unit : last;
        }
        return best;
    }

    private static void updateShake() {
        if (shakeTicks-- > 0) {
            shakeX = shakeX >= 0 ? -2 : 2;
            shakeY = shakeY >= 0 ? -2 : 2;
            return;
        }
        shakeY = 0;
        shakeX = 0;
    }

    public static void updateCamera(boolean instant) {
        if (!replaying) {
            boolean leaderFaces = units[0].faceRight;
            int targetX = gameBall.posX >> 8;
            int targetY = gameBall.posY >> 8;
            int velX = gameBall.velocityX >> 8;
            int stepY = 0;
            if (gameMode == 8) {
                targetX = units[0].posX >> 8;
                targetY = units[0].posY >> 8;
                velX = units[0].velocityX >> 8;
                stepY = units[0].velocityY >> 8;
            } else {
                boolean allowed;
                if (gameBall.isHeld()) {
                    targetX = units[gameBall.holder].posX >> 8;
                    targetY = units[gameBall.holder].posY >> 8;
                    velX = units[gameBall.holder].velocityX >> 8;
                    stepY = units[gameBall.holder].velocityY >> 8;
                    if (units[gameBall.holder].state == 25 || units[gameBall.holder].state == 10) {
                        keepMargin = false;
                        velX = velX < 0 ? -2 : 2;
                    } else {
                        allowed = true;
                        keepMargin = allowed;
                    }
                } else if (gameBall.hasFlag(12320)) {
                    keepMargin = false;
                    velX = velX < 0 ? -2 : 2;
                } else {
                    allowed = true;
                    keepMargin = allowed;
                }
            }
            int startX = scrollX;
            int padLeft;
            int padRight;
            if (leaderFaces) {
                padLeft = gameMode == 8 ? 20 : facingRight ? 30 : 205;
                padRight = facingRight ? 35 : 210;
            } else {
                padLeft = facingRight ? 30 : 205;
                padRight = facingRight ? 35 : 210;
            }
            int speed = velX < 0 ? -velX : velX == 0 ? 2 : velX;
            if (scrollX > targetX - padLeft) {
                int wantX;
                int pad;
                int newX;
                if (!instant && scrollX - (targetX - padLeft) > speed + 2) {
                    wantX = scrollX - speed;
                    pad = 2;
                } else {
                    wantX = targetX;
                    pad = padLeft;
                }
                newX = wantX - pad;
                scrollX = newX;
            } else if (scrollX < targetX - padRight) {
                int newX;
                if (!instant && targetX - padRight - scrollX > speed + 2) {
                    newX = scrollX + speed + 2;
                } else {
                    int wantX = targetX;
                    int pad = padRight;
                    newX = wantX - pad;
                }
                scrollX = newX;
            }
            int newY;
            if (stepY == 0) {
                if (scrollY > targetY - 200) {
                    newY = targetY - 200;
                    scrollY = newY;
                } else if (scrollY < targetY - 280) {
                    newY = targetY - 280;
                    scrollY = newY;
                }
            } else if (scrollY > targetY - 280 && stepY < 0 || scrollY < targetY - 200 && stepY > 0) {
                newY = scrollY + stepY;
                scrollY = newY;
            }
            int clampX;
            if (scrollX < 0) {
                clampX = 0;
                scrollX = clampX;
            } else if (scrollX > maxX) {
                clampX = maxX;
                scrollX = clampX;
            }
            int clampX2;
            if (scrollX < 40 && keepMargin) {
                scrollX = instant ? 40 : startX + 2;
                if (scrollX > 40) {
                    clampX2 = 40;
                    scrollX = clampX2;
                }
            } else if (scrollX > maxX - 40 && keepMargin) {
                int edge;
                int inset;
                if (instant) {
                    edge = maxX;
                    inset = 40;
                } else {
                    edge = startX;
                    inset = 2;
                }
                scrollX = edge - inset;
                if (scrollX < maxX - 40) {
                    clampX2 = maxX - 40;
                    scrollX = clampX2;
                }
            }
            int clampY;
            if (scrollY < 0) {
                clampY = 0;
                scrollY = clampY;
            } else if (scrollY > mapHeight * 16 - 320) {
                clampY = mapHeight * 16 - 320;
                scrollY = clampY;
            }
            if (recording) {
                cameraTrack[historyHead << 1] = (short) scrollX;
                cameraTrack[(historyHead << 1) + 1] = (short) scrollY;
                return;
            }
        } else {
            scrollX = cameraTrack[replayIndex << 1];
            scrollY = cameraTrack[(replayIndex << 1) + 1];
        }
    }



    // Draws the visible map area from the wrap-around tile buffer, rendering only the tiles that scrolled in.
    private static void drawMap(int scrollX, int scrollY) {
        int tileX;
        int tileRight = (tileX = scrollX >> 4) + 15;
        int tileY;
        int tileBottom = (tileY = scrollY >> 4) + viewTileRows;
        redraw: {
            if (!bufferDirty) {
                int maxX;
                int minX;
                if (cachedTileLeft > tileX) {
                    maxX = cachedTileLeft;
                    minX = tileX;
                } else {
                    maxX = tileX;
                    minX = cachedTileLeft;
                }
                if (maxX - minX <= 16) {
                    int maxY;
                    int minY;
                    if (cachedTileTop > tileY) {
                        maxY = cachedTileTop;
                        minY = tileY;
                    } else {
                        maxY = tileY;
                        minY = cachedTileTop;
                    }
                    if (maxY - minY <= viewHeight / 16 + 1) {
                        break redraw;
                    }
                }
            }
            bufferDirty = false;
            cachedTileLeft = tileX;
            cachedTileTop = tileY;
            cachedTileRight = tileRight;
            cachedTileBottom = tileBottom;
            renderTiles(tileX, tileY, tileRight, tileBottom);
        }
        if (cachedTileLeft != tileX) {
            int fromX;
            int toX;
            if (cachedTileLeft < tileX) {
                fromX = cachedTileRight + 1;
                toX = tileRight;
            } else {
                fromX = tileX;
                toX = cachedTileLeft - 1;
            }
            renderTiles(fromX, tileY, toX, tileBottom);
            cachedTileLeft = tileX;
            cachedTileRight = tileRight;
        }
        if (cachedTileTop != tileY) {
            int fromY;
            int toY;
            if (cachedTileTop < tileY) {
                fromY = cachedTileBottom + 1;
                toY = tileBottom;
            } else {
                fromY = tileY;
                toY = cachedTileTop - 1;
            }
            renderTiles(tileX, fromY, tileRight, toY);
            cachedTileTop = tileY;
            cachedTileBottom = tileBottom;
        }
        int bufferX = scrollX % 256;
        int bufferY = scrollY % bufferHeight;
        int bufferRight = (scrollX + 240) % 256;
        int bufferBottom = (scrollY + viewHeight) % bufferHeight;
        int srcX;
        int srcY;
        int width;
        int height;
        int dstX;
        int dstY;
        if (bufferRight > bufferX) {
            if (bufferBottom > bufferY) {
                srcX = bufferX;
                srcY = bufferY;
                width = 240;
                height = viewHeight;
                dstX = 0;
                dstY = viewTop;
            } else {
                blitBuffer(bufferX, bufferY, 240, viewHeight - bufferBottom, 0, viewTop);
                srcX = bufferX;
                srcY = 0;
                width = 240;
                height = bufferBottom;
                dstX = 0;
                dstY = viewTop + viewHeight - bufferBottom;
            }
        } else if (bufferBottom > bufferY) {
            blitBuffer(bufferX, bufferY, 240 - bufferRight, viewHeight, 0, viewTop);
            srcX = 0;
            srcY = bufferY;
            width = bufferRight;
            height = viewHeight;
            dstX = 240 - bufferRight;
            dstY = viewTop;
        } else {
            blitBuffer(bufferX, bufferY, 240 - bufferRight, viewHeight - bufferBottom, 0, viewTop);
            blitBuffer(bufferX, 0, 240 - bufferRight, bufferBottom, 0, viewTop + viewHeight - bufferBottom);
            blitBuffer(0, bufferY, bufferRight, viewHeight - bufferBottom, 240 - bufferRight, viewTop);
            srcX = 0;
            srcY = 0;
            width = bufferRight;
            height = bufferBottom;
            dstX = 240 - bufferRight;
            dstY = viewTop + viewHeight - bufferBottom;
        }
        blitBuffer(srcX, srcY, width, height, dstX, dstY);
    }

    private static void renderTiles(int left, int top, int right, int bottom) {
        int bufferY = (top << 4) % bufferHeight;
        for (int row = top; row <= bottom; row++) {
            int bufferX = (left << 4) % 256;
            for (int column = left; column <= right; column++) {
                int offset;
                if ((offset = column >= 0 && column < mapWidth && row >= 0 && row < mapHeight ? row * mapWidth + column << 1 : -1) >= 0) {
                    int tile = mapData[offset + 1] & 0xff | (mapData[offset] & 0xf) << 8;
                    int flipX = mapData[offset] & 0x80;
                    int flipY = mapData[offset] & 0x40;
                    int primary = (mapData[offset] & 0x20) == 0 ? 1 : 0;
                    int srcY = tile / (primary != 0 ? tilesetPrimaryColumns : tilesetSecondaryColumns) << 4;
                    int srcX = tile % (primary != 0 ? tilesetPrimaryColumns : tilesetSecondaryColumns) << 4;
                    int transform = 0;
                    if (flipX != 0) {
                        transform = 2;
                    }
                    if (flipY != 0) {
                        transform |= 1;
                    }
                    bufferGraphics.setClip(bufferX, bufferY, 16, 16);
                    Image tileset = primary != 0 ? tilesetPrimary : tilesetSecondary;
                    if (srcY + 16 <= tileset.getHeight()) {
                        bufferGraphics.drawRegion(tileset, srcX, srcY, 16, 16, transform, bufferX, bufferY, 20);
                    }
                }
                bufferX += 16;
                if (bufferX >= 256) {
                    bufferX -= 256;
                }
            }
            bufferY += 16;
            if (bufferY >= bufferHeight) {
                bufferY -= bufferHeight;
            }
        }
    }

    private static void blitBuffer(int srcX, int srcY, int width, int height, int dstX, int dstY) {
        setClipRect(graphics, dstX, dstY, width, height);
        drawImage(backBuffer, dstX - srcX, dstY - srcY);
        blitInset(srcX, srcY, width, height, dstX, dstY);
    }

    private static void updateInsetPosition() {
        int baseY;
        int offsetY;
        if (!gameBall.shotTaken() && gameBall.state != 0) {
            insetX = RandomUtil.toScreenX(gameBall.posX) - 30;
            baseY = RandomUtil.toScreenY(gameBall.posY - gameBall.posZ);
            offsetY = -38;
        } else {
            insetX = RandomUtil.toScreenX(units[activeUnit].posX) - 30;
            baseY = RandomUtil.toScreenY(units[activeUnit].posY - units[activeUnit].posZ);
            offsetY = -65;
        }
        insetY = baseY + offsetY;
        if (insetX < 0) {
            insetX = 0;
        } else if (insetX + 60 > 240) {
            insetX = 180;
        }
        int clampedY;
        if (insetY < 0) {
            clampedY = 0;
        } else {
            if (insetY + 75 <= 320) {
                return;
            }
            clampedY = 245;
        }
        insetY = clampedY;
    }

    private static void blitInset(int srcX, int srcY, int width, int height, int dstX, int dstY) {
        if (insetVisible && dstX <= insetX + 60 && dstX + width >= insetX && dstY <= insetY + 75 && dstY + height >= insetY) {
            setClipRect(insetGraphics, dstX - insetX - 0, dstY - insetY - 0, width, height);
            insetGraphics.drawImage(backBuffer, dstX - srcX - insetX, dstY - srcY - insetY, 20);
            setClipRect(insetGraphics, 0, 0, 60, 75);
            return;
        }
    }

    private static void drawInset(int offset) {
        if (insetVisible) {
            int x = 100 - offset;
            int y = portraitRowY[arenaIndex];
            setClipRect(graphics, x, y, 40, 49);
            if (portraitFrame >= 0) {
                if (portraitFrame < 50) {
                    if (portraitFrame < 5) {
                        graphics.setColor(0);
                        fillRectAt(x, y, 40, 49);
                        drawAnimation(23, 0, portraitFrame, x, y, 0, 0);
                        portraitFrame++;
                    } else if (portraitFrame < 20) {
                        drawAnimation(23, 1, portraitFrame - 5, x, y, 0, 0);
                        int flags = 0;
                        if (portraitFrame == 6) {
                            flags = 63;
                        } else if (portraitFrame == 7) {
                            flags = 127;
                        } else if (portraitFrame == 8) {
                            flags = 255;
                        } else if (portraitFrame >= 9) {
                            flags = 511;
                        }
                        if (flags != 0) {
                            sprites[24].drawFrame(graphics, 4, x, y, 0, flags);
                        }
                        portraitFrame++;
                    } else {
                        portraitFrame = -1;
                    }
                } else {
                    int frame = portraitFrame < 70 ? 2 : 3;
                    int start = portraitFrame < 70 ? 50 : 70;
                    if (portraitFrame < start + 9) {
                        setClipRect(graphics, x, y, 40, 49);
                        drawAnimation(23, 2, portraitFrame - start, x, y, 0, 0);
                        int flags = 0;
                        if (portraitFrame == start + 0) {
                            flags = 63;
                        } else if (portraitFrame == start + 1) {
                            flags = 127;
                        } else if (portraitFrame == start + 2) {
                            flags = 255;
                        } else if (portraitFrame >= start + 3) {
                            flags = 511;
                        }
                        if (flags != 0) {
                            sprites[24].drawFrame(graphics, frame, x, y, 0, flags);
                        }
                        portraitFrame++;
                    } else {
                        portraitFrame = -1;
                    }
                }
            } else {
                // Stretch the inset image to double size in place, column by column and then row by row
                for (int column = 0; column < 20; column++) {
                    setClipRect(insetGraphics, column * 2 - 0, 0, 2, 75);
                    insetGraphics.drawImage(insetImage, -column, 0, 20);
                }
                for (int row = 0; row < 25; row++) {
                    setClipRect(insetGraphics, 0, row * 2 - 0, 40, 2);
                    insetGraphics.drawImage(insetImage, 0, -row, 20);
                }
                setClipRect(insetGraphics, 0, 0, 40, 49);
                drawImage(insetImage, x, y);
            }
            sprites[24].drawFrame(graphics, 1, x, y, 0, 96);
            setClipRect(graphics, 0, 0, 240, 320);
        }
    }

    private static void drawBox(int fillColor, int borderColor, int x, int y, int width, int height) {
        setClipRect(graphics, 0, 0, 240, 320);
        if (fillColor != -1) {
            graphics.setColor(fillColor);
            graphics.fillRect(x + 0, y + 0, width, height);
        }
        if (borderColor != -1 && borderColor != fillColor) {
            graphics.setColor(borderColor);
            graphics.drawRect(x + 0, y + 0, width - 1, height - 1);
        }
    }

    private static void drawShade(int x, int y, int width, int height, int level) {
        int alpha = 224;
        if (level >= 0 && level < 7) {
            alpha = (2 << level) - 1;
        }
        setClipRect(graphics, x, y, width, height);
        for (int band = 0; band < height / 20 + 1; band++) {
            drawRgbTinted(shadePixels, 0, x, y + band * 20, 240, 20, alpha);
        }
        setClipRect(graphics, 0, 0, 240, 320);
    }

    private static void setClipRect(Graphics target, int x, int y, int width, int height) {
        target.setClip(x + 0, y + 0, width, height);
    }

    private static void drawLineAt(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1 + 0, y1 + 0, x2 + 0, y2 + 0);
    }

    private static void drawImage(Image image, int x, int y) {
        graphics.drawImage(image, x + 0, y + 0, 20);
    }

    private static void fillRectAt(int x, int y, int width, int height) {
        graphics.fillRect(x + 0, y + 0, width, height);
    }

    static void drawRgbTinted(int[] pixels, int offset, int x, int y, int width, int height, int alpha) {
        int end = offset + width * height;
        int alphaBits = alpha << 24;
        if ((pixels[offset] & ~0xffffff) != alphaBits) {
            for (int i = offset; i < end; i++) {
                // Transparent pixels and the magenta key colour keep their alpha
                if (pixels[i] != 0 && (pixels[i] & 0xffffff) != 16711935) {
                    pixels[i] &= 0xffffff;
                    pixels[i] |= alphaBits;
                }
            }
        }
        drawRgb(pixels, offset, width, x + 0, y + 0, width, height);
    }

    // MicroEmulator's drawRGB neither clips nor blends: draw the pixels as an image instead
    static void drawRgb(int[] pixels, int offset, int scan, int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] part = new int[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(pixels, offset + row * scan, part, row * width, width);
        }
        graphics.drawImage(Image.createRGBImage(part, width, height, true), x, y, 20);
    }

    private static void drawScrollingText(String text, int y, int style) {
        // Measure first, then repeat the text across the screen
        renderText = false;
        drawText(text, 0, 0, style);
        renderText = true;
        int x = (int) (-tick % ((lastTextWidth + 40) / 2)) * 2;
        while (true) {
            int drawX = x;
            if (x >= 240) {
                return;
            }
            drawText(text, drawX, y, style);
            x = drawX + (lastTextWidth + 40);
        }
    }

    private static int drawText(String text, int x, int y, int style) {
        return drawWrappedText(text, x, y, style, 1000);
    }

    // '^' breaks the line, '|' followed by a digit switches the colour
    private static int drawWrappedText(String text, int x, int y, int style, int maxWidth) {
        if (text == null) {
            return 0;
        }
        int length = text.length();
        int lineStart = 0;
        int pos = 0;
        int widest = 0;
        int fontBits = style & 0xf000;
        int color = style & 0xf;
        int lineHeight = ((style & 0xff0000) >> 16) - 0;
        lastTextHeight = 0;
        if (textPaged) {
            lineStart = pos = pageStart;
            lastPage = false;
        }
        int alignment = style & 0xf0;
        int font = fontSprites[fontBits >> 12];
        int lines = 0;
        while (lineStart < length) {
            int lineWidth = 0;
            int breakPos = pos + 1;
            int breakWidth = 0;
            while (pos < length) {
                char ch;
                if ((ch = text.charAt(pos)) == '^') {
                    pos++;
                    break;
                }
                if (ch == '|') {
                    pos += 2;
                    continue;
                }
                if ((lineWidth += ch >= '!' && ch <= 'z' ? sprites[font].getFrameWidth(ch - 33)
                        : ch == '\u00a9' ? sprites[font].getFrameWidth(92)
                        : ch != '\u00ba' && ch != '\u00b0'
                        ? ch == '\u00a1' ? sprites[font].getFrameWidth(119)
                        : ch >= '\u00bf' && ch <= '\u00ff' ? sprites[font].getFrameWidth(accentGlyphs[ch - 191])
                        : ch == '{' ? sprites[font].getFrameWidth(97) : lineWidth == 0 ? 0 : 5 : sprites[font].getFrameWidth(93)) <= maxWidth) {
                    if (ch == ' ') {
                        char next = '\0';
                        if (pos + 1 < length) {
                            next = text.charAt(pos + 1);
                        }
                        if (next != '!' && next != ':') {
                            breakPos = pos;
                            breakWidth = lineWidth - 5;
                        }
                    } else if (ch == '.' || ch == '!' || ch == ':') {
                        breakPos = pos;
                        breakWidth = lineWidth;
                    }
                    pos++;
                    continue;
                }
                if (pos > 0) {
                    pos++;
                }
                if (breakWidth > 0) {
                    lineWidth = breakWidth;
                    pos = breakPos + 1;
                }
                break;
            }
            if (widest < lineWidth) {
                widest = lineWidth;
            }
            if (renderText) {
                int drawX = alignment == 32 ? x - lineWidth : alignment == 16 ? x - lineWidth / 2 : x;
                int glyph;
                for (int i = lineStart; i < pos && (glyph = text.charAt(i)) != 94; i++) {
                    if (glyph == 124) {
                        color = text.charAt(i + 1) - 48;
                        i++;
                    } else {
                        int nextX;
                        advance: {
                            if (glyph < 128) {
                                if (glyph >= 33 && glyph <= 122) {
                                    glyph -= 33;
                                } else {
                                    if (glyph != 123) {
                                        nextX = drawX + (i != lineStart ? 5 : 0);
                                        break advance;
                                    }
                                    glyph = 97;
                                }
                            } else if (glyph == 169) {
                                glyph = 92;
                            } else if (glyph == 161) {
                                glyph = 119;
                            } else if (glyph != 186 && glyph != 176) {
                                if (glyph < 191 || glyph > 255) {
                                    nextX = drawX + (i != lineStart ? 5 : 0);
                                    break advance;
                                }
                                glyph = accentGlyphs[glyph - 191];
                            } else {
                                glyph = 93;
                            }
                            if (y < -lineHeight || y > 320 + lineHeight) {
                                continue;
                            }
                            if (drawX >= 0) {
                                sprites[font].drawFrame(graphics, glyph, drawX, y, 0, 0, 0, color, -1);
                            }
                            nextX = drawX + sprites[font].getFrameWidth(glyph);
                        }
                        drawX = nextX;
                    }
                }
            }
            lineStart = pos;
            y += lineHeight;
            lastTextHeight += lineHeight;
            lines++;
            if (textPaged) {
                if (lineStart >= length) {
                    lastPage = true;
                }
                if (lines >= 4) {
                    nextPageStart = lineStart;
                    break;
                }
            }
        }
        lastTextWidth = widest;
        return lines;
    }

    public static boolean isKeyHeld(int mask) {
        if ((heldKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isKeyPressed(int mask) {
        if ((pressedKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    private static int keyToFlag(int keyCode) {
        switch (keyCode) {
            case -7:
                return 1048576;
            case -6:
                return 2097152;
            case -5:
                return 16;
            case -4:
                return 8;
            case -3:
                return 4;
            case -2:
                return 2;
            case -1:
                return 1;
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return 256 << keyCode - 48;
            default:
                return 0;
        }
    }

    protected final void keyPressed(int keyCode) {
        lastKey = keyToFlag(keyCode);
        pendingPresses |= lastKey;
        idleFrames = 0;
        checkCheatCodes();
    }

    // Follows the five-key cheat sequences and applies the one that was completed
    private static void checkCheatCodes() {
        if (cheatProgress < 5) {
            int code;
            if (screenState != 5 && screenState != 3) {
                cheatProgress = 0;
                cheatIndex = -1;
            } else if (cheatIndex == -1) {
                if (screenState == 3) {
                    if (pendingPresses == cheatCodeDebug[cheatProgress]) {
                        cheatProgress++;
                        code = 5;
                    } else if (pendingPresses == cheatCodeUnlock[cheatProgress]) {
                        cheatProgress++;
                        code = 3;
                    } else {
                        cheatProgress = 0;
                        code = -1;
                    }
                } else if (pendingPresses == cheatCodeWin[cheatProgress]) {
                    cheatProgress++;
                    code = 0;
                } else if (pendingPresses == cheatCodeLose[cheatProgress]) {
                    cheatProgress++;
                    code = 1;
                } else if (pendingPresses == cheatCodeCredits[cheatProgress]) {
                    cheatProgress++;
                    code = 2;
                } else if (pendingPresses == cheatCodeReset[cheatProgress]) {
                    cheatProgress++;
                    code = 4;
                } else {
                    cheatProgress = 0;
                    code = -1;
                }
                cheatIndex = code;
            } else if (pendingPresses == cheatCodeWin[cheatProgress] && cheatIndex == 0) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeLose[cheatProgress] && cheatIndex == 1) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeCredits[cheatProgress] && cheatIndex == 2) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeUnlock[cheatProgress] && cheatIndex == 3) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeReset[cheatProgress] && cheatIndex == 4) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeDebug[cheatProgress] && cheatIndex == 5) {
                cheatProgress++;
            } else {
                cheatProgress = 0;
                cheatIndex = -1;
            }
        }
        if (cheatProgress == 5) {
            if (cheatIndex == 0) {
                if (gameMode <= 4) {
                    if (scores[0] <= scores[19]) {
                        scores[0] = (short) (scores[19] + 1);
                    }
                    if (quarter < 3) {
                        quarter = 3;
                    }
                    timeLeft = 1000L;
                } else if (gameMode == 8) {
                    timeLeft = 1000L;
                    scores[0] = 99;
                } else if (gameMode == 16) {
                    units[5].setState(-1);
                    units[0].setState(33);
                    units[0].subState = 112;
                    Player.dunkScores[0] = 99;
                }
            } else if (cheatIndex == 1 && gameMode <= 4) {
                if (scores[19] <= scores[0]) {
                    scores[19] = (short) (scores[0] + 1);
                }
                if (quarter < 3) {
                    quarter = 3;
                }
                timeLeft = 1000L;
            } else if (cheatIndex == 2) {
                timeLeft = 1000L;
            } else if (cheatIndex == 4 && gameMode <= 4) {
                timeLeft = 1000L;
                scores[0] = 0;
                scores[19] = 0;
            } else if (cheatIndex == 5) {
                debugMode = !debugMode;
            } else {
                saveData[14] = 5;
                saveData[15] = 8;
                saveData[18] = 50;
                saveData[19] = 1;
                saveData[20] = 1;
                saveData[21] = 8;
                syncRecordStore(true);
            }
            cheatProgress = 0;
            cheatIndex = -1;
        }
    }

    protected final void keyReleased(int keyCode) {
        pendingReleases |= keyToFlag(keyCode);
        idleFrames = 0;
        lastKey = 0;
    }

    public static void resetInputState() {
        pendingReleases = 0;
        pendingPresses = 0;
        heldKeys = 0;
        lastKey = 0;
        pressedKeys = 0;
        releasedKeys = 0;
        activeKeys = 0;
    }

    public static void releaseActionKeys() {
        heldKeys &= ~0x2010;
        heldKeys &= ~0x100;
    }

    private static void updateKeys() {
        pressedKeys = pendingPresses;
        releasedKeys = pendingReleases;
        heldKeys |= pressedKeys;
        heldKeys &= ~releasedKeys;
        pendingPresses = 0;
        pendingReleases = 0;
        if ((screenState == 13 || screenState == 17 || screenState == 6) && (isKeyHeld(Player.LEFT) || isKeyHeld(Player.RIGHT))) {
            idleFrames++;
        }
        activeKeys = 0;
        activeKeys |= heldKeys;
        activeKeys |= pressedKeys;
    }

    public final void hideNotify() {
        if (resumePending) {
            return;
        }
        resumeSound = -1;
        resumePending = true;
        if (screenState != 5 || !canResumeGame) {
            resumeSound = Audio.currentSound;
        }
        Audio.stopAll();
        Audio.closeAll();
        Thread.yield();
        Thread.yield();
    }

    public final void showNotify() {
        pressedKeys = 0;
        releasedKeys = 0;
        heldKeys = 0;
        pendingPresses = 0;
        pendingReleases = 0;
        startTime = System.currentTimeMillis();
        if (screenState == 5 && canResumeGame) {
            Audio.playSound(gameMode >= 8 && gameMode <= 64 ? 26 : 25, true);
        }
        resumePending = true;
    }












































    private static String[] readStringTable(String path, int mode)
    {
        try
        {
            final DataInputStream stream;
            final int count;
            final String[] table = new String[count = (stream = openResource(path)).readUnsignedShort()];
            for(int index = 0; index < count; index++)
                table[index] = stream.readUTF();

            closeStream(stream);
            if(mode == 0)
            {
                table[380] = table[380] + "|1Alex Carter^|1Blake Dunn^|1Casey Ford^|1Dana Green";
                table[381] = table[381] + "|1Evan Hall^|1Frank Irwin^|1Glen Jones^|1Hana Kent^|1Ivy Lowe^|1Jack Moore^|1Kyle Nash^|1Liam Owen^|1Mia Price^|1Noah Quinn^|1Paul Stone^|1Ray Turner^|1Sam Upton^|1Tom Vance^|1Uma West^|1Vic Young";
                table[382] = table[382] + "|1Will Zane^|1Xena Abbott^|1Yuri Baker";
            }
            return table;
        }
        catch(Exception exception)
        {
            return null;
        }
    }
    // Rebuilds a PNG from a pack: header, the chosen palette, then the remaining data.
    public static Image createImageFromPack(byte data[], int paletteIndex)
    {
        int headerLength = readShortLE(data, 0);
        int bodyLength = readShortLE(data, 2);
        int paletteLength = readShortLE(data, 4);
        byte image[] = new byte[headerLength + bodyLength + paletteLength];
        System.arraycopy(data, 6, image, 0, headerLength);
        System.arraycopy(data, 6 + headerLength, image, headerLength + paletteLength, bodyLength);
        System.arraycopy(data, 6 + headerLength + bodyLength + 2 + paletteIndex * paletteLength, image, headerLength, paletteLength);
        return Image.createImage(image, 0, headerLength + paletteLength + bodyLength);
    }
    private static int readShortLE(byte data[], int offset)
    {
        return data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
    }

    public static boolean differs(boolean a, boolean b){
        if(a != b)
            return true;
        return false;
    }

    private static void updateBootLoader()
    {
        if(introPhase != -1)
        {
            if(introPhase == 0)
            {
                syncRecordStore(false);
                strings = readStringTable("/0str.bin", 0);
                sprites = new Sprite[34];
                sprites[31] = new Sprite(readChunk(openResource(strings[0]), 0));
                sprites[31].loadModules(0, 0, -1, -1, true);
                drawBox(0, -1, 0, 0, 240, 320);
            }
        } else
        {
            drawBox(0, -1, 0, 0, 240, 320);
        }
        if(introPhase == 51)
        {
            sprites[10] = new Sprite(readChunk(openResource(strings[40]), 0));
            sprites[10].loadPalettes(strings[40], 4);
            sprites[10].releaseData();
        } else
        if(introPhase == 52)
            loadSceneData();
        else
        if(introPhase == 53)
        {
            sprites[21] = new Sprite(readChunk(openResource(strings[48]), 0));
            sprites[21].loadModules(0, 0, -1, -1, true);
        } else
        if(introPhase == 54)
        {
            sprites[22] = new Sprite(readChunk(openResource(strings[41]), 0));
            sprites[22].loadModules(0, 0, -1, -1, true);
        } else
        if(introPhase == 55)
        {
            shortNames = readStringTable(strings[50], 2);
            fullNames = readStringTable("/PlayernameA.bin", 2);
            teamNames = readStringTable(strings[51], 2);
            promoTexts = readStringTable("/IGP0.bin", 1);
            try
            {
                splashImage = Image.createImage("/splash.png");
            }
            catch(Exception exception)
            {
            }
        } else
        if(introPhase == 56)
        {
            sprites[20] = new Sprite(readChunk(openResource(strings[31]), 0));
            sprites[20].loadModules(0, 0, -1, -1, true);
        } else
        if(introPhase == 57)
        {
            sprites[32] = new Sprite(readChunk(openResource(strings[45]), 0));
            sprites[32].loadModules(0, 0, -1, -1, true);
            sprites[27] = new Sprite(readChunk(openResource(strings[46]), 0));
            sprites[27].loadModules(0, 0, -1, -1, true);
        } else
        if(introPhase == 58)
        {
            sprites[28] = new Sprite(readChunk(openResource(strings[47]), 0));
            sprites[28].loadModules(0, 0, -1, -1, true);
        } else
        if(introPhase == 59)
        {
            sprites[15] = new Sprite(readChunk(openResource(strings[26]), 0));
            sprites[15].loadModuleArgb(0, 0, -1, true);
        } else
        if(introPhase == 60)
        {
            sprites[29] = new Sprite(readChunk(openResource(strings[44]), 0));
            sprites[29].loadPalettes(strings[44], 1);
            sprites[26] = new Sprite(readChunk(openResource(strings[49]), 0));
            sprites[26].loadModules(0, 0, -1, -1, true);
        } else
        if(introPhase == 61)
        {
            sprites[33] = new Sprite(readChunk(openResource(strings[43]), 0));
            sprites[33].loadPalettes(strings[43], 3);
            playerData = readChunk(openResource(strings[11]), 0);
        } else
        if(introPhase == 62)
        {
            teamData = readChunk(openResource(strings[10]), 0);
            shadePixels = new int[4800];
            for(int index = 0; index < shadePixels.length; index++)
                shadePixels[index] = 0xe0000000;

        } else
        if(introPhase == 63)
        {
            initPromos();
            promoSprite = new Sprite(readChunk(openResource("/IGP.bin"), 0));
            promoSprite.loadModules(0, 0, -1, -1, true);
            loadSound(-1);
        } else
        if(introPhase >= 64 && introPhase < 64 + soundCount)
            loadSound(Audio.soundIds[introPhase - 64]);
        else
        if(introPhase == 65 + soundCount)
        {
            introPhase = -1;
            setScreen(49, 0);
            keyLockFrames = 5;
        }
        resetInputState();
        runGarbageCollection();
        if(introPhase >= 1)
        {
            drawBox(0, -1, 0, 0, 240, 320);
            drawAnimation(31, 0, introPhase - 1, 120, 160, 0, 0);
            if(introPhase >= 50)
            {
                drawBox(-1, 0xffffff, 59, 290, 122, 4);
                drawBox(0xff0000, -1, 60, 291, (120 * ((introPhase - 50) + 1)) / (15 + soundCount), 2);
            }
        }
        introPhase++;
    }
    private static void updateSoundPrompt()
    {
        runSceneObjects(49, true);
        if(isKeyPressed(Player.UP))
        {
            menuIndex = (menuIndex + (0 - 1) + 2) % 2;
            return;
        }
        if(isKeyPressed(Player.DOWN))
        {
            menuIndex = (menuIndex + 1) % 2;
            return;
        }
        if(isKeyPressed(0x202010))
        {
            if(menuIndex == 1)
                soundOn = true;
            freeSprite(31);
            Audio.playSound(15);
            screenState = 29;
            Audio.playSound(9, false);
            resetInputState();
            tick = 0L;
            return;
        } else
        {
            return;
        }
    }

    private static void drawSplash(){
        drawBox(0x212b69, -1, 0, 0, 240, 320);
        drawImage(splashImage, 0, 0);
        if(tick % 12L < 6L)
            drawText(strings[403], 120, 160, 0x1011);
        if(pressedKeys != 0)
        {
            resetInputState();
            setScreen(31, 0);
            splashImage = null;
        }
    }

    public static DataInputStream openResource(final String name) {
        try {
            return new DataInputStream(new Object().getClass().getResourceAsStream(name));
        }
        catch (Exception ex) {
            return null;
        }
    }
    public static byte[] readChunk(final DataInputStream stream, final int n) {
        try {
            readChunkHeader(stream, n);
            final byte[] array = new byte[GameCanvas.chunkLength];
            stream.readFully(array);
            stream.close();
            return array;
        }
        catch (Exception ex) {
            return null;
        }
    }
    // Reads the offset table and leaves the stream at the start of chunk n.
    private static void readChunkHeader(final DataInputStream in, final int n) {
        try {
            GameCanvas.chunkLength = in.readUnsignedShort();
            GameCanvas.chunkBuffer = new byte[GameCanvas.chunkLength * 4];
            in.readFully(GameCanvas.chunkBuffer);
            int start = 0;
            if (n > 0) {
                start = readIntBE(GameCanvas.chunkBuffer, (n - 1) * 4);
            }
            GameCanvas.chunkLength = readIntBE(GameCanvas.chunkBuffer, n * 4) - start;
            in.skip(start);
        }
        catch (Exception ex) {}
    }

    private static int readUShortBE(final byte[] array, final int offset) {
        return (array[offset] & 0xFF) << 8 | (array[offset + 1] & 0xFF);
    }

    private static int readShortBE(final byte[] array, final int offset) {
        return array[offset] << 8 | (array[offset + 1] & 0xFF);
    }

    private static int readIntBE(final byte[] array, final int offset) {
        return array[offset] << 24 | (array[offset + 1] & 0xFF) << 16 | (array[offset + 2] & 0xFF) << 8 | (array[offset + 3] & 0xFF);
    }

    private static void writeShortBE(final byte[] array, final int offset, final int value) {
        array[offset + 1] = (byte)(value & 0xFF);
        array[offset] = (byte)((value >> 8) & 0xFF);
    }

    private static void closeStream(final InputStream inputStream) {
        try {
            inputStream.close();
        }
        catch (Exception ex) {}
        runGarbageCollection();
    }
    static void vibrate()
    {
        try
        {
            if(saveData[5] == 1)
                display.vibrate(500);
        }
        catch(Exception exception)
        {
        }
    }
    private static int countWins(int team, int from, int to)
    {
        int total = 0;
        for(int index = from; index < to; index++)
            total += (saveData[66 + team * 18 + index] & 0xff) >> 5;

        return total;
    }
    private static int countLosses(int team)
    {
        int points = countWins(team, 0, 18);
        return saveData[48 + team] - points;
    }
    private static int compareRank(int first, int second)
    {
        int firstPoints = countWins(first, 0, 18);
        int secondPoints = countWins(second, 0, 18);
        if(firstPoints < secondPoints)
            return 0;
        if(firstPoints == secondPoints)
        {
            int firstGroup = countWins(first, first < 9 ? 0 : 9, first >= 9 ? 18 : 9);
            int secondGroup = countWins(second, second < 9 ? 0 : 9, second >= 9 ? 18 : 9);
            if(firstGroup < secondGroup)
                return 0;
            if(firstGroup == secondGroup)
            {
                if(((saveData[66 + first * 18 + second] & 0xff) >> 5) < ((saveData[66 + second * 18 + first] & 0xff) >> 5))
                    return 0;
                return first != saveData[saveData[40]] ? 0 : 1;
            } else
            {
                return 1;
            }
        } else
        {
            return 1;
        }
    }
    private static void swapBytes(byte data[], int first, int second){
        byte temp = data[first];
        data[first] = data[second];
        data[second] = temp;
    }

    private static void updateLeaders() {
        final Object o = null;
        final int[] sortedIndices = sortedIndices(0, 180);
        for (int i = 0; i < 5; ++i) {
            writeShortBE(GameCanvas.saveData, 714 + i * 2, sortedIndices[i]);
        }
    }
    private static int[] sortedIndices(int j, int length) {
        final int[] indices = new int[length];
        int i = 0;
        int pass = 0;
        for (int k = j; k < j + length; ++k) {
            indices[k - j] = k;
        }
        final byte[] keys;
        final byte[] buffer = keys = new byte[length];
        final byte[] state = GameCanvas.saveData;
        System.arraycopy(state, 516 + j, buffer, 0, length);
        // Partial bubble sort: only the first 10 places end up ordered.
        for (pass = 0; pass < 10; ++pass) {
            for (i = length - 1; i > pass; --i) {
                if (keys[i] > keys[i - 1]) {
                    swapBytes(keys, i, i - 1);
                    final int temp = indices[i];
                    indices[i] = indices[i - 1];
                    indices[i - 1] = temp;
                }
            }
        }
        return indices;
    }
    private static void sortStandings() {
        final int start = 0;
        for (int i = 17; i > 0; --i) {
            for (int j = start; j < i; ++j) {
                if (compareRank(GameCanvas.saveData[696 + j], GameCanvas.saveData[696 + j + 1]) == 0) {
                    swapBytes(GameCanvas.saveData, 696 + j, 696 + j + 1);
                }
            }
        }
    }
    private static void simulateRound(final boolean skipPlayer, final boolean nextRound) {
        System.arraycopy(saveData, 498, saveData, 390, 18);
        if (nextRound) {
            saveData[46]++;
        }
        for (int i = 0, favourPlayer = 0; i < 18; ++i) {
            if ((saveData[390 + i] & 0x40) != 0x0) {
                final int opponent = saveData[390 + i] & 0x3F;
                int result = 0;
                if (opponent != saveData[40] && i != saveData[40]) {
                    favourPlayer = 0;
                }
                else {
                    if (skipPlayer) {
                        continue;
                    }
                    favourPlayer = (GameCanvas.playerAlwaysWins ? 1 : 0);
                }
                final byte[] scores = simulateMatch(i, opponent);
                if (favourPlayer == 1 && ((i == saveData[40] && scores[1] > scores[0]) || (opponent == saveData[40] && scores[0] > scores[1]))) {
                    final byte temp = scores[0];
                    scores[0] = scores[1];
                    scores[1] = temp;
                }
                writeShortBE(GameCanvas.saveData, 462 + i * 2, scores[0]);
                writeShortBE(GameCanvas.saveData, 462 + opponent * 2, scores[1]);
                if (scores[0] > scores[1]) {
                    result = i * 10 + scores[2];
                    writeShortBE(GameCanvas.saveData, 426 + i * 2, result);
                }
                else {
                    result = opponent * 10 + scores[2];
                    writeShortBE(GameCanvas.saveData, 426 + opponent * 2, result);
                }
                if (!isCupRound()) {
                    updateLeagueTable(i, opponent, scores[0] > scores[1], result);
                }
            }
        }
    }
    private static boolean hasFixture() {
        return (saveData[498 + saveData[40]] & 0x3F) != 0x12;
    }
    private static boolean advanceCupRound() {
        boolean won = false;
        final byte player = saveData[40];
        final int opponent = saveData[390 + saveData[40]] & 0x3F;
        if (readUShortBE(saveData, 462 + player * 2) > readUShortBE(saveData, 462 + opponent * 2)) {
            won = true;
        }
        if (won) {
            final int[] winners = new int[4];
            int winnerCount = 0;
            for (int i = 0; i < 18; ++i) {
                if ((saveData[390 + i] & 0x3F) == 0x12) {
                    saveData[498 + i] = 18;
                }
                else {
                    final int team = i;
                    final int rival = saveData[390 + i] & 0x3F;
                    if (readUShortBE(saveData, 462 + team * 2) > readUShortBE(saveData, 462 + rival * 2)) {
                        winners[winnerCount++] = team;
                        saveData[498 + rival] = 18;
                    }
                }
            }
            // Pair the winners for the next round; bit 0x40 marks the home side.
            if (winnerCount == 2) {
                final int roll = RandomUtil.nextInt(0, 2);
                final boolean home = roll == 0;
                saveData[498 + winners[0]] = (byte)(winners[1] | (home ? 64 : 0));
                saveData[498 + winners[1]] = (byte)(winners[0] | (home ? 0 : 64));
            }
            else {
                final int roll = RandomUtil.nextInt(0, 2);
                final boolean home = roll == 0;
                saveData[498 + winners[0]] = (byte)(winners[1] | (home ? 64 : 0));
                saveData[498 + winners[1]] = (byte)(winners[0] | (home ? 0 : 64));
                saveData[498 + winners[2]] = (byte)(winners[3] | (home ? 64 : 0));
                saveData[498 + winners[3]] = (byte)(winners[2] | (home ? 0 : 64));
            }
            return false;
        }
        saveData[46] = (byte)(seasonRounds[saveData[41]] / 2 + 4);
        saveData[44] = 0;
        saveData[45] = (byte)opponent;
        return true;
    }
    private static boolean isCupRound()
    {
        return saveData[46] >= seasonRounds[saveData[41]] / 2 + 1 && saveData[46] <= seasonRounds[saveData[41]] / 2 + 4;
    }


  
  private static void playRound(boolean includePlayer) {
    if (saveData[724] != 0) {
      // Knockout stage: saveData[724] matches, each played until one side reaches getWinsNeeded() wins
      for (int match = 0; match < saveData[724]; ++match) {
        int target = getWinsNeeded();
        if (saveData[742 + match * 2] < target && saveData[742 + match * 2 + 1] < target) {
          if (includePlayer && (saveData[726 + match * 2] == saveData[40]
                  || saveData[726 + match * 2 + 1] == saveData[40])) {
            if (mvpIndex == -1) {
              computeRatio(1, 2, true);
              computeRatio(12, 13, true);
              computeRatio(20, 21, true);
              computeRatio(31, 32, true);
              mvpIndex = chooseMvp();
            }

            int slot = mvpIndex % 10;
            if (saveData[726 + match * 2] == saveData[40]) {
              writeShortBE(saveData, 758 + match * 4, scores[0]);
              writeShortBE(saveData, 758 + match * 4 + 2, scores[19]);
              if (scores[0] > scores[19]) {
                writeShortBE(saveData, 790 + match * 4, slot + saveData[726 + match * 2] * 10);
                ++saveData[742 + match * 2];
                ++saveData[516 + slot + saveData[40] * 10];
              } else {
                writeShortBE(saveData, 790 + match * 4 + 2, slot + saveData[726 + match * 2 + 1] * 10);
                ++saveData[742 + match * 2 + 1];
                ++saveData[516 + slot + saveData[726 + match * 2 + 1] * 10];
              }
            } else {
              writeShortBE(saveData, 758 + match * 4, scores[19]);
              writeShortBE(saveData, 758 + match * 4 + 2, scores[0]);
              if (scores[0] > scores[19]) {
                writeShortBE(saveData, 790 + match * 4 + 2, slot + saveData[726 + match * 2 + 1] * 10);
                ++saveData[742 + match * 2 + 1];
                ++saveData[516 + slot + saveData[40] * 10];
              } else {
                writeShortBE(saveData, 790 + match * 4, slot + saveData[726 + match * 2] * 10);
                ++saveData[742 + match * 2];
                ++saveData[516 + slot + saveData[726 + match * 2] * 10];
              }
            }
          } else {
            // Simulated match; the side passed first to simulateMatch alternates by round
            boolean firstAtHome = isHomeGame(saveData[725], match * 2);
            byte[] matchResult = simulateMatch(saveData[firstAtHome ? 726 + match * 2 : 726 + match * 2 + 1],
                saveData[firstAtHome ? 726 + match * 2 + 1 : 726 + match * 2]);
            writeShortBE(saveData, 758 + match * 4, matchResult[firstAtHome ? 0 : 1]);
            writeShortBE(saveData, 758 + match * 4 + 2, matchResult[firstAtHome ? 1 : 0]);

            if (matchResult[0] > matchResult[1] && firstAtHome || matchResult[0] < matchResult[1] && !firstAtHome) {
              int code = saveData[726 + match * 2] * 10 + matchResult[2];
              writeShortBE(saveData, 790 + match * 4, code);
              ++saveData[742 + match * 2];
              ++saveData[516 + code];
            } else {
              int code = saveData[726 + match * 2 + 1] * 10 + matchResult[2];
              writeShortBE(saveData, 790 + match * 4 + 2, code);
              ++saveData[742 + match * 2 + 1];
              ++saveData[516 + code];
            }
          }
        } else {
          writeShortBE(saveData, 758 + match * 4, 0);
          writeShortBE(saveData, 758 + match * 4 + 2, 0);
          writeShortBE(saveData, 790 + match * 4, 0);
          writeShortBE(saveData, 790 + match * 4 + 2, 0);
        }
      }

      boolean playerDecided = false;
      boolean playerWon = false;

      for (int match = 0; match < saveData[724]; ++match) {
        int target = getWinsNeeded();
        if ((saveData[726 + match * 2] == saveData[40] || saveData[726 + match * 2 + 1] == saveData[40])
            && (saveData[742 + match * 2] == target || saveData[742 + match * 2 + 1] == target)) {
          playerDecided = true;
          playerWon = saveData[742 + match * 2] == target && saveData[726 + match * 2] == saveData[40]
              || saveData[742 + match * 2 + 1] == target && saveData[726 + match * 2 + 1] == saveData[40];
          break;
        }
      }

      ++saveData[725];
      updateLeaders();
      boolean roundOver = true;

      for (int match = 0; match < saveData[724]; ++match) {
        int winsNeeded = getWinsNeeded();
        if (saveData[742 + match * 2] < winsNeeded && saveData[742 + match * 2 + 1] < winsNeeded) {
          roundOver = false;
          break;
        }
      }

      if (playerDecided && !playerWon) {
        roundOver = true;
      }

      if (roundOver) {
        if ((saveData[724] <= 1 || !playerWon) && (saveData[724] == 1 || !playerWon)) {
          if (!playerWon) {
            saveData[829] = 16;
          } else {
            saveData[829] = 32;
          }
        }

        saveData[828] = 1;
      }
    } else {
      simulateRound(includePlayer, true);
      if (includePlayer) {
        if (mvpIndex == -1) {
          computeRatio(1, 2, true);
          computeRatio(12, 13, true);
          computeRatio(20, 21, true);
          computeRatio(31, 32, true);
          mvpIndex = chooseMvp();
        }

        if (mvpIndex == -1) {
          mvpIndex = 0;
        }

        int slot = mvpIndex % 10;
        writeShortBE(saveData, 462 + saveData[40] * 2, scores[0]);
        writeShortBE(saveData, 462 + opponentTeam * 2, scores[19]);
        int code = scores[0] > scores[19] ? slot + saveData[40] * 10 : slot + opponentTeam * 10;
        writeShortBE(saveData, 426 + (scores[0] > scores[19] ? saveData[40] : opponentTeam) * 2, code);
        if (!isCupRound()) {
          if (playerAtHome) {
            updateLeagueTable(saveData[40], opponentTeam, scores[0] > scores[19], code);
          } else {
            updateLeagueTable(opponentTeam, saveData[40], scores[19] > scores[0], code);
          }
        }
      }

      boolean advance = true;
      if (saveData[46] == seasonRounds[saveData[41]] / 2) {
        if (saveData[43] == 1) {
          advance = false;
          sortStandings();
          if (saveData[40] == 15) {
            saveData[44] = 1;
          }

          for (int index = 0; index < 8; ++index) {
            if (saveData[696 + index] == saveData[40]) {
              saveData[44] = 1;
              break;
            }
          }

          if (saveData[44] == 1) {
            advance = false;

            for (int index = 0; index < 18; ++index) {
              saveData[498 + index] = 18;
            }

            boolean hasFifteen = false;

            for (int index = 0; index < 8; ++index) {
              if (saveData[696 + index] == 15) {
                hasFifteen = true;
                break;
              }
            }

            int skipSlot = 8;
            if (!hasFifteen) {
              skipSlot = 7;
              if (saveData[703] == saveData[40]) {
                skipSlot = 6;
              }
            }

            for (int pair = 0; pair < 4; ++pair) {
              if (7 - pair == skipSlot) {
                saveData[498 + saveData[696 + pair]] = 79;
                saveData[513] = saveData[696 + pair];
              } else {
                saveData[498 + saveData[696 + pair]] = (byte) (saveData[703 - pair] | 0x40);
                saveData[498 + saveData[703 - pair]] = saveData[696 + pair];
              }
            }
          }

          updateLeaders();
        } else {
          saveData[46] = (byte) (seasonRounds[saveData[41]] / 2 + 5);
          advance = true;
        }

        syncRecordStore(true);
      }

      if (saveData[46] == seasonRounds[saveData[41]] / 2 + 2
          || saveData[46] == seasonRounds[saveData[41]] / 2 + 3) {
        advance = advanceCupRound();
      }

      if (advance) {
        if (saveData[47] == 0) {
          scheduleNextRound();
        }

        if (saveData[47] == 1) {
          saveData[47] = 2;
        }

        sortStandings();
        updateLeaders();
      }
    }

    syncRecordStore(true);
  }

  private static void startPlayoffRound(int count) {
    saveData[724] = (byte) count;
    if (saveData[42] == 1) {
      if (saveData[724] == 8) {
        saveData[724] = 4;
      }

      if (saveData[724] == 4) {
        saveData[726] = saveData[696];
        saveData[727] = saveData[703];
        saveData[728] = saveData[697];
        saveData[729] = saveData[702];
        saveData[730] = saveData[698];
        saveData[731] = saveData[701];
        saveData[732] = saveData[699];
        saveData[733] = saveData[700];
      }

      if (saveData[724] == 2) {
        saveData[726] = saveData[742] > saveData[743] ? saveData[726] : saveData[727];
        saveData[727] = saveData[744] > saveData[745] ? saveData[728] : saveData[729];
        saveData[728] = saveData[746] > saveData[747] ? saveData[730] : saveData[731];
        saveData[729] = saveData[748] > saveData[749] ? saveData[732] : saveData[733];
      }

      if (saveData[724] == 1) {
        int coin = RandomUtil.nextInt(0, 2);
        if (coin == 0) {
          saveData[726] = saveData[742] > saveData[743] ? saveData[726] : saveData[727];
          saveData[727] = saveData[744] > saveData[745] ? saveData[728] : saveData[729];
        } else {
          saveData[727] = saveData[742] > saveData[743] ? saveData[726] : saveData[727];
          saveData[726] = saveData[744] > saveData[745] ? saveData[728] : saveData[729];
        }
      }
    } else if (saveData[724] == 8) {
      int coin = RandomUtil.nextInt(0, 2);
      if (coin == 0) {
        saveData[726] = saveData[696];
        saveData[727] = saveData[697];
      } else {
        saveData[727] = saveData[696];
        saveData[726] = saveData[697];
      }

      saveData[724] = 1;
    }

    saveData[725] = 0;
    saveData[828] = 0;

    for (int index = 726 + saveData[724] * 2; index < 830; ++index) {
      saveData[index] = 0;
    }

    syncRecordStore(true);
  }

  private static boolean isHomeGame(byte round, int slot) {
    boolean firstHome = false;
    if (round < 2 || round == 4 || round == 6) {
      firstHome = true;
    }
    if (slot % 2 == 1) {
      firstHome = !firstHome;
    }

    return firstHome;
  }

  private static int getWinsNeeded() {
    return 3;
  }
  
  private static void drawPlayoffHub() {
    runSceneObjects(33, true);
    setClipRect(graphics, 0, 0, 240, 320);
    drawSpriteAt(43 + menuIndex, 33, 7, false);
    if (quitPrompt) {
      return;
    } else if (hubPanel == 7) {
      menuIndex = 0;
      focusIndex = 0;
      panelPhase = -1;
      panelTop = saveData[829] != 32 && saveData[829] != 16 ? 165 : 85;
      contentY = panelTop + 25;
      animatePanel(hubPanel);
      return;
    } else {
      if (saveData[725] == 0) {
        sprites[21].drawFrame(graphics, 62, 121, 261, 0, 0, 0, 0, 0);
      }

      hubPanel = menuIndex;
      if (menuIndex == 1) {
        hubPanel = 8;
      } else if (menuIndex == 2) {
        hubPanel = 9;
      }

      if (animatePanel(hubPanel)) {
        return;
      } else {
        drawStringAt(menuIndex == 2 ? strings[282] : (menuIndex == 4 ? strings[406] : strings[276 + menuIndex]), 33, 19, false);
        drawStringAt(null, 33, 20, false);
        drawStringAt(null, 33, 21, false);
        drawSpriteObject(-1, -1, 33, 25);
        drawSpriteObject(-1, -1, 33, 24);
        if (isKeyPressed(2105360)) {
          panelPhase = -1;
          if (menuIndex == 0) {
            if (saveData[828] == 1) {
              menuIndex = 0;
              focusIndex = 0;
              panelPhase = -1;
              panelTop = saveData[829] != 32 && saveData[829] != 16 ? 165 : 85;
              contentY = panelTop + 25;
              hubPanel = 7;
              return;
            }

            slideDir = 1;
            slideOffset = -60;
          }

          focusIndex = 0;
          if (menuIndex == 1 || menuIndex == 2) {
            setupLayout(menuIndex);
          }

          Audio.playSound(15);
        } else if (isKeyPressed(Player.LEFT)) {
          menuIndex = (menuIndex + 5) % 6;
          if (menuIndex == 1 && saveData[725] == 0) {
            menuIndex = (menuIndex + 5) % 6;
          }

          if (menuIndex == 3) {
            menuIndex = 2;
          }
        } else if (isKeyPressed(Player.RIGHT)) {
          menuIndex = (menuIndex + 1) % 6;
          if (menuIndex == 1 && saveData[725] == 0) {
            menuIndex = (menuIndex + 1) % 6;
          }

          if (menuIndex == 3) {
            menuIndex = 4;
          }
        } else if (isKeyPressed(1048576)) {
          quitPrompt = true;
          resetInputState();
        }

      }
    }
  }





    private static boolean animatePanel(int whichPanel) {
        if (panelPhase == -1) {
            if (panelTop <= panelLayouts[whichPanel][0][0])
                panelPhase = 0;
            else {
                panelTop -= 30;
                if (panelTop < panelLayouts[whichPanel][0][0]) {
                    panelTop = panelLayouts[whichPanel][0][0];
                    panelPhase = 0;
                }
                contentY = panelTop + 25;
            }
        } else if (panelPhase == 1) {
            if (whichPanel == 0)
                slideDir = -1;
            panelTop += 30;
            contentY = panelTop + 25;
        }
        if (whichPanel == 0) {
            slideOffset += 30 * slideDir;
            if (slideDir == 1) {
                if (slideOffset >= 52) {
                    slideDir = 0;
                    slideOffset = 52;
                }
            } else if (slideDir == -1 && slideOffset <= -60) {
                slideDir = 0;
                slideOffset = -60;
            }
            if (saveData[724] != 0) {
                int playerSlot = 0;
                byte seriesOpen = 1;
                for (int slot = 0; slot < 16; slot++)
                    if (saveData[726 + slot] == saveData[40]) {
                        playerSlot = slot;
                        break;
                    }
                byte opponent = playerSlot % 2 == 0 ? saveData[726 + playerSlot + 1] : saveData[726 + playerSlot - 1];
                if (saveData[724] > 0) {
                    int winsNeeded = getWinsNeeded();
                    for (int series = 0; series < saveData[724]; series++)
                        if ((saveData[726 + series * 2] == saveData[40] || saveData[726 + series * 2 + 1] == saveData[40]) && (saveData[742 + series * 2] == winsNeeded || saveData[742 + series * 2 + 1] == winsNeeded)) {
                            seriesOpen = 0;
                            break;
                        }
                }
                if (opponent != 18 && seriesOpen == 1) {
                    int homeId = saveData[40];
                    if ((playerSlot % 2 == 0 ? !isHomeGame(saveData[725], 0) : !isHomeGame(saveData[725], 1))) homeId = opponent;
                    sprites[26].drawFrame(graphics, 4, 120, slideOffset, 0, 0, 0, 0, -1);
                    sprites[21].drawFrame(graphics, saveData[40], homeId == saveData[40] ? 82 : 132, slideOffset + labelOffset, 0, 0, 0, 0, -1);
                    sprites[21].drawFrame(graphics, opponent, homeId == saveData[40] ? 132 : 82, slideOffset + labelOffset, 0, 0, 0, 0, -1);
                    drawText("-", 120, slideOffset + labelOffset + 6, 16);
                }
            } else {
                int opponent;
                if ((opponent = saveData[498 + saveData[40]] & 0x3F) != 18) {
                    int homeId = saveData[40];
                    if ((saveData[498 + saveData[40]] & 0x40) == 0) {
                        homeId = opponent;
                    }
                    sprites[26].drawFrame(graphics, 4, 120, slideOffset, 0, 0, 0, 0, -1);
                    sprites[21].drawFrame(graphics, saveData[40], homeId == saveData[40] ? 82 : 132, slideOffset + labelOffset, 0, 0, 0, 0, -1);
                    sprites[21].drawFrame(graphics, opponent, homeId == saveData[40] ? 132 : 82, slideOffset + labelOffset, 0, 0, 0, 0, -1);
                    drawText("-", 120, slideOffset + labelOffset + 6, 16);
                }
            }
        }
        if (panelTop >= 260) {
            panelTop = 260;
            panelPhase = 0;
            if (menuIndex == 10 || menuIndex == 11)
                menuIndex = 0;
            return false;
        } else {
            setClipRect(graphics, 0, panelTop, 240, 260 - panelTop);
            sprites[21].drawFrame(graphics, 41, 120, panelTop, 0, 0, 0, 0, -1);
            if (whichPanel == 0 || whichPanel == 6 || whichPanel == 7 || whichPanel == 10 || whichPanel == 11)
                drawText(strings[panelLayouts[whichPanel][0][3]], 30, panelTop + 5, 0x1001);
            else
                drawText(strings[panelLayouts[whichPanel][focusIndex][3]], 30, panelTop + 5, 0x1001);
            boolean qualified = false;
            setClipRect(graphics, 0, panelTop + 25, 240, 255 - panelTop - 25);
            if (whichPanel == 10 || whichPanel == 11) {
                if (whichPanel == 10)
                    drawWrappedText(strings[384], 120, contentY, 0xd1010, 160);
                else
                    drawWrappedText(strings[385], 120, contentY, 0xd1010, 160);
                int buttonY = contentY + 26;
                if (focusIndex == 0) {
                    renderText = false;
                    drawText(strings[273], 30, buttonY, 0x1001);
                    renderText = true;
                    graphics.setColor(0xff0000);
                    graphics.fillRect(27, buttonY - 3 - 0 + 0, lastTextWidth + 6, 15);
                    drawText(strings[273], 30, buttonY, 0x1001);
                    drawText(strings[69], 240 - 30, buttonY, 0x1020);
                } else {
                    renderText = false;
                    drawText(strings[69], 240 - 30, buttonY, 0x1021);
                    renderText = true;
                    graphics.setColor(0xff0000);
                    graphics.fillRect(240 - 30 - lastTextWidth - 3 + 0, buttonY - 3 - 0 + 0, lastTextWidth + 6, 15);
                    drawText(strings[69], 240 - 30, buttonY, 0x1021);
                    drawText(strings[273], 30, buttonY, 0x1000);
                }
            } else if (whichPanel == 8 || whichPanel == 9) {
                int rowY = contentY;
                int yShift = 0;
                if (whichPanel == 9)
                    yShift = 5;
                for (int series = 0; series < saveData[724]; series++) {
                    if (rowY > panelTop + 25 - 55 && rowY < 255) {
                        // a skipped row leaves the y position unchanged
                        if ((readUShortBE(saveData, 758 + series * 4) == 0 && readUShortBE(saveData, 758 + series * 4 + 2) == 0 || whichPanel != 8) && whichPanel != 9)
                            continue;
                        if (whichPanel == 8) {
                            boolean firstHome = isHomeGame((byte) (saveData[725] - 1), series * 2);
                            byte homeTeam;
                            byte awayTeam;
                            if (firstHome) {
                                homeTeam = saveData[726 + series * 2];
                                awayTeam = saveData[726 + series * 2 + 1];
                            } else {
                                homeTeam = saveData[726 + series * 2 + 1];
                                awayTeam = saveData[726 + series * 2];
                            }
                            sprites[21].drawFrame(graphics, homeTeam, 80, rowY + yShift, 0, 0, 0, 0, -1);
                            sprites[21].drawFrame(graphics, awayTeam, 134, rowY + yShift, 0, 0, 0, 0, -1);
                            drawText("-", 120, rowY + 6 + yShift, 16);
                            if (firstHome) {
                                drawText("" + readUShortBE(saveData, 758 + series * 4), 240 / 2 - 45, rowY + 6 + yShift, 32);
                                drawText("" + readUShortBE(saveData, 758 + series * 4 + 2), 240 - 75, rowY + 6 + yShift, 0);
                            } else {
                                drawText("" + readUShortBE(saveData, 758 + series * 4 + 2), 240 / 2 - 45, rowY + 6 + yShift, 32);
                                drawText("" + readUShortBE(saveData, 758 + series * 4), 240 - 75, rowY + 6 + yShift, 0);
                            }
                            boolean firstWon = true;
                            if (readUShortBE(saveData, 758 + series * 4) < readUShortBE(saveData, 758 + series * 4 + 2))
                                firstWon = false;
                            int mvpId = firstWon ? readUShortBE(saveData, 790 + series * 4) : readUShortBE(saveData, 790 + series * 4 + 2);
                            String mvpLabel = strings[268];
                            StringBuffer stringbuffer = (new StringBuffer()).append("|1").append(mvpLabel).append(" |0").append(shortNames[mvpId]).append(" |1(");
                            String winnerName = firstWon ? teamNames[saveData[726 + series * 2] * 3 + 1] : teamNames[saveData[726 + series * 2 + 1] * 3 + 1];
                            drawText(stringbuffer.append(winnerName).append(")").toString(), 120, rowY + 42 + yShift, 0x1001);
                            boolean homeWon = true;
                            if (readUShortBE(saveData, 758 + series * 4) < readUShortBE(saveData, 758 + series * 4 + 2) && firstHome || readUShortBE(saveData, 758 + series * 4 + 2) < readUShortBE(saveData, 758 + series * 4) && !firstHome)
                                homeWon = false;
                            drawText(teamNames[homeTeam * 3 + 2], 106, rowY + 30 + yShift, 0x1020 + (homeWon ? 1 : 0));
                            drawText(teamNames[awayTeam * 3 + 2], 240 - 106, rowY + 30 + yShift, 0x1000 + (homeWon ? 0 : 1));
                        } else {
                            byte firstTeam = saveData[726 + series * 2];
                            byte secondTeam = saveData[726 + series * 2 + 1];
                            sprites[21].drawFrame(graphics, firstTeam, 80, rowY + yShift, 0, 0, 0, 0, -1);
                            sprites[21].drawFrame(graphics, secondTeam, 134, rowY + yShift, 0, 0, 0, 0, -1);
                            drawText("-", 120, rowY + 6 + yShift, 16);
                            drawText("" + saveData[742 + series * 2], 240 / 2 - 45, rowY + 6 + yShift, 32);
                            drawText("" + saveData[742 + series * 2 + 1], 240 - 75, rowY + 6 + yShift, 0);
                            int j = 0;
                            int k = 0;
                            if (saveData[742 + series * 2] > saveData[742 + series * 2 + 1])
                                j = 1;
                            if (saveData[742 + series * 2 + 1] > saveData[742 + series * 2])
                                k = 1;
                            drawText(teamNames[firstTeam * 3 + 2], 106, rowY + 30 + yShift, 0x1020 + j);
                            drawText(teamNames[secondTeam * 3 + 2], 240 - 106, rowY + 30 + yShift, 0x1000 + k);
                        }
                        graphics.setColor(6662875);
                        drawLineAt(20, rowY + 60 - 5, 220, rowY + 60 - 5);
                    }
                    rowY += 60;
                }

            } else if (whichPanel == 7) {
                if (saveData[829] == 16)
                    drawWrappedText(strings[326], 120, contentY + 5, 0xd1011, 160);
                else if (saveData[829] == 32)
                    drawWrappedText(expandTemplate(318), 120, contentY + 5, 0xd1011, 160);
                else
                    drawText(strings[271], 120, contentY + 5, 0x1011);
            } else if (whichPanel == 6) {
                for (int rank = 0; rank < 8; rank++)
                    if (saveData[696 + rank] == saveData[40] && saveData[42] == 1 || saveData[42] == 0 && saveData[696] == saveData[40])
                        qualified = true;
                if (qualified)
                    drawWrappedText(strings[317], 120, contentY, 0xd1011, 160);
                else
                    drawWrappedText(expandTemplate(325), 120, contentY, 0xd1011, 160);
            } else if (whichPanel == 12) {
                if (saveData[44] == 1) {
                    sprites[21].drawFrame(graphics, saveData[40], 120 - sprites[21].getFrameWidth(saveData[40]) / 2, contentY, 0, 0, 0, 0, -1);
                    drawWrappedText(strings[386], 120, contentY + 30, 0xd1011, 160);
                } else
                    drawWrappedText(strings[387], 120, contentY + 15, 0xd1011, 160);
            } else if (whichPanel == 13) {
                if (saveData[44] == 1)
                    drawWrappedText(strings[388], 120, contentY, 0xd1011, 160);
                else
                    drawWrappedText((new StringBuffer()).append(strings[389]).append(teamNames[saveData[45] * 3 + 2]).append("|0!").toString(), 120, contentY, 0xd1011, 160);
            } else if (whichPanel == 0) {
                boolean seriesOpen = true;
                if (saveData[724] > 0) {
                    int winsNeeded = getWinsNeeded();
                    for (int series = 0; series < saveData[724]; series++)
                        if ((saveData[726 + series * 2] == saveData[40] || saveData[726 + series * 2 + 1] == saveData[40]) && (saveData[742 + series * 2] == winsNeeded || saveData[742 + series * 2 + 1] == winsNeeded)) {
                            seriesOpen = false;
                            break;
                        }
                }
                setClipRect(graphics, 0, panelTop + 25 - 5, 240, 255 - panelTop - 25 + 7);
                if (saveData[724] == 0 && hasFixture() || saveData[724] > 0 && seriesOpen) {
                    if (focusIndex == 0) {
                        renderText = false;
                        drawText(strings[273], 30, contentY - 0, 0x1001);
                        renderText = true;
                        graphics.setColor(0xff0000);
                        graphics.fillRect(27, contentY - 3 - 0 + 0, lastTextWidth + 6, 15);
                        drawText(strings[273], 30, contentY - 0, 0x1001);
                        drawText(strings[69], 240 - 30, contentY - 0, 0x1020);
                    } else {
                        renderText = false;
                        drawText(strings[69], 240 - 30, contentY - 0, 0x1021);
                        renderText = true;
                        graphics.setColor(0xff0000);
                        graphics.fillRect(240 - 30 - lastTextWidth - 3 + 0, contentY - 3 - 0 + 0, lastTextWidth + 6, 15);
                        drawText(strings[69], 240 - 30, contentY - 0, 0x1021);
                        drawText(strings[273], 30, contentY - 0, 0x1000);
                    }
                } else {
                    focusIndex = 1;
                    renderText = false;
                    drawText(strings[63], 120, contentY - 0, 0x1011);
                    renderText = true;
                    drawBox(0xff0000, 0xffffffff, 120 - lastTextWidth / 2 - 3, contentY - 3 - 0, lastTextWidth + 6, 15);
                    drawText(strings[63], 120, contentY - 0, 0x1011);
                }
                if (saveData[724] == 0) {
                    int opponent;
                    if ((opponent = saveData[498 + saveData[40]] & 0x3F) != 18) {
                        int homeId = saveData[40];

                        if ((saveData[498 + saveData[40]] & 0x40) == 0) {
                            homeId = opponent;
                        }
                        setClipRect(graphics, 0, 0, 240, 320);
                        drawAnimation(21, 4, tick, teamMarkerPos[homeId * 2] + 0, teamMarkerPos[homeId * 2 + 1] + 0, 0, 0);
                        drawStringAt(null, 33, 16, false);
                        String label2;
                        String label3;
                        if (homeId == saveData[40]) {
                            label2 = teamNames[saveData[40] * 3 + 2];
                            label3 = teamNames[opponent * 3 + 2];
                        } else {
                            label2 = teamNames[opponent * 3 + 2];
                            label3 = teamNames[saveData[40] * 3 + 2];
                        }
                        drawStringAt(label2, 33, 17, false);
                        drawStringAt(label3, 33, 18, false);
                    }
                } else if (seriesOpen) {
                    int playerSlot = 0;
                    for (int slot = 0; slot < 16; slot++)
                        if (saveData[726 + slot] == saveData[40]) {
                            playerSlot = slot;
                            break;
                        }
                    byte opponent = playerSlot % 2 == 0 ? saveData[726 + playerSlot + 1] : saveData[726 + playerSlot - 1];
                    if (opponent != 18) {
                        int homeId = saveData[40];
                        if ((playerSlot % 2 == 0 ? !isHomeGame(saveData[725], 0) : !isHomeGame(saveData[725], 1))) homeId = opponent;
                        setClipRect(graphics, 0, 0, 240, 320);
                        drawAnimation(21, 4, tick, teamMarkerPos[homeId * 2] + 0, teamMarkerPos[homeId * 2 + 1] + 0, 0, 0);
                        drawStringAt(null, 33, 16, false);
                        String label2;
                        String label3;
                        if (homeId == saveData[40]) {
                            label2 = teamNames[saveData[40] * 3 + 2];
                            label3 = teamNames[opponent * 3 + 2];
                        } else {
                            label2 = teamNames[opponent * 3 + 2];
                            label3 = teamNames[saveData[40] * 3 + 2];
                        }
                        drawStringAt(label2, 33, 17, false);
                        drawStringAt(label3, 33, 18, false);
                    }
                }
            } else if (whichPanel == 1 || whichPanel == 2) {
                int rowY = contentY;
                int yShift = 0;
                if (whichPanel == 1 && saveData[46] > 0 || whichPanel == 2 && focusIndex == 0 && saveData[47] < 2) {
                    int pairBase = whichPanel != 2 ? 390 : 498;
                    if (whichPanel == 2)
                        yShift = 5;
                    for (int team = 0; team < 18; team++) {
                        if ((saveData[pairBase + team] & 0x40) == 0)
                            continue;
                        if (rowY > panelTop + 25 - 55 && rowY < 255) {
                            int opponent = saveData[pairBase + team] & 0x3f;
                            sprites[21].drawFrame(graphics, team, 80, rowY + yShift, 0, 0, 0, 0, -1);
                            sprites[21].drawFrame(graphics, opponent, 134, rowY + yShift, 0, 0, 0, 0, -1);
                            drawText("-", 120, rowY + 6 + yShift, 16);
                            if (whichPanel == 1) {
                                drawText("" + readUShortBE(saveData, pairBase + 72 + team * 2), 240 / 2 - 45, rowY + 6 + yShift, 32);
                                drawText("" + readUShortBE(saveData, pairBase + 72 + opponent * 2), 240 - 75, rowY + 6 + yShift, 0);
                                boolean homeWon = true;
                                if (readUShortBE(saveData, pairBase + 72 + opponent * 2) > readUShortBE(saveData, pairBase + 72 + team * 2))
                                    homeWon = false;
                                int mvpId = homeWon ? readUShortBE(saveData, pairBase + 36 + team * 2) : readUShortBE(saveData, pairBase + 36 + opponent * 2);
                                String mvpLabel = strings[268];
                                StringBuffer stringbuffer1 = (new StringBuffer()).append("|1").append(mvpLabel).append(" |0").append(shortNames[mvpId]).append(" |1(");
                                String winnerName = homeWon ? teamNames[team * 3 + 1] : teamNames[opponent * 3 + 1];
                                drawText(stringbuffer1.append(winnerName).append(")").toString(), 120, rowY + 42 + yShift, 0x1001);
                                drawText(teamNames[team * 3 + 2], 106, rowY + 30 + yShift, 0x1020 + (homeWon ? 1 : 0));
                                drawText(teamNames[opponent * 3 + 2], 240 - 106, rowY + 30 + yShift, 0x1000 + (homeWon ? 0 : 1));
                            } else {
                                drawText(teamNames[team * 3 + 2], 106, rowY + 30 + yShift, 0x1021);
                                drawText(teamNames[opponent * 3 + 2], 240 - 106, rowY + 30 + yShift, 0x1000);
                            }
                            graphics.setColor(6662875);
                            drawLineAt(20, rowY + 60 - 5, 220, rowY + 60 - 5);
                        }
                        rowY += 60;
                    }
                }
            } else if (whichPanel == 3) {
                drawBox(0, 0xffffffff, 180 + 5, panelTop + 25, 2, 260 - panelTop - 25);
                setClipRect(graphics, 0, panelTop + 25, 240, 260 - panelTop - 25);
                drawText(strings[404], 180, panelTop + 25, 0x20);
                drawText(strings[405], 192, panelTop + 25, 0);
                setClipRect(graphics, 0, panelTop + 25 + 20, 240, 260 - panelTop - 25 - 20);
                int rowY = contentY + 20;
                for (int rank = 0; rank < 5; rank++) {
                    if ((rowY > panelTop + 25 - 55) && (rowY < 255))
                        drawText((rank < 9 ? "0" : "") + (rank + 1), 240 / 2 - 92, rowY + 22, 0);
                    rowY += 44;
                }

            } else if (whichPanel == 4) {
                drawBox(0, 0xffffffff, 180 + 5, panelTop + 25, 2, 260 - panelTop - 25);
                setClipRect(graphics, 0, panelTop + 25, 240, 260 - panelTop - 25);
                drawText(strings[404], 180, panelTop + 25, 0x20);
                drawText(strings[405], 192, panelTop + 25, 0);
                setClipRect(graphics, 0, panelTop + 25 + 20, 240, 260 - panelTop - 25 - 20);
                int rowY = contentY + 20;
                for (int rank = 0; rank < 18; rank++) {
                    if ((rowY > panelTop + 25 - 55) && (rowY < 255)) {
                        drawText((rank < 9 ? "0" : "") + (rank + 1), 240 / 2 - 92, rowY + 22 + 0, 0);
                        sprites[21].drawFrame(graphics, saveData[696 + rank], 55, rowY, 0, 0, 0, 0, -1);
                        drawText(teamNames[saveData[696 + rank] * 3 + 2], 55, rowY + 27 + 0, 0x1000 + (saveData[696 + rank] == saveData[40] ? 1 : 0));
                        drawText("" + countWins(saveData[696 + rank], 0, 18), 180, rowY + 27 + 0, 0x1021);
                        drawText("" + countLosses(saveData[696 + rank]), 192, rowY + 27 + 0, 0x1000);
                    }
                    rowY += 44;
                }

            } else if (whichPanel == 5) {
                int rowY = contentY;
                for (int rank = 0; rank < 5; rank++) {
                    if ((rowY > panelTop + 25 - 55) && (rowY < 255)) {
                        int playerId = readUShortBE(saveData, 714 + rank * 2);
                        drawText(fullNames[playerId], 45, rowY + 9, 0x1000 + (playerId / 10 == playerTeam ? 1 : 0));
                        sprites[21].drawFrame(graphics, playerId / 10, 180, rowY, 0, 0, 0, 0, -1);
                    }
                    rowY += 34;
                }
            }
            setClipRect(graphics, 0, 0, 240, 320);
            if (whichPanel != 6 && whichPanel != 7 && whichPanel != 12 && whichPanel != 13)
                drawStringAt(null, 33, 21, false);
            if (whichPanel == 0 || whichPanel == 6 || whichPanel == 7 || whichPanel == 10 || whichPanel == 11 || whichPanel == 12 || whichPanel == 13)
                drawStringAt(null, 33, 20, false);
            if (panelPhase == 0) {
                if (contentY < 90 + 0)
                    drawSpriteObject(0, -1, 33, 10);
                if (whichPanel != 0 && whichPanel != 10 && whichPanel != 11 && (contentY + panelLayouts[whichPanel][focusIndex][2]) > 255 + 0)
                    drawSpriteObject(1, -1, 33, 11);
                if (panelLayouts[whichPanel].length > 1) {
                    drawSpriteObject(2, -1, 33, 12);
                    drawSpriteObject(3, -1, 33, 13);
                }
            }
            if (panelPhase != 0)
                return true;
            if (isKeyPressed(0x100000)) {
                panelPhase = 1;
                slideDir = 0;
                slideOffset = -60;
                if (whichPanel == 0 || whichPanel == 10 || whichPanel == 11)
                    panelTop = 260;
            } else if (isKeyPressed(Player.LEFT)) {
                if ((whichPanel == 2) && saveData[47] < 1 || (whichPanel != 2) && panelLayouts[whichPanel].length > 1) {
                    if ((panelLayouts[whichPanel].length > 1))
                        focusIndex = (focusIndex - 1 + panelLayouts[whichPanel].length) % panelLayouts[whichPanel].length;
                }
                if (whichPanel == 0 || whichPanel == 10 || whichPanel == 11)
                    focusIndex = (focusIndex + 1) % 2;
            } else if (isKeyPressed(Player.RIGHT)) {
                if ((whichPanel == 2) && saveData[47] < 1 || (whichPanel != 2) && panelLayouts[whichPanel].length > 1)
                    focusIndex = (focusIndex + 1) % panelLayouts[whichPanel].length;
                if (whichPanel == 0 || whichPanel == 10 || whichPanel == 11)
                    focusIndex = (focusIndex + 1) % 2;
            } else if (isKeyHeld(Player.UP)) {
                if (contentY < 90 + 0) {
                    contentY += 10;
                    if (contentY > 90 + 0)
                        contentY = 90 + 0;
                }
            } else if (isKeyHeld(Player.DOWN)) {
                if (whichPanel > 0 && (contentY + panelLayouts[whichPanel][0][2]) > 255 + 0) {
                    contentY -= 10;
                    if ((contentY + panelLayouts[whichPanel][0][2]) < 255 + 0)
                        contentY = (255 + 0) - panelLayouts[whichPanel][0][2];
                }
            } else if (isKeyPressed(2105360)) {
                if (whichPanel == 0) {
                    gameMode = 4;
                    playerTeam = saveData[40];
                    if (focusIndex == 1) {
                        if (saveData[724] > 0 || saveData[724] == 0 && saveData[47] < 2) {
                            playRound(false);

                        }
                        setupLayout(1);
                    } else if (focusIndex == 0) {
                        if (saveData[724] != 0) {
                            int opponent = 0;
                            int playerSlot = 0;
                            for (playerSlot = 0; playerSlot < saveData[724] * 2; playerSlot++)
                                if (saveData[726 + playerSlot] == saveData[40]) {
                                    opponent = playerSlot % 2 == 0 ? saveData[726 + playerSlot + 1] : saveData[726 + playerSlot - 1];
                                    opponentTeam = (byte) opponent;
                                    playerAtHome = isHomeGame(saveData[725], playerSlot);
                                    break;
                                }
                        } else {
                            opponentTeam = saveData[498 + saveData[40]] & 0x3F;
                            if ((saveData[498 + saveData[40]] & 0x40) != 0) playerAtHome = true;
                            else playerAtHome = false;
                        }
                        playerTeam = saveData[0x28];
                        if (saveData[9] != 0) {
                            setScreen(30, 0);
                        } else
                            setScreen(21, 0);
                    }
                    panelTop = 260;
                } else if (whichPanel == 6) {
                    if (qualified) {
                        startPlayoffRound(8);
                        panelPhase = 1;
                        slideDir = 0;
                        slideOffset = -60;
                    } else {
                        resetSaveData(true);
                        syncRecordStore(true);

                        setScreen(31, 0);
                    }
                    resetTextPages();
                    hubPanel = 0;
                    panelTop = 260;
                } else if (whichPanel == 7) {
                    if (saveData[829] == 16 || saveData[829] == 32) {
                        resetSaveData(true);
                        syncRecordStore(true);

                        setScreen(31, 0);
                    } else {
                        startPlayoffRound(saveData[724] / 2);
                        panelPhase = 1;
                        slideDir = 0;
                        slideOffset = -60;
                    }
                    resetTextPages();
                    hubPanel = 0;
                    panelTop = 260;
                } else if (whichPanel == 12) {
                    saveData[46] = (byte) (saveData[44] == 1 ? saveData[46] + 1 : seasonRounds[saveData[41]] / 2 + 5);
                    syncRecordStore(true);
                    panelPhase = 1;
                    focusIndex = 0;
                    resetTextPages();
                    hubPanel = 0;
                    panelTop = 260;
                } else if (whichPanel == 13) {
                    saveData[46]++;
                    panelPhase = 1;
                    focusIndex = 0;
                    resetTextPages();
                    hubPanel = 0;
                    panelTop = 260;
                    syncRecordStore(true);
                } else if ((whichPanel == 10) || (whichPanel == 11)) {
                    if (focusIndex == 1) {
                        saveData[46]++;
                        focusIndex = 0;
                        panelPhase = 1;

                    } else {
                        gameMode = whichPanel == 10 ? 8 : 16;
                        screenState = 19;
                        introPhase = 0;
                        inSeason = true;
                    }
                    syncRecordStore(true);
                }
                if (panelLayouts[whichPanel][0][4] == 1)
                    Audio.playSound(15);
            }
            return true;
        }
    }



    private static void drawSeasonHub() {
        runSceneObjects(33, true);
        setClipRect(graphics, 0, 0, 240, 320);
        int selected;
        if ((selected = menuIndex) == 10 || selected == 11) {
            selected = 0;
        }
        drawSpriteAt(43 + selected, 33, 7, false);
        if (saveData[47] == 2) {
            sprites[21].drawFrame(graphics, 63, 121, 261, 0, 0, 0, 0, 0);
        }
        if (saveData[46] == 0) {
            sprites[21].drawFrame(graphics, 62, 121, 261, 0, 0, 0, 0, 0);
            sprites[21].drawFrame(graphics, 66, 121, 261, 0, 0, 0, 0, 0);
        }
        if (quitPrompt) {
            return;
        }
        if (hubPanel == 6) {
            menuIndex = 0;
            focusIndex = 0;
            panelPhase = -1;
            panelTop = 165;
            contentY = panelTop + 25;
            animatePanel(6);
            return;
        }
        if (hubPanel == 12) {
            menuIndex = 0;
            focusIndex = 0;
            panelPhase = -1;
            panelTop = 149;
            contentY = panelTop + 25;
            animatePanel(12);
            return;
        }
        if (hubPanel == 13) {
            menuIndex = 0;
            focusIndex = 0;
            panelPhase = -1;
            panelTop = 165;
            contentY = panelTop + 25;
            animatePanel(13);
            return;
        }
        hubPanel = menuIndex;
        if (animatePanel(hubPanel)) {
            return;
        }
        drawStringAt(menuIndex > 0 ? menuIndex == 4 ? strings[406] : strings[276 + menuIndex]
                : new StringBuffer().append("|0").append(strings[276]).append(" ").append(strings[399]).append(" ").append(gamesLeft())
                .toString(), 33, 19, false);
        drawStringAt(null, 33, 20, false);
        drawStringAt(null, 33, 21, false);
        drawSpriteObject(-1, -1, 33, 25);
        drawSpriteObject(-1, -1, 33, 24);
        if (isKeyPressed(2105360)) {
            panelPhase = -1;
            if (menuIndex == 0) {
                if (saveData[47] == 2) {
                    menuIndex = 0;
                    focusIndex = 0;
                    panelPhase = -1;
                    panelTop = 165;
                    contentY = panelTop + 25;
                    hubPanel = 6;
                } else if (saveData[46] == seasonRounds[saveData[41]] / 2 && saveData[43] == 1) {
                    menuIndex = 0;
                    focusIndex = 0;
                    panelPhase = -1;
                    panelTop = 149;
                    contentY = panelTop + 25;
                    hubPanel = 12;
                } else if (saveData[46] == seasonRounds[saveData[41]] / 2 + 4 && saveData[43] == 1) {
                    menuIndex = 0;
                    focusIndex = 0;
                    panelPhase = -1;
                    panelTop = 165;
                    contentY = panelTop + 25;
                    hubPanel = 13;
                } else {
                    slideDir = 1;
                    slideOffset = -60;
                }
            }
            focusIndex = 0;
            if (menuIndex == 1 || menuIndex == 2) {
                setupLayout(menuIndex);
            }
            Audio.playSound(15);
            return;
        }
        if (isKeyPressed(Player.LEFT)) {
            menuIndex = (menuIndex + 5) % 6;
            if (menuIndex == 2 && saveData[47] == 2) {
                menuIndex = (menuIndex + 5) % 6;
            }
            if (saveData[46] == 0) {
                if (menuIndex == 1) {
                    menuIndex = 0;
                } else if (menuIndex == 5) {
                    menuIndex = 4;
                }
            }
            if (menuIndex == 3) {
                if (saveData[47] == 2) {
                    menuIndex = 1;
                } else {
                    menuIndex = 2;
                }
            }
        } else if (isKeyPressed(Player.RIGHT)) {
            menuIndex = (menuIndex + 1) % 6;
            if (saveData[46] == 0) {
                if (menuIndex == 1) {
                    menuIndex = 2;
                } else if (menuIndex == 5) {
                    menuIndex = 0;
                }
            }
            if (menuIndex == 2 && saveData[47] == 2) {
                menuIndex = (menuIndex + 1) % 6;
            }
            if (menuIndex == 3) {
                menuIndex = 4;
            }
        } else if (isKeyPressed(1048576)) {
            quitPrompt = true;
            resetInputState();
        }
    }

    private static void openSeasonHub() {
        screenState = 37;
        panelTop = 260;
        slideDir = 0;
        slideOffset = -60;
    }

    private static void setupLayout(int index) {
        openSeasonHub();
        panelPhase = -1;
        menuIndex = index;
        focusIndex = 0;
        if (saveData[724] == 0) {
            for (int round = 0; round < 2; round++) {
                int n = (round == 0 ? 390 : 498);
                int matchCount = 0;
                for (int j = 0; j < 18; j++) {
                    if ((saveData[n + j] & 0x40) != 0) {
                        matchCount++;
                    }
                }
                panelLayouts[round + 1][0][2] = matchCount * 55 + 5 * (matchCount - 1) + 0;
            }
        } else {
            byte entries = saveData[724];
            int n = entries * 55 + 5 * (entries - 1);
            panelLayouts[9][0][2] = n;
            n = 0;
            for (int j = 0; j < saveData[724]; ++j) {
                if (readUShortBE(saveData, 758 + j * 4) != 0 || readUShortBE(saveData, 758 + j * 4 + 2) != 0) {
                    ++n;
                }
            }
            panelLayouts[8][0][2] = n * 55 + 5 * (n - 1);
        }
    }

    private static byte[] simulateMatch(int teamA, int teamB) {
        byte[] out = {40, 40, 0};
        loadTeams(teamA, teamB, true);
        int strengthA = 0;
        int strengthB = 0;
        for (int t = 0; t < 10; t++) {
            strengthA += playerRatings[0][t][5] + playerRatings[0][t][8] + playerRatings[0][t][10] + playerRatings[0][t][7];
            strengthB += playerRatings[1][t][5] + playerRatings[1][t][8] + playerRatings[1][t][10] + playerRatings[1][t][7];
        }
        strengthA /= 100;
        strengthB /= 100;
        if (strengthA > strengthB) {
            out[0] += RandomUtil.nextInt(10 + strengthA - strengthB, 10 + strengthA);
            out[1] += RandomUtil.nextInt(10, 10 + strengthB);
        } else {
            out[0] += RandomUtil.nextInt(10, 10 + strengthA);
            out[1] += RandomUtil.nextInt(10 + strengthB - strengthA, 10 + strengthB);
        }
        strengthA = 0;
        strengthB = 0;
        for (int t = 0; t < 10; t++) {
            strengthA += playerRatings[0][t][9] + playerRatings[0][t][11] + playerRatings[0][t][12] + playerRatings[0][t][7];
            strengthB += playerRatings[1][t][9] + playerRatings[1][t][11] + playerRatings[1][t][12] + playerRatings[1][t][7];
        }
        strengthA /= 100;
        strengthB /= 100;
        if (strengthA > strengthB) {
            out[0] += RandomUtil.nextInt(10 + strengthA - strengthB, 10 + strengthA);
            out[1] += RandomUtil.nextInt(10, 10 + strengthB);
        } else {
            out[0] += RandomUtil.nextInt(10, 10 + strengthA);
            out[1] += RandomUtil.nextInt(10 + strengthB - strengthA, 10 + strengthB);
        }
        // no draws: nudge the first score until the two differ
        while (out[0] == out[1]) {
            out[0] += RandomUtil.nextInt(-3, 3);
        }
        out[0] &= 0xff;
        out[1] &= 0xff;
        int winSide = out[0] > out[1] ? 0 : 1;
        // total stats of each player on the winning side
        int[] statTotals = new int[10];
        byte[] playerOrder = new byte[10];
        for (int t = 0; t < 10; t++) {
            for (int m = 5; m < playerRatings[winSide][t].length; m++) {
                statTotals[t] += playerRatings[winSide][t][m];
            }
            playerOrder[t] = (byte) t;
        }
        // sort player indices by total, highest first
        for (int t = 9; t > 0; t--)
            for (int m = 0; m < t; m++)
                if (statTotals[m] < statTotals[m + 1]) {
                    swapBytes(playerOrder, m, m + 1);
                    int swapTotal = statTotals[m];
                    statTotals[m] = statTotals[m + 1];
                    statTotals[m + 1] = swapTotal;
                }
        int mvpRoll = RandomUtil.nextInt(0, 100);

        if (mvpRoll < 60) out[2] = playerOrder[mvpRoll < 30 ? 0 : 1];
        else if (mvpRoll < 90) out[2] = playerOrder[2 + (mvpRoll - 60) / 10];
        else out[2] = playerOrder[5 + (mvpRoll - 90) / 2];

        return out;
    }

    private static void updateSeasonSetup() {
        switch (setupStep) {
            case 0: {
                runSceneObjects(34, true);
                byte selectedOption = 0;
                drawText(strings[102], 50, 80, selectedOption + (menuIndex == selectedOption ? 1 : 0));
                selectedOption += 1;
                drawText(strings[103], 50, 130, selectedOption + (menuIndex == selectedOption ? 1 : 0));
                if (isKeyPressed(2105360)) {
                    if (menuIndex == 0) {
                        playerTeam = saveData[40];
                        openSeasonHub();
                        panelPhase = 0;
                    } else {
                        setupStep = 1;
                    }
                    menuIndex = 0;
                    Audio.playSound(15);

                } else if (isKeyPressed(Player.DOWN)) {
                    menuIndex = (menuIndex + 1) % 2;
                } else if (isKeyPressed(Player.UP)) {
                    menuIndex = (menuIndex - 1 + 2) % 2;
                } else if (isKeyPressed(1048576)) {
                    setScreen(31, 0);
                }
                return;
            }
            case 1: {
                runSceneObjects(37, true);
                if (isKeyPressed(2097152)) {
                    setupStep = 2;
                    playerTeam = 0;
                    resetSaveData(true);
                    syncRecordStore(true);
                    loadRules(1);
                    difficulty = saveData[1];
                    quarterLength = saveData[13];
                    Audio.playSound(15);

                } else if (isKeyPressed(1048576)) {
                    setupStep = 0;
                }
                return;
            }
            case 2: {
                runSceneObjects(16, true);
                drawStringAt(teamNames[playerTeam * 3], 16, 13, false);
                for (int i = 0; i < 7; ++i) {
                    drawObjectByIndexDefault(readTeamRecord(playerTeam)[12 + i], 16, 21 + i);
                    if (i < 5) {
                        drawSpriteAt((playerTeam - 2 + i + 18) % 18, 16, 8 + i, false);
                    }
                    drawStringAt(new StringBuffer().append("").append(readTeamRecord(playerTeam)[12 + i]).toString(), 16, 43 + i, false);
                }
                drawObjectByIndexDefault(-1, 16, 39);
                drawObjectByIndexDefault(-1, 16, 40);
                drawSpriteObject(-1, -1, 16, 41);
                drawSpriteObject(-1, -1, 16, 42);
                if (isKeyPressed(2105360)) {
                    setupStep = 3;
                    menuIndex = 0;
                    Audio.playSound(15);
                    break;
                } else {
                    if (isKeyPressed(Player.LEFT) || (isKeyHeld(Player.LEFT) && idleFrames > 0 && idleFrames % 3 == 0)) {
                        playerTeam = (playerTeam - 1 + 18) % 18;
                        return;
                    }
                    if (isKeyPressed(Player.RIGHT) || (isKeyHeld(Player.RIGHT) && idleFrames > 0 && idleFrames % 3 == 0)) {
                        playerTeam = (playerTeam + 1) % 18;
                        return;

                    } else if (isKeyPressed(1048576)) {
                        setScreen(31, 0);
                        return;

                    }
                }
                return;
            }
            case 3: {
                runSceneObjects(2, true);
                drawStringAt(strings[55 + difficulty], 2, 23, false);
                drawStringAt(saveData[2] == 1 ? null : strings[53], 2, 24, false);
                drawStringAt(strings[58 + quarterLength], 2, 25, false);
                drawStringAt(saveData[41] == 1 ? strings[164] : strings[166], 2, 26, false);
                drawStringAt(saveData[42] == 1 ? null : strings[53], 2, 27, false);
                drawStringAt(saveData[43] == 1 ? null : strings[53], 2, 28, false);
                if (menuIndex < 6) {
                    drawSpriteObject(-1, -1, 2, 29 + menuIndex * 2);
                    drawSpriteObject(-1, -1, 2, 29 + menuIndex * 2 + 1);
                }
                if (isKeyPressed(2097152)) {
                    saveData[1] = (byte) difficulty;
                    saveData[13] = (byte) quarterLength;
                    startNewSeason();
                    openSeasonHub();
                    panelPhase = 0;
                    menuIndex = 0;
                    Audio.playSound(15);
                } else if (isKeyHeld(Player.LEFT)) {
                    if (menuIndex == 0) {
                        difficulty = (difficulty - 1 + 3) % 3;
                    } else if (menuIndex == 1) {
                        saveData[2] = (byte) (saveData[2] == 1 ? 0 : 1);
                    } else if (menuIndex == 2) {
                        quarterLength = (quarterLength - 1 + 3) % 3;
                    } else if (menuIndex == 3) {
                        saveData[41] = (byte) (saveData[41] == 1 ? 2 : 1);
                    } else if (menuIndex == 4) {
                        saveData[42] = (byte) (saveData[42] == 1 ? 0 : 1);
                    } else if (menuIndex == 5) {
                        saveData[43] = (byte) (saveData[43] == 1 ? 0 : 1);
                    }
                } else if (isKeyHeld(24600)) {
                    if (menuIndex == 0) {
                        difficulty = (difficulty + 1) % 3;
                    } else if (menuIndex == 1) {
                        saveData[2] = (byte) (saveData[2] == 1 ? 0 : 1);
                    } else if (menuIndex == 2) {
                        quarterLength = (quarterLength + 1) % 3;
                    } else if (menuIndex == 3) {
                        saveData[41] = (byte) (saveData[41] == 1 ? 2 : 1);
                    } else if (menuIndex == 4) {
                        saveData[42] = (byte) (saveData[42] == 1 ? 0 : 1);
                    } else if (menuIndex == 5) {
                        saveData[43] = (byte) (saveData[43] == 1 ? 0 : 1);
                    } else if (menuIndex == 6 && isKeyPressed(Player.FIRE)) {
                        saveData[1] = (byte) difficulty;
                        saveData[13] = (byte) quarterLength;
                        syncRecordStore(true);
                        setScreen(10, 0);
                    }
                } else if (isKeyPressed(1048576)) {
                    saveData[1] = (byte) difficulty;
                    saveData[13] = (byte) quarterLength;
                    syncRecordStore(true);
                    setupStep = 2;
                    menuIndex = 0;
                } else {
                    handleNavigation();
                }
                if (pressedKeys != 0) {
                    break;
                }
                return;
            }
            default:
                return;
        }
        resetInputState();
    }

    private static void newSaveData() {
        saveData = new byte[830];
        saveData[11] = 1;
        saveData[6] = 0;
        saveData[0] = 0;
        saveData[2] = 1;
        resetSaveData(true);
    }

    private static void resetSaveData(boolean resetSettings) {
        if (resetSettings) {
            saveData[1] = 0;
            saveData[13] = 0;
            for (int i = 31; i <= 39; i++) {
                saveData[i] = 0;
            }
            saveData[40] = 18;
            saveData[41] = 1;
            saveData[42] = 1;
            saveData[43] = 0;
        }
        saveData[46] = 0;
        saveData[47] = 0;
        for (int offset = 48; offset < 830; offset++) {
            saveData[offset] = 0;
        }
        for (int team = 0; team < 18; team++) {
            saveData[696 + team] = (byte) team;
        }
    }

    private static void startNewSeason() {
        saveData[40] = (byte) playerTeam;
        saveData[46] = 0;
        updateLeagueTable(-1, -1, false, -1);
        scheduleNextRound();
        syncRecordStore(true);
    }

    private static void updateLeagueTable(int homeTeam, int awayTeam, boolean homeWon, int mvpId) {
        byte pairByte;
        if (homeTeam == -1) {
            // fill the 18x18 pair table at offset 66 with the initial per-pair counts
            for (int row = 0; row < 18; row++) {
                for (int col = row + 1; col < 18; col++) {
                    if (row / 15 != col / 15) {
                        if (saveData[41] == 0 || saveData[41] == 1) {
                            saveData[66 + row * 18 + col] = 2;
                            saveData[66 + col * 18 + row] = 2;
                        } else {
                            saveData[66 + row * 18 + col] = 1;
                            saveData[66 + col * 18 + row] = 1;
                        }
                    } else if (row / 5 == col / 5) {
                        if (saveData[41] == 0) {
                            saveData[66 + row * 18 + col] = 3;
                            saveData[66 + col * 18 + row] = 3;
                        } else if (saveData[41] == 1) {
                            saveData[66 + row * 18 + col] = 2;
                            saveData[66 + col * 18 + row] = 2;
                        } else {
                            saveData[66 + row * 18 + col] = 1;
                            saveData[66 + col * 18 + row] = 1;
                        }
                    } else if (saveData[41] == 0) {
                        saveData[66 + row * 18 + col] = 4;
                        saveData[66 + col * 18 + row] = 4;
                    } else if (saveData[41] == 1) {
                        saveData[66 + row * 18 + col] = 2;
                        saveData[66 + col * 18 + row] = 2;
                    } else {
                        saveData[66 + row * 18 + col] = 1;
                        saveData[66 + col * 18 + row] = 1;
                    }
                }
                saveData[66 + row * 18 + row] = 0;
            }

        } else {
            pairByte = saveData[66 + homeTeam * 18 + awayTeam];
            int pairValue = pairByte & 255;
            pairValue--;
            saveData[66 + homeTeam * 18 + awayTeam] = (byte) pairValue;
            saveData[66 + homeTeam * 18 + awayTeam] = (byte) (saveData[66 + homeTeam * 18 + awayTeam] & 255 | 8);
            if (saveData[48 + homeTeam] < seasonRounds[saveData[41]]) {
                byte played = saveData[48 + homeTeam];
                saveData[48 + homeTeam] = ++played;
            }
            pairByte = saveData[66 + awayTeam * 18 + homeTeam];
            pairValue = pairByte & 255;
            pairValue--;
            saveData[66 + awayTeam * 18 + homeTeam] = (byte) pairValue;
            saveData[66 + awayTeam * 18 + homeTeam] = (byte) (saveData[66 + awayTeam * 18 + homeTeam] & 255 & 231);
            if (saveData[48 + awayTeam] < seasonRounds[saveData[41]]) {
                byte played = saveData[48 + awayTeam];
                saveData[48 + awayTeam] = ++played;
            }
            if (homeWon) {
                pairByte = saveData[66 + homeTeam * 18 + awayTeam];
                pairValue = pairByte & 255;
                pairValue += 32;
                byte newPair = (byte) ((pairValue) & 0xff);
                saveData[66 + homeTeam * 18 + awayTeam] = newPair;

            } else {
                pairByte = saveData[66 + awayTeam * 18 + homeTeam];
                pairValue = pairByte & 255;
                pairValue += 32;
                byte newPair = (byte) ((pairValue) & 0xff);
                saveData[66 + awayTeam * 18 + homeTeam] = newPair;

            }

            saveData[516 + mvpId]++;
        }
    }

    private static boolean scheduleNextRound() {
        byte[] a = new byte[324];
        byte[] b = new byte[18];
        System.arraycopy(saveData, 66, a, 0, 324);
        System.arraycopy(saveData, 48, b, 0, 18);
        if (hasGamesLeft(b)) {
            System.arraycopy(buildRoundPairing(), 0, saveData, 498, 18);
            return true;
        }
        return false;
    }

    private static int seasonRank() {
        for (int i = 0; i < 18; i++) {
            if (saveData[696 + i] == saveData[40]) {
                return i + 1;
            }
        }
        return 0;
    }

    private static int gamesLeft() {
        return seasonRounds[saveData[41]] - saveData[48 + saveData[40]];
    }

    private static boolean hasGamesLeft(byte[] a) {
        for (int i = 0; i < 18; i++) {
            if (a[i] < seasonRounds[saveData[41]]) {
                return true;
            }
        }
        saveData[47] = 1;
        return false;
    }

    private static byte[] buildRoundPairing() {
        byte[] mask = new byte[18];
        int row = saveData[46];
        if (row >= seasonRounds[saveData[41]] / 2 + 5) {
            row -= 5;
        } else if (row == seasonRounds[saveData[41]] / 2 + 4) {
            row -= 4;
        }
        for (int i = 0; i < 9; i++) {
            int left = roundPairings[row][i * 2];
            int right = roundPairings[row][i * 2 + 1];
            mask[left] = (byte) right;
            mask[right] = (byte) left;
            mask[left] = (byte) (mask[left] | 64);
        }
        return mask;
    }

    static void syncRecordStore(boolean z) {
        try {
            recordStore = RecordStore.openRecordStore("ACB", true);
            recordEnumerator = recordStore.enumerateRecords(null, null, false);
            if (!recordEnumerator.hasNextElement()) {
                newSaveData();
                recordStore.addRecord(saveData, 0, saveData.length);
            }
            if (z) {
                if (recordEnumerator.hasNextElement()) {
                    int id = recordEnumerator.nextRecordId();
                    recordStore.setRecord(id, saveData, 0, saveData.length);
                }
            } else if (recordEnumerator.hasNextElement()) {
                int id = recordEnumerator.nextRecordId();
                recordStore.getRecord(id, saveData, 0);
            }
            recordStore.closeRecordStore();
            recordEnumerator.destroy();
            recordStore = null;
            recordEnumerator = null;

        } catch (Exception ex) {
        }
    }

    private static void updateHelpScreen() {
        runSceneObjects(24, true);
        if (isKeyPressed(1048576)) {
            setScreen(31, 0);

        }
    }

    private static void updateHelpMenu() {
        runSceneObjects(23, true);
        if (isKeyPressed(1048576)) {
            setScreen(31, 0);
            return;
        }
        if (isKeyPressed(2105360)) {
            if (menuIndex == 0) {
                setScreen(22, 0);

                return;
            } else if (menuIndex == 1) {
                setScreen(44, 0);

                return;
            }
            return;
        }
        handleNavigation();
    }



    private static void showPageList() {
        runSceneObjects(22, true);
        int countSum = 0;
        int totalRows = pageCounts.length;
        for (int idx = 0; idx < menuIndex; idx++) {
            countSum += pageCounts[idx];
        }
        int rowY = 65;
        int rowStep = (pageCounts[menuIndex] == 2) ? 120 : 60;
        for (int row = 0; row < pageCounts[menuIndex]; row++) {
            drawBox(0xff0000, 0, 10, rowY, 10, 10);
            drawWrappedText(strings[293 + countSum + row], 30, rowY, 0xc1000, 200);
            rowY += rowStep;
        }
        drawStringAt((menuIndex + 1) + "/" + totalRows, 22, 9, false);
        if (isKeyPressed(1048576)) {
            setScreen(23, 0);
            return;
        }
        if (isKeyPressed(0x204008)) {
            menuIndex = (menuIndex + 1) % totalRows;
        } else if (isKeyPressed(Player.LEFT)) {
            menuIndex = (menuIndex - 1 + totalRows) % totalRows;
        }
    }

    private static void updateCreditsScreen() {
        runSceneObjects(0, true);
        if (introPhase == 0) {
            creditsY = 0x11d00;
            creditsHold = 0;
            introPhase = 1;
        }
        if (introPhase == 1) {
            showCredits();
        }
        if (introPhase == 2) {
            drawWrappedText(strings[383], 120, 160, 0xd1010, 220);
        }
        if (isKeyPressed(1048576)) {
            setScreen(31, 0);
        }
    }

    // Scroll positions are kept in 8.8 fixed point.
    private static void showCredits() {
        setClipRect(graphics, 0, 80, 240, 200);
        int centerY = 0xa000;
        creditsY -= 512;
        int curY = creditsY;
        int fontHeight = 0;
        for (int idx = 0; idx < 10; idx++) {
            if (idx == 0) {
                renderText = false;
                int lines = drawWrappedText(strings[398], 120, curY >> 8, 0xd1010, 220);
                renderText = true;
                fontHeight = lines + 2;
            } else if (idx != 9) {
                renderText = false;
                fontHeight = drawWrappedText(strings[374 + idx], 120, curY >> 8, 0xd1010, 220);
                renderText = true;
            }
            fontHeight = fontHeight + 1;
            fontHeight = 13 * fontHeight << 8;
            if (idx == 0 && curY < 0x14000 && curY + fontHeight > 0) {
                int lines = drawWrappedText(strings[398], 120, curY >> 8, 0xd1010, 220);
                drawWrappedText(strings[373] + " " + GloftACBB.creditsValue, 120, (curY >> 8) + 13 * (lines + 1), 0xd1011, 220);
            } else if (idx != 9 && curY < 0x14000 && curY + fontHeight > 0) {
                drawWrappedText(strings[374 + idx], 120, curY >> 8, 0xd1010, 220);
            } else if (idx == 9 && curY < 0x14000) {
                curY += 0x6400;
                if (curY < centerY) {
                    curY = centerY;
                    creditsHold++;
                }
                if (creditsHold < 50) {
                    drawWrappedText(strings[383], 120, curY >> 8, 0xd1010, 220);
                } else {
                    introPhase++;
                }
            }
            curY += fontHeight;
        }
        setClipRect(graphics, 0, 0, 240, 320);
    }

    private static void loadSceneData() {
        sceneOffsets = new short[50];
        try {
            DataInputStream in = openResource(strings[52]);
            int total = in.readUnsignedShort();
            sceneData = new byte[total - 100];
            for (int idx = 0; idx < 50; idx++) {
                sceneOffsets[idx] = (short) in.readUnsignedShort();
            }
            in.read(sceneData, 0, total - 100);
            closeStream(in);
        } catch (Exception e) {
        }
    }

    private static void runSceneObjects(int recordIdx, boolean animating) {
        int start = 0;
        if (recordIdx != 0) {
            start = sceneOffsets[recordIdx - 1];
        }
        if (animating) {
            sceneAnimating = false;
            animTick++;
            menuSize = sceneData[start] + 1;
        }
        int pos = findObjectOffset(recordIdx, 0);
        int idx = sceneData[pos - 1];
        for (int k = 0; k < idx; k++) {
            pos = processObject(pos, animating);
        }
    }

    private static int findObjectOffset(int recordIdx, int objIdx) {
        int start = 0;
        if (recordIdx != 0) {
            start = sceneOffsets[recordIdx - 1];
        }
        int pos = start + 1;
        int count = sceneData[pos++];
        if (objIdx >= 0 && objIdx < count) {
            int idx = 0;
            while (idx++ < objIdx) {
                pos += sceneData[pos] + 1;
            }
            return pos;
        }
        return -1;
    }

    private static int processObject(int pos, boolean animating) {
        int end = pos + sceneData[pos] + 1;
        pos++;
        int type = sceneData[pos++];
        int spriteIdx = sceneData[pos++];
        int flags = sceneData[pos++];
        boolean triggered = false;
        if ((flags & 4) != 0) {
            if (!animating || sceneData[pos] != menuIndex) {
                pos += 5;
            } else {
                pos += 5;
                triggered = true;
                spriteIdx++;
            }
        }
        if ((flags & 16) != 0) {
            return end;
        }
        if (type == 1) {
            if ((flags & 4) == 0 || triggered) {
                drawSceneObject(pos, -1, animating);
            }
            return end;
        }
        if (sceneAnimating && animating) {
            return end;
        }
        if (type == 0) {
            drawSceneLine(pos);
        } else if (type == 2 || type == 3 || type == 17) {
            drawSceneText(type, pos, triggered, null, flags);
        } else {
            drawX = readShortBE(sceneData, pos);
            pos += 2;
            drawY = readShortBE(sceneData, pos);
            pos += 2;
            int paletteIdx = sceneData[pos];
            int spriteId = mapSpriteType(type);
            if (type == 4 || type == 6 || type == 11 || type == 12) {
                sprites[spriteId].drawFrame(graphics, spriteIdx, drawX, drawY, 0, 0, 0, paletteIdx, -1);
            } else {
                int loops = animTick;
                if ((flags & 32) != 0 && animTick >= sprites[spriteId].getAnimLength(spriteIdx)) {
                    loops = sprites[spriteId].getAnimLength(spriteIdx) - 1;
                }
                if (type == 7) {
                    spriteIdx = spriteIdx + saveData[6] * 27;
                }
                drawAnimation(spriteId, spriteIdx, loops, drawX, drawY, paletteIdx, 0);
            }
        }
        return end;
    }

    private static int mapSpriteType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                return -1;
            case 4:
            case 5:
                return 20;
            case 6:
            case 8:
                return 21;
            case 7:
                return 22;
            case 9:
                return 19;
            case 10:
                return 25;
            case 11:
                return 26;
            case 12:
                return 27;
            case 13:
                return 28;
            case 14:
                return 15;
            case 15:
                return 27;
            case 16:
                return 32;
            case 18:
                return 30;
        }
    }

    private static void drawSceneLine(int pos) {
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int color = readIntBE(sceneData, pos);
        pos += 4;
        int x2 = drawX + readShortBE(sceneData, pos);
        pos += 2;
        int y2 = drawY + readShortBE(sceneData, pos);
        graphics.setColor(color);
        drawLineAt(drawX, drawY, x2, y2);
    }

    private static void drawSceneObject(int pos, int width, boolean animating) {
        drawObjectAt(pos, width, animating, 0);
    }

    private static void drawObjectAt(int pos, int width, boolean animating, int mode) {
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int color1 = readIntBE(sceneData, pos);
        pos += 4;
        int color2 = readIntBE(sceneData, pos);
        pos += 4;
        int w = readShortBE(sceneData, pos);
        pos += 2;
        int h = readShortBE(sceneData, pos);
        if (width != -1) {
            width = w * width / 100;
        }
        if (mode == 1) {
            drawX = drawX + w - width;
        }
        if (colorOverride != 0) {
            color1 = colorOverride;
        }
        pos += 2;
        int drawStyle = sceneData[pos];
        int animS = sceneData[++pos];
        if (!animating || animS <= 0 || animTick > animS + 1) {
            if (animating && sceneAnimating) {
                return;
            }
        } else {
            sceneAnimating = true;
            pos++;
            int endX = readShortBE(sceneData, pos);
            pos += 2;
            int endY = readShortBE(sceneData, pos);
            drawX = endX - animTick * (endX - drawX) / (animS + 1);
            drawY = endY - animTick * (endY - drawY) / (animS + 1);
            w = w * animTick / (animS + 1);
            h = h * animTick / (animS + 1);
        }
        if (drawStyle != 8) {
            drawShade(drawX, drawY, width >= 0 ? width : w, h, drawStyle);
        } else {
            drawBox(color1, color2, drawX, drawY, width >= 0 ? width : w, h);
        }
    }

    private static void drawSceneText(int type, int pos, boolean selected, String override, int flags) {
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int color = sceneData[pos];
        int textId = readShortBE(sceneData, ++pos);
        if ((textId < 0 || textId >= strings.length) && override == null) {
            return;
        }
        pos += 2;
        int width = readShortBE(sceneData, pos);
        pos += 2;
        int bgColor = sceneData[pos] & 0xff;
        if (selected) {
            color = 1;
        }
        if (textColorOverride > 0) {
            color = textColorOverride;
        }
        int fontFlags = color | (bgColor << 16);
        if (sceneData[++pos] == 0) {
            fontFlags |= 0;
        } else if (sceneData[pos] == 1) {
            fontFlags |= 16;
        } else {
            fontFlags |= 32;
        }
        if (type == 2 || type == 17) {
            fontFlags |= 0;
        } else if (type == 3) {
            fontFlags |= 4096;
        }
        String text = override != null ? override : strings[textId];
        if ((flags & 8) != 0) {
            drawScrollingText(text, drawY, fontFlags);
        } else {
            drawWrappedText(text, drawX + offsetX, drawY, fontFlags, width);
        }
    }

    private static void drawStringAt(String text, int recordIdx, int objIdx, boolean selected) {
        int pos;
        if ((pos = findObjectOffset(recordIdx, objIdx)) == -1) {
            return;
        }
        pos++;
        int type;
        if ((type = sceneData[pos++]) != 2 && type != 3 && type != 17) {
            return;
        }
        pos++;
        int flags = sceneData[pos++];
        if ((flags & 4) != 0) {
            pos += 5;
        }
        drawSceneText(type, pos, selected, text, flags);
    }

    private static void drawObjectByIndex(int percent, int recordIdx, int objIdx, int mode) {
        int pos;
        if ((pos = findObjectOffset(recordIdx, objIdx)) == -1) {
            return;
        }
        pos++;
        int type;
        if ((type = sceneData[pos++]) != 1) {
            return;
        }
        pos++;
        int flags = sceneData[pos++];
        if ((flags & 4) != 0) {
            pos += 5;
        }
        drawObjectAt(pos, percent, true, mode);
    }

    private static void drawObjectByIndexDefault(int percent, int recordIdx, int objIdx) {
        drawObjectByIndex(percent, recordIdx, objIdx, 0);
    }

    private static void drawSpriteObject(int spriteOverride, int frameOverride, int recordIdx, int objIdx) {
        int pos;
        if ((pos = findObjectOffset(recordIdx, objIdx)) == -1) {
            return;
        }
        pos++;
        int type;
        if ((type = sceneData[pos++]) != 5 && type != 8 && type != 10 && type != 7) {
            return;
        }
        int sceneAnim = sceneData[pos++];
        if (type == 7) {
            if (spriteOverride == -1) {
                sceneAnim += saveData[6] * 27;
            } else {
                spriteOverride += saveData[6] * 27;
            }
        }
        int flags = sceneData[pos++];
        if ((flags & 4) != 0) {
            pos += 5;
        }
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int paletteIdx = sceneData[pos];
        int spriteId = mapSpriteType(type);
        int spriteIdx = spriteOverride == -1 ? sceneAnim : spriteOverride;
        long frameIdx = frameOverride == -1 ? tick : frameOverride;
        drawAnimation(spriteId, spriteIdx, frameIdx, drawX, drawY, paletteIdx, 0);
    }

    private static void drawSpriteAt(int frameOverride, int recordIdx, int objIdx, boolean mirror) {
        int pos;
        if ((pos = findObjectOffset(recordIdx, objIdx)) == -1) {
            return;
        }
        pos++;
        int type;
        if ((type = sceneData[pos++]) != 4 && type != 6 && type != 12 && type != 13 && type != 14) {
            return;
        }
        int sceneFrame = sceneData[pos++];
        int flags = sceneData[pos++];
        if ((flags & 4) != 0) {
            pos += 5;
        }
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int paletteIdx = sceneData[pos];
        int spriteId = mapSpriteType(type);
        int frameId = frameOverride == -1 ? sceneFrame : frameOverride;
        if (mirror) {
            frameId++;
        }
        if (type != 14) {
            sprites[spriteId].drawFrame(graphics, frameId, drawX + offsetX, drawY, 0, 0, 0, paletteIdx, -1);
        } else {
            sprites[spriteId].drawFrame(graphics, frameId, drawX, drawY, paletteIdx, 127);
        }
    }

    private static void handleNavigation() {
        if (isKeyPressed(Player.DOWN)) {
            menuIndex = (menuIndex + 1 + menuSize) % menuSize;
            resetInputState();
        }
        if (isKeyPressed(Player.UP)) {
            menuIndex = (menuIndex - 1 + menuSize) % menuSize;
            resetInputState();
        }
    }

    static void setScreen(int next, int subIndex) {
        if (next == 30) {
            screenState = 4;
            loadAnimFrame = -1;
            if (gameMode == 8) {
                tipTextId = (RandomUtil.nextInt(0, 2) + 314);
            } else if (gameMode == 16) {
                tipTextId = (RandomUtil.nextInt(0, 2) + 311);
            } else {
                tipTextId = (RandomUtil.nextInt(0, 7) + 297);
            }
        } else if (next == 25 || next == 26) {
            screenState = 33;
        } else if (next == 1) {
            screenState = 45;
            Audio.stopMusic();
        } else if (next == 46) {
            screenState = 34;
        } else if (next == 11) {
            screenState = 35;
            lineupFromPause = false;
            markedSlot = -1;
        } else if (next == 7 || next == 35) {
            screenState = 36;
            cooldown = 0;
        } else if (next == 43) {
            screenState = 39;
            resetTextPages();
            tipTextId = 252;
            int base = playerAtHome ? 0 : 19;
            int rival = playerAtHome ? 19 : 0;
            int roll = RandomUtil.nextInt(0, 3);
            if (scores[base + 0] > scores[rival + 0]) {
                if (scores[base + 0] > scores[rival + 0] + 15) {
                    tipTextId = roll == 0 ? 247 : 248;
                } else {
                    tipTextId = 249 + roll;
                }
            } else if (scores[base + 0] < scores[rival + 0]) {
                if (scores[base + 0] < scores[rival + 0] - 15) {
                    tipTextId = roll == 0 ? 256 : 257;
                } else {
                    tipTextId = 253 + roll;
                }
            }
        } else if (next == 49) {
            screenState = 2;
        } else if (next == 13) {
            screenState = 10;
        } else if (next == 31) {
            screenState = 3;
            Audio.playSound(9, false);
        } else if (next == 24) {
            screenState = 40;
        } else if (next == 15) {
            screenState = 41;
        } else if (next == 44) {
            screenState = 42;
        } else if (next == 21) {
            screenState = 21;
        } else if (next == 0) {
            screenState = 25;
        } else if (next == 10) {
            screenState = 16;
        } else if (next == 17) {
            screenState = 14;
        } else if (next == 22) {
            screenState = 26;
        } else if (next == 23) {
            screenState = 44;
        } else if (next == 27) {
            resetTextPages();
        } else if (next == 6) {
            screenState = 22;
        }
        screenId = next;
        menuIndex = subIndex;
        menuSize = 0;
        animTick = 0;
    }




	private static void loadPlayerSprites(int firstPhase, int phase, boolean bothTeams)
	{
		if (phase - firstPhase == 0)
		{
			sprites[0] = new Sprite(readChunk(openResource(strings[12]), 0));
			sprites[0].layerCount = 4;
			sprites[0].layerStride = 97;
			sprites[0].loadModules(0, 0, -2, -1, false);
		}
		else if (phase - firstPhase == 1)
		{
			sprites[1] = new Sprite(readChunk(openResource(strings[13]), 0));
			sprites[1].loadModules(0, 0, 5, -1, false);
		}
		else if (phase - firstPhase == 2)
		{
			sprites[0].copyModules(1, 0, 5, 0);
			sprites[0].loadModules(1, 0, -2, 0, false);
			sprites[0].loadModules(2, 0, -2, 0, false);
			sprites[0].loadModules(3, 0, -2, 0, false);
		}
		else if (phase - firstPhase == 3)
		{
			loadKitPalette(true, 0);
		}
		else if (phase - firstPhase == 4)
		{
			loadBodyPalettes(true, 0);
		}
		else if (phase - firstPhase == 5)
		{
			if (bothTeams)
			{
				loadKitPalette(false, 0);
				loadBodyPalettes(false, 0);
				return;
			}
			else
			{
				sprites[0].copyModules(0, 194, 194, 0);
				sprites[0].copyModules(0, 291, 291, 194);
				sprites[0].copyModules(0, 195, 195, 1);
				sprites[0].copyModules(0, 292, 292, 98);
			}
		}
		else if (phase - firstPhase == 6)
		{
			sprites[2] = new Sprite(readChunk(openResource(strings[14]), 0));
			sprites[2].layerCount = 4;
			sprites[2].layerStride = 97;
			sprites[2].loadModules(0, 0, -2, -1, false);
			sprites[3] = new Sprite(readChunk(openResource(strings[15]), 0));
			sprites[3].loadModules(0, 0, 5, -1, false);
			sprites[2].copyModules(3, 0, 5, 0);
			sprites[2].loadModules(1, 0, -2, 0, false);
			sprites[2].loadModules(2, 0, -2, 0, false);
			sprites[2].loadModules(3, 0, -2, 0, false);
			loadKitPalette(true, 2);
			loadBodyPalettes(true, 2);
			if (bothTeams)
			{
				loadKitPalette(false, 2);
				loadBodyPalettes(false, 2);
				return;
			}
			else
			{
				sprites[2].copyModules(2, 194, 194, 0);
				sprites[2].copyModules(2, 291, 291, 194);
				sprites[2].copyModules(2, 292, 292, 98);
				sprites[2].copyModules(2, 195, 195, 1);
			}
		}
	}

	private static void loadDancerSprites()
	{
		sprites[5] = new Sprite(readChunk(openResource(strings[17]), 0));
		sprites[5].loadModules(0, 0, 13, -1, true);
		sprites[4] = new Sprite(readChunk(openResource(strings[16]), 0));
		sprites[4].layerCount = 2;
		sprites[4].layerStride = sprites[5].layerStride;
		sprites[4].loadModules(0, 0, -2, -1, false);
		sprites[4].copyModules(5, 0, -1, 0);
		freeSprite(5);
		sprites[4].loadPalette(strings[17], 1, 0, 0, 0);
		sprites[4].loadPalette(strings[17], 2, 0, 0, 1);
		sprites[4].loadModules(1, 0, -2, 0, false);
	}

	private static void loadGameSprites(int firstPhase, int phase)
	{
		if (phase - firstPhase == 0)
		{
			sprites[6] = new Sprite(readChunk(openResource(strings[18]), 0));
			sprites[6].loadModules(0, 0, -1, -1, true);
		}
		else if (phase - firstPhase == 1)
		{
			sprites[7] = new Sprite(readChunk(openResource(strings[19]), 0));
			sprites[7].loadModules(0, 0, -1, -1, true);
			sprites[7].copyModules(6, 6, 6, 7);
		}
		else if (phase - firstPhase == 2)
		{
			sprites[30] = new Sprite(readChunk(openResource(strings[36]), 0));
			sprites[30].loadModules(0, 0, -1, -1, true);
			sprites[9] = new Sprite(readChunk(openResource(strings[21]), 0));
			sprites[9].loadPalettes(strings[21], 2);
		}
		else if (phase - firstPhase == 3)
		{
			sprites[11] = new Sprite(readChunk(openResource(strings[22]), 0));
			sprites[11].loadPalettes(strings[22], 1);
			sprites[12] = new Sprite(readChunk(openResource(strings[23]), 0));
			sprites[12].loadPalettes(strings[23], 1);
			sprites[33] = new Sprite(readChunk(openResource(strings[43]), 0));
			sprites[33].loadPalettes(strings[43], 1);
			sprites[13] = new Sprite(readChunk(openResource(strings[24]), 0));
			sprites[13].loadPalettes(strings[24], 1);
		}
		else if (phase - firstPhase == 4)
		{
			sprites[14] = new Sprite(readChunk(openResource(strings[25]), 0));
			sprites[14].loadPalettes(strings[25], 1);
			int logoIndex = inSeason && (gameMode == 8 || gameMode == 16) ? 18 : playerAtHome ? playerTeam : opponentTeam;
			sprites[15] = new Sprite(readChunk(openResource(strings[26]), 0));
			if (logoIndex >= 18)
			{
				logoIndex = 18 + (logoIndex - 18 >> 1);
			}
			sprites[15].loadModules(0, logoIndex, logoIndex, -1, true);
		}
		else if (phase - firstPhase == 5)
		{
			sprites[16] = new Sprite(readChunk(openResource(strings[27]), 0));
			sprites[16].loadModules(0, playerTeam << 1, (playerTeam << 1) + 1, -1, false);
			sprites[16].loadModules(0, opponentTeam << 1, (opponentTeam << 1) + 1, -1, true);
			sprites[17] = new Sprite(readChunk(openResource(strings[28]), 0));
			sprites[17].loadModules(0, 0, -1, -1, true);
			sprites[18] = new Sprite(readChunk(openResource(strings[29]), 0));
			sprites[18].layerCount = 2;
			sprites[18].loadModulesAt(0, (playerTeam << 1) + 1 + (playerAtHome ? 0 : 1), 0, -1, -1, false);
			sprites[18].loadModulesAt(1, (opponentTeam << 1) + 1 + (playerAtHome ? 1 : 0), 0, -1, -1, true);
		}
		else if (phase - firstPhase == 6)
		{
			sprites[19] = new Sprite(readChunk(openResource(strings[30]), 0));
			sprites[19].loadModules(0, 0, -1, -1, true);
		}
		else if (phase - firstPhase == 7)
		{
			if (gameMode != 8 && gameMode != 16)
			{
				sprites[8] = new Sprite(readChunk(openResource(strings[20]), 0));
				sprites[8].loadModules(0, arenaIndex * 4, 3 + arenaIndex * 4, -1, false);
				sprites[8].loadModules(0, 12, -1, -1, true);
				sprites[23] = new Sprite(readChunk(openResource(strings[32]), 0));
				sprites[23].loadModules(0, 0, -1, -1, true);
				sprites[24] = new Sprite(readChunk(openResource(strings[33]), 0));
				sprites[24].loadModuleArgb(0, 1, -1, true);
				sprites[21].setSource(readChunk(openResource(strings[48]), 0));
				sprites[21].loadModuleArgb(0, playerTeam, playerTeam, false);
				sprites[21].loadModuleArgb(0, opponentTeam, opponentTeam, true);
				// share the two selected frames of sprite 21 with sprite 24
				sprites[24].moduleArgb[3] = sprites[21].moduleArgb[playerTeam];
				sprites[24].moduleSizes[6] = sprites[21].moduleSizes[playerTeam << 1];
				sprites[24].moduleSizes[7] = sprites[21].moduleSizes[(playerTeam << 1) + 1];
				sprites[24].moduleArgb[4] = sprites[21].moduleArgb[opponentTeam];
				sprites[24].moduleSizes[8] = sprites[21].moduleSizes[opponentTeam << 1];
				sprites[24].moduleSizes[9] = sprites[21].moduleSizes[(opponentTeam << 1) + 1];
				sprites[21].moduleArgb = null;
				return;
			}
			sprites[25] = new Sprite(readChunk(openResource(strings[34]), 0));
			sprites[25].loadModules(0, 0, -1, -1, true);
		}
		else if (phase - firstPhase == 8)
		{
			initCaches();
			loadDancerSprites();
		}
	}

	private static void loadKitPalette(boolean ownTeam, int bodySprite)
	{
		int kitIndex = 0;

		if (ownTeam)
		{
			if ((!playerAtHome))
			{
				kitIndex = playerTeam * 2 + 1;
			}
			else
			{
				kitIndex = playerTeam * 2;
			}
		}
		else if (playerAtHome)
		{
			kitIndex = opponentTeam * 2 + 1;
		}
		else
		{
			kitIndex = opponentTeam * 2;
		}

		int kitPalette = kitIndex;
		int kitLayer = ownTeam ? 0 : 2;
		sprites[bodySprite].loadPalette(bodySprite == 0 ? strings[13] : strings[15], 1, kitPalette, kitLayer, 0);
		sprites[bodySprite].copyModules(bodySprite, (kitLayer + 1) * 97 + 0, (kitLayer + 1) * 97 + 0, kitLayer * 97 + 0);
	}

	private static void loadBodyPalettes(boolean ownTeam, int bodySprite)
	{
		int sourcePalette = ownTeam ? 0 : 2;
		int destLayer = ownTeam ? 0 : 2;
		sprites[bodySprite].loadPalette(bodySprite == 0 ? strings[13] : strings[15], 2, sourcePalette, destLayer, 1);
		sprites[bodySprite].loadPalette(bodySprite == 0 ? strings[13] : strings[15], 2, sourcePalette + 1, destLayer + 1, 1);
	}

	private static void copyHeadFrames(boolean ownTeam, int bodySprite, int targetSlot, int headIndex, int skinLayer)
	{
		int headSprite = bodySprite == 0 ? 1 : 3;
		int kitLayer = ownTeam ? 0 : 2;
		if (sprites[headSprite].moduleImages[(skinLayer * sprites[headSprite].layerStride) + 6 + (headIndex * 9)] == null)
		{
			sprites[headSprite].loadModules(skinLayer, 6 + headIndex * 9, 6 + headIndex * 9 + 9 - 1, -1, false);
		}
		sprites[bodySprite].copyModules(headSprite, kitLayer * 97 + 6 + targetSlot * 9, kitLayer * 97 + 6 + targetSlot * 9 + 9 - 1, (skinLayer * sprites[headSprite].layerStride) + 6 + (headIndex * 9));
		sprites[bodySprite].copyModules(headSprite, (kitLayer + 1) * 97 + 6 + targetSlot * 9, (kitLayer + 1) * 97 + 6 + targetSlot * 9 + 9 - 1, (skinLayer * sprites[headSprite].layerStride) + 6 + (headIndex * 9));
	}

	private static void loadContestRoster() {
		int i = (inSeason) ? saveData[40] : 18;

		runSceneObjects(30, true);
		drawObjectByIndexDefault(-1, 30, 5);
		drawObjectByIndexDefault(introPhase * 100 / 13, 30, 8);

		if (introPhase == 0) {
			playerAtHome = true;
			loadTeams(i, -1, false);
		} else if ((introPhase >= 1) && (introPhase <= 7)) {
			loadPlayerSprites(1, introPhase, false);
		} else if (introPhase == 8) {
			int j = 197;

			if (gameMode == 16) {
				j = 196;
			}

			previewPlayer = new Player(0, j);

			for (int k = 9; k >= 0; k--) {
				previewPlayer.loadStats(playerRatings[0][k]);
				previewPlayer.colorIndex = previewPlayer.colorOffset;
				previewPlayer.spriteIndex = previewPlayer.bodyType == 0 ? 0 : 2;
				previewPlayer.headSlot = k;
				previewPlayer.stamina = 100;
				copyHeadFrames(true, previewPlayer.spriteIndex, previewPlayer.headSlot, previewPlayer.headStyle, previewPlayer.colorOffset);
			}
		} else if (introPhase == 9) {
			freeSprite(1);
			freeSprite(3);
		} else {
			if (introPhase >= 13) {
				introPhase = 0;
				setScreen(13, 0);
				setScreen(14, 0);
				resetInputState();
				return;
			}
			resetInputState();
		}

		resetInputState();
		introPhase += 1;
	}

	private static void freeContestRoster() {
		previewPlayer = null;
		freeSprite(0);
		freeSprite(2);
	}

	private static void render(boolean showCursor) {
		cursorVisible = showCursor;
		if ((gameState == 0) || (gameState == 4)) {
			if ((backdropMode > 0) && (!replaying)) {
				updateShake();
				drawBackdrop(showCursor);
			} else {
				updateShake();
				drawMap((scrollX + shakeX), (scrollY + shakeY + 0));
				drawScenery();
			}

			setClipRect(graphics, 0, 0, 240, 320);

			if (gameMode == 8) {
				drawChallengeHud();
			} else if ((gameMode == 16) && (!Player.sceneLocked)) {
				if ((Player.scenePhase == 0) || (Player.scenePhase == 1) || (Player.scenePhase == 4)) {
					extraActors[0].highlighted = false;
					extraActors[0].draw(graphics, showCursor);
				}
			}

			int slot = historyHead * 5;

			int replaySlot = replayIndex * 5;

			if (!replaying) {
				hoopTrack[(slot + 0 + 0)] = (short) (
						(hoops[0].frameIndex | hoops[0].animId << 8) & 0xFFFF);

				hoopTrack[(650 + slot + 0)] = (short) (
						(hoops[1].frameIndex | hoops[1].animId << 8) & 0xFFFF);
			} else {
				showCursor = false;

				hoops[0].frameIndex = (hoopTrack[(0 + replaySlot + 0)] & 0xFF);
				hoops[1].frameIndex = (hoopTrack[(650 + replaySlot + 0)] & 0xFF);

				hoops[0].animId = (hoopTrack[(0 + replaySlot + 0)] >> 8 & 0xFF);
				hoops[1].animId = (hoopTrack[(650 + replaySlot + 0)] >> 8 & 0xFF);
			}

			sortByPriority();
			gameBall.drawShadow(graphics);

			for (int idx = 0; idx < drawOrder.length; idx++) {
				if (drawOrder[idx] < 10) {
					units[drawOrder[idx]].draw(graphics, showCursor);
				} else if (drawOrder[idx] < 12) {
					hoops[(drawOrder[idx] - 10)].draw(graphics, showCursor);
				} else {
					gameBall.draw(graphics, showCursor);
				}
			}

			if ((screenState != 41) && (!replaying)) {
				if ((units[playerIndex].actionFlags == 2) || (units[playerIndex].actionFlags == 131072)) {
					int screenX = RandomUtil.toScreenX(units[playerIndex].posX);

					int screenY = RandomUtil.toScreenY(units[playerIndex].posY);

					if (!units[playerIndex].isOnScreen()) {
						if (screenX > 240) {
							drawAnimation(30, 3, playTick, 240, screenY - 20, 0, 1);
						} else if (screenX < 0) {
							drawAnimation(30, 3, playTick, 0, screenY - 20, 0, 0);
						}
					} else {
						if (((Player.kickState >= 0) && (Player.kickState <= 4)) || (blinkTimer > 0)) {
							if (blinkTimer % 2 == 0) {
								drawAnimation(6, 3, Player.kickTimer, screenX, screenY - 100, 0, 0);
							}

							if ((showCursor) && (blinkTimer > 0)) {
								blinkTimer += -1;
							}

						}
						else if (Player.showPassHint) {
							drawAnimation(30, 6, playTick, screenX, screenY - 100, 0, 0);

							Player.showPassHint = false;
						}
						else if (Player.showShotHint) {
							if (Player.shotTarget == -1) {
								drawAnimation(30, 22, playTick, screenX, screenY - 100, 0, 0);
							} else {
								drawAnimation(30, 11, playTick, screenX + (playerAtHome ? 32 : -32), screenY - 40, 0, 0);
							}

							Player.showShotHint = false;
						}

						if ((meterKind == 3) && (units[playerIndex].hasBall)) {
							if (flashTimer % 2 == 0) {
								drawAnimation(30, meterAnim, chargeCounter, screenX, screenY - 100, 0, 0);
							}

							if (!isKeyHeld(Player.ZERO) && (shotTiming == 0)) {
								shotTiming = ((chargeCounter > timingMin[(meterAnim - 15)]) && (chargeCounter < timingMax[(meterAnim - 15)])) ? 1 : 2;

								flashTimer = 4;
							}

							if ((showCursor) && (flashTimer > 0)) {
								flashTimer += -1;
							}

						}

					}

				}

				if ((arrowUnit != -1) && (!units[arrowUnit].isOnScreen())) {
					int screenX = RandomUtil.toScreenX(units[arrowUnit].posX);

					int screenY = RandomUtil.toScreenY(units[arrowUnit].posY);

					if (screenX > 240) {
						drawAnimation(30, 4, playTick, 240, screenY - 20, 0, 1);
					} else if (screenX < 0) {
						drawAnimation(30, 4, playTick, 0, screenY - 20, 0, 0);
					}

				}

			}

			if (shakeTimer >= 0) {
				drawBox(0, -1, shakeX < 0 ? 0 : 240 - shakeX, 0, shakeX < 0 ? -shakeX : shakeX, 320);
				drawBox(0, -1, 0, shakeY < 0 ? 0 : 320 - shakeY, 240, shakeY < 0 ? -shakeY : shakeY);
			}

			if ((gameMode < 8) && (!replaying)) {
				drawScoreboard();
			} else if (gameMode == 16) {
				drawDunkHud();
			} else if ((gameMode == 8) && (units[0].subState == 100)) {
				drawAnimation(14, saveData[6] * 16 + 15, units[0].timer, 120, 160, 0, 0);
			}

			if ((showCursor) && (!replaying)) {
				updateAnimations();
				updateCharge();

				if ((gameState != 0) && (gameState == 4)) {
					updateGameState();
				}

				drawStateText();
			}

			if ((showCursor) && (canResumeGame)) {
				drawAnimation(30, 23, playTick, 9, 312, 0, 0);
			}

		} else {
			setClipRect(graphics, 0, 0, 240, 320);
			updateGameState();
		}
	}

	private static void drawScoreboard() {
		int leftTeamId = playerTeam;
		int rightTeamId = opponentTeam;
		int leftBlink = homeScoreBlink;
		int rightBlink = awayScoreBlink;
		int leftScore;
		int rightScore;
		if (!units[0].faceRight) {
			leftTeamId = opponentTeam;
			rightTeamId = playerTeam;
			leftBlink = awayScoreBlink;
			rightBlink = homeScoreBlink;

			if (leftBlink > 12) {
				leftScore = shownAwayScore;
			} else {
				leftScore = scores[19];
			}

			if (rightBlink > 12) {
				rightScore = shownHomeScore;
			} else {
				rightScore = scores[0];
			}

		} else {
			if (leftBlink > 12) {
				leftScore = shownHomeScore;
			} else {
				leftScore = scores[0];
			}

			if (rightBlink > 12) {
				rightScore = shownAwayScore;
			} else {
				rightScore = scores[19];
			}

		}

		int panX = scrollX + 120 - 360;
		panX = panX * 55 / 188;

		setClipRect(graphics, 0, 0, 240, 320);

		sprites[8].drawFrame(graphics, arenaIndex, 120 - panX, 0, 0, 0, 0, 0, -1);
		sprites[16].drawFrame(graphics, leftTeamId << 1, leftPlateX[arenaIndex] - panX, plateY[arenaIndex], 0, 0, 0, 0, -1);
		sprites[16].drawFrame(graphics, (rightTeamId << 1) + 1, rightPlateX[arenaIndex] - panX, plateY[arenaIndex], 1, 0, 0, 0, -1);

		// the score blinks while its counter is counting down
		if ((leftBlink < 0) || (leftBlink % 6 <= 3)) {
			drawText(String.valueOf(leftScore), leftScoreX[arenaIndex] - panX, scoreY[arenaIndex], 8208);
		}

		if ((rightBlink < 0) || (rightBlink % 6 <= 3)) {
			drawText(String.valueOf(rightScore), rightScoreX[arenaIndex] - panX, scoreY[arenaIndex], 8208);
		}

		awayScoreBlink--;
		homeScoreBlink--;
		int minutesLeft;
		String minutes;
		if ((minutesLeft = countdownPart(0)) < 10) {
			minutes = "0".concat(String.valueOf(minutesLeft));
		} else {
			minutes = String.valueOf(minutesLeft);
		}

		drawText(minutes, clockX[arenaIndex] - panX, clockY[arenaIndex], 12320);

		clockText = minutes.concat(":");
		drawText(":", clockX[arenaIndex] - panX, clockY[arenaIndex], 12288);
		int secondsLeft;
		String seconds;
		if ((secondsLeft = countdownPart(1)) < 10) {
			seconds = "0".concat(String.valueOf(secondsLeft));
		} else {
			seconds = String.valueOf(secondsLeft);
		}

		drawText(seconds, clockX[arenaIndex] + 2 - panX, clockY[arenaIndex], 12288);

		clockText = clockText.concat(seconds);

		int shotSeconds = shotClock;
		String shotText;
		if (rulesOff[2] == 0) {
			shotText = "".concat(String.valueOf(shotSeconds));
		} else {
			shotText = "--";
		}

		drawText(shotText, shotClockX[arenaIndex] - panX, shotClockY[arenaIndex], 16416);

		drawInset(panX);
		drawGauges(panX);
	}
}
