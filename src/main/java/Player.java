import javax.microedition.lcdui.Graphics;

/** One basketball player on court, on the bench or in a contest. */
public class Player extends RandomUtil
{
	public static int maxStamina;
	/** contest tables: dunkers and shooters (card ids), the unlockable contestants, target scores */
	public static int[] slotsA;
	public static int[] slotsB;
	public static int[] homeLineup;
	public static int[] awayLineup;
	public static int[] targetScores;
	public static int[] matchStats;
	public static int[] percentTable;
	public static int[] lookTable;
	public static int selectedLook;
	public static int targetCount;
	public static int stageStep;
	public static int currentRow;
	public static int hitCount;
	public static byte[] history;
	public static int historyIndex;
	public static boolean finished;
	public static boolean extraPeriods;
	public static int revealHeight;
	public static int displayNumber;
	public static boolean sceneLocked;
	public static int scenePhase;
	/** match state shared by all players */
	public static boolean active;
	public static boolean frozen;
	public static int phase;
	public static int eventTimer;
	public static int holderIndex;
	public static int previousHolder;
	public static int pinnedIndex;
	public static int passCount;
	public static int shotCount;
	public static int foulCount;
	public static boolean passFlag;
	public static boolean shotFlag;
	public static int pendingAction;
	public static int pendingTarget;
	public static int pendingDelay;
	public static int defaultMove;
	public static int scoreCarry;
	public static boolean bonusFlag;
	/** shot meter and hints */
	public static boolean charging;
	public static int attackMode;
	public static int charge;
	public static boolean showPassHint;
	public static boolean showShotHint;
	public static int shotTarget;
	public static int kickState;
	public static int kickTimer;
	/** tutorial */
	public static int controlFlags;
	public static int comboStage;
	public static int comboFrame;
	public static boolean comboActive;
	public static boolean scripted;

	public int moveId;
	public int actionFlags;
	public boolean hasBall;
	public boolean faceRight;
	public boolean homeSide;
	public int stamina;
	public int condition;
	public long actionDelay;
	public int chaseTarget;
	public int targetIndex;
	public int linkIndex;
	public int slotIndex;
	public int homeSlot;
	public int lane;
	public int unitClass;
	public int targetX;
	public int targetY;
	public boolean arrived;
	public int followIndex;
	public int startPos;
	public int queueIndex;
	public int prevIndex;
	public int cooldown;
	public int wanderTimer;
	public int pauseCount;
	public int turnPriority;
	public int direction;
	public boolean snapped;
	public int behavior;
	public int role;
	public int slot;
	public int formationIndex;
	public int colorOffset;
	public int variant;
	public int shade;
	public int scale;
	public int speed;

	public Player(int sprite, int anim)
	{
		super(sprite, anim);
	}

	public void setState(int state)
	{
	}

	public void setAction(int action)
	{
	}

	public void setPhase(int phase)
	{
	}

	public boolean isOnScreen()
	{
		return false;
	}

	public void refresh()
	{
	}

	public void reset()
	{
	}

	public void loadStats(byte[] card)
	{
	}

	public void assignPlayer(int rosterIndex)
	{
	}

	public int slotIndex()
	{
		return 0;
	}

	public void performMove()
	{
	}

	public int moveToward(int x, int y, int step, int mode, boolean stop)
	{
		return 0;
	}

	public void placeAt(int x, int y, int z)
	{
	}

	public void unassign()
	{
	}

	public int rankAgainst(int rank)
	{
		return 0;
	}
}
