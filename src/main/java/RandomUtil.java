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
		return min + (GameCanvas.random.nextInt() >>> 1) % (max - min);
	}

	public static int toScreenX(int x)
	{
		return (x >> 8) - GameCanvas.scrollX;
	}

	public static int toScreenY(int y)
	{
		return (y >> 8) - GameCanvas.scrollY;
	}

	/** squared distance in pixels between two 8.8 points */
	public static int distanceSquared(int x1, int y1, int x2, int y2)
	{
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
	public void setState(int command, int delay)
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
		if (s == null || extent != null && (x + extent[1] < 0 || x + extent[0] > 240))
		{
			return;
		}
		if (animate)
		{
			int length = s.getFrameCount(animId);
			if (++animTime >= length && nextAnim >= 0)
			{
				animId = nextAnim;
				nextAnim = -1;
				animTime = 0;
				length = s.getFrameCount(animId);
			}
			frameIndex = s.getAnimFrame(animId, animTime % length);
		}
		s.drawFrame(g, animId, frameIndex, x, toScreenY(posY - posZ), facing, 0, 0, colorIndex, slot);
	}

	/** the unit of a team (true: units 0..4) nearest to this object, but exclude */
	public int findTarget(boolean homeTeam, int exclude, boolean option)
	{
		int best = -1;
		int bestDistance = 0;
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
		return best == -1 ? (homeTeam ? 0 : 5) : best;
	}
}
