import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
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
	public static final int[] frameDelays =
	{
		172, 120, 74, 36, 10, 47, 162
	};
	public static final int[] spriteCoords_static =
	{
		107, 145, 102, 155, 215, 128, 119, 207, 156, 190, 144, 170, 167, 167, 62,
		216, 164, 111, 108, 217, 85, 197, 69, 116, 89, 105, 128, 130, 139, 195,
		119, 99, 77, 130, 158, 152
	};
	public static final int[] stageDataA_static =
	{
		20, 0, 115, 0, 20, 720, 115, 1, 27, 199, 124, 0, 27, 117, 110, 0,
		27, 509, 124, 0, 27, 541, 110, 0, 27, 541, 77, 0, 26, 143, 47, 0,
		26, 570, 48, 0
	};
	public static final int[] cardRanks_static =
	{
		21, 0, 132, 0, 21, 720, 132, 1, 28, 17, 85, 0, 28, 702, 84, 1,
		29, 127, 80, 0, 29, 526, 80, 1, 30, 193, 80, 0, 30, 526, 80, 1,
		31, 259, 80, 0, 31, 460, 80, 1, 32, 334, 80, 0
	};
	public static final int[] cardSuits_static =
	{
		22, 0, 130, 0, 22, 720, 130, 1, 23, 108, 125, 0, 23, 163, 125, 0,
		23, 533, 126, 0, 23, 601, 125, 0, 25, 72, 78, 0, 25, 113, 79, 0,
		25, 603, 79, 0
	};
	public static final int[] cardOrder_static =
	{
		153, 187, 222, 121, 103
	};
	public static final int[] cardValues_static =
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
	public static boolean isRunning;
	public static int frameCounter;
	public static long frameStartTime;
	public static long lastFrameTime;
	public static Random random = new Random();
	public static boolean isPaused;
	public static int screenWidth;
	public static int screenHeight;
	public static int currentKeys;
	public static int pressedKeys;
	public static int releasedKeys;
	public static int lastKeyCode;
	public static int state;
	public static int subState;
	public static Sprite[] sprites;
	public static Sprite currentSprite;
	public static int spriteCount;
	public static int loadProgress;
	public static Audio audio;
	public static int frameInterval = 80;
	static int prevState;
	static int nextState;
	static byte[] dataBuffer;
	static int dataOffset;
	static int dataLength;
	static int loadStep;
	static int loadTotal;
	static Entity[] entities;
	static Entity[] spareEntities;
	static Animation[] animations;
	static Animation[] effects;
	static Animation[] overlays;
	static TileMap tileMap;
	static int selectedIndex = -1;
	static int selectedCount;
	public static int cameraX;
	public static int cameraY;
	public static int targetX;
	public static int targetY;
	static int scrollX;
	static int scrollY;
	public static boolean soundEnabled;
	static final String[] urlKeys =
	{
		"URL-WN", "URL-BS", "URL"
	};
	static String url;
	static boolean urlAvailable;
	static Image logoImage;
	static int logoTimer;
	static String messageText;
	static boolean messageVisible;
	static int menuIndex;
	static int menuCount;
	static int menuTop;
	static int menuScroll;
	static int menuType;
	static int menuResult;
	static int[] menuItems;
	static int[][] menuLayouts =
	{
		{16, 17, 18, 19, 24},
		{20, 21, 22, 23, 24},
		{10, 11, 12, 13, 14}
	};
	static String[][] menuTexts;
	static int[][] textLines;
	static int[][] textWidths;
	static int[] pageOffsets;
	static int textX;
	static int textY;
	static int textWidth;
	static int textHeight;
	static int pageIndex;
	static String[] wrappedLines;
	static int lineCount;
	static boolean textDirty;
	static byte language;
	static boolean confirmPending;
	static boolean confirmResult;
	static int dialogX;
	static int dialogY;
	static int dialogWidth;
	static int dialogHeight;
	static int dialogTimer;
	static String dialogTitle;
	static boolean dialogVisible;
	static String promptText;
	static String promptAnswer;
	static boolean promptActive;
	static int hudX;
	static int hudY;
	static int hudValue = -1;
	static int hudTimer;
	static int hudBlink;
	static short[] pathX;
	static int pathLength;
	static short[] pathY;
	static int pathIndex;
	static int pathStep;
	static int pathTarget;
	static int musicTrack = 29;
	static final int soundTotal = Audio.sounds.length;
	static byte[][] soundData;
	public static int volume;
	public static int musicVolume;
	static final int[] menuIconPos =
	{
		85760, 64000, 62976, 57344, 75776, 70144, 37632, 54528, 47872, 74496,
		98048, 64000, 149760, 81664, 108800, 81664, 121344, 57344, 149248, 64768
	};
	static final int[] menuLabelPos =
	{
		77056, 51712, 61952, 51712, 46592, 51712, 54272, 72960, 69376, 72960,
		107264, 51712, 122368, 51712, 137728, 51712, 130048, 72960, 114944, 72960
	};
	static final int[] buttonPos =
	{
		cardOrder_static[0] << 8, 40192, cardOrder_static[1] << 8, 40192, cardOrder_static[2] << 8, 40192,
		cardOrder_static[3] << 8, 40192, cardOrder_static[4] << 8, 40192
	};
	static final int[] slotPos =
	{
		58624, 63872, 44032, 54912, 44032, 75392, 68096, 49024, 68096, 81024,
		29440, 54912, 29440, 75392, 57088, 49024, 57088, 81024, 77056, 65408
	};
	static final int[] targetPos =
	{
		156160, 45312, 127488, 47616, 109568, 64000, 129280, 82944, 165376, 88064
	};
	static final int[] targetOffsetPos =
	{
		targetPos[0] - 8704, targetPos[1] - 4352, targetPos[2] - 8704, targetPos[3] - 4352, targetPos[4],
		targetPos[5] - 4352, targetPos[6] + 8704, targetPos[7] - 4352, targetPos[8] + 8704, targetPos[9] - 4352
	};
	static final int[] arrowPos =
	{
		65024, 64000, 92160, 49152, 92160, 83456, 102144, 49152, 102144, 83456
	};
	static final int[] markerY =
	{
		257, 247, 273, 244, 273
	};
	static final int[] tabPos =
	{
		80896, 46080, 96000, 46080, 112640, 46080, 136192, 46080
	};
	static byte[][][] frameData;
	static byte[] moduleData;
	static byte[] frameModuleData;
	static String[] names;
	static String[] descriptions;
	static String[] titles;
	static boolean introShown;
	static boolean tutorialShown;
	static int introTimer;
	static int introStep;
	static int introFrame;
	static boolean cheatsEnabled;
	static boolean demoMode;
	static boolean vibrationEnabled;
	static Entity selectedEntity;
	static int comboCount;
	static long comboTime;
	static boolean comboActive;
	public static String playerName;
	public static int score;
	public static int highScore;
	public static int bestTime;
	public static int level;
	public static final int[] cursorFrames =
	{
		2, 13, 36
	};
	public static final int[] colX =
	{
		88, 87, 88
	};
	public static final int[] colorTable =
	{
		153, 154, 153
	};
	public static final int[] colLabelX =
	{
		106, 107, 113
	};
	public static final int[] colLabelY =
	{
		52, 2, 56
	};
	public static final int[] valueX =
	{
		139, 140, 139
	};
	public static final int[] valueY =
	{
		52, 2, 56
	};
	public static final int[] cellX =
	{
		119, 112, 124
	};
	public static final int[] cellY =
	{
		121, 128, 117
	};
	public static final int[] cellAlpha =
	{
		0, 4, -18
	};
	static int resultStep;
	static int resultTimer;
	static int resultScore;
	static int resultBonus;
	static int resultRank;
	static int resultX;
	static int resultY;
	static boolean resultShown;
	static byte[] unlocked;
	static final int[] scaleValues =
	{
		32, 37, 33
	};
	static final int[] heightValues =
	{
		50, 63, 33
	};
	static boolean[] achieved;
	static int[] stats;
	static int statIndex;
	static int statCount;
	static int statX;
	static int statY;
	static int statTimer;
	static boolean statsVisible;
	static int hintIndex;
	static final int[] hintMinX =
	{
		6, 6, 6, 6, 6, 6, 6
	};
	static final int[] hintMaxX =
	{
		9, 10, 11, 12, 13, 14, 8
	};
	static int hintTimer;
	static boolean hintVisible;
	static boolean hintShown;
	static int shakeTimer;
	static int shakeX;
	static int shakeY;
	static boolean shaking;
	static int flashColor;
	public static int flashTimer;
	static int[] renderOrder = new int[214];
	static int[] renderX;
	static int[] renderY;
	static int[] renderFrame;
	static int[] renderFlags;
	static int[] renderLayer;
	static int renderCount;
	static int renderStart;
	static final int unitBytes = Resources.entries.length * 4;
	static final int unitBytesB = unitBytes;
	static final int tableEnd = unitBytes + 20 + unitBytesB;
	static final int tableBytes = 20 * unitBytes;
	static final int tableLimit = tableBytes + 400;
	static int cacheX;
	static int cacheY;
	static int cacheSize;
	static boolean cacheValid;
	static int tileX;
	static int tileY;
	static int tileFrame;
	static boolean tileDirty;
	static int tileCount;
	static Entity focusEntity;
	public static short[] mapTiles = new short[6500];
	public static short[] mapObjects = new short[780];
	public static short[] savedCamera = new short[260];
	public static boolean mapLoaded;
	public static int mapWidth;
	public static int mapHeight;
	public static int mapLayers;
	public static boolean collisionEnabled;
	public static boolean wrapEnabled;
	public static int spawnTimer;
	public static int spawnCount;
	public static boolean spawning;
	public static short[] spawnData = new short[1300];
	public static boolean firstRun = true;
	public static boolean gameOver;
	public static int[] drawOrder = new int[13];
	public static int[] stepCounts = new int[13];
	public static int cursorPos;
	public static int cursorMax;
	static byte[] saveData;
	static int saveSize;
	public static long deadline;
	public static boolean timerRunning;
	public static boolean timeUp;
	public static boolean bonusTime;
	public static boolean overtime;
	public static int timeLeft;
	public static int timeBonus;
	public static final int[] timeLimits =
	{
		90000, 300000, 600000, 720000, 90000, 120000, 300000, 300000
	};
	public static int roundIndex;
	public static int roundCount;
	public static int roundScore;
	public static int roundTime;
	public static int roundState;
	public static long roundStartTime;
	public static byte[] roundResults = new byte[9];
	public static long pauseTime;
	public static int pauseCount;
	static final int[] slotPositions =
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
	static final byte[] emptyOccupancy =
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
	static byte[][] boardState;
	static byte[][] savedBoard;
	static final byte[] stepData =
	{
		2, 0, 6, 1, 4, 0, 2, 3, 2, 2, 0, 7, 1, 4, 1, 2, 3, 3, 3, 0, 1, 4, 1, 2, 3,
		1, 4, 4, 1, 3, 3, 5, 5, 4, 5, 6, 3, 2, 8, 4, 2, 7, 3, 3, 10, 4, 2, 9, 5, 6,
		0
	};
	static final byte[] offsetTable =
	{
		1, 3, 14, 8, 12, 0, 14, 10, 9, 13, 0, 14, 8, 12, 11, 1, 2, 10, 8, 12, 0, 1,
		11, 8, 12, 1, 14, 11, 8, 12, 1, 0, 2, 8, 12, 1, 0, 5, 8, 10, 1, 3, 2, 10,
		12, 1, 8, 10, 12, 32, 0, 8, 4, 14, 11, 14, 3, 4, 12, 11, 2, 3, 7, 10, 21
	};
	static int boardX;
	static int boardY;
	static int boardCols;
	static int boardRows;
	static int selectedSlot;
	static int targetSlot;
	public static boolean moveAllowed;
	public static int moveCount;
	static boolean undoAvailable;
	static boolean redoAvailable;
	static int lastMoveFrom;
	static int lastMoveTo;
	static int moveTimer;
	static int moveFrame;
	static int moveDirection;
	public static short viewLeft = 0;
	public static short viewWidth = 320;
	// number of 16-pixel tiles needed to cover the view width
	static short cacheTileStep = (short) ((viewWidth + 16 - 1) / 16);
	public static boolean cacheDirty;
	public static Image tileCacheImage;
	public static Image overlayImage;
	public static int tileColumns;
	public static int tileRows;
	static int mapPixelHeight = (cacheTileStep + 1) * 16;
	static Image backBuffer;
	public static Graphics bufferGraphics;
	static Image overlayBuffer;
	public static Graphics overlayGraphics;
	static int scrollOffsetX;
	static int scrollOffsetY;
	static int cacheOriginX;
	static int cacheOriginY;
	static final int[] textMargins =
	{
		1, 13, 1
	};
	// character codes looked up by key index
	private static final byte[] keyCharMap =
	{
		118, 100, 101, 122, 102, 103, 0, 0, 104, 105, 106, 107, 0, 108, 109, 0, 0, 0, 116, 110, 111,
		121, 120, 112, 0, 0, 113, 114, 0, 115, 0, 0, 117, 100, 101, 122, 102, 103, 0, 0, 104, 105,
		106, 107, 99, 108, 109, 0, 0, 0, 116, 110, 111, 121, 120, 112, 0, 0, 113, 114, 0, 115, 0, 0,
		117
	};
	static final int[] specialKeys =
	{
		33, 10, 9, 11, 12
	};
	public static int lastTextWidth;
	public static int textAdvance;
	public static boolean drawingText;
	public static int pendingMode;
	public static int fadeStep;
	public static boolean loading;
	public static boolean textVisible = true;
	static final int[] codeSequenceA =
	{
		262144, 524288, 8192, 16384, 524288
	};
	static final int[] codeSequenceB =
	{
		524288, 16384, 8192, 524288, 262144
	};
	static final int[] codeSequenceC =
	{
		16384, 524288, 8192, 262144, 16384
	};
	static final int[] codeSequenceD =
	{
		262144, 524288, 4096, 16384, 524288
	};
	static final int[] codeSequenceE =
	{
		4096, 524288, 262144, 262144, 16384
	};
	static final int[] codeSequenceF =
	{
		65536, 262144, 524288, 524288, 16384
	};
	static boolean cheatActive;
	static int codeProgress;
	static int matchedCode = -1;
	public static int cheatFlags;
	public static boolean menuOpen;
	public static int pausedState = -1;
	public static String[] strings;
	public static String[] menuStrings;
	public static byte[] cardBytes14;
	public static byte[] cardBytes19;
	public static Image splashImage = null;
	public static boolean exitRequested;
	protected static int stringCount;
	protected static byte[] stringData;
	static int[][][] layoutTable =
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
	static int layoutY = 260;
	static int layoutIndex = -1;
	static int labelOffset;
	static int slideOffset = -60;
	static int slideStep;
	static int slideTarget;
	static int slideDirection = 1;
	static boolean sliding;
	static int recordId = 0;
	static RecordStore recordStore;
	static RecordEnumeration recordEnum;
	static byte[] recordBuffer = new byte[830];
	static final int[] recordSizes =
	{
		82, 34, 17
	};
	// each row is an ordering of the indices 0..17
	public static final int[][] placementPairs =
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
	static int scrollY3 = 72960;
	static int scrollSpeed;
	static short[] scrollPath;
	static byte[] scrollFlags;
	static int panelX;
	static int panelY;
	static int panelWidth;
	static int panelHeight;
	static boolean panelOpen;
	static int panelTimer;
	static int panelIndex;
	static int panelCount;
	static int panelScroll;
	static int panelResult;
	static boolean panelChanged;
	static boolean panelEnabled = true;
}
