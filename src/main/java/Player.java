import javax.microedition.lcdui.Graphics;

/** One basketball player on court, on the bench or in a contest. */
public class Player extends RandomUtil
{
	public static final int maxStamina = 100;
	/** contest players (card ids): dunkers and three-point shooters, the first five open from the start */
	public static final int[] slotsA = { 123, 103, 39, 57, 74, 84, 44, 2, 13, 24 };
	public static final int[] slotsB = { 110, 90, 20, 50, 81, 61, 31, 40, 11, 0 };
	/** points to reach in each three-point contest level */
	public static final int[] targetScores = { 8, 10, 12, 13, 14, 16, 18, 20 };
	public static int[] matchStats = new int[16];
	/** the computer's ratings in % by difficulty */
	public static final int[] percentTable = { 80, 95, 110 };
	public static final int[] lookTable = { 3, 2, 1 };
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
	/** the card: position, body, skin, head, number, then the ratings shot, three, speed, dunk, rebound,
	 * pass, defence, steal, stamina */
	byte[] card;

	public Player(int sprite, int anim)
	{
		super(sprite, anim);
	}

	/** one frame of the player's behaviour */
	public void update()
	{
		timer++;
		if (state == 36 && moveToward(targetX, targetY, speed, 1, false) == 0)
		{
			setAnimation(hasBall ? 1 : 0, faceRight ? 0 : 1);
		}
	}

	public void setState(int state)
	{
		this.state = state;
		timer = 0;
	}

	public void draw(Graphics g, boolean animate)
	{
		drawIn(g, animate, formationIndex);
	}

	public void setAction(int action)
	{
	}

	public void setPhase(int phase)
	{
	}

	public boolean isOnScreen()
	{
		int x = toScreenX(posX);
		return x >= 0 && x <= 240;
	}

	public void refresh()
	{
	}

	public void reset()
	{
	}

	/** takes a player card: looks (body style, skin, head) and ratings */
	public void loadStats(byte[] card)
	{
		this.card = card;
		variant = card[1];
		colorOffset = card[2];
		shade = card[3];
		speed = 512 + card[7] * 10;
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

	/** walks a step toward a point, running; returns 0 once there */
	public int moveToward(int x, int y, int step, int mode, boolean stop)
	{
		int dx = x - posX;
		int dy = y - posY;
		if (Math.abs(dx) <= step && Math.abs(dy) <= step)
		{
			posX = x;
			posY = y;
			velocityX = 0;
			velocityY = 0;
			return 0;
		}
		int length = Math.max(Math.abs(dx), Math.abs(dy));
		velocityX = (int) ((long) dx * step / length);
		velocityY = (int) ((long) dy * step / length);
		posX += velocityX;
		posY += velocityY;
		if (dx != 0)
		{
			facing = dx > 0 ? 0 : 1;
		}
		setAnimation(hasBall ? 3 : 2, facing);
		return 1;
	}

	public void placeAt(int x, int y, int z)
	{
		posX = x;
		posY = y;
		posZ = z;
	}

	public void unassign()
	{
	}

	public int rankAgainst(int rank)
	{
		return 0;
	}
}
