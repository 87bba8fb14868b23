import javax.microedition.lcdui.Graphics;

/** Base game object (scenery, hoops, props; the players and the ball extend it) and the shared helpers. */
public class RandomUtil
{
	public static int selectedIndex;

	public int spriteIndex;
	public int id;
	/** world position, 8.8 fixed point; posZ is the height above the floor */
	public int posX;
	public int posY;
	public int posZ;
	public int velocityX;
	public int velocityY;
	public int goalX;
	public int goalY;
	public int[] extent;
	public int[] hitBox;
	public int facing;
	public int colorIndex;
	public int animId;
	public int frameIndex;
	public int timer;
	public int state;
	public int drawDelay;
	public boolean highlighted;
	public boolean paused;
	/** ticks into the current animation; the animation that follows a changeAnimation one */
	int animTime;
	int nextAnim = -1;
	/** the live place, kept while a replay shows the ring */
	short[] stash;

	public RandomUtil(int sprite, int anim)
	{
		spriteIndex = sprite;
		animId = anim;
	}

	/** uniform int in [min, max); min when max <= min */
	public static int nextInt(int min, int max)
	{
		if (max <= min)
		{
			return min;
		}
		// The shift clears the sign bit, so the remainder is never negative. With the test's dice
		// fixed at 40, nextInt(0, 100) returns 20.
		return min + (GameCanvas.random.nextInt() >>> 1) % (max - min);
	}

	public static int toScreenX(int x)
	{
		// Drops the 8 fraction bits to get whole pixels, then makes the position relative to the
		// scroll.
		return (x >> 8) - GameCanvas.scrollX;
	}

	public static int toScreenY(int y)
	{
		return (y >> 8) - GameCanvas.scrollY;
	}

	/** squared distance in pixels between two 8.8 points */
	public static int distanceSquared(int x1, int y1, int x2, int y2)
	{
		// Shifting before squaring keeps the product inside int. A 200-pixel gap is 51200 in 8.8,
		// and that squared would overflow.
		int dx = (x1 - x2) >> 8;
		int dy = (y1 - y2) >> 8;
		return dx * dx + dy * dy;
	}

	/** starts an animation (kept running if it already is) and sets the facing flip */
	public void setAnimation(int anim, int flags)
	{
		facing = flags;
		if (anim != animId)
		{
			animId = anim;
			animTime = 0;
			frameIndex = 0;
			nextAnim = -1;
		}
	}

	/** plays an animation once, then goes on with thenAnim */
	public void changeAnimation(int anim, int thenAnim, int count)
	{
		animId = anim;
		animTime = 0;
		frameIndex = 0;
		nextAnim = thenAnim;
	}

	/** posts a match command for this object, run after delay frames */
	public void postCommand(int command, int delay)
	{
		GameCanvas.queueEvent(id, command, delay);
	}

	public void update()
	{
	}

	/** draws the object at its place; animate advances its animation */
	public void draw(Graphics g, boolean animate)
	{
		drawIn(g, animate, -1);
	}

	void drawIn(Graphics g, boolean animate, int slot)
	{
		Sprite s = GameCanvas.sprites[spriteIndex];
		int x = toScreenX(posX);
		// Skips drawing when extent places the object wholly left of 0 or right of the 240-pixel
		// screen.
		if (s == null || extent != null && (x + extent[1] < 0 || x + extent[0] > 240))
		{
			return;
		}
		if (animate)
		{
			int length = s.getAnimLength(animId);
			// Switches to the queued animation only once the current one has run its length.
			// Without one queued, the modulo below loops it.
			if (++animTime >= length && nextAnim >= 0)
			{
				animId = nextAnim;
				nextAnim = -1;
				animTime = 0;
				length = s.getAnimLength(animId);
			}
			// The animation's total duration must be above zero here, or the modulo divides by
			// zero.
			frameIndex = s.getAnimFrame(animId, animTime % length);
		}
		s.drawFrame(g, animId, frameIndex, x, toScreenY(posY - posZ), facing, 0, 0, colorIndex, slot);
	}

	/** keeps this object's place, facing and frame in a replay ring at an entry, or (back) puts them back from it */
	void replay(short[] ring, int at, boolean back)
	{
		if (back)
		{
			posX = ring[at] << 8;
			posY = ring[at + 1] << 8;
			posZ = ring[at + 2] << 8;
			animId = ring[at + 3] & 0xFF;
			// Positions come back as whole pixels, so their fraction is lost. The facing comes
			// back from the high byte, the animation from the low byte.
			facing = ring[at + 3] >> 8;
			frameIndex = ring[at + 4];
		}
		else
		{
			ring[at] = (short) (posX >> 8);
			ring[at + 1] = (short) (posY >> 8);
			ring[at + 2] = (short) (posZ >> 8);
			// animId must fit in 0..255, because facing is packed above it.
			ring[at + 3] = (short) (animId | facing << 8);
			ring[at + 4] = (short) frameIndex;
		}
	}

	/** while replaying shows the ring entry at (and keeps the live place, given back when the replay ends) */
	boolean replayed(short[] ring, int at)
	{
		if (GameCanvas.replaying)
		{
			// The live place is taken only on the first replayed call, so later ring entries never
			// overwrite it.
			if (stash == null)
			{
				stash = new short[5];
				replay(stash, 0, false);
			}
			replay(ring, at, true);
			return true;
		}
		if (stash != null)
		{
			replay(stash, 0, true);
			stash = null;
		}
		return false;
	}

	/** the unit of a team (true: units 0..4) nearest to this object, but exclude */
	public int nearestUnit(boolean homeTeam, int exclude, boolean option)
	{
		int best = -1;
		int bestDistance = 0;
		// Home team is units 0..4, the other team 5..9. Units with state -1 are passed over.
		for (int i = homeTeam ? 0 : 5; i < (homeTeam ? 5 : 10); i++)
		{
			Player p = GameCanvas.units[i];
			int d = distanceSquared(posX, posY, p.posX, p.posY);
			if (i != exclude && p.state != -1 && (best == -1 || d < bestDistance))
			{
				best = i;
				bestDistance = d;
			}
		}
		// With no unit found, falls back to the team's first unit.
		return best == -1 ? (homeTeam ? 0 : 5) : best;
	}
}
