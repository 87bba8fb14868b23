/*
 * Opens menu entry 7, checks that creditsY falls over five frames, then that the right soft key
 * reaches state 3.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest
{
	@Test
	public void aboutScrollsTheCreditsUntilBackReturnsToTheMenu() throws Exception
	{
		Phone.toMenu();
		Phone.choose(7);
		Phone.waitState(25);
		int top = Phone.num("creditsY");
		Phone.frames(5);
		assertTrue(Phone.num("creditsY") < top);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(3);
	}
}
