/*
 * Opens main-menu entry 8 twice: the right soft key declines its question and lands on screen 31
 * in state 3, and the left soft key accepts it and ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitAsksFirstNoReturnsToTheMenuAndYesQuits() throws Exception
	{
		Phone.toMenu();
		Phone.choose(8);
		Phone.frames(4);
		assertEquals(4, Phone.num("screenId"));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(31, Phone.num("screenId"));
		assertEquals(3, Phone.num("screenState"));
		Phone.choose(8);
		Phone.frames(4);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the game to quit", new Phone.Condition()
		{
			public boolean met()
			{
				// The emulator drops its MIDlet reference once the game quits.
				return Phone.get("midlet") == null;
			}
		}, 5000);
		assertTrue(!Phone.flag("gameRunning"));
	}
}
