import javax.microedition.lcdui.Graphics;

/** The ball. */
public class Board extends RandomUtil
{
	/** unit of the last score, which decides who inbounds */
	public static int currentUnit;
	public static int pauseTicks;
	public static boolean boardFlag;
	public static boolean doubleBonus;

	/** unit holding the ball, -1 for none */
	public int holder;
	public int lastHolder;
	/** unit that last shot or touched the ball */
	public int homeUnit;
	public int stateFlags;
	public int activeCount;

	public Board(int sprite, int anim)
	{
		super(sprite, anim);
	}

	/** the ball's shadow on the floor */
	public void drawBackground(Graphics g)
	{
		Sprite s = GameCanvas.sprites[spriteIndex];
		if (s != null)
		{
			s.drawFrame(g, 2, 0, toScreenX(posX), toScreenY(posY), 0, 0, 0, 0, -1);
		}
	}

	/** 0 clears the state bits, other values set them */
	public void sendEvent(int event)
	{
	}

	public boolean hasFlag(int mask)
	{
		return (stateFlags & mask) != 0;
	}

	public boolean hasFocus()
	{
		return false;
	}

	public boolean isBusy()
	{
		return false;
	}

	public boolean isDone()
	{
		return false;
	}

	public void linkUnit(int unit, int mode)
	{
	}

	public void setSelected(int value)
	{
	}
}
