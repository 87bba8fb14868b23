/*
 * Plays a dunk contest (All-Star menu entry 3, contest 1, level 0, so gameMode 16) by pressing
 * keys according to the subStates of units 0 and 5. It checks that the first round's scores are
 * recorded, then ends the contest with a key sequence and checks the unlock popup, page 41 and two
 * save bytes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DunkContestTest
{
	@Test
	public void slamDunkRoundsAreJudgedInTurnsAndTheWinnerOpensTheNextLevel() throws Exception
	{
		Phone.toMenu();
		Phone.choose(3);
		ContestTest.startContest(1, 0);
		assertEquals(16, Phone.num("gameMode"));
		final Object[] units = (Object[]) Phone.get("units");
		final int[] stats = (int[]) Phone.get("Player.dunkScores");
		// the rival dunks first, then the player: 5 through the messages and the dunk choice, 5 tapped on the
		// run-up, 0 held at the mark
		long limit = System.currentTimeMillis() + 180000;
		// Ends once dunkScores[2] is nonzero; if the three-minute limit runs out first, the
		// assertion after the loop fails instead.
		while (stats[2] == 0 && System.currentTimeMillis() < limit)
		{
			int player = Phone.num(units[0], "subState");
			int rival = Phone.num(units[5], "subState");
			if (rival == 0 || rival == 108 || player == 115 || player == 116)
			{
				Phone.press(Phone.FIRE);
			}
			else if (player == 109)
			{
				// posX is 8.8 fixed point, so the shift gives pixels; past pixel 520, key 48 ('0')
				// is held for 9 frames.
				if ((Phone.num(units[0], "posX") >> 8) > 520)
				{
					Phone.hold(48, 9);
				}
				else
				{
					Phone.press(Phone.FIRE);
				}
			}
			Phone.frames(1);
		}
		assertTrue(stats[7] > 0 && stats[2] > 0);
		// Slots 2 and 7 are expected to be copied into slots 0 and 1.
		assertEquals(stats[2], stats[0]);
		assertEquals(stats[7], stats[1]);
		Phone.waitFor("the rival's second run", new Phone.Condition()
		{
			public boolean met()
			{
				return Phone.num(units[5], "subState") == 114;
			}
		}, 10000);
		assertEquals(1, Phone.num("Player.contestRound"));

		// the winning cheat (* # 5 6 #) ends the contest: the result, then the next level and a dunker open
		int[] cheat = { '*', '#', '5', '6', '#' };
		for (int i = 0; i < cheat.length; i++)
		{
			Phone.press(cheat[i]);
		}
		assertEquals(112, Phone.num(units[0], "subState"));
		for (limit = System.currentTimeMillis() + 60000; Phone.num("screenState") == 5 && System.currentTimeMillis() < limit;)
		{
			Phone.press(Phone.FIRE);
		}
		assertEquals(31, Phone.num("unlockPopup"));
		ContestTest.waitPage(41);
		byte[] save = (byte[]) Phone.get("saveData");
		assertEquals(1, save[14]);
		assertEquals(1, save[16]);
		assertEquals("", Phone.errors.toString());
	}
}
