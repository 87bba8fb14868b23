/*
 * Checks that RandomUtil.nextInt draws every value of its half-open range and returns min when the
 * range is empty or inverted. It also checks the world-to-screen mapping against GameCanvas's
 * scroll and the pixel distance squared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomUtilTest
{
	@Test
	public void nextIntStaysInItsHalfOpenRangeAndReturnsMinWhenEmpty()
	{
		boolean[] seen = new boolean[7];
		for (int i = 0; i < 2000; i++)
		{
			int v = RandomUtil.nextInt(-3, 4);
			assertTrue(v >= -3 && v < 4);
			seen[v + 3] = true;
		}
		for (int i = 0; i < seen.length; i++)
		{
			assertTrue("value " + (i - 3) + " never drawn", seen[i]);
		}
		// With max not above min there is no range, and min comes back: 10 for (10, 10) and 5 for
		// (5, 2).
		assertEquals(10, RandomUtil.nextInt(10, 10));
		assertEquals(5, RandomUtil.nextInt(5, 2));
	}

	@Test
	public void worldCoordinatesMapToTheScrolledScreenAndDistancesArePixels()
	{
		GameCanvas.scrollX = 100;
		GameCanvas.scrollY = 40;
		// (360 << 8) >> 8 = 360, minus scrollX 100, gives 260.
		assertEquals(260, RandomUtil.toScreenX(360 << 8));
		assertEquals(-40, RandomUtil.toScreenY(0));
		// The offsets are 30 and 40 pixels, so 30² + 40² = 900 + 1600 = 2500.
		assertEquals(2500, RandomUtil.distanceSquared(30 << 8, 0, 0, 40 << 8));
	}
}
