/*
 * Opens main-menu entry 4 (shown only when hasPromos is set), leaves it, and reopens it. It then
 * steps RIGHT through all eight items, steps LEFT back to item 5, and checks that choosing an
 * entry quits the game with the platform URL set. waitShown is called after each move so that the
 * next key lands on a shown page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoreGamesTest
{
	static void waitShown() throws Exception
	{
		Phone.waitState(31);
		Phone.waitFor("the page", new Phone.Condition()
		{
			public boolean met()
			{
				return Phone.num("promoState") == 1;
			}
		}, 10000);
	}

	@Test
	public void theJadsPromotionsGiveEveryPageAndTheChosenLinkIsOpenedAsTheGameQuits() throws Exception
	{
		Phone.toMenu();
		assertTrue(Phone.flag("hasPromos"));
		Phone.choose(4);
		waitShown();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(3);
		Phone.choose(4);
		waitShown();

		// the three games, the operator's page, the demo, What's New, Best Sellers and the categories, in turn
		assertEquals(8, Phone.num("itemCount"));
		int seen = 0;
		for (int i = 0; i < 8; i++)
		{
			// Each selected index sets its bit, so items 0 to 7 together make 255.
			seen |= 1 << Phone.num("selectedItem");
			Phone.press(Phone.RIGHT);
			waitShown();
		}
		assertEquals(255, seen);
		assertEquals(0, Phone.num("selectedItem"));
		// Three LEFT presses from item 0 wrap round eight items: 0 → 7 → 6 → 5.
		for (int i = 0; i < 3; i++)
		{
			Phone.press(Phone.LEFT);
			waitShown();
		}
		// What's New: the second game of the list
		assertEquals(5, Phone.num("selectedItem"));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the game to quit", new Phone.Condition()
		{
			public boolean met()
			{
				return Phone.get("midlet") == null;
			}
		}, 5000);
		assertEquals("http://localhost/igp/game?id=3002", Phone.get("platformUrl"));
		assertEquals("", Phone.errors.toString());
	}
}
