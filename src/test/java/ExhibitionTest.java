/*
 * Drives the exhibition set-up from main-menu entry 1 through the screens in states 17, 14, 16,
 * 14, 21 and the loading screen, then checks the byte values that those key choices leave in the
 * loaded card data, the rules-off table and the save data, and that no exception was logged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExhibitionTest
{
	@Test
	public void anExhibitionLoadsTheChosenTeamsWithTheChosenRules() throws Exception
	{
		Phone.toMenu();
		Phone.choose(1);
		Phone.waitState(17);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitState(14);
		// Four DOWN presses move the cursor four rows before FIRE picks that row.
		for (int row = 0; row < 4; row++)
		{
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.waitState(16);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(14);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitState(21);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(4);
		// Pressing too early is lost, so this waits until the loading screen accepts a key.
		Phone.pressWhenLoaded();
		Phone.waitState(35);
		byte[][] teams = (byte[][]) Phone.get("cardData");
		assertEquals(20, teams[0][13]);
		assertEquals(0, teams[1][13]);
		assertEquals(1, ((byte[]) Phone.get("rulesOff"))[2]);
		assertEquals(1, ((byte[]) Phone.get("saveData"))[24]);
		assertEquals("", Phone.errors.toString());
	}
}
