/*
 * Opens help from the training screen (state 44), pages through the four help pages both ways,
 * then returns through state 42 to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest
{
	@Test
	public void helpShowsFourHowToPlayPagesAndOpensTheTrainingMenu() throws Exception
	{
		Phone.toMenu();
		Phone.choose(6);
		Phone.waitState(44);
		Phone.press(Phone.FIRE);
		Phone.waitState(26);
		for (int page = 1; page <= 4; page++)
		{
			// Page n shows menuIndex n-1. Page 4 gives 4 % 4 = 0 and (3 + 1) % 4 = 0, so the pages
			// count modulo four.
			assertEquals(page % 4, (Phone.num("menuIndex") + 1) % 4);
			Phone.press(Phone.RIGHT);
		}
		assertEquals(0, Phone.num("menuIndex"));
		Phone.press(Phone.LEFT);
		assertEquals(3, Phone.num("menuIndex"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(44);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitState(42);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(44);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(3);
	}
}
