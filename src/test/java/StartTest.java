/*
 * Starts the game through Phone, waits until state 2 to check the loaded strings and sprites, then
 * presses fire twice and checks that it reaches state 3 with the sound off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void theBootLoaderLoadsTheDataAndLeadsThroughTheSoundQuestionAndSplashToTheMenu() throws Exception
	{
		Phone.start();
		assertEquals(0, Phone.num("screenState"));
		Phone.waitState(2);
		assertTrue(((String[]) Phone.get("strings")).length >= 407);
		assertTrue(((Object[]) Phone.get("sprites"))[10] != null);
		Phone.press(Phone.FIRE);
		Phone.waitState(29);
		// The first fire press, made in state 2, must leave soundOn false.
		assertTrue(!Phone.flag("soundOn"));
		Phone.press(Phone.FIRE);
		Phone.waitState(3);
		assertEquals("1.0.0", Phone.get("GloftACBB.creditsValue"));
	}
}
