import javax.microedition.lcdui.Graphics;

/** One basketball player on court, on the bench or in a contest. */
public class Player extends RandomUtil
{
	public static final int maxStamina = 100;
	/** contest players (card ids): dunkers and three-point shooters, the first five open from the start */
	public static final int[] dunkerCards = { 123, 103, 39, 57, 74, 84, 44, 2, 13, 24 };
	public static final int[] shooterCards = { 110, 90, 20, 50, 81, 61, 31, 40, 11, 0 };
	/** points to reach in each three-point contest level */
	public static final int[] targetScores = { 8, 10, 12, 13, 14, 16, 18, 20 };
	public static int[] dunkScores = new int[16];
	/** the computer's ratings in % by difficulty */
	public static final int[] percentTable = { 80, 95, 110 };
	public static final int[] drainByLength = { 3, 2, 1 };
	public static int staminaDrain;
	public static int targetCount;
	public static int contestRound;
	public static int currentRow;
	public static int rackBalls;
	public static byte[] history;
	public static int historyIndex;
	public static boolean finished;
	public static boolean extraRounds;
	public static int revealHeight;
	public static int dunkScore;
	public static boolean sceneLocked;
	public static int scenePhase;
	/** match state shared by all players */
	public static boolean active;
	public static boolean frozen;
	/** free throws left to shoot: 2, 1, 0 (the last one live), -1 none */
	public static int freeThrows = -1;
	public static int eventTimer;
	public static int holderIndex;
	public static int previousHolder;
	/** a unit every pass must go to, -1 for none */
	public static int pinnedIndex = -1;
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
	public static int dunkPower;
	public static boolean showPassHint;
	public static boolean showShotHint;
	public static int shotTarget;
	public static int kickState;
	public static int kickTimer;
	/** tutorial: what the lesson lets the player do: 1 pass, 2 shoot, 8 guard, 32 steal */
	public static int controlFlags = 3;
	public static int lobStage;
	public static int lobTimer;
	public static boolean comboActive;
	public static boolean forceMiss;

	public int subState;
	public int actionFlags;
	public boolean hasBall;
	public boolean faceRight;
	public boolean homeSide;
	public int stamina;
	public int condition;
	public long keyTimer;
	public int chaseTarget;
	public int targetIndex;
	public int passTarget;
	public int formationTile;
	public int courtZone;
	public int lane;
	public int playPosition;
	public int targetX;
	public int targetY;
	public boolean arrived;
	public int followIndex;
	public int startPos;
	public int queueIndex;
	public int lastPasser;
	public int reactionAnim;
	public int waitTimer;
	public int pauseCount;
	public int turnPriority;
	public int direction;
	public boolean snapped;
	public int behavior;
	public int role;
	public int cardIndex;
	public int headSlot;
	public int colorOffset;
	public int bodyType;
	public int headStyle;
	public int scale;
	public int speed;
	/** the card: position, body, skin, head, number, then the ratings shot, three, speed, dunk, rebound,
	 * pass, defence, steal, stamina */
	byte[] card;

	public Player(int sprite, int anim)
	{
		super(sprite, anim);
	}

	/** keys: arrows (with 2, 4, 6, 8), fire or 5, and 0 */
	static final int UP = 0x401;
	static final int DOWN = 0x10002;
	static final int LEFT = 0x1004;
	static final int RIGHT = 0x4008;
	static final int FIRE = 0x2010;
	static final int ZERO = 0x100;

	/** one frame of the player's behaviour */
	public void update()
	{
		// The player track holds 5 shorts per unit, 10 units per frame.
		if (replayed(GameCanvas.playerTrack, (GameCanvas.replayIndex * 10 + id) * 5))
		{
			return;
		}
		timer++;
		// Runs before the pause check, so the lob rhythm keeps going while paused.
		if (id == 1 && lobStage == 1)
		{
			// the lesson's lob: the cutter's rhythm
			lobTimer = (lobTimer + 1) % 20;
		}
		if (paused)
		{
			return;
		}
		if (homeSide && isHuman())
		{
			GameCanvas.playerIndex = id;
		}
		// Each unit's stamina changes once every 36 ticks, on the tick equal to its id, kept
		// within 0 and 100.
		if (GameCanvas.clockRunning && GameCanvas.tick % 36 == id)
		{
			// running tires, standing recovers
			stamina += velocityX != 0 || velocityY != 0 ? -staminaDrain : 1;
			stamina = Math.max(0, Math.min(maxStamina, stamina));
			refresh();
		}
		// The three-second count runs only for an attacker inside the key it attacks (zone 17
		// facing right, 1 facing left); otherwise it resets to 3500 ms.
		if (GameCanvas.clockRunning && (actionFlags & 65535) != 0 && courtZone == (faceRight ? 17 : 1))
		{
			keyTimer -= GameCanvas.elapsed;
		}
		else
		{
			keyTimer = 3500;
		}
		// A reaction animation freezes the unit; in the lesson only once it is on the floor.
		if (reactionAnim > 0 && state != 36 && (posZ == 0 || GameCanvas.gameMode != 32))
		{
			velocityX = 0;
			velocityY = 0;
			setAnimation(reactionAnim, facing);
			return;
		}
		if (GameCanvas.gameMode == 64 && state != 3)
		{
			halfCourtShot();
			return;
		}
		if (GameCanvas.gameMode == 8 && state == 32)
		{
			threePointContest();
			return;
		}
		if (GameCanvas.gameMode == 16 && state == 33)
		{
			dunkContest();
			return;
		}
		if (GameCanvas.gameMode == 32 && posZ > 0 && (state == 0 || state == 12 || state == 19))
		{
			// in the lesson, sent to chase or run while still in the air: comes down first
			posZ = Math.max(0, posZ - 1280);
		}
		switch (state)
		{
		case 0:
			play();
			break;
		case 3:
			jumpShot();
			break;
		case 4:
			dunk();
			break;
		case 5:
			block();
			break;
		case 7:
			if (hasBall && GameCanvas.gameMode == 32)
			{
				// the lesson's ball handler stays in normal play
				setState(0);
			}
			else if (hasBall)
			{
				handle();
			}
			else
			{
				setState(0);
			}
			break;
		case 10:
			if (!hasBall)
			{
				setState(0);
			}
			else if (isHuman() ? GameCanvas.isKeyPressed(FIRE) : timer > 30)
			{
				passTarget = GameCanvas.choosePassTarget(id, true);
				if (passTarget < 0 || passTarget == id)
				{
					passTarget = nearestUnit(homeSide, id, false);
				}
				GameCanvas.applyCommand(id, 14);
			}
			break;
		case 11:
		case 15:
			if (hasBall)
			{
				int passer = lastPasser;
				// setState clears lastPasser, so it is saved and restored for the assist. Computer
				// away players take over as ball handlers (state 7).
				setState(homeSide || GameCanvas.gameMode == 32 ? 0 : 7);
				lastPasser = passer;
			}
			else if (!GameCanvas.gameBall.hasFlag(2))
			{
				setState(0);
			}
			else
			{
				stand();
			}
			break;
		case 12:
			Board ball = GameCanvas.gameBall;
			// Mask 12 is shot or loose; the chase ends once the ball is held or neither is set.
			if (ball.isHeld() || !ball.hasFlag(12))
			{
				setState(0);
			}
			else
			{
				walk(ball.posX, ball.posY);
			}
			break;
		case 19:
			if (walk(goalX, goalY))
			{
				arrived = true;
			}
			break;
		case 36:
			reactionAnim = 0;
			if (!arrived && moveToward(targetX, targetY, speed, 1, false) == 0)
			{
				arrived = true;
				setAnimation(hasBall ? 1 : 0, faceRight ? 0 : 1);
				// A unit with subState 303 brings the ball in when it reaches its spot; the
				// tip-off also waits for this.
				if (hasBall && subState == 303)
				{
					GameCanvas.applyCommand(id, 13);
				}
			}
			break;
		default:
			break;
		}
	}

	public void setState(int state)
	{
		this.state = state;
		timer = 0;
		arrived = false;
		// Every state change forgets the passer; callers that need it keep a copy.
		lastPasser = -1;
	}

	public void draw(Graphics g, boolean animate)
	{
		drawIn(g, animate, headSlot);
		if (GameCanvas.recording)
		{
			replay(GameCanvas.playerTrack, (GameCanvas.historyHead * 10 + id) * 5, false);
		}
	}

	/** what a player does when another one takes the ball: 4 leaves the key */
	public void setAction(int action)
	{
		subState = action;
	}

	public void setPhase(int phase)
	{
		subState = phase;
	}

	public boolean isOnScreen()
	{
		int x = toScreenX(posX);
		return x >= 0 && x <= 240;
	}

	/** a new goal to walk to; the speed from the ratings, the stamina and the team's gauge */
	public void refresh()
	{
		arrived = false;
		if (card != null)
		{
			// card[7] = 50 and stamina 50 give (512 + 500) * 85 / 100 = 860; a full team gauge
			// adds 15 %.
			speed = (512 + card[7] * 10) * (70 + stamina * 30 / maxStamina) / 100;
			if (GameCanvas.gaugeFull != null && GameCanvas.gaugeFull[homeSide ? 0 : 1])
			{
				speed = speed * 115 / 100;
			}
		}
	}

	/** stops where it stands */
	public void reset()
	{
		velocityX = 0;
		velocityY = 0;
		waitTimer = 0;
		setAnimation(hasBall ? 1 : 0, facing);
	}

	/** takes a player card: looks (body style, skin, head) and ratings */
	public void loadStats(byte[] card)
	{
		this.card = card;
		bodyType = card[1];
		colorOffset = card[2];
		headStyle = card[3];
		playPosition = card[0];
		// Base speed only; refresh() applies stamina and the gauge.
		speed = 512 + card[7] * 10;
	}

	/** a substitute from the roster takes this place on court */
	public void assignPlayer(int rosterIndex)
	{
		Player p = GameCanvas.roster[rosterIndex];
		loadStats(p.card);
		stamina = p.stamina;
		cardIndex = p.cardIndex;
		headSlot = p.headSlot;
		spriteIndex = p.spriteIndex;
		colorIndex = p.colorIndex;
		refresh();
	}

	/** the points a shot from here is worth */
	public int shotPoints()
	{
		// Free throws are worth 1; beyond 150 pixels, 3.
		return freeThrows > 0 ? 1 : hoopDistance() > 150 ? 3 : 2;
	}

	/** the lesson's lob to the team-mate cutting to the rim */
	public void lobPass()
	{
		passTarget = GameCanvas.choosePassTarget(id, true);
		setAnimation(134, facing);
		GameCanvas.applyCommand(id, 2);
	}

	/** walks a step toward a point, running; returns 0 once there */
	public int moveToward(int x, int y, int step, int mode, boolean stop)
	{
		int dx = x - posX;
		int dy = y - posY;
		// Within one step on both axes the unit snaps to the point, so it never overshoots.
		if (Math.abs(dx) <= step && Math.abs(dy) <= step)
		{
			posX = x;
			posY = y;
			velocityX = 0;
			velocityY = 0;
			return 0;
		}
		int length = Math.max(Math.abs(dx), Math.abs(dy));
		// The longer axis moves exactly step and the other in proportion: dx 1000, dy 500, step
		// 100 gives 100, 50. The long keeps dx * step from overflowing.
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

	/** leaves its formation tile */
	public void unassign()
	{
		formationTile = -1;
	}

	/** how good a pass receiver this player is: rank counts the team-mates farther from the passer */
	public int receiverScore(int rank)
	{
		if (state == -1 || state == 3 || state == 4)
		{
			return 0;
		}
		int open = distanceTo(nearestOpponent());
		// Unavailable units score 0; otherwise rank counts 10 a step and free space counts up to
		// 60.
		return 10 + rank * 10 + (open < 60 ? open : 60);
	}

	boolean isHuman()
	{
		return actionFlags == 2 || actionFlags == 131072;
	}

	/** the hoop this player's team attacks */
	RandomUtil hoop()
	{
		return GameCanvas.hoops[faceRight ? 1 : 0];
	}

	/** distance to the attacked hoop in pixels, the court's depth counted 1.6 times as on the painted arc */
	int hoopDistance()
	{
		int dx = (hoop().posX - posX) >> 8;
		// 66688 is the court's middle row, the jump-ball Y; 100 pixels of depth count as 160.
		int dy = ((66688 - posY) >> 8) * 16 / 10;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	int nearestOpponent()
	{
		int best = -1;
		for (int i = homeSide ? 5 : 0; i < (homeSide ? 10 : 5); i++)
		{
			// Gives -1 when no opponent is on court; distanceTo then reports 999.
			if (GameCanvas.units[i].state != -1 && (best == -1 || distanceTo(i) < distanceTo(best)))
			{
				best = i;
			}
		}
		return best;
	}

	/** distance in pixels to a unit, far for none */
	int distanceTo(int unit)
	{
		if (unit < 0)
		{
			return 999;
		}
		Player p = GameCanvas.units[unit];
		return (int) Math.sqrt(distanceSquared(posX, posY, p.posX, p.posY));
	}

	void stand()
	{
		velocityX = 0;
		velocityY = 0;
		setAnimation(hasBall ? 1 : 0, facing);
	}

	/** runs toward a point inside the court; true once there */
	boolean walk(int x, int y)
	{
		x = Math.max(6144, Math.min(177920, x));
		y = Math.max(43008, Math.min(90112, y));
		if (moveToward(x, y, speed, 0, false) == 0)
		{
			stand();
			return true;
		}
		return false;
	}

	/** normal play: the player's keys, or the computer attacking and defending */
	void play()
	{
		Player[] units = GameCanvas.units;
		Board ball = GameCanvas.gameBall;
		boolean lesson = GameCanvas.gameMode == 32;
		// During free throws everybody freezes; only the ball holder can shoot.
		if (freeThrows > 0)
		{
			// free throws: the others wait, the shooter shoots
			stand();
			if (hasBall && (isHuman() ? GameCanvas.isKeyPressed(ZERO) : timer > 20))
			{
				startShot();
			}
			return;
		}
		if (isHuman())
		{
			int dx = (GameCanvas.isKeyHeld(RIGHT) ? 1 : 0) - (GameCanvas.isKeyHeld(LEFT) ? 1 : 0);
			int dy = (GameCanvas.isKeyHeld(DOWN) ? 1 : 0) - (GameCanvas.isKeyHeld(UP) ? 1 : 0);
			if (hasBall)
			{
				if (GameCanvas.isKeyPressed(FIRE) && (!lesson || (controlFlags & 1) != 0))
				{
					pass(GameCanvas.choosePassTarget(id, true));
					return;
				}
				if (GameCanvas.isKeyPressed(ZERO) && (!lesson || (controlFlags & 2) != 0))
				{
					startShot();
					return;
				}
			}
			else if ((actionFlags & 0x7fff0000) != 0)
			{
				if (GameCanvas.isKeyPressed(FIRE) && (!lesson || (controlFlags & 32) != 0))
				{
					defendBall(true);
				}
				else if (GameCanvas.isKeyPressed(ZERO))
				{
					int next = ball.nearestUnit(true, id, false);
					// 0 without the ball hands control to the unit ball.nearestUnit picks.
					units[next].actionFlags = 131072;
					actionFlags = 262144;
					GameCanvas.blinkTimer = 10;
					return;
				}
			}
			if (dx == 0 && dy == 0)
			{
				stand();
				if (lesson && !hasBall && ball.holder >= 0 && units[ball.holder].homeSide != homeSide && distanceTo(ball.holder) < 24)
				{
					// guards the ball carrier
					setAnimation(155, facing);
				}
				return;
			}
			// 181/256 is about 0.707, so a diagonal step covers the same distance as a straight
			// one.
			int step = dx != 0 && dy != 0 ? speed * 181 >> 8 : speed;
			walk(posX + dx * step, posY + dy * step);
			checkCharging();
			return;
		}
		if (hasBall && lesson)
		{
			// the lesson's ball handler drives to the basket and shoots when told to
			if (behavior == 1)
			{
				// the scripted jump shot, with no foul on the guard
				behavior = 0;
				setState(3);
				subState = 0;
			}
			else
			{
				walk(hoop().posX + (faceRight ? -30 : 30) * 256, hoop().posY);
			}
			return;
		}
		if (waitTimer > 0)
		{
			waitTimer--;
			stand();
			return;
		}
		int mask = homeSide ? GameCanvas.homeTactics : GameCanvas.awayTactics;
		// Tactic bit 32 doubles the reach for a loose ball: squared distance 10000 instead of
		// 2500.
		if (ball.isLoose() && !lesson && distanceSquared(posX, posY, ball.posX, ball.posY) < ((mask & 32) != 0 ? 10000 : 2500))
		{
			walk(ball.posX, ball.posY);
			return;
		}
		if ((actionFlags & 65535) != 0)
		{
			// attack: to the formation tile, out of the key before three seconds
			if (subState == 4 || keyTimer < 2000)
			{
				subState = 0;
				goalX = hoop().posX + (faceRight ? -100 : 100) * 256;
			}
			// New formation goals are spread over frames by id, once every 48 frames per unit.
			if (walk(goalX, goalY) && timer % 48 == id * 4)
			{
				GameCanvas.setGoal(id, -10, 10, -5, 5);
			}
			return;
		}
		// defence: guard the own man between him and the basket, or hold the tile of the zone
		Player man = chaseTarget >= 0 ? units[chaseTarget] : null;
		// Man-to-man when the man has the ball, tactic bit 1 is set, or the unit holds no tile.
		if (man != null && (man.hasBall || (mask & 1) != 0 || formationTile == -1))
		{
			RandomUtil own = GameCanvas.hoops[faceRight ? 0 : 1];
			// At least 1, so a man standing on the hoop does not divide by zero.
			int d = Math.max(1, (int) Math.sqrt(distanceSquared(man.posX, man.posY, own.posX, own.posY)));
			int gap = Math.min(d, man.hasBall ? 16 : 36);
			// The direction is divided before it is scaled, so the gap is rounded down in steps of
			// d.
			walk(man.posX + (own.posX - man.posX) / d * gap, man.posY + (own.posY - man.posY) / d * gap);
			facing = man.posX > posX ? 0 : 1;
			if ((man.hasBall || man.state == 3) && !lesson)
			{
				defendBall(false);
			}
		}
		else
		{
			walk(goalX, goalY);
		}
	}

	/** on defence near the ball: a block on a shooter, else a steal, which may be a foul */
	void defendBall(boolean human)
	{
		int m = GameCanvas.gameBall.holder;
		if (m < 0 || GameCanvas.units[m].homeSide == homeSide || distanceTo(m) > 24)
		{
			return;
		}
		Player man = GameCanvas.units[m];
		if (man.state == 3 || man.state == 4)
		{
			// A human jumps at once; the computer tries every 4 frames with a 25 % chance.
			if (human || timer % 4 == 0 && nextInt(0, 100) < 25)
			{
				setState(5);
			}
			return;
		}
		// The computer tries a steal once every 16 frames, on the frame equal to its id.
		if (!human && timer % 16 != id)
		{
			return;
		}
		boolean aggressive = ((homeSide ? GameCanvas.homeTactics : GameCanvas.awayTactics) & 8) != 0;
		setAnimation(9, facing);
		int roll = nextInt(0, 100);
		// card[12] = 80 against card[10] = 60 gives a human 20 - 3 = 17 % and the computer 6 - 3 =
		// 3 %.
		int chance = (human ? card[12] / 4 : card[12] / 12) - man.card[10] / 20 + (aggressive ? 4 : 0);
		if (roll < chance)
		{
			GameCanvas.addStat(m, 10, 1);
			GameCanvas.addStat(id, 8, 1);
			GameCanvas.setEventAnim(5);
			GameCanvas.addGauge(homeSide, 15);
			GameCanvas.applyCommand(id, 1);
		}
		else if (roll >= 100 - (human ? 15 : 3) - (aggressive ? 3 : 0))
		{
			foul(5, m);
		}
	}

	/** calls this player's foul on a victim: kind 4 a shooting foul, 5 a personal foul */
	void foul(int kind, int victim)
	{
		GameCanvas.infraction = kind;
		GameCanvas.offender = id;
		GameCanvas.restartUnit = victim;
		postCommand(30, 1);
	}

	/** passes to a team-mate; false when there is none */
	boolean pass(int to)
	{
		if (to < 0 || to == id)
		{
			return false;
		}
		passTarget = to;
		facing = GameCanvas.units[to].posX > posX ? 0 : 1;
		setAnimation(7, facing);
		GameCanvas.applyCommand(id, 2);
		return true;
	}

	/** a dunk at the rim, else a jump shot, unless a defender fouls the shooter */
	void startShot()
	{
		// Kept across setState, which clears lastPasser, so a made shot can still credit an
		// assist.
		int passer = lastPasser;
		if (freeThrows <= 0 && GameCanvas.gameMode != 64)
		{
			// Under 40 pixels it is a dunk, which skips the shooting-foul roll.
			if (hoopDistance() < 40)
			{
				setState(4);
				subState = 0;
				return;
			}
			int m = nearestOpponent();
			// A defender within 16 pixels fouls the shooter 8 % of the time, and no shot is taken.
			if (distanceTo(m) < 16 && nextInt(0, 100) < 8)
			{
				GameCanvas.units[m].foul(4, id);
				return;
			}
		}
		setState(3);
		subState = 0;
		lastPasser = passer;
		if (isHuman())
		{
			GameCanvas.setShotMeter(3);
		}
	}

	/** the chance in % that a shot from here goes in */
	int shotChance()
	{
		int d = hoopDistance();
		int c;
		if (GameCanvas.gameMode == 64)
		{
			c = 3;
		}
		else if (freeThrows > 0)
		{
			c = 45 + card[5] / 3;
		}
		else if (d < 40)
		{
			c = 55 + card[8] / 3;
		}
		else if (d > 150)
		{
			c = 12 + card[6] / 4 - (d - 150) / 4;
		}
		else
		{
			c = 30 + card[5] / 3 - (d - 40) / 8;
		}
		int open = distanceTo(nearestOpponent());
		if (freeThrows <= 0 && open < 24)
		{
			c -= 24 - open;
		}
		// Stamina scales the chance from 60 % to 100 %: c = 50 at stamina 50 gives 40.
		return c * (60 + stamina * 40 / maxStamina) / 100;
	}

	/** lets the ball go: the player's timing on the meter weighs in */
	void release()
	{
		int c = shotChance();
		if (isHuman())
		{
			// A timed release adds 15 (47 on the half-court shot, where the base is 3); otherwise
			// the chance is cut to a third.
			c = GameCanvas.shotTiming == 1 ? c + (GameCanvas.gameMode == 64 ? 47 : 15) : c / 3;
			GameCanvas.setShotMeter(0);
		}
		GameCanvas.gameBall.chance = c;
		GameCanvas.applyCommand(id, 4);
		if (freeThrows == 1 && GameCanvas.gameMode != 64)
		{
			GameCanvas.applyCommand(id, 10);
		}
	}

	/** state 3: jumps, aims while 0 is held (the player) or a moment (the computer), shoots and lands */
	void jumpShot()
	{
		velocityX = 0;
		velocityY = 0;
		if (subState == 0 || subState == 106)
		{
			// Rises 1280 a frame, topping out at 7680 after 6 frames.
			posZ = Math.min(timer, 6) * 1280;
			setAnimation(5, facing);
			if (isHuman())
			{
				// Holding 0 over 20 frames without a release sets shotTiming 2, which still
				// releases the shot.
				if (GameCanvas.isKeyHeld(ZERO) && GameCanvas.shotTiming == 0 && ++GameCanvas.chargeCounter > 20)
				{
					GameCanvas.shotTiming = 2;
				}
				if (GameCanvas.shotTiming == 0)
				{
					return;
				}
			}
			else if (timer < 8)
			{
				return;
			}
			release();
			subState = 1;
			return;
		}
		land();
	}

	void land()
	{
		posZ -= 1280;
		if (posZ <= 0)
		{
			posZ = 0;
			// In the three-point contest the shooter goes back to state 32; subState 103 waits for
			// the shot to end.
			setState(GameCanvas.gameMode == 8 ? 32 : 0);
			subState = 103;
		}
	}

	/** state 4: runs to the rim, jumps and slams the ball in */
	void dunk()
	{
		RandomUtil hoop = hoop();
		if (subState == 0)
		{
			// The run-up stops 3072 in front of the rim, or after 40 frames wherever the unit
			// stands.
			if (walk(hoop.posX + (faceRight ? -3072 : 3072), hoop.posY) || timer > 40)
			{
				subState = 1;
				timer = 0;
			}
			return;
		}
		if (subState == 1)
		{
			// Rises 2560 a frame; the ball goes at frame 6, at 15360.
			posZ = timer * 2560;
			setAnimation(6, facing);
			if (timer == 6)
			{
				// card[8] = 50 gives 85 %, 20 less with a defender within 16.
				GameCanvas.gameBall.chance = 75 + card[8] / 5 - (distanceTo(nearestOpponent()) < 16 ? 20 : 0);
				GameCanvas.applyCommand(id, 4);
				subState = 2;
			}
			return;
		}
		if (GameCanvas.gameMode == 32)
		{
			// the lesson's dunker comes down from the rim as fast as up to it
			posZ -= 1280;
		}
		land();
	}

	/** state 5: jumps at a shooter; a ball just released close by may be blocked */
	void block()
	{
		Board ball = GameCanvas.gameBall;
		setAnimation(4, facing);
		if (timer <= 6)
		{
			posZ = timer * 2048;
			// A block needs a released shot not yet over, in its first 4 frames, within a squared
			// distance of 576; subState 5 allows one try per jump.
			if (subState != 5 && ball.hasFlag(4) && !ball.hasFlag(4096) && ball.timer <= 4
					&& distanceSquared(posX, posY, ball.posX, ball.posY) < 576)
			{
				subState = 5;
				if (nextInt(0, 100) < card[11] / 3)
				{
					ball.deflect(id);
				}
			}
			return;
		}
		land();
	}

	/** state 7: the computer's ball handler brings the ball up, then drives, shoots or passes */
	void handle()
	{
		RandomUtil hoop = hoop();
		int dir = faceRight ? 1 : -1;
		if (Board.pauseTicks > 0)
		{
			stand();
			return;
		}
		// 92160 is the court's middle X; the ball is brought 100 pixels past it first.
		if (faceRight ? posX < 92160 : posX > 92160)
		{
			walk(92160 + dir * 100 * 256, posY);
			return;
		}
		if (timer % 6 == 0 && timer > 6)
		{
			int d = hoopDistance();
			if (d < 40 && nextInt(0, 100) < 40 + card[8] / 3)
			{
				startShot();
				return;
			}
			int c = shotChance();
			// && binds tighter than ||: shot-clock trouble with the rule on, a near three-second
			// call, or a good chance after 18 frames each force a shot.
			if (GameCanvas.shotClock <= 3 && GameCanvas.rulesOff[2] == 0 || keyTimer < 1200
					|| c > nextInt(35, 70) && timer > 18)
			{
				startShot();
				return;
			}
			// pass returns false when there is no target, and the handler then keeps driving.
			if ((distanceTo(nearestOpponent()) < 14 || GameCanvas.guardedMillis < 2500 || timer > 36 && nextInt(0, 100) < 30)
					&& pass(GameCanvas.choosePassTarget(id, false)))
			{
				return;
			}
		}
		// Each lane offsets the drive by 20 pixels from lane 2.
		walk(hoop.posX - dir * 30 * 256, hoop.posY + (lane - 2) * 20 * 256);
		checkCharging();
	}

	/** a ball handler running into a defender who stands his ground may be called for charging */
	void checkCharging()
	{
		int m = nearestOpponent();
		Player d = m < 0 ? this : GameCanvas.units[m];
		// With no opponent, d is this unit, and distanceTo(-1) = 999 prevents the call.
		if (hasBall && distanceTo(m) < 8 && d.velocityX == 0 && d.velocityY == 0 && timer % 8 == 0 && nextInt(0, 100) < 15)
		{
			foul(6, m);
		}
	}

	/** the half-time shot from the centre line: two tries, then back to the match */
	void halfCourtShot()
	{
		stand();
		if (subState == 0)
		{
			if (hasBall && GameCanvas.isKeyPressed(ZERO))
			{
				startShot();
			}
		}
		else if (GameCanvas.isKeyPressed(FIRE))
		{
			if (subState == 91 || freeThrows == 1)
			{
				subState = 0;
			}
			else if (subState != 0)
			{
				freeThrows = -1;
				GameCanvas.gameMode = GameCanvas.resumeMode;
				GameCanvas.resumeMode = -1;
				GameCanvas.setGameState(2);
			}
		}
	}

	/** state 32, the three-point contest: a ball at a time from five racks, the last of each worth two */
	void threePointContest()
	{
		Board ball = GameCanvas.gameBall;
		int[] spots = GameCanvas.threePointSpots;
		faceRight = true;
		stand();
		if (subState == 0 || subState == 99)
		{
			// the target, then the level's name, until 5
			rackBalls = 0;
			if (GameCanvas.isKeyPressed(FIRE))
			{
				subState = subState == 0 ? 99 : 101;
			}
		}
		else if (subState == 101)
		{
			// threePointSpots holds an X and a Y for each rack.
			if (walk(spots[contestRound * 2], spots[contestRound * 2 + 1]))
			{
				takeBall();
			}
		}
		else if (subState == 102)
		{
			facing = 0;
			if (GameCanvas.clockRunning && GameCanvas.isKeyPressed(ZERO))
			{
				// aims under its own number: 0 shows the contest's first message
				startShot();
				subState = 106;
			}
		}
		else if (subState == 103 && ball.hasFlag(4096))
		{
			// Five balls a rack.
			if (rackBalls < 5)
			{
				takeBall();
			}
			else if (++contestRound < 5)
			{
				rackBalls = 0;
				subState = 101;
			}
			else
			{
				// all 25 shot before the clock ran out
				GameCanvas.clockRunning = false;
				subState = 100;
				timer = 0;
			}
		}
		else if (subState == 100 && timer > 30)
		{
			setState(32);
			subState = 104;
			GameCanvas.resetTextPages();
		}
		else if (subState == 104)
		{
			// the result message stands until 5
			timer = 0;
			if (ball.timer > 30 && GameCanvas.lastPage && GameCanvas.isKeyPressed(FIRE))
			{
				subState = 105;
				boolean won = GameCanvas.scores[0] >= targetScores[GameCanvas.contestLevel];
				// Only a win at the highest open level, outside the season, opens the next one;
				// level 7 is the last.
				if (won && !GameCanvas.inSeason && GameCanvas.saveData[15] == GameCanvas.contestLevel && GameCanvas.contestLevel < 7)
				{
					// the next level opens, and a shooter with each of the first five
					GameCanvas.saveData[17] = ++GameCanvas.saveData[15];
					if (GameCanvas.saveData[15] <= 5)
					{
						// The first five levels give popups 11 to 15.
						GameCanvas.unlockPopup = 10 + GameCanvas.saveData[15];
					}
					GameCanvas.syncRecordStore(true);
				}
				GameCanvas.setEventAnim(won ? 7 : 8);
			}
		}
	}

	/** the ball is put in this player's hands, outside play */
	void holdBall()
	{
		Board ball = GameCanvas.gameBall;
		ball.setFlag(0);
		ball.setFlag(1);
		ball.holder = id;
		ball.lastHolder = id;
		hasBall = true;
	}

	/** takes the next ball from the rack; the clock runs from the first */
	void takeBall()
	{
		holdBall();
		rackBalls++;
		GameCanvas.clockRunning = GameCanvas.timeLeft > 0;
		subState = 102;
	}

	/** state 33, the slam-dunk contest: the rival (unit 5) and the player (unit 0) dunk in turns for five rounds */
	void dunkContest()
	{
		Player[] units = GameCanvas.units;
		boolean human = id == 0;
		if (subState == 0 || subState == 108 || subState == 115 || subState == 116)
		{
			// the contest's message (a new scoreboard), the names, the choice of a dunk and its hint wait for 5
			stand();
			if (subState == 0)
			{
				extraRounds = false;
				for (int i = 0; i < dunkScores.length; i++)
				{
					dunkScores[i] = 0;
				}
			}
			if (subState == 115 && GameCanvas.isKeyPressed(LEFT | RIGHT))
			{
				// quarterLength holds the chosen dunk, 0 to 2; adding 2 modulo 3 steps back.
				GameCanvas.quarterLength = (GameCanvas.quarterLength + (GameCanvas.isKeyPressed(LEFT) ? 2 : 1)) % 3;
			}
			if (GameCanvas.isKeyPressed(FIRE))
			{
				subState = subState == 0 ? 108 : subState == 108 ? 114 : subState == 115 ? 116 : 109;
				timer = 0;
				dunkPower = 0;
			}
		}
		else if (subState == 114 && timer > 22)
		{
			// after the score banner: the player chooses a dunk (not in the lesson), the rival runs
			subState = human && GameCanvas.tutorialStep == 0 ? 115 : 109;
		}
		else if (subState == 109)
		{
			// the run-up: 5 tapped (the rival by his dunk rating) fills the power bar; 0 near the mark jumps
			dunkPower = human ? Math.max(0, dunkPower - (timer % 3 == 0 ? 1 : 0) + (GameCanvas.isKeyPressed(FIRE) ? 6 : 0))
				: dunkPower + 1 + card[8] / 40;
			dunkPower = Math.min(dunkPower, 60);
			revealHeight = Math.min(dunkPower, 50);
			// The mark is at pixel 556; near means within 40 pixels of it.
			int markX = 556 << 8;
			boolean near = posX > markX - 10240;
			// The run-up speed goes from 40/60 to 100/60 of normal as power builds.
			if (moveToward(markX, GameCanvas.dunkMarkY[currentRow] << 8, speed * (40 + dunkPower) / 60, 0, false) != 0 && !near)
			{
				return;
			}
			stand();
			if (human ? near && GameCanvas.isKeyHeld(ZERO) : posX >= markX - 2048)
			{
				subState = 110;
				timer = 0;
				if (human)
				{
					GameCanvas.setShotMeter(3);
				}
			}
		}
		else if (subState == 110)
		{
			// the jump to the rim: the player lets 0 go on the meter
			RandomUtil hoop = GameCanvas.hoops[1];
			posZ = Math.min(timer, 10) * 2048;
			// The gap to the rim is split over the frames left; max(1, ...) keeps the divisor
			// positive from frame 11 on.
			posX += (hoop.posX - 3072 - posX) / Math.max(1, 12 - timer);
			posY += (hoop.posY - posY) / Math.max(1, 12 - timer);
			setAnimation(6, facing);
			if (human && GameCanvas.isKeyHeld(ZERO) && GameCanvas.shotTiming == 0 && ++GameCanvas.chargeCounter > 20)
			{
				GameCanvas.shotTiming = 2;
			}
			if (timer >= 12 && (!human || GameCanvas.shotTiming != 0))
			{
				judge(human ? GameCanvas.shotTiming == 1 : nextInt(0, 100) < 35 + GameCanvas.contestLevel * 12 + card[8] / 5);
			}
		}
		else if ((subState == 111 || subState == 117) && timer > 70)
		{
			// the judges have scored: the round's points, then the other's turn; the lesson runs again
			if (GameCanvas.tutorialStep != 0)
			{
				startTurn(114);
				return;
			}
			// dunkScores: 0 and 1 the totals, 2 to 6 the player's rounds, 7 to 11 the rival's, 12
			// to 14 the judges, 15 the dunk's bonus.
			dunkScores[human ? 2 + contestRound : 7 + contestRound] = dunkScore;
			dunkScores[human ? 0 : 1] += dunkScore;
			GameCanvas.resultFrame = 1000;
			// The finished dunker is moved off court.
			posX = -128000;
			posY = -128000;
			subState = 113;
			if (!human)
			{
				units[0].startTurn(114);
			}
			else if (++contestRound < 5 && !extraRounds || dunkScores[0] == dunkScores[1])
			{
				if (contestRound == 5 || extraRounds)
				{
					// level after five rounds: extra rounds until one wins
					extraRounds = true;
					contestRound = 0;
					// Extra rounds clear the round scores but keep the totals.
					for (int i = 2; i < 12; i++)
					{
						dunkScores[i] = 0;
					}
				}
				units[5].startTurn(114);
			}
			else
			{
				startTurn(112);
				GameCanvas.resetTextPages();
			}
		}
		else if (subState == 112)
		{
			// the winner is announced until 5
			stand();
			timer = Math.min(timer, 90);
			if (timer == 90 && !finished && GameCanvas.lastPage && GameCanvas.isKeyPressed(FIRE))
			{
				finished = true;
				boolean won = dunkScores[0] > dunkScores[1];
				// Only a win at the highest open level outside the season opens the next one;
				// level 4 is the last.
				if (won && !GameCanvas.inSeason && GameCanvas.saveData[14] == GameCanvas.contestLevel && GameCanvas.contestLevel < 4)
				{
					// the next level and a new dunker open
					GameCanvas.saveData[16] = ++GameCanvas.saveData[14];
					GameCanvas.unlockPopup = 30 + GameCanvas.saveData[14];
					GameCanvas.syncRecordStore(true);
				}
				GameCanvas.setEventAnim(won ? 7 : 8);
			}
		}
	}

	/** takes the ball at the round's starting spot and begins a turn at the given step */
	void startTurn(int step)
	{
		setState(33);
		subState = step;
		currentRow = contestRound;
		posX = GameCanvas.dunkStartPos[contestRound * 2];
		posY = GameCanvas.dunkStartPos[contestRound * 2 + 1];
		posZ = 0;
		faceRight = true;
		facing = 0;
		dunkPower = 0;
		revealHeight = 0;
		holdBall();
	}

	/** the dunk at the rim, made or missed by the chosen dunk, the power and the timing; three judges score it */
	void judge(boolean timed)
	{
		// The rival picks a random dunk from 0 to 2.
		int level = id == 0 ? GameCanvas.quarterLength : nextInt(0, 3);
		// Dunk 2 at full power, timed, goes in 65 % of the time; a missed timing takes 30 off.
		boolean made = nextInt(0, 100) < 95 - level * 15 - (dunkPower < 50 ? 20 : 0) - (timed ? 0 : 30);
		RandomUtil hoop = GameCanvas.hoops[1];
		hoop.changeAnimation(made ? 27 : 28, 0, -1);
		Board ball = GameCanvas.gameBall;
		ball.setFlag(0);
		ball.stateFlags = 4096 | 8192;
		ball.holder = -1;
		ball.posX = hoop.posX;
		ball.posY = hoop.posY;
		ball.posZ = hoop.posZ;
		hasBall = false;
		posZ = 0;
		dunkScores[15] = made ? level : 0;
		for (int j = 12; j < 15; j++)
		{
			// A made dunk earns each judge at least 5 + level; a miss gets only a low random mark.
			dunkScores[j] = made ? 5 + level + (dunkPower >= 50 ? 1 : 0) + (timed ? 1 : 0) + nextInt(0, 2) : nextInt(1, 4);
		}
		dunkScore = dunkScores[12] + dunkScores[13] + dunkScores[14] + dunkScores[15];
		GameCanvas.resultFrame = 0;
		if (id == 0)
		{
			GameCanvas.setShotMeter(0);
		}
		subState = id == 0 ? 117 : 111;
		timer = 0;
	}
}
