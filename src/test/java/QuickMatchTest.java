import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class QuickMatchTest
{
	@Test
	public void aQuickMatchLoadsThroughTheLineUpOntoTheCourtWithBothTeams() throws Exception
	{
		Phone.toMenu();
		Phone.choose(0);
		Phone.waitState(21);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(4);
		Phone.waitFor("the match to load", new Phone.Condition()
		{
			public boolean met()
			{
				return Phone.num("introPhase") > 25 + Phone.num("graphic");
			}
		}, 30000);
		Phone.press(Phone.FIRE);
		Phone.waitState(35);
		assertEquals(10, ((Object[]) Phone.get("units")).length);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitState(5);
		assertEquals(4, Phone.num("gameState"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("both teams to walk onto the court", new Phone.Condition()
		{
			public boolean met()
			{
				Object[] units = (Object[]) Phone.get("units");
				for (int i = 0; i < 10; i++)
				{
					int y = Phone.num(units[i], "posY") >> 8;
					int x = Phone.num(units[i], "posX") >> 8;
					if (y < 168 || y > 352 || x < 24 || x > 696)
					{
						return false;
					}
				}
				return true;
			}
		}, 30000);
		assertNotNull(((Object[]) Phone.get("sprites"))[8]);
		assertEquals("", Phone.errors.toString());
	}
}
