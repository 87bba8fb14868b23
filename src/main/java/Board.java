import javax.microedition.lcdui.Graphics;

/** The ball: held and dribbled by its holder, passed, shot in an arc at a hoop, loose after a miss. */
public class Board extends RandomUtil
{
	/** unit of the last score, which decides who inbounds */
	public static int lastScorer;
	/**
	 * Counted down each frame; the computer's ball handler stands while it is above 0.
	 */
	public static int pauseTicks;
	public static boolean shotBoosted;
	public static boolean doubleBonus;

	/** unit holding the ball, -1 for none */
	public int holder;
	public int lastHolder;
	/** unit that last shot the ball */
	public int lastShooter;
	/** 1 held, 2 pass, 4 shot, 8 loose, 16 inbound, 32 dunk, 4096 shot over, 8192 jump ball or dead after a basket */
	public int stateFlags;
	public int lessonReady;
	/** pass receiver or target hoop; points and chance in % of the shot; flight frames and start point */
	int target = -1;
	int points;
	int chance;
	int flight;
	int startX;
	int startY;
	int startZ;
	int velocityZ;
	/** opponents that have already tried to cut the pass off */
	int tried;

	public Board(int sprite, int anim)
	{
		super(sprite, anim);
	}

	/** the ball's shadow on the floor */
	public void drawShadow(Graphics g)
	{
		Sprite s = GameCanvas.sprites[spriteIndex];
		if (s != null && shown())
		{
			// Drawn at posX and posY only, so the shadow stays on the floor while the ball is in
			// the air.
			s.drawFrame(g, 2, 0, toScreenX(posX), toScreenY(posY), 0, 0, 0, 0, -1);
		}
	}

	/** a held ball is drawn in its holder's hands */
	public void draw(Graphics g, boolean animate)
	{
		if (shown())
		{
			super.draw(g, animate);
		}
		if (GameCanvas.recording)
		{
			replay(GameCanvas.ballTrack, GameCanvas.historyHead * 6, false);
			// Slot 5 of each 6-short frame records whether the ball was held, so a replay can hide
			// it as it was then.
			GameCanvas.ballTrack[GameCanvas.historyHead * 6 + 5] = (short) (isHeld() ? 0 : 1);
		}
	}

	/** a held ball is not drawn: in a replay, as it was then */
	boolean shown()
	{
		return GameCanvas.replaying ? GameCanvas.ballTrack[GameCanvas.replayIndex * 6 + 5] != 0 : !isHeld();
	}

	/** 0 clears the state bits, other values set them */
	public void setFlag(int event)
	{
		if (event == 0)
		{
			stateFlags = 0;
			velocityX = 0;
			velocityY = 0;
			velocityZ = 0;
			return;
		}
		stateFlags |= event;
		// Timer and start point are the origin of the pass or shot path computed each frame.
		timer = 0;
		startX = posX;
		startY = posY;
		startZ = posZ;
		if (event == 4)
		{
			Player shooter = GameCanvas.units[lastHolder];
			lastShooter = lastHolder;
			holder = -1;
			// the replay after a basket starts 30 frames before the release
			GameCanvas.shotFrame = GameCanvas.historyHead;
			// Index 1 is the hoop a right-facing shooter attacks, the same rule Player.hoop()
			// uses.
			target = shooter.faceRight ? 1 : 0;
			RandomUtil hoop = GameCanvas.hoops[target];
			int d = (int) Math.sqrt(distanceSquared(posX, posY, hoop.posX, hoop.posY));
			// Close shots fly 4 frames and are marked as dunks; otherwise d = 200 gives 10 + 12 =
			// 22 frames.
			flight = d < 40 ? 4 : 10 + d / 16;
			if (d < 40)
			{
				stateFlags |= 32;
			}
			if (GameCanvas.gameMode < 8)
			{
				// Only matches (modes below 8) keep stats; free-throw attempts go to stat 12.
				GameCanvas.addStat(lastShooter, Player.freeThrows > 0 ? 12 : 1, 1);
			}
		}
	}

	public boolean hasFlag(int mask)
	{
		return (stateFlags & mask) != 0;
	}

	public boolean isHeld()
	{
		// Bit 1 alone is not enough: a held ball also needs a holder.
		return (stateFlags & 1) != 0 && holder >= 0;
	}

	/** the ball is loose on the floor */
	public boolean isLoose()
	{
		return (stateFlags & 8) != 0;
	}

	/** a shot is on its way or over */
	public boolean shotTaken()
	{
		return (stateFlags & (4 | 4096)) != 0;
	}

	/** sends the pass to a unit, mode 2 a lob to the rim */
	public void passTo(int unit, int mode)
	{
		target = unit;
		holder = -1;
		tried = 0;
		// The receiver remembers the passer for the assist in updateShot.
		GameCanvas.units[unit].lastPasser = lastHolder;
		// For a pass, flight holds the pass mode, not a frame count.
		flight = mode;
	}

	/** the points the released shot is worth */
	public void setPoints(int value)
	{
		points = value;
	}

	public void update()
	{
		if (replayed(GameCanvas.ballTrack, GameCanvas.replayIndex * 6))
		{
			return;
		}
		if (paused)
		{
			return;
		}
		timer++;
		if (pauseTicks > 0)
		{
			pauseTicks--;
		}
		Player[] units = GameCanvas.units;
		// The branch order matters: held first, then pass, shot, jump ball (8192 without 4096),
		// loose, and finally a finished shot settling.
		if (isHeld())
		{
			Player p = units[holder];
			posX = p.posX + (p.facing == 0 ? 2048 : -2048);
			posY = p.posY + 256;
			// A moving holder dribbles at heights 1024, 2560, 4096 and 5632 in turn; a standing
			// one holds it at 7680.
			posZ = p.posZ + (p.velocityX != 0 || p.velocityY != 0 ? (timer & 3) * 1536 + 1024 : 7680);
		}
		else if ((stateFlags & 2) != 0)
		{
			updatePass(units);
		}
		else if ((stateFlags & 4) != 0)
		{
			updateShot();
		}
		else if ((stateFlags & 8192) != 0 && (stateFlags & 4096) == 0)
		{
			updateJumpBall(units);
		}
		else if ((stateFlags & 8) != 0)
		{
			updateLoose(units);
		}
		else if ((stateFlags & 4096) != 0)
		{
			posZ = Math.max(0, posZ - 1536);
		}
		else if (stateFlags == 0 && posX < 0 && GameCanvas.gameMode <= 4)
		{
			for (int i = 0; i < 10; i++)
			{
				if (units[i].state != 36 || !units[i].arrived || units[i].subState == 303)
				{
					return;
				}
			}
			// everyone is in place: the referee throws the ball up between units 0 and 5
			posX = 92160;
			posY = 66688;
			posZ = 15360;
			velocityZ = 1536;
			stateFlags = 8192;
			timer = 0;
			units[0].setAnimation(4, units[0].facing);
			units[5].setAnimation(4, units[5].facing);
		}
		else if (stateFlags == 16384 && timer > 20)
		{
			// the lesson starts with the ball in the player's hands
			GameCanvas.applyCommand(0, 0);
			units[0].setState(0);
			units[5].setState(0);
			GameCanvas.applyCommand(0, 1);
			lessonReady = 1;
		}
	}

	private void updateJumpBall(Player[] units)
	{
		posZ += velocityZ;
		// Gravity is 160 per frame; thrown up at 1536 from 15360, the ball is still near its peak
		// at frame 10.
		velocityZ -= 160;
		if (timer == 10)
		{
			// The tip goes to unit 0 or 5, weighted by each card[9].
			int winner = nextInt(0, units[0].card[9] + units[5].card[9] + 2) <= units[0].card[9] ? 0 : 5;
			int receiver = units[winner].nearestUnit(winner == 0, winner, false);
			GameCanvas.applyCommand(winner, 0);
			lastHolder = winner;
			// Clears the jump-ball bit and the velocities before the pass bit is set.
			setFlag(0);
			setFlag(2);
			passTo(receiver, 0);
			units[receiver].setState(11);
		}
	}

	private void updatePass(Player[] units)
	{
		Player r = units[target];
		int d = (int) Math.sqrt(distanceSquared(posX, posY, r.posX, r.posY));
		// The ball floats higher the farther it is from the receiver, from 7680 up to 7680 + 60 *
		// 64 = 11520.
		posZ = 7680 + (d < 60 ? d : 60) * 64;
		// The ball moves 9 per frame, so within 9 it counts as caught; this also keeps d from
		// being 0 below.
		if (d <= 9)
		{
			if (r.state == 15)
			{
				// the lob is caught in the air and slammed in
				holder = target;
				lastHolder = target;
				stateFlags = 1;
				r.hasBall = true;
				r.startShot();
				return;
			}
			GameCanvas.applyCommand(target, 1);
			return;
		}
		posX += (r.posX - posX) * 9 / d;
		posY += (r.posY - posY) * 9 / d;
		velocityX = (r.posX - posX) * 9 / d;
		// an opponent on the ball's way may cut it off, once a pass, but not in the lesson
		for (int i = r.homeSide ? 5 : 0; i < (r.homeSide ? 10 : 5) && GameCanvas.gameMode != 32; i++)
		{
			Player o = units[i];
			// Each opponent gets one try per pass, tracked by its bit in tried, and only within a
			// squared distance of 100.
			if ((tried & 1 << i) == 0 && o.state != -1 && distanceSquared(posX, posY, o.posX, o.posY) < 100)
			{
				tried |= 1 << i;
				// Success chance is card[12] / 6 percent: 60 gives 10 %.
				if (nextInt(0, 100) < o.card[12] / 6)
				{
					GameCanvas.addStat(lastHolder, 10, 1);
					GameCanvas.addStat(i, 8, 1);
					GameCanvas.setEventAnim(5);
					r.setState(0);
					GameCanvas.applyCommand(i, 1);
					return;
				}
			}
		}
	}

	private void updateShot()
	{
		RandomUtil hoop = GameCanvas.hoops[target];
		int t = timer;
		posX = startX + (hoop.posX - startX) / flight * t;
		posY = startY + (hoop.posY - startY) / flight * t;
		// A straight line plus an arc whose peak, at t = flight / 2, is flight * 512 above it;
		// flight 22 peaks 11264 higher.
		posZ = startZ + (hoop.posZ - startZ) / flight * t + (flight * 512) * 4 * t * (flight - t) / (flight * flight);
		if (t < flight)
		{
			return;
		}
		// The step is divided by flight before it is multiplied by t, so the last point can fall
		// short; the ball is put on the hoop.
		posX = hoop.posX;
		posY = hoop.posY;
		posZ = hoop.posZ;
		int shooter = lastShooter;
		Player p = GameCanvas.units[shooter];
		// the lesson's scripted shot misses, for the rebound
		boolean made = nextInt(0, 100) < chance + (shotBoosted ? 10 : 0) && !Player.forceMiss;
		Player.forceMiss = false;
		boolean freeThrow = points == 1;
		if (GameCanvas.gameMode == 64)
		{
			// The half-court shot keeps no score; the shooter learns the result from subState 92
			// or 93.
			stateFlags = 4096 | 8192;
			hoop.changeAnimation(made ? 27 : 28, 0, -1);
			GameCanvas.applyCommand(shooter, 10);
			p.subState = made ? 92 : 93;
			return;
		}
		if (GameCanvas.gameMode == 8)
		{
			// the contest: one point a ball, two for the last of a rack
			stateFlags = 4096 | 8192;
			hoop.changeAnimation(made ? 27 : 28, 0, -1);
			if (made)
			{
				GameCanvas.scores[0] += Player.rackBalls == 5 ? 2 : 1;
			}
			return;
		}
		if (made)
		{
			stateFlags = 4096 | 8192;
			hoop.changeAnimation(27, 0, -1);
			GameCanvas.addStat(shooter, 0, points);
			GameCanvas.addStat(shooter, freeThrow ? 13 : 2, 1);
			if (points == 3)
			{
				GameCanvas.addStat(shooter, 3, 1);
			}
			if (!freeThrow)
			{
				// Flight 4 is only set for shots closer than 40, so this counts dunks.
				if (flight == 4)
				{
					GameCanvas.addStat(shooter, 6, 1);
				}
				// An assist needs a recorded passer on the shooter's own side; lastPasser is -1
				// when there is none.
				if (p.lastPasser >= 0 && GameCanvas.units[p.lastPasser].homeSide == p.homeSide)
				{
					GameCanvas.addStat(p.lastPasser, 7, 1);
				}
				GameCanvas.setEventAnim(flight == 4 ? 2 : points == 3 ? 1 : 0);
				GameCanvas.addGauge(p.homeSide, 20);
			}
		}
		// Made or missed, the first of two free throws goes back to the shooter.
		if (freeThrow && Player.freeThrows == 2)
		{
			// the first of two: the ball goes back to the shooter
			stateFlags = 4096 | 8192;
			GameCanvas.queueEvent(shooter, 10, 15);
			return;
		}
		// Any other finished shot ends the free-throw sequence.
		Player.freeThrows = -1;
		if (made)
		{
			lastScorer = shooter;
			GameCanvas.applyCommand(shooter, 26);
			GameCanvas.queueEvent(shooter, 11, 20);
			return;
		}
		// off the rim to a rebound
		stateFlags = 4096 | 8;
		hoop.changeAnimation(28, 0, -1);
		// The ball bounces back toward the court's middle: a miss at hoop 0 moves toward positive
		// X.
		velocityX = (target == 0 ? 1 : -1) * nextInt(256, 1024);
		velocityY = nextInt(-512, 512);
		velocityZ = 512;
		GameCanvas.queueEvent(shooter, 18, 1);
	}

	private void updateLoose(Player[] units)
	{
		posX += velocityX;
		posY += velocityY;
		posZ += velocityZ;
		velocityZ -= 160;
		if (posZ <= 0)
		{
			posZ = 0;
			// Each bounce halves the vertical speed and takes an eighth off the floor speed.
			velocityZ = -velocityZ / 2;
			velocityX = velocityX * 7 / 8;
			velocityY = velocityY * 7 / 8;
		}
		// Same court bounds that Player.walk clamps to.
		if (posX < 6144 || posX > 177920 || posY < 43008 || posY > 90112)
		{
			// Out of bounds is called only in matches, with the rule on and time left; otherwise
			// the ball bounces off the edge.
			if (GameCanvas.rulesOff[7] == 0 && GameCanvas.gameMode <= 4 && GameCanvas.timeLeft > 0)
			{
				// out of bounds: the other team of the last holder throws in
				setFlag(0);
				GameCanvas.infraction = 7;
				GameCanvas.offender = lastHolder;
				GameCanvas.queueEvent(lastHolder, 30, 1);
				return;
			}
			velocityX = posX < 6144 || posX > 177920 ? -velocityX : velocityX;
			velocityY = posY < 43008 || posY > 90112 ? -velocityY : velocityY;
		}
		// Above 12800 nobody can reach the ball.
		if (posZ > 12800)
		{
			return;
		}
		for (int i = 0; i < 10; i++)
		{
			Player p = units[i];
			// in the lesson the rebounds are the player's
			if (p.state != -1 && p.state != 36 && p.posZ == 0 && distanceSquared(posX, posY, p.posX, p.posY) < 144
					&& (GameCanvas.gameMode != 32 || p.isHuman()))
			{
				if ((stateFlags & 4096) != 0)
				{
					GameCanvas.addStat(i, 4, 1);
					if (p.homeSide == units[lastShooter].homeSide)
					{
						// Stat 5 is counted only when the rebounder is on the shooter's side.
						GameCanvas.addStat(i, 5, 1);
					}
				}
				GameCanvas.applyCommand(i, 1);
				return;
			}
		}
	}

	/** a blocked shot flies off loose */
	void deflect(int blocker)
	{
		// Replaces all bits, so the blocked shot can no longer score.
		stateFlags = 8;
		velocityX = (GameCanvas.units[blocker].faceRight ? 1 : -1) * 768;
		velocityY = nextInt(-512, 512);
		velocityZ = 256;
		Player.freeThrows = -1;
		GameCanvas.addStat(blocker, 9, 1);
		GameCanvas.setEventAnim(4);
		GameCanvas.queueEvent(lastShooter, 18, 1);
	}
}
