import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite pack: palette-indexed modules, frames made of modules, animations made of frames.
 * Chunk 0 of a pack file holds, big-endian:
 *   u16 modules, then per module u16 width, u16 height;
 *   u16 frames, then per frame u8 parts, per part u16 module, s16 dx, s16 dy, u8 flags (1 = mirrored);
 *   u16 anims, then per anim u8 steps, per step u16 frame, u8 duration, s16 dx, s16 dy, u8 flags;
 *   a palette block: u8 palettes, u8 colours, then palettes*colours u32 ARGB;
 *   per module its pixels, run-length coded as (u8 count, u8 colour index) pairs.
 * Further chunks of the pack are palette blocks (loadPalettes, loadPalette).
 * Module images are cached per palette layer at moduleImages[layer * layerStride + module].
 */
public class Sprite
{
	public Image[] moduleImages;
	public int layerStride;
	public int layerCount;
	public int layer;
	public int[][] moduleArgb;
	public int[] moduleSizes;

	short[] moduleWidth;
	short[] moduleHeight;
	int[] modulePixels;
	short[][] frameParts;
	short[][] animSteps;
	int[][] palettes;
	byte[] data;

	public Sprite(byte[] data)
	{
		int pos = 0;
		int n = readShort(data, pos);
		pos += 2;
		moduleWidth = new short[n];
		moduleHeight = new short[n];
		for (int i = 0; i < n; i++)
		{
			moduleWidth[i] = (short) readShort(data, pos);
			moduleHeight[i] = (short) readShort(data, pos + 2);
			pos += 4;
		}
		layerStride = n;
		frameParts = new short[readShort(data, pos)][];
		pos += 2;
		for (int i = 0; i < frameParts.length; i++)
		{
			pos = readList(data, pos, frameParts, i, 4);
		}
		animSteps = new short[readShort(data, pos)][];
		pos += 2;
		for (int i = 0; i < animSteps.length; i++)
		{
			pos = readList(data, pos, animSteps, i, 5);
		}
		palettes = readPalettes(data, pos);
		layerCount = palettes.length;
		setSource(data);
	}

	static int readShort(byte[] b, int pos)
	{
		// Result is sign-extended. Callers that need u16 mask it with 0xffff.
		return (short) ((b[pos] & 0xff) << 8 | (b[pos + 1] & 0xff));
	}

	/** reads a u8 count of entries; each entry is a u16 index then fields-1 more values (s16, or u8 for durations and flags) */
	static int readList(byte[] b, int pos, short[][] into, int index, int fields)
	{
		int count = b[pos++] & 0xff;
		short[] list = new short[count * fields];
		for (int i = 0; i < list.length; i += fields)
		{
			list[i] = (short) (readShort(b, pos) & 0xffff);
			pos += 2;
			for (int f = 1; f < fields; f++)
			{
				// The last field (flags) is always u8, and for anim steps so is field 1
				// (duration). A frame part is therefore 7 bytes and an anim step 8, which
				// setSource relies on.
				if (f == fields - 1 || (fields == 5 && f == 1))
				{
					list[i + f] = (short) (b[pos++] & 0xff);
				}
				else
				{
					list[i + f] = (short) readShort(b, pos);
					pos += 2;
				}
			}
		}
		into[index] = list;
		return pos;
	}

	static int[][] readPalettes(byte[] b, int pos)
	{
		int count = b[pos] & 0xff;
		int colours = b[pos + 1] & 0xff;
		pos += 2;
		int[][] result = new int[count][colours];
		for (int p = 0; p < count; p++)
		{
			for (int c = 0; c < colours; c++, pos += 4)
			{
				// The low half is masked so its sign extension does not clobber the high half.
				result[p][c] = readShort(b, pos) << 16 | (readShort(b, pos + 2) & 0xffff);
			}
		}
		return result;
	}

	/** attaches the pack data again, so that more module images can be built */
	public void setSource(byte[] data)
	{
		this.data = data;
		modulePixels = new int[moduleWidth.length];
		// Re-walks the header without parsing it: 2 bytes of module count, 4 per module, 2 of
		// frame count.
		int pos = 2 + moduleWidth.length * 4 + 2;
		for (int i = 0; i < frameParts.length; i++)
		{
			// 1 count byte plus 7 bytes per part. This must match readList's layout.
			pos += 1 + frameParts[i].length / 4 * 7;
		}
		pos += 2;
		for (int i = 0; i < animSteps.length; i++)
		{
			pos += 1 + animSteps[i].length / 5 * 8;
		}
		// Palette block: 2 header bytes plus 4 per colour. For example, 2 palettes of 16 colours
		// take 2 + 128 = 130 bytes.
		pos += 2 + (data[pos] & 0xff) * (data[pos + 1] & 0xff) * 4;
		for (int m = 0; m < modulePixels.length; m++)
		{
			modulePixels[m] = pos;
			// A module's runs must add up to exactly width*height. pixels() fills its buffer by
			// the same runs.
			for (int left = moduleWidth[m] * moduleHeight[m]; left > 0; pos += 2)
			{
				left -= data[pos] & 0xff;
			}
		}
	}

	public void releaseData()
	{
		data = null;
	}

	public void release()
	{
		data = null;
		moduleImages = null;
		moduleArgb = null;
		moduleSizes = null;
	}

	/** the ARGB pixels of a module in a palette */
	int[] pixels(int module, int[] palette)
	{
		int[] argb = new int[moduleWidth[module] * moduleHeight[module]];
		int pos = modulePixels[module];
		for (int i = 0; i < argb.length; pos += 2)
		{
			int colour = palette[data[pos + 1] & 0xff];
			for (int run = data[pos] & 0xff; run > 0; run--)
			{
				argb[i++] = colour;
			}
		}
		return argb;
	}

	/** builds the images of modules first..last (-1: all; -2: none) of a layer, or shares those of layer copyFrom */
	public void loadModules(int layer, int first, int last, int copyFrom, boolean free)
	{
		loadModulesAt(layer, layer, first, last, copyFrom, free);
	}

	public void loadModulesAt(int layer, int palette, int first, int last, int copyFrom, boolean free)
	{
		// Grows the cache to cover layerCount layers or the requested layer. Images already built
		// are kept.
		if (moduleImages == null || moduleImages.length < Math.max(layerCount, layer + 1) * layerStride)
		{
			Image[] grown = new Image[Math.max(layerCount, layer + 1) * layerStride];
			if (moduleImages != null)
			{
				System.arraycopy(moduleImages, 0, grown, 0, moduleImages.length);
			}
			moduleImages = grown;
		}
		if (last == -1)
		{
			last = moduleWidth.length - 1;
		}
		// Stopping at layerStride keeps one layer from writing into the next.
		for (int m = first; m <= last && m < layerStride; m++)
		{
			if (copyFrom >= 0)
			{
				// Shares the same Image objects as layer copyFrom. Nothing is rebuilt.
				moduleImages[layer * layerStride + m] = moduleImages[copyFrom * layerStride + m];
			}
			else if (data != null && m < moduleWidth.length)
			{
				moduleImages[layer * layerStride + m] = Image.createRGBImage(pixels(m, palettes[palette % palettes.length]),
					moduleWidth[m], moduleHeight[m], true);
			}
		}
		// After free, no more images can be built until setSource is called again.
		if (free)
		{
			data = null;
		}
	}

	/** builds ARGB buffers of modules first..last for the alpha draw */
	public void loadModuleArgb(int palette, int first, int last, boolean free)
	{
		int n = moduleWidth.length;
		if (moduleArgb == null)
		{
			moduleArgb = new int[n][];
			moduleSizes = new int[n * 2];
		}
		if (last == -1)
		{
			last = n - 1;
		}
		for (int m = first; m <= last; m++)
		{
			moduleArgb[m] = pixels(m, palettes[palette % palettes.length]);
			moduleSizes[m * 2] = moduleWidth[m];
			moduleSizes[m * 2 + 1] = moduleHeight[m];
		}
		if (free)
		{
			data = null;
		}
	}

	/** takes the palettes of the pack's chunk 1 and builds every module in the first count of them */
	public void loadPalettes(String file, int count)
	{
		int[][] more = readPalettes(GameCanvas.readChunk(GameCanvas.openResource(file), 1), 0);
		palettes = more;
		layerCount = count;
		for (int p = 0; p < count; p++)
		{
			loadModules(p, 0, -1, -1, false);
		}
	}

	/** rebuilds layer dstLayer with palette source of the pack's chunk: slot 0 module 0 (the kit), slot 1 modules 1..5 */
	public void loadPalette(String file, int chunk, int source, int dstLayer, int slot)
	{
		int[][] block = readPalettes(GameCanvas.readChunk(GameCanvas.openResource(file), chunk), 0);
		int[][] own = palettes;
		// Swaps in a one-palette array so that palette 0 below is the chosen one. The pack's own
		// palettes are put back afterwards.
		palettes = new int[][] { block[source % block.length] };
		loadModulesAt(dstLayer, 0, slot == 0 ? 0 : 1, slot == 0 ? 0 : 5, -1, false);
		palettes = own;
	}

	/** copies module images from another sprite slot */
	public void copyModules(int source, int first, int last, int sourceFirst)
	{
		Image[] from = GameCanvas.sprites[source].moduleImages;
		if (last == -1)
		{
			// A last of -1 copies the rest of the source, from sourceFirst to its end.
			last = first + from.length - sourceFirst - 1;
		}
		for (int i = first; i <= last && sourceFirst + i - first < from.length; i++)
		{
			moduleImages[i] = from[sourceFirst + i - first];
		}
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int flags, int hx, int hy, int palette, int slot)
	{
		short[] parts = frameParts[frame];
		for (int i = 0; i < parts.length; i += 4)
		{
			int m = parts[i];
			// Modules 6..14 are shifted by 9 per slot. For example, slot 2 turns module 6 into 24.
			if (slot >= 0 && m >= 6 && m < 15)
			{
				m += slot * 9;
			}
			Image img = null;
			if (moduleImages != null)
			{
				if (palette >= 0 && palette < layerCount && palette * layerStride + m < moduleImages.length)
				{
					img = moduleImages[palette * layerStride + m];
				}
				// Falls back to the layer-0 image when the chosen layer has none.
				if (img == null)
				{
					img = moduleImages[m];
				}
			}
			if (img == null)
			{
				continue;
			}
			// A part is mirrored when exactly one of the object flip and the part's own flag is
			// set.
			boolean mirror = ((flags ^ parts[i + 3]) & 1) != 0;
			int w = img.getWidth();
			// When flipped, the offset is negated and the width subtracted, so the part's right
			// edge lands at x - dx.
			int px = (flags & 1) != 0 ? x - parts[i + 1] - w : x + parts[i + 1];
			g.drawRegion(img, 0, 0, w, img.getHeight(), mirror ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0,
				px + hx, y + parts[i + 2] + hy, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void drawFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int hx, int hy, int palette, int slot)
	{
		short[] steps = animSteps[anim];
		int i = aframe * 5;
		// The step offset is mirrored the same way, and its flags toggle the object's flip.
		drawFrame(g, steps[i], (flags & 1) != 0 ? x - steps[i + 2] : x + steps[i + 2], y + steps[i + 3],
			flags ^ steps[i + 4], hx, hy, palette, slot);
	}

	/** draws a frame from the ARGB buffers with each pixel's own alpha scaled by the alpha (& 0xff) */
	public void drawFrame(Graphics g, int frame, int x, int y, int palette, int alpha)
	{
		short[] parts = frameParts[frame];
		for (int i = 0; i < parts.length; i += 4)
		{
			int[] buf = moduleArgb[parts[i]];
			if (buf == null)
			{
				continue;
			}
			// A fresh buffer per draw keeps the cached ARGB unscaled.
			int[] argb = new int[buf.length];
			for (int p = 0; p < buf.length; p++)
			{
				// Scales each pixel's alpha: 255 with alpha 128 gives 128. The colour bits are
				// kept.
				argb[p] = (buf[p] >>> 24) * (alpha & 0xff) / 255 << 24 | buf[p] & 0xffffff;
			}
			// drawn as an image: MicroEmulator's drawRGB neither clips nor blends
			g.drawImage(Image.createRGBImage(argb, moduleSizes[parts[i] * 2], moduleSizes[parts[i] * 2 + 1], true),
				x + parts[i + 1], y + parts[i + 2], Graphics.TOP | Graphics.LEFT);
		}
	}

	public int getFrameWidth(int frame)
	{
		return extent(frame, 1, moduleWidth);
	}

	public int getFrameHeight(int frame)
	{
		return extent(frame, 2, moduleHeight);
	}

	int extent(int frame, int field, short[] size)
	{
		short[] parts = frameParts[frame];
		int min = 0;
		int max = 0;
		for (int i = 0; i < parts.length; i += 4)
		{
			int from = parts[i + field];
			// The first part seeds both min and max.
			if (i == 0 || from < min)
			{
				min = from;
			}
			if (i == 0 || from + size[parts[i]] > max)
			{
				max = from + size[parts[i]];
			}
		}
		return max - min;
	}

	/** the length of an animation in ticks */
	public int getAnimLength(int anim)
	{
		short[] steps = animSteps[anim];
		int total = 0;
		for (int i = 1; i < steps.length; i += 5)
		{
			total += steps[i];
		}
		return total;
	}

	/** the step of an animation shown at a time */
	public int getAnimFrame(int anim, int time)
	{
		short[] steps = animSteps[anim];
		for (int i = 1; i < steps.length; i += 5)
		{
			time -= steps[i];
			if (time < 0)
			{
				// i is 5k+1 here, so i / 5 is step k.
				return i / 5;
			}
		}
		// A time past the end shows the last step.
		return steps.length / 5 - 1;
	}
}
