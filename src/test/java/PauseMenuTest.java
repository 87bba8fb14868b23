import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest
{
	/** pauses the running match with the left soft key, pressed again while the match cannot pause (a replay) */
	static void pause() throws Exception
	{
		Phone.waitFor("the pause menu", new Phone.Condition()
		{
			public boolean met()
			{
				try
				{
					if (Phone.num("screenState") == 5)
					{
						Phone.press(Phone.LEFT_SOFT);
						Phone.frames(10);
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
				return Phone.num("screenState") == 33;
			}
		}, 60000);
		Phone.frames(8);
	}

	/** pauses the running match and chooses an item of the pause menu */
	static void pauseAndChoose(int item) throws Exception
	{
		pause();
		assertEquals(25, Phone.num("screenId"));
		// No limit: the cursor moves down until it reaches the item.
		while (Phone.num("menuIndex") != item)
		{
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.frames(4);
	}

	/** the players' places on court, in pixels */
	static int[] places()
	{
		Object[] units = (Object[]) Phone.get("units");
		int[] p = new int[20];
		for (int i = 0; i < 10; i++)
		{
			// Unit positions are pixels shifted left by 8. The array holds x, y pairs for all 10
			// units.
			p[i * 2] = Phone.num(units[i], "posX") >> 8;
			p[i * 2 + 1] = Phone.num(units[i], "posY") >> 8;
		}
		return p;
	}

	/** plays on (throwing in and shooting for the player's team) until the condition is met */
	static void playUntil(String what, final Phone.Condition c) throws Exception
	{
		Phone.waitFor(what, new Phone.Condition()
		{
			public boolean met()
			{
				Object me = ((Object[]) Phone.get("units"))[Phone.num("playerIndex")];
				try
				{
					// Fire throws in unless a replay is running, and 0 shoots when the player
					// holds the ball in play. The wait lasts up to 180 s.
					if (Phone.num(me, "state") == 10 && Phone.num(me, "actionFlags") == 2 && !Phone.flag("replaying"))
					{
						Phone.press(Phone.FIRE);
					}
					else if (Phone.num(me, "state") == 0 && Phone.flag(me, "hasBall"))
					{
						Phone.hold(48, 9);
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
				return c.met();
			}
		}, 180000);
	}

	@Test
	public void eachPauseItemDoesItsJobAndTheMatchGoesOn() throws Exception
	{
		Phone.quickMatch(600000);
		playUntil("130 frames of play recorded and the ball in hand", new Phone.Condition()
		{
			public boolean met()
			{
				// Recorded frames must exist for the replay, and the ball must be held, stateFlags
				// 1, when the game pauses.
				return Phone.flag("recording") && Phone.num("historyTail") > 0 && Phone.num(Phone.get("gameBall"), "stateFlags") == 1;
			}
		});

		// instant replay: starts paused on the oldest frame, 5 plays it, the right soft key leaves
		pause();
		// Places are taken while paused, both to tell the replay apart and to check the resume
		// against.
		int[] live = places();
		pauseAndChoose(1);
		assertTrue(Phone.flag("replaying"));
		Phone.press(Phone.FIRE);
		Phone.frames(10);
		assertTrue("the players stand where they were then", !java.util.Arrays.equals(live, places()));
		assertTrue(Phone.num("replayIndex") != Phone.num("replayStart"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(33);
		assertTrue(!Phone.flag("replaying"));

		// tactics: zone instead of man-to-man
		pauseAndChoose(2);
		Phone.waitState(34);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// The low two bits of homeTactics hold the defence kind, and the second row gives 2.
		assertEquals(2, Phone.num("homeTactics") & 3);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(33);

		// substitutions: the first starter for the first bench player, queued
		pauseAndChoose(3);
		Phone.waitState(35);
		byte[] lineup = (byte[]) Phone.get("lineupOrder");
		// lineup[5] is the first bench player. Queuing only marks queuedSubs, and the order stays
		// as it was until the next dead ball.
		final int sub = lineup[5];
		Phone.press(Phone.FIRE);
		for (int i = 0; i < 5; i++)
		{
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		assertEquals(1, ((byte[]) Phone.get("queuedSubs"))[5]);
		assertEquals(lineup[5], sub);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(33);

		// help pages
		pauseAndChoose(4);
		assertEquals(29, Phone.num("screenId"));
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.num("menuIndex"));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(25, Phone.num("screenId"));

		// options: replays on
		pauseAndChoose(5);
		Phone.waitState(36);
		byte[] options = (byte[]) Phone.get("saveData");
		// Forced to 0 so the press has to turn it on, whatever state it was in.
		options[2] = 0;
		Phone.press(Phone.FIRE);
		assertEquals(1, options[2]);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(33);

		// exit game asks first; no goes back
		pauseAndChoose(7);
		assertEquals(4, Phone.num("screenId"));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(25, Phone.num("screenId"));

		// resume: the match goes on where it stood
		Phone.waitState(33);
		while (Phone.num("menuIndex") != 0)
		{
			Phone.press(Phone.DOWN);
		}
		// Fire is pressed a frame at a time until the match runs again, with no idle frames after
		// it, so little play passes before the places are compared.
		while (Phone.num("screenState") != 5)
		{
			Phone.display().keyPressed(Phone.FIRE);
			Phone.frames(1);
			Phone.display().keyReleased(Phone.FIRE);
		}
		int[] now = places();
		for (int i = 0; i < 20; i++)
		{
			// Each coordinate may drift under 12 px, and both arrays are printed on failure.
			assertTrue(java.util.Arrays.toString(live) + java.util.Arrays.toString(now), Math.abs(now[i] - live[i]) < 12);
		}

		// a basket is replayed, then the queued substitute comes on at the dead ball
		playUntil("a basket's replay", new Phone.Condition()
		{
			public boolean met()
			{
				return Phone.flag("replaying");
			}
		});
		// This replay follows the basket, not the pause menu.
		assertTrue(!Phone.flag("menuReplay"));
		playUntil("the substitute on court", new Phone.Condition()
		{
			public boolean met()
			{
				return ((byte[]) Phone.get("lineupOrder"))[0] == sub;
			}
		});

		// # on defence cycles the defence set
		playUntil("the player's team to defend", new Phone.Condition()
		{
			public boolean met()
			{
				Object me = ((Object[]) Phone.get("units"))[Phone.num("playerIndex")];
				return (Phone.num(me, "actionFlags") & 0x7fff0000) != 0 && Phone.num(me, "state") == 0
					&& Phone.num("gameState") == 0 && Phone.flag("clockRunning") && !Phone.flag("replaying");
			}
		});
		int set = Phone.num("homeDefense");
		// 35 is '#'. homeDefense / 3 steps 1, 2, 3 and back to 1: 6 gives 2 and then 3, while 9
		// gives 3 and then 1.
		Phone.press(35);
		assertEquals(set / 3 % 3 + 1, Phone.num("homeDefense") / 3);

		// quit match asks first, then unloads to the main menu
		pauseAndChoose(6);
		// screenId 20 asks first; left soft answers yes.
		assertEquals(20, Phone.num("screenId"));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitState(3);
		assertEquals("", Phone.errors.toString());
	}
}
