/*
 * Checks, in one match, how many points a shot scores by distance, the shot-clock call with its
 * rule on and off, and two free throws after a foul. The holder helper plays the match forward
 * until a team has the ball in live play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchRulesTest
{
	/** waits until a team holds the ball in play, the player's or the computer's, throwing in and shooting free throws for the player */
	static Object holder(final boolean home) throws Exception
	{
		// A one-element array, because the anonymous Condition can only write to a final local.
		final Object[] found = new Object[1];
		Phone.waitFor("the " + (home ? "player's" : "computer's") + " team to have the ball", new Phone.Condition()
		{
			public boolean met()
			{
				try
				{
					Object[] units = (Object[]) Phone.get("units");
					Object me = units[Phone.num("playerIndex")];
					// State 10 with actionFlags 2 is the case the javadoc calls a throw-in, and
					// FIRE makes it.
					if (Phone.num(me, "state") == 10 && Phone.num(me, "actionFlags") == 2)
					{
						Phone.press(Phone.FIRE);
					}
					if (Phone.num("Player.freeThrows") > 0 && Phone.flag(me, "hasBall"))
					{
						Phone.hold('0', 9);
					}
					// Units 0 to 4 are the player's team and 5 to 9 the computer's. The holder
					// must also be in state 0 for home or state 7 for away, with gameState 0 and
					// the clock running.
					for (int i = home ? 0 : 5; i < (home ? 5 : 10); i++)
					{
						if (Phone.flag(units[i], "hasBall") && Phone.num(units[i], "state") == (home ? 0 : 7)
							&& Phone.num("gameState") == 0 && Phone.flag("clockRunning"))
						{
							found[0] = units[i];
							return true;
						}
					}
					return false;
				}
				catch (Exception e)
				{
					// met() cannot throw checked exceptions, so reflection errors are wrapped.
					throw new RuntimeException(e);
				}
			}
		}, 120000);
		return found[0];
	}

	@Test
	public void theShotValueTheShotClockRuleAndFreeThrowsAfterAShootingFoul() throws Exception
	{
		// Ten-minute quarters keep the period from ending during the test.
		Phone.quickMatch(600000);
		byte[] rules = (byte[]) Phone.get("rulesOff");
		rules[1] = 1;
		rules[3] = 1;
		rules[8] = 1;
		Object me = holder(true);

		// three points beyond the arc, two inside it, one from the free-throw line
		int hoop = Phone.flag(me, "faceRight") ? 633 : 86;
		// out is the direction that leads away from the hoop the player faces.
		int out = Phone.flag(me, "faceRight") ? -1 : 1;
		Phone.set("Player.freeThrows", Integer.valueOf(0));
		int[] values = new int[3];
		int[] distances = { 60, 200 };
		for (int i = 0; i < 2; i++)
		{
			me.getClass().getField("posY").setInt(me, 260 << 8);
			// The addition is done before the shift, so the position is (hoop + out * d) << 8 in
			// 8.8 fixed point. Facing right at 60 pixels gives (633 - 60) << 8 = 146688.
			me.getClass().getField("posX").setInt(me, hoop + out * distances[i] << 8);
			values[i] = ((Integer) Phone.call(me, "shotPoints", new int[0])).intValue();
		}
		// With free throws pending, shotPoints returns 1 at any position. Setting the value to -1
		// afterwards clears that state again.
		Phone.set("Player.freeThrows", Integer.valueOf(2));
		values[2] = ((Integer) Phone.call(me, "shotPoints", new int[0])).intValue();
		Phone.set("Player.freeThrows", Integer.valueOf(-1));
		assertEquals("2, 3, 1", values[0] + ", " + values[1] + ", " + values[2]);

		// with the 24-second rule off the shot clock runs out without a call; on, the ball goes over
		rules[2] = 1;
		Phone.set("shotClock", Integer.valueOf(1));
		for (int i = 0; i < 40; i++)
		{
			Phone.frames(1);
			assertTrue(Phone.num("captionAnim") != 2);
		}
		rules[2] = 0;
		// Each try gets a fresh possession and sets the shot clock to 2, then watches 40 frames
		// for caption 2. The test fails after 10 tries.
		for (int tries = 0; Phone.num("captionAnim") != 2; tries++)
		{
			assertTrue("the shot-clock call", tries < 10);
			holder(true);
			Phone.set("shotClock", Integer.valueOf(2));
			for (int i = 0; i < 40 && Phone.num("captionAnim") != 2; i++)
			{
				Phone.frames(1);
			}
		}

		// a personal foul in the bonus: the fouled player shoots two free throws, the second one live
		((short[]) Phone.get("scores"))[14 + Phone.num("quarter")] = 5;
		// Each pass moves the player's unit 10 pixels right of the computer's ball holder and
		// presses FIRE. The loop ends when caption 5 shows with an offender index below 5, which
		// is one of the player's units.
		while (Phone.num("captionAnim") != 5 || Phone.num("offender") >= 5)
		{
			Object shooter = holder(false);
			me = ((Object[]) Phone.get("units"))[Phone.num("playerIndex")];
			me.getClass().getField("posX").setInt(me, Phone.num(shooter, "posX") + (10 << 8));
			me.getClass().getField("posY").setInt(me, Phone.num(shooter, "posY"));
			Phone.press(Phone.FIRE);
		}
		// The score before the free throws. Both free throws must go in to add 2.
		int shot = ((short[]) Phone.get("scores"))[19 + 12];
		Phone.waitFor("the free throws", new Phone.Condition()
		{
			public boolean met()
			{
				return Phone.num("Player.freeThrows") == 2;
			}
		}, 20000);
		// The count first reaches 2, then -1 once both free throws are shot.
		Phone.waitFor("the free throws to be shot", new Phone.Condition()
		{
			public boolean met()
			{
				return Phone.num("Player.freeThrows") == -1;
			}
		}, 20000);
		assertEquals(shot + 2, ((short[]) Phone.get("scores"))[19 + 12]);
		assertEquals("", Phone.errors.toString());
	}
}
