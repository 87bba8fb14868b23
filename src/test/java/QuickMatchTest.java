/*
 * Plays a quick match with 20-second quarters through every screen to the box score and back to
 * the menu. The loop records each screenState it passes through. Within play it drives the
 * player's unit with play(), and elsewhere it presses FIRE. It also checks a sprite fade, shots by
 * both teams, the overtime cheat and a save-data byte.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class QuickMatchTest
{
	@Test
	public void aQuickMatchIsPlayedFromTipOffThroughItsQuartersToTheBoxScoreAndBackToTheMenu() throws Exception
	{
		Phone.quickMatch(20000);
		((byte[]) Phone.get("saveData"))[2] = 0;
		Phone.waitFor("both teams to walk onto the court", new Phone.Condition()
		{
			public boolean met()
			{
				Object[] units = (Object[]) Phone.get("units");
				for (int i = 0; i < 10; i++)
				{
					// Positions are 8.8 fixed point, and the shift gives pixels. Play starts only
					// when all ten units stand inside x 24 to 696 and y 168 to 352.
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
		// the TV inset's frame drawn faded out and then in again shows its colour: a fade keeps no mark on the sprite
		Object inset = ((Object[]) Phone.get("sprites"))[24];
		Image image = Image.createImage(60, 75);
		// Runs twice, with alpha 0 and then alpha 255. The pixel must show the frame's full
		// colour, so the faded draw must not change the sprite.
		for (int alpha = 0; alpha <= 255; alpha += 255)
		{
			inset.getClass().getMethod("drawFrame", new Class[] { Graphics.class, int.class, int.class, int.class, int.class, int.class })
				.invoke(inset, new Object[] { image.getGraphics(), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0),
					Integer.valueOf(0), Integer.valueOf(alpha) });
		}
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 30, 37, 1, 1);
		assertEquals(0x0a1c4a, pixel[0] & 0xffffff);
		// Indexed by screenState. Slot 64 has no screen of its own and records whether gameMode 64
		// appeared.
		boolean[] seen = new boolean[65];
		boolean overtime = false;
		int homeShots = 0;
		int awayShots = 0;
		long limit = System.currentTimeMillis() + 900000L;
		// The match counts as finished only after screen 9 has been seen and the menu state 3 is
		// back.
		while (!(seen[9] && Phone.num("screenState") == 3))
		{
			int screen = Phone.num("screenState");
			assertTrue("the match ends, not stuck on screen " + screen + ", state " + Phone.num("gameState") + ", period "
				+ Phone.num("quarter"), System.currentTimeMillis() < limit);
			seen[screen] = true;
			short[] scores = (short[]) Phone.get("scores");
			Object[] units = (Object[]) Phone.get("units");
			if (scores != null && units != null && screen == 5)
			{
				// Entries 1 and 20 of scores are tracked as running maxima, so a later reset
				// cannot hide a shot.
				homeShots = Math.max(homeShots, scores[1]);
				awayShots = Math.max(awayShots, scores[20]);
				seen[64] |= Phone.num("gameMode") == 64;
				// The overtime flag makes the cheat keys go in once, the first time the quarter is
				// 4 or more with gameState 0.
				if (Phone.num("quarter") >= 4 && !overtime && Phone.num("gameState") == 0)
				{
					// a tie goes to overtime; the winning cheat (* # 5 6 #) ends it
					overtime = true;
					int[] cheat = { '*', '#', '5', '6', '#' };
					for (int i = 0; i < 5; i++)
					{
						Phone.press(cheat[i]);
					}
				}
				play(units);
			}
			else if (screen != 8)
			{
				Phone.press(Phone.FIRE);
			}
			else
			{
				Phone.frames(1);
			}
		}
		assertTrue("the quarter breaks, half-time and the half-court shot are shown", seen[39] && seen[41] && seen[64]);
		assertTrue("the box score and the player of the match are shown", seen[9] && seen[22]);
		assertTrue("both teams shoot", homeShots > 0 && awayShots > 0);
		assertEquals(1, ((byte[]) Phone.get("saveData"))[18]);
		assertEquals("", Phone.errors.toString());
	}

	/** the player's moves: runs at the basket with the ball and shoots with 0, throws in with fire */
	static void play(Object[] units) throws Exception
	{
		// playerIndex selects the unit the player controls.
		Object me = units[Phone.num("playerIndex")];
		if (Phone.num("gameMode") == 64)
		{
			if (Phone.num(units[0], "subState") != 0)
			{
				Phone.press(Phone.FIRE);
			}
			else
			{
				Phone.hold('0', 9);
			}
		}
		else if (Phone.num(me, "actionFlags") != 2 || !Phone.flag(me, "hasBall") || Phone.num("gameState") != 0)
		{
			Phone.frames(1);
		}
		else if (Phone.num(me, "state") == 10)
		{
			Phone.press(Phone.FIRE);
		}
		else
		{
			// During free throws the unit stays put. Otherwise it runs toward the side it faces
			// for 15 frames before holding 0.
			if (Phone.num("Player.freeThrows") <= 0)
			{
				Phone.hold(Phone.flag(me, "faceRight") ? Phone.RIGHT : Phone.LEFT, 15);
			}
			Phone.hold('0', 9);
		}
	}
}
