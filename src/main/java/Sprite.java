import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A sprite pack: modules (images per palette layer), frames, animations. */
public class Sprite
{
	public Image[] frames;
	public int frameStride;
	public int layerCount;
	public int layer;
	public int[][] frameRects;
	public int[] frameOffsets;

	public Sprite(byte[] data)
	{
	}

	public void setSource(byte[] data)
	{
	}

	public void releaseData()
	{
	}

	public void release()
	{
	}

	public void unloadImages()
	{
	}

	public void loadFrames(int layer, int first, int last, int copyFrom, boolean free)
	{
	}

	public void loadFramesAt(int layer, int palette, int first, int last, int copyFrom, boolean free)
	{
	}

	public void loadFrameRange(int palette, int first, int last, boolean free)
	{
	}

	public void loadPalettes(String file, int count)
	{
	}

	public void loadPalette(String file, int chunk, int source, int layer, int slot)
	{
	}

	public void copyFrames(int source, int first, int last, int sourceFirst)
	{
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int flags, int hx, int hy, int palette, int slot)
	{
	}

	public void drawFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int hx, int hy, int palette, int slot)
	{
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int palette, int alpha)
	{
	}

	public int getFrameWidth(int frame)
	{
		return 0;
	}

	public int getFrameHeight(int frame)
	{
		return 0;
	}

	public int getFrameCount(int anim)
	{
		return 0;
	}

	public int getAnimFrame(int anim, int time)
	{
		return 0;
	}
}
