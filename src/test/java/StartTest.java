import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void theMidletOpensTheGameCanvasAndItsThreadRunsTheBootLoader() throws Exception
	{
		Phone.start();
		long tick = GameCanvas.tick;
		Phone.frames(3);
		assertTrue(GameCanvas.tick >= tick + 3);
		assertEquals(0, GameCanvas.screenState);
		assertTrue(GameCanvas.animationThread.isAlive());
		assertEquals("1.0.0", GloftACBB.creditsValue);
	}
}
