import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrainingTest
{
	/** one press or hold of the arrow that brings the player nearer to a point */
	static void toward(Object me, Object target) throws Exception
	{
		// The low 8 bits of each position are dropped before comparing, so a posX of 6656 counts
		// as 26.
		int dx = (Phone.num(target, "posX") >> 8) - (Phone.num(me, "posX") >> 8);
		int dy = (Phone.num(target, "posY") >> 8) - (Phone.num(me, "posY") >> 8);
		if (Math.abs(dx) < 4 && Math.abs(dy) < 4)
		{
			Phone.frames(1);
			return;
		}
		// The longer axis picks the arrow, and equal distances go up or down.
		Phone.hold(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? Phone.RIGHT : Phone.LEFT) : (dy > 0 ? Phone.DOWN : Phone.UP), 3);
	}

	@Test
	public void theOfferBeforeAQuickMatchRunsTheTwoOnTwoLessonStepByStepThenLoadsTheMatch() throws Exception
	{
		Phone.toMenu();
		Phone.choose(0);
		Phone.waitState(21);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitState(4);
		assertEquals(32, Phone.num("gameMode"));
		Phone.pressWhenLoaded();
		Phone.waitState(5);
		Object[] units = (Object[]) Phone.get("units");
		Object me = units[0];
		Object ball = Phone.get("gameBall");
		int seen = 0;
		// The 240-second limit ends a stuck lesson, which then fails the assertion below instead
		// of hanging.
		for (long limit = System.currentTimeMillis() + 240000; Phone.num("screenState") == 5 && System.currentTimeMillis() < limit;)
		{
			int step = Phone.num("tutorialStep");
			boolean done = Phone.flag("stepDone");
			boolean loose = (Phone.num(ball, "stateFlags") & 8) != 0;
			seen |= 1 << step;
			if (Phone.flag("replaying"))
			{
				// the basket's replay runs on by itself; an arrow stops it and 5 lets it run again
				if (Phone.flag("sceneFrozen"))
				{
					Phone.press(Phone.FIRE);
				}
				Phone.frames(1);
			}
			else if (step == 2)
			{
				// the team-mate is the ball carrier now
				Phone.hold(Phone.RIGHT, 4);
			}
			else if ((step == 4 || step == 7 && done || step == 9 && done) && loose)
			{
				toward(me, ball);
			}
			else if (step == 4 || step == 7 && Phone.flag(me, "hasBall"))
			{
				// drive to the basket, hold 0 and let go
				if ((Phone.num(me, "posX") >> 8) < 560)
				{
					Phone.hold(Phone.RIGHT, 4);
				}
				else
				{
					Phone.hold(48, 9);
				}
			}
			else if (step == 5 || step == 6 && done || step == 7 && done)
			{
				toward(me, units[5]);
			}
			else if (step == 10 && (done || Phone.num("Player.lobTimer") % 9 != 5))
			{
				// the lob is thrown on the cutter's stride: 5 pressed when his rhythm is at 5 or 14
				Phone.frames(1);
			}
			else
			{
				// 5: the pass, the steal, the lob when the cutter is in stride, and the messages
				Phone.press(Phone.FIRE);
			}
		}
		// Seen must be exactly steps 1 to 7 and 9 to 11, so step 8 or anything above 11 fails, and
		// step 0 is masked off.
		assertEquals(1 << 11 | 1 << 10 | 1 << 9 | 1 << 7 | 1 << 6 | 1 << 5 | 1 << 4 | 1 << 3 | 1 << 2 | 1 << 1, seen & ~1);
		Phone.waitState(4);
		assertEquals(2, Phone.num("gameMode"));
		Phone.pressWhenLoaded();
		Phone.waitState(35);
		assertTrue(((byte[]) Phone.get("saveData"))[7] != 0);
		assertEquals("", Phone.errors.toString());
	}
}
