import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{

	public static final int[] groupSizes = { 3, 3, 2, 4 };

	// Layout tables for the scenery objects: type, x, y and facing per entry
	public static final int[] stageDataA;
	public static final int[] cardRanks;
	public static final int[] cardSuits;

	public static final int[] cardValues;

	public static Graphics   graphics;
	public static int        screenState;
	public static long       startTime;
	public static Sprite[]   sprites;
	public static Sprite     activeItem;
	public static int        animFrame;
	public static int		 bannerY;
	static int               mapWidth;
	static byte[]            buffer;
	static int	 		scrollX;
	static int	 		scrollY;
	
	static Player[]      units;
	static Player[]      enemies;
	static RandomUtil[]  enemies2;
	static RandomUtil[]  actorRows;
	static RandomUtil[]  extraActors;
	static Board         board;
	static int           introPhase;
	
	public static int  difficulty;
	public static int  difficulty2;
	public static int  currentPlayer;
	public static int  cursorY;
	public static boolean playerSide;
	static int        choiceSlot;
	static short[] scores;
	static short[] scoresB;
	static final int  soundCount;
	static byte[][]    cardData;

	public static int            attempts;
	static final int[]   spawnPoints;
	static final int[] startPosB;
    static final int[] ghostStartPos;
    static final int[] posC;
    static final int[] posD;
    static final int[] posE;
    static final int[] posF;
	
	static           byte[][][]      boardData;
	static            byte[]          indexTable;

	static byte[]	  flags2;
	
	static boolean 	  exitRequested;
	static boolean	  fadingIn;
	static int	 	  fadeAlpha;
	static int			  fadeTarget;
	static int			  gameMode;
	
	static boolean 	  hasSave;
	static boolean 	  active;
	static boolean 	  overlayVisible;
	static int		  blinkTimer;
	static long       cursorTime;
	
	public static int fadeX;
	public static int fadeY;

	public static final int[] cursorFrames;
	public static final int[] colorTable;
	public static final int[] colLabelX;
	public static final int[] colLabelY;
	public static final int[] cellX;
	public static final int[] cellY;
	public static final int[] cellAlpha;
	
	static int             lastHit;
	static int             lastIndexB;
	static int             activeTeam;
	static int 			   lastIndexD;
	static int 			   animCounter;
	static int		lastIndexE;
	static int  	    helpPage;
	static byte[] actionQueue;
	static boolean[] flags3;
	static int[]   counters;
	static int     comboCount;
	static int     reservedA;
	static int     reservedB;
	
	public static int   hitFlag;
	static int[] cachePoolA;
	static int[] cachePoolB;
	static int[] cachePoolC;
	static int[] cachePoolD;
	static int           gameState;
	static int   cycle;
	static boolean        fastMode;
	static int   roundCount;
	static Player        bossSprite;
	public static boolean dialogOpen;
	public static int cursorPos;
	public static int previousCursorPos;
	public static int menuOffset;
	public static boolean menuChanged;
	public static int menuTicks;
	public static boolean menuLocked;
	public static int lastAction;
	
	static byte[] saveBuffer;
	public static long deadline;
	public static boolean forceUpdate;
	public static boolean ended;
	public static int chaseTicks;
	public static int maxHp;
	public static final int[] arenaCoords;
	public static int lastTime;
	public static long elapsedMillis;
	
	static byte[] occupancy;
	static final byte[] alphabet;
	static byte[][] frameDataA;
	static byte[][] frameDataB;
	public static boolean facingRight;
	public static int bonusCounter;
	public static Image    imageA;
	public static Image    imageB;

	static Image               backBuffer;
	public static Graphics         bufferGraphics;
	static Image             cardImage;
	public static Graphics         cardGraphics;
	static int            resultCode;
	public static String[]         strings;
	public static String[]         dialogTexts;
	static boolean         canResumeGame;
	
	private static void resetRound()
	{
	    GameCanvas.bonusCounter = 0;

	    GameCanvas.roundCount = 0;

	    GameCanvas.gameState = 0;

	    GameCanvas.lastTime = -1;
	    GameCanvas.lastIndexB = -1;

	    GameCanvas.activeTeam = -1;
	    GameCanvas.resultCode = -1;

	    GameCanvas.lastIndexD = -1;

	    GameCanvas.animCounter = -1;
	    GameCanvas.lastIndexE = -1;

	    GameCanvas.helpPage = -1;

	    GameCanvas.hitFlag = 0;

	    GameCanvas.fadeX = -1;
	    GameCanvas.fadeY = -1;

	    GameCanvas.facingRight = true;

	    GameCanvas.saveBuffer = new byte[45];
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

	    System.arraycopy(GameCanvas.alphabet, 0, GameCanvas.occupancy, 0, 33);

	    GameCanvas.chaseTicks = 24;
	    GameCanvas.maxHp = 5000;

	    GameCanvas.ended = false;
	    GameCanvas.deadline = GameCanvas.startTime;

	    GameCanvas.forceUpdate = false;

	    GameCanvas.bannerY = 80;

	    Player.frozen = false;

	    GameCanvas.attempts = GameCanvas.attempts + 1;
	    if (GameCanvas.attempts < 4)
	    {
	        GameCanvas.elapsedMillis = (long) GameCanvas.arenaCoords[GameCanvas.difficulty2];

	        if (GameCanvas.attempts == 2)
	        {
	            GameCanvas.counters = new int[2];
	            GameCanvas.flags3 = new boolean[2];
	        }
	    }
	    else
	    {
	        GameCanvas.attempts = 4;
	        GameCanvas.elapsedMillis = (long) GameCanvas.arenaCoords[4 + GameCanvas.difficulty2];
	    }

	    boolean flip = differs(GameCanvas.playerSide,
	        GameCanvas.attempts == 2
	        || GameCanvas.attempts == 3);

	    for (int i = 0; i < 10; i++)
	    {
	        if (GameCanvas.attempts < 4)
	        {
	            GameCanvas.units[i].leftSide = (i < 5) ? flip : !flip;
	        }
	        else
	        {
	            GameCanvas.units[i].leftSide = (i < 5) ? GameCanvas.playerSide : !GameCanvas.playerSide;
	        }

	        GameCanvas.units[i].facing = GameCanvas.units[i].leftSide ? 0 : 1;
	        GameCanvas.units[i].setAnimation(0, GameCanvas.units[i].facing);

	        // Recover a tenth of the maximum stamina, capped at the maximum
	        GameCanvas.units[i].stamina += (Player.maxStamina / 10);
	        if (GameCanvas.units[i].stamina > Player.maxStamina)
	        {
	            GameCanvas.units[i].stamina = Player.maxStamina;
	        }

	        GameCanvas.units[i].condition = 100;

	        GameCanvas.units[i].loadStats(GameCanvas.boardData[(i / 5)][(i % 5)]);

	        GameCanvas.units[i].actionDelay = (long) 3500;

	        GameCanvas.units[i].targetIndex = -1;
	    }

	    GameCanvas.dialogOpen = false;
	    GameCanvas.cursorPos = 0;
	    GameCanvas.previousCursorPos = GameCanvas.cursorPos;
	    GameCanvas.menuOffset = 0;
	    GameCanvas.menuChanged = false;
	    GameCanvas.menuTicks = 0;
	    GameCanvas.menuLocked = false;
	    GameCanvas.canResumeGame = true;
	}
	
	private static void initSprites()
	{
	    GameCanvas.indexTable = new byte[20];
	    for (int i = 0; i < 20; i++)
	    {
	        GameCanvas.indexTable[i] = (byte) i;
	    }

	    GameCanvas.units = new Player[10];
	    int index = 0;
	    for (int i = 0; i < 10; i++)
	    {
	        GameCanvas.units[i] = new Player(0, 0);
	        int col;
	        if (i < 5)
	        {
	            GameCanvas.units[i].colorIndex = 0;
	            GameCanvas.units[i].controlFlags = 4;
	            GameCanvas.units[i].homeTeam = true;

	            col = i;
	        }
	        else
	        {
	            GameCanvas.units[i].colorIndex = 2;
	            GameCanvas.units[i].controlFlags = 262144;
	            GameCanvas.units[i].homeTeam = false;

	            col = i - 5;
	        }
	        GameCanvas.units[i].id = i;
	        GameCanvas.units[i].scale = 128;
	        GameCanvas.units[i].hitBox = new int[] 
	        {
	            -4096, -1536, 4096, 1536
	        };

	        GameCanvas.units[i].stamina = Player.maxStamina;
	        GameCanvas.units[i].slot = col;
	        GameCanvas.units[i].formationIndex = col;

	        GameCanvas.units[i].loadStats(GameCanvas.boardData[(i / 5)][col]);
	        GameCanvas.units[i].startSlot = col;

	        GameCanvas.units[i].bodyStyle = (GameCanvas.units[i].variant == 0) ? 0 : 2;
	        GameCanvas.units[i].colorIndex += GameCanvas.units[i].colorOffset;
	        GameCanvas.units[i].extent = new int[] { -25, 25 };
	    }

	    GameCanvas.enemies = new Player[20];
	    for (int i = 0; i < 20; i++)
	    {
	        GameCanvas.enemies[i] = new Player(0, 0);
	        int offset;
	        if (i < 10)
	        {
	            GameCanvas.enemies[i].colorIndex = 0;
	            GameCanvas.enemies[i].controlFlags = 4;
	            GameCanvas.enemies[i].homeTeam = true;

	            offset = 0;
	            GameCanvas.enemies[i].formationIndex = i;
	            GameCanvas.enemies[i].id = (i < 5) ? i : 100;
	        }
	        else
	        {
	            GameCanvas.enemies[i].colorIndex = 2;
	            GameCanvas.enemies[i].controlFlags = 262144;
	            GameCanvas.enemies[i].homeTeam = false;

	            offset = 10;
	            GameCanvas.enemies[i].formationIndex = (i - 10);
	            GameCanvas.enemies[i].id = (i < 15) ? (i - 5) : 200;
	        }
	        GameCanvas.enemies[i].scale = 128;

	        GameCanvas.enemies[i].stamina = Player.maxStamina;
	        GameCanvas.enemies[i].condition = 100;
	        GameCanvas.enemies[i].slot = (i - offset);

	        GameCanvas.enemies[i].loadStats(GameCanvas.boardData[(i / 10)][(i - offset)]);

	        GameCanvas.enemies[i].bodyStyle = (GameCanvas.enemies[i].variant == 0) ? 0 : 2;
	        GameCanvas.enemies[i].colorIndex += GameCanvas.enemies[i].colorOffset;
	        preparePlayerGraphics(GameCanvas.enemies[i].homeTeam, GameCanvas.enemies[i].bodyStyle,
	            GameCanvas.enemies[i].formationIndex, GameCanvas.enemies[i].shade,
	            GameCanvas.enemies[i].colorOffset);
	    }

	    freeSprite(1);
	    GameCanvas.sprites[0].unloadImages();
	    freeSprite(3);
	}

	
	private static void initLevelObjects()
	{
		GameCanvas.board = new Board(6, 0);
	    GameCanvas.board.posX = 92160;
	    GameCanvas.board.posY = 66688;
	    GameCanvas.board.stateFlags = 0;
	    GameCanvas.board.velocity = 0;
	    GameCanvas.board.lastHolder = -1;
	    GameCanvas.board.holder = -1;
	    GameCanvas.board.id = 12;
	    GameCanvas.board.hitBox = new int[] 
	    {
	        -768, -768, 768, 768
	    };

	    GameCanvas.enemies2 = new RandomUtil[2];

	    GameCanvas.enemies2[0] = new RandomUtil(7, 0);
	    GameCanvas.enemies2[0].posX = 22016;
	    GameCanvas.enemies2[0].posY = 64768;
	    GameCanvas.enemies2[0].posZ = 25600;
	    GameCanvas.enemies2[0].facing = 1;
	    GameCanvas.enemies2[0].id = 10;
	    GameCanvas.enemies2[0].extent = new int[] { -47, 47 };
	    GameCanvas.enemies2[1] = new RandomUtil(7, 0);
	    GameCanvas.enemies2[1].posX = 162048;
	    GameCanvas.enemies2[1].posY = 64768;
	    GameCanvas.enemies2[1].posZ = 25600;
	    GameCanvas.enemies2[1].facing = 0;
	    GameCanvas.enemies2[1].id = 11;
	    GameCanvas.enemies2[1].extent = new int[] { -47, 47 };

	    int index = (GameCanvas.hasSave && (GameCanvas.gameMode == 8
	        || GameCanvas.gameMode == 16))
	        ? 18
	        : GameCanvas.playerSide
	        ? GameCanvas.currentPlayer
	        : GameCanvas.cursorY;

	    GameCanvas.actorRows = new RandomUtil[55];

	    if (GameCanvas.animFrame == 0)
	    {
	        for (int i = 0; i < GameCanvas.stageDataA.length / 4; i++)
	        {
	            GameCanvas.actorRows[i] = new RandomUtil(19, GameCanvas.stageDataA[i * 4]);
	            GameCanvas.actorRows[i].posX = GameCanvas.stageDataA[i * 4 + 1] << 8;
	            GameCanvas.actorRows[i].posY = GameCanvas.stageDataA[i * 4 + 2] << 8;
	            GameCanvas.actorRows[i].extent = new int[] { -80, 80 };
	            GameCanvas.actorRows[i].facing = GameCanvas.stageDataA[i * 4 + 3];
	        }
	    }
	    else if (GameCanvas.animFrame == 1)
	    {
	        for (int i = 0; i < GameCanvas.cardRanks.length / 4; i++)
	        {
	            GameCanvas.actorRows[i] = new RandomUtil(19, GameCanvas.cardRanks[i * 4]);
	            GameCanvas.actorRows[i].posX = GameCanvas.cardRanks[i * 4 + 1] << 8;
	            GameCanvas.actorRows[i].posY = GameCanvas.cardRanks[i * 4 + 2] << 8;
	            GameCanvas.actorRows[i].extent = new int[] { -80, 80 };
	            GameCanvas.actorRows[i].facing = GameCanvas.cardRanks[i * 4 + 3];
	        }
	    }
	    else
	    {

	        for (int i = 0; i < cardSuits.length / 4; i++)
	        {
	            GameCanvas.actorRows[i] = new RandomUtil(19, GameCanvas.cardSuits[i * 4]);
	            GameCanvas.actorRows[i].posX = GameCanvas.cardSuits[i * 4 + 1] << 8;
	            GameCanvas.actorRows[i].posY = GameCanvas.cardSuits[i * 4 + 2] << 8;
	            GameCanvas.actorRows[i].extent = new int[] { -80, 80 };
	            GameCanvas.actorRows[i].facing = GameCanvas.cardSuits[i * 4 + 3];
	        }
	    }

	    GameCanvas.actorRows[13] = new RandomUtil(15, index);
	    GameCanvas.actorRows[13].posX = 92160;
	    GameCanvas.actorRows[13].posY = 66688;
	    int half = (GameCanvas.sprites[15].getFrameWidth(index) >> 1) + 1;
	    GameCanvas.actorRows[13].extent = new int[] { -half, half };
	    GameCanvas.actorRows[14] = new RandomUtil(17, index << 1);
	    GameCanvas.actorRows[14].posX = 15872;
	    GameCanvas.actorRows[14].posY = 66688;
	    GameCanvas.actorRows[14].extent = new int[] { -58, 58 };
	    GameCanvas.actorRows[15] = new RandomUtil(17, (index << 1) + 1);
	    GameCanvas.actorRows[15].posX = 167936;
	    GameCanvas.actorRows[15].posY = 66688;
	    GameCanvas.actorRows[15].extent = new int[] { -58, 58 };

	    for (int k = 0; k < 10; k++)
	    {
	        GameCanvas.actorRows[16 + k] = new RandomUtil(18, 0 + (k % 5));
	        GameCanvas.actorRows[16 + k].extent = new int[] { -15, 15 };
	        GameCanvas.actorRows[16 + k].posX = differs(GameCanvas.playerSide, k >= 5)
	            ? (184320 - ghostStartPos[((k % 5) << 1)])
	            : ghostStartPos[((k % 5) << 1)];
	        GameCanvas.actorRows[16 + k].posY = ghostStartPos[((k % 5) << 1) + 1];
	        GameCanvas.actorRows[16 + k].colorIndex = (k < 5) ? 0 : 1;

	        GameCanvas.actorRows[26 + k] = new RandomUtil(19, 0);
	        GameCanvas.actorRows[26 + k].extent = new int[] { -15, 15 };
	        GameCanvas.actorRows[26 + k].posX = (k >= 5)
	            ? (184320 - cardValues[((k % 5) << 1)])
	            : cardValues[((k % 5) << 1)];
	        GameCanvas.actorRows[26 + k].posY = cardValues[((k % 5) << 1) + 1];
	    }

	    for (int k = 0; k < 9; k++)
	    {
	        GameCanvas.actorRows[46 + k] = new RandomUtil(4, 0);
	        GameCanvas.actorRows[46 + k].extent = new int[] { -15, 15 };
	    }

	    GameCanvas.actorRows[44] = new RandomUtil(19, 8);
	    GameCanvas.actorRows[44].extent = new int[] { -15, 15 };
	    GameCanvas.actorRows[44].posX = (GameCanvas.playerSide
	        ? (((GameCanvas.mapWidth * 16 - 130) << 8))
	        : 33280);
	    GameCanvas.actorRows[44].posY = 41984;
	    GameCanvas.actorRows[44].facing = GameCanvas.playerSide ? 0 : 1;

	    GameCanvas.actorRows[45] = new RandomUtil(19, 8);
	    GameCanvas.actorRows[45].extent = new int[] { -15, 15 };
	    GameCanvas.actorRows[45].posX = (GameCanvas.playerSide
	        ? 33280
	        : (((GameCanvas.mapWidth * 16 - 130) << 8)));
	    GameCanvas.actorRows[45].posY = 41984;
	    GameCanvas.actorRows[45].facing = GameCanvas.playerSide ? 1 : 0;
	}

	
	private static void processPhase(boolean clearData, boolean loadAssets) {
		  switch (introPhase) {
		  case 0:
			  Player.frozen = false;
			  Audio.stopAll();
			  Audio.freeAll();
			  releaseCaches();
		    break;
		  case 1:
			  if (clearData) {
				  freeSprite(0);
				  freeSprite(2);
			    GameCanvas.boardData = (byte[][][]) null;
			    GameCanvas.cardData = (byte[][]) null;
			    GameCanvas.scores = null;
			    GameCanvas.scoresB = null;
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
		    cardImage = null;
		    cardGraphics = null;
		    cachePoolA = null;
		    cachePoolD = null;
		    cachePoolB = null;
		    cachePoolC = null;
		    break;
		  case 3:
		    backBuffer = null;
		    bufferGraphics = null;
		    imageA = null;
		    imageB = null;
		    GameCanvas.units = null;
		    GameCanvas.enemies = null;
		    bossSprite = null;
		    GameCanvas.board = null;
		    GameCanvas.enemies2 = null;
		    GameCanvas.actorRows = null;
		    GameCanvas.extraActors = null;
		    GameCanvas.indexTable = null;
		    flags2 = null;
		    frameDataA = (byte[][]) null;
		    frameDataB = (byte[][]) null;
		    saveBuffer = null;
		    actionQueue = null;
		    counters = null;
		    flags3 = null;
		    GameCanvas.buffer = null;
		    break;
		  case 4:
			  if (loadAssets) {
				  freeSprite(21);
			    sprites[28] = new Sprite(readResource(openResource(strings[47]), 0));
			    sprites[28].buildFrames(0, 0, -1, -1, true);
			    sprites[21] = new Sprite(readResource(openResource(strings[48]), 0));
			    sprites[21].buildFrames(0, 0, -1, -1, true);
			    sprites[32] = new Sprite(readResource(openResource(strings[45]), 0));
			    sprites[32].buildFrames(0, 0, -1, -1, true);
			    sprites[33] = new Sprite(readResource(openResource(strings[43]), 0));
			    sprites[33].buildCharMap(strings[43], 3);
			    sprites[15] = new Sprite(readResource(openResource(strings[26]), 0));
			    sprites[15].buildModules(0, 0, -1, true);
			    activeItem = new Sprite(readResource(openResource("/IGP.bin"), 0));
			    activeItem.buildFrames(0, 0, -1, -1, true);
			  }
		    break;
		  case 6:
			  if (loadAssets) {
			    for (int i = 0; i < soundCount; i++) {
			      handleSound(Audio.soundIds[i]);
			    }
			  }
		    break;
		  default:
		    break;
		  }
		  runGarbageCollection(); 
	}
	
	
	private static void clearLevel()
	{
	    for (int i = 0; i < sprites[21].frames.length; i++)
	    {
	        // Keep the frames of the two selected entries and frames 38 to 41
	        if ((gameMode == 32 
	    				? i != reservedA && i != reservedB
	    				: i != currentPlayer && i != cursorY)
	    		&& (i < 38 || i > 41))
	        {
	            sprites[21].frames[i] = null;
	        }
	    }
	    freeSprite(32);
	    freeSprite(33);
	    freeSprite(15);
	    freeSprite(32);
	    freeSprite(28);

	    
	    if(activeItem != null) {
	    	activeItem.release();
		    activeItem = null;
	    }
	    if(dialogTexts != null) {
	    	dialogTexts = null;
	    }

	    
	    releaseCaches();
	}
	
	 private static void advanceLoading()
	 {
		  loadSprite(30, true);
		  if (introPhase <= 6) {
		    int startPhase = introPhase >= 0 ? introPhase : 0;
		    drawObjectByIndexDefault(-1, 30, 5);
		    drawObjectByIndexDefault(startPhase * 100 / 6, 30, 8);
		  }
		  processPhase(exitRequested, fadingIn);
		  int next;
		  if (introPhase >= 6) {
		    if (fadeTarget >= 0) {
		    	screenState = fadeTarget;
		    } else if (fadeAlpha >= 0) {
		    	setScreen(fadeAlpha, 0);
		    }
		    exitRequested = false;
		    fadingIn = false;
		    fadeAlpha = -1;
		    fadeTarget = -1;
		    next = 0;
		  } else {
		    next = introPhase + 1;
		  }
		  introPhase = next;
	 }
	
	 
	private static void setupGameMode() {
	    active = false;
	    overlayVisible = false;
	    canResumeGame = true;

	    if (gameMode <= 4)
	    {
	        active = true;
	        overlayVisible = true;

	        if (fastMode)
	        {
	            bossSprite = new Player(0, 0);
	            bossSprite.posX = startPosB[0];
	            bossSprite.posY = startPosB[1];
	            bossSprite.speed = 1536;

	            int count = 0;

	            for (int k = 0; k < 10; k++)
	            {
	                GameCanvas.units[k].setState(35);
	                GameCanvas.units[k].targetX = GameCanvas.startPosB[
	                    (GameCanvas.playerSide ? k : ((k < 5) ? k + 5 : k - 5)) << 1];
	                GameCanvas.units[k].targetY = GameCanvas.startPosB[
	                    ((GameCanvas.playerSide ? k : ((k < 5) ? k + 5 : k - 5)) << 1) + 1];
	                GameCanvas.units[k].posX = ((GameCanvas.playerSide && k < 5)
	                    || (!GameCanvas.playerSide && k > 5))
	                    ? 92160 - (RandomUtil.randomRange(30, 150) << 8)
	                    : 92160 + (RandomUtil.randomRange(30, 150) << 8);
	                GameCanvas.units[k].posY = 88064 + ((k % 5) * 60 << 8);
	            }

	            GameCanvas.lastAction = -1;
	            GameCanvas.cachePoolC = new int[14000];
	            for (int i = 0; i < GameCanvas.cachePoolC.length; i++)
	            {
	                GameCanvas.cachePoolC[i] = (int) 1358948721;
	            }

	            setGameState(4);
	            GameCanvas.cycle = 0;

	            GameCanvas.board.posX = -25600;
	            GameCanvas.board.stateFlags = 0;

	            GameCanvas.scrollX = 120;
	        }
	        else
	        {
	            GameCanvas.cachePoolC = null;
	            bossSprite = null;
	            GameCanvas.scrollX = 240;

	            for (int j = 0; j < 10; j++)
	            {
	                GameCanvas.units[j].setAnimation(0, GameCanvas.units[j].facing);
	                GameCanvas.units[j].setState(36);
	                GameCanvas.units[j].targetX = GameCanvas.spawnPoints[
	                    (GameCanvas.playerSide ? j : ((j < 5) ? j + 5 : j - 5)) << 1];
	                GameCanvas.units[j].targetY = GameCanvas.spawnPoints[
	                    ((GameCanvas.playerSide ? j : ((j < 5) ? j + 5 : j - 5)) << 1) + 1];
	                GameCanvas.units[j].posX = ((GameCanvas.playerSide && j < 5)
	                    || (!GameCanvas.playerSide && j > 5))
	                    ? 92160 - (RandomUtil.randomRange(30, 150) << 8)
	                    : 92160 + (RandomUtil.randomRange(30, 150) << 8);
	                GameCanvas.units[j].posY = 88064 + ((j % 5) * 60 << 8);
	                GameCanvas.units[j].aiState = 301;
	            }

	            GameCanvas.board.posX = -25600;
	        }

	        GameCanvas.comboCount = 0;
	    }
	    else if (GameCanvas.gameMode == 64)
	    {
	        active = true;
	        overlayVisible = true;

	        GameCanvas.counters = new int[2];
	        GameCanvas.flags3 = new boolean[2];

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

	        GameCanvas.units[0].controlFlags = 2;
	        GameCanvas.units[0].setState(32);
	        GameCanvas.units[0].aiState = 0;
	        GameCanvas.units[0].posX = GameCanvas.posC[0];
	        GameCanvas.units[0].posY = GameCanvas.posC[1];
	        GameCanvas.units[0].controlled = true;
	        GameCanvas.units[0].setAnimation(0, GameCanvas.units[0].facing);

	        GameCanvas.board.stateFlags = 1;
	        GameCanvas.board.lastHolder = 0;
	        GameCanvas.board.holder = 0;

	        GameCanvas.extraActors = new RandomUtil[5];
	        for (int j = 0; j < 5; j++)
	        {
	            GameCanvas.extraActors[j] = new RandomUtil(6, 6);
	            GameCanvas.extraActors[j].posX = GameCanvas.posD[j << 1];
	            GameCanvas.extraActors[j].posY = GameCanvas.posD[(j << 1) + 1];
	            GameCanvas.extraActors[j].extent = new int[] { -20, 20 };
	        }

	        GameCanvas.extraActors[0].facing = 1;
	        GameCanvas.extraActors[1].facing = 1;
	        GameCanvas.extraActors[2].facing = 1;

	        GameCanvas.actorRows[44].setAnimation(0, 0);
	        GameCanvas.actorRows[45].setAnimation(0, 0);

	        GameCanvas.updateCamera(true);

	        Player.targetCount = 25;
	        Player.stageStep = 0;

	        GameCanvas.elapsedMillis = (GameCanvas.choiceSlot >= 4) ? 55000L : 60000L;

	        GameCanvas.comboCount = 0;
	    }
	    else if (GameCanvas.gameMode == 16)
	    {
	        setGameState(5);
	        applyCommand(0, 0);
	        Player.stageStep = 0;
	        Player.hitCount = 0;
	        Player.history = new byte[16];
	        Player.historyIndex = 0;

	        // Move every player off the field
	        for (int j = 0; j < 10; j++)
	        {
	            GameCanvas.units[j].setState(-1);
	            GameCanvas.units[j].posX = -128000;
	            GameCanvas.units[j].posY = -128000;
	        }

	        GameCanvas.units[0].controlFlags = 2;
	        GameCanvas.units[0].setState(33);
	        GameCanvas.units[0].role = 1;

	        GameCanvas.units[5].setState(33);
	        GameCanvas.units[5].leftSide = true;
	        GameCanvas.units[5].facing = 0;
	        GameCanvas.units[5].role = 1;

	        GameCanvas.board.stateFlags = 1;

	        int slot;
	        if (GameCanvas.comboCount == 0)
	        {
	            slot = 5;
	            GameCanvas.units[0].aiState = 113;
	            GameCanvas.units[5].aiState = 0;
	        }
	        else
	        {
	            slot = 0;
	            GameCanvas.units[5].aiState = 113;
	            GameCanvas.units[0].aiState = 114;
	            GameCanvas.actorRows[13] = null;
	        }

	        GameCanvas.units[slot].posX = GameCanvas.posE[Player.stageStep << 1];
	        GameCanvas.units[slot].posY = GameCanvas.posE[(Player.stageStep << 1) + 1];
	        GameCanvas.units[slot].controlled = true;
	        GameCanvas.units[slot].setAnimation(1, GameCanvas.units[slot].facing);

	        GameCanvas.board.lastHolder = slot;
	        GameCanvas.board.holder = slot;

	        GameCanvas.extraActors = new RandomUtil[1];
	        GameCanvas.extraActors[0] = new RandomUtil(25, (RandomUtil.randomRange(0, 2) == 0) ? 17 : 18);
	        GameCanvas.extraActors[0].posX = 151808;
	        GameCanvas.extraActors[0].posY = GameCanvas.posF[0] - 10 << 8;
	        GameCanvas.extraActors[0].extent = new int[] { -20, 20 };

	        GameCanvas.actorRows[44].setAnimation(0, 0);
	        GameCanvas.actorRows[45].setAnimation(0, 0);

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

	        GameCanvas.units[0].controlFlags = 2;
	        GameCanvas.units[0].setState(28);
	        GameCanvas.units[5].setState(28);
	        
	        GameCanvas.board.posX = 92160;
	        GameCanvas.board.stateFlags = 16384;

	        GameCanvas.units[0].posX = GameCanvas.spawnPoints[0];
	        GameCanvas.units[0].posY = GameCanvas.spawnPoints[1];
	        GameCanvas.units[5].posX = GameCanvas.spawnPoints[10];
	        GameCanvas.units[5].posY = GameCanvas.spawnPoints[11];

	        GameCanvas.units[1].posX = GameCanvas.spawnPoints[2];
	        GameCanvas.units[1].posY = GameCanvas.spawnPoints[3];
	        GameCanvas.units[6].posX = GameCanvas.spawnPoints[12];
	        GameCanvas.units[6].posY = GameCanvas.spawnPoints[13];

	        GameCanvas.comboCount = 0;
	    }
	}
	
	
	private static void freeSprite(int slot) {
		if (sprites[slot] != null)
		  {
		    sprites[slot].release();
		  }
		  sprites[slot] = null;
	}
}
