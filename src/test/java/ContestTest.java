import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class ContestTest
{
	/** waits for a page of the All-Star screens: 13 contests, 14 players, 40 and 41 the levels */
	static void waitPage(final int page) throws Exception
	{
		Phone.waitFor("All-Star page " + page, new Phone.Condition()
		{
			public boolean met()
			{
				// screenState 10 is the All-Star screens; screenId tells the page.
				return Phone.num("screenState") == 10 && Phone.num("screenId") == page;
			}
		}, 30000);
	}

	/** from the All-Star menu: the contest, the first player, a level; then waits for the court */
	static void startContest(int contest, int level) throws Exception
	{
		waitPage(13);
		Phone.frames(8);
		while (Phone.num("menuIndex") != contest)
		{
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		waitPage(14);
		Phone.frames(8);
		Phone.press(Phone.FIRE);
		Phone.frames(8);
		while (Phone.num("menuIndex") != level)
		{
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		if (contest == 1)
		{
			// the dunk training is offered first: no
			Phone.waitState(21);
			Phone.press(Phone.RIGHT_SOFT);
		}
		Phone.waitState(4);
		Phone.pressWhenLoaded();
		Phone.waitState(5);
	}

	/** shoots every ball holding 0 for the given frames, until the result is announced and confirmed */
	static void shoot(int holdFrames, int clockMillis) throws Exception
	{
		Object shooter = ((Object[]) Phone.get("units"))[0];
		long limit = System.currentTimeMillis() + 240000;
		// Ends when the court (state 5) is left, or after 4 minutes, so a stuck contest cannot
		// hang the test.
		while (Phone.num("screenState") == 5 && System.currentTimeMillis() < limit)
		{
			int step = Phone.num(shooter, "subState");
			if (step == 0 || step == 99 || step == 104)
			{
				Phone.press(Phone.FIRE);
			}
			else if (step == 102)
			{
				// The clock is set only once it is running, and only once, because clockMillis is
				// then zeroed.
				if (clockMillis > 0 && Phone.flag("clockRunning"))
				{
					Phone.set("timeLeft", Long.valueOf(clockMillis));
					clockMillis = 0;
				}
				// Key 48 is '0'. The number of frames it is held decides whether the shot is timed
				// or late.
				Phone.hold(48, holdFrames);
			}
			Phone.frames(1);
		}
	}

	@Test
	public void threePointContestIsWonByTimedShotsAndLostWhenTheClockRunsOut() throws Exception
	{
		Phone.toMenu();
		Phone.choose(3);
		startContest(0, 0);
		assertEquals(8, Phone.num("gameMode"));
		// fixed dice, 20 in 100: a timed shot (a chance of 33 or more) goes in, a late one (14 or less) misses
		Phone.set("random", new Random()
		{
			public int nextInt()
			{
				// RandomUtil.nextInt shifts this to 20, so every roll in 0..100 is 20.
				return 40;
			}
		});
		shoot(9, 0);
		// won: the next level and a sixth shooter open, the new level marked
		assertTrue(((short[]) Phone.get("scores"))[0] >= 8);
		assertEquals(11, Phone.num("unlockPopup"));
		waitPage(40);
		byte[] save = (byte[]) Phone.get("saveData");
		assertEquals(1, save[15]);
		assertEquals(1, save[17]);

		// the next level, shot too late with 5 seconds on the clock: lost, retry starts it again
		Phone.frames(8);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// save is the array the game writes, so it shows the change made by choosing the level.
		assertEquals(100, save[17]);
		Phone.waitState(4);
		Phone.pressWhenLoaded();
		Phone.waitState(5);
		shoot(30, 5000);
		assertTrue(((short[]) Phone.get("scores"))[0] < 10);
		Phone.waitState(45);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitState(5);
		Object shooter = ((Object[]) Phone.get("units"))[0];
		assertEquals(0, Phone.num(shooter, "subState"));
		// Retry restarts the level from a zero score, and the won level stays marked.
		assertEquals(0, ((short[]) Phone.get("scores"))[0]);
		assertEquals(1, save[15]);
		// Nothing was logged to the error buffer during the run.
		assertEquals("", Phone.errors.toString());
	}
}
