import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SeasonTest
{
	static byte[] save()
	{
		return (byte[]) Phone.get("saveData");
	}

	/** one turn at the hub: 5 on the next match opens its panel (or the season's news), 5 on Simulate, RSK closes */
	static void turn() throws Exception
	{
		Phone.press(Phone.FIRE);
		Phone.frames(6);
		// When the panel stays on the hub (37) with nothing open, focus moves from 0 to Simulate
		// and fire runs it.
		if (Phone.num("screenState") == 37 && Phone.num("hubPanel") == 0 && Phone.num("panelPhase") == 0)
		{
			if (Phone.num("focusIndex") == 0)
			{
				Phone.press(Phone.RIGHT);
			}
			Phone.press(Phone.FIRE);
			Phone.frames(6);
		}
		Phone.press(Phone.RIGHT_SOFT);
		Phone.frames(6);
		// Back to the first item so the next turn opens the next match.
		while (Phone.num("menuIndex") != 0 && Phone.num("screenState") == 37)
		{
			Phone.press(Phone.LEFT);
		}
	}

	@Test
	public void aShortSeasonIsPlayedSavedResumedAndSimulatedThroughThePlayoffs() throws Exception
	{
		Phone.toMenu();
		Phone.choose(2);
		Phone.waitState(6);
		// A new season starts at setupStep 2; after a save, Continue starts at 0.
		assertEquals(2, Phone.num("setupStep"));
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		for (int row = 0; row < 3; row++)
		{
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitState(37);
		assertEquals(1, save()[40]);
		assertEquals(2, save()[41]);

		// the first round is played: the match, won with the cheat (* # 5 6 #), then the box score and back to the hub
		Phone.press(Phone.FIRE);
		Phone.frames(6);
		Phone.press(Phone.FIRE);
		Phone.tipOff(0);
		assertEquals(4, Phone.num("gameMode"));
		int[] cheat = { '*', '#', '5', '6', '#' };
		for (int i = 0; i < 5; i++)
		{
			Phone.press(cheat[i]);
		}
		for (long limit = System.currentTimeMillis() + 120000; Phone.num("screenState") != 37 && System.currentTimeMillis() < limit;)
		{
			if (Phone.num("screenState") == 5)
			{
				Phone.frames(1);
			}
			else
			{
				Phone.press(Phone.FIRE);
			}
		}
		// The fixed 8-frame wait still comes after the loop, even if it timed out.
		Phone.waitState(37);
		assertEquals(1, save()[46]);
		assertEquals(1, save()[48 + 1]);

		// the round's results are shown; quit to the menu, the save read back as at start-up, Continue returns to the hub
		assertEquals(1, Phone.num("menuIndex"));
		while (!Phone.flag("quitPrompt"))
		{
			Phone.press(Phone.RIGHT_SOFT);
		}
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitState(3);
		// The save is zeroed in memory, then syncRecordStore(false) reads it back from the record
		// store, so the checks below see the stored copy.
		java.util.Arrays.fill(save(), (byte) 0);
		java.lang.reflect.Method load = Phone.game.getDeclaredMethod("syncRecordStore", new Class[] { boolean.class });
		load.setAccessible(true);
		load.invoke(null, new Object[] { Boolean.FALSE });
		Phone.choose(2);
		Phone.waitState(6);
		assertEquals(0, Phone.num("setupStep"));
		Phone.press(Phone.FIRE);
		Phone.waitState(37);
		assertEquals(1, save()[40]);
		assertEquals(1, save()[46]);

		// the rounds are simulated to the season's end; the standings put the player's team first so the playoffs follow
		int seriesSeen = 0;
		for (long limit = System.currentTimeMillis() + 240000; Phone.num("screenState") == 37 && System.currentTimeMillis() < limit;)
		{
			byte[] g = save();
			// The standings run from 696 for 18 teams. The player's team, save[40], is swapped
			// into first place so the playoffs follow.
			if (g[47] == 2 && g[724] == 0)
			{
				for (int i = 0; i < 18; i++)
				{
					if (g[696 + i] == g[40])
					{
						g[696 + i] = g[696];
						g[696] = g[40];
					}
				}
			}
			// One bit per playoff round; 4 is the quarter-finals.
			seriesSeen |= g[724];
			turn();
		}
		assertEquals("quarter-finals, then as far as the team went", 4, seriesSeen & 4);
		Phone.waitState(3);
		assertEquals(18, save()[40]);
		assertEquals("", Phone.errors.toString());
	}
}
