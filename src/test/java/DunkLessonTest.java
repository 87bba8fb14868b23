import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The dunk lesson is reached through main menu entry 6: screen 44, then down and fire to the
 * training menu, 42, then the loading screen.
 */
public class DunkLessonTest
{
	@Test
	public void theDunkLessonWaitsForThePowerBarThenForTheJumpAndEndsInTheTrainingMenu() throws Exception
	{
		Phone.toMenu();
		Phone.choose(6);
		Phone.waitState(44);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitState(42);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitState(4);
		Phone.pressWhenLoaded();
		Phone.waitState(5);
		assertEquals(16, Phone.num("gameMode"));
		assertEquals(12, Phone.num("tutorialStep"));
		Object runner = ((Object[]) Phone.get("units"))[0];

		// step 12: 5 tapped on the run-up fills the power bar; at the mark the lesson stops the runner
		long limit = System.currentTimeMillis() + 60000;
		// Fire is pressed until the step moves on, for at most 60 s; the assert after the loop
		// tells a timeout from a finished step.
		while (Phone.num("tutorialStep") == 12 && System.currentTimeMillis() < limit)
		{
			Phone.press(Phone.FIRE);
		}
		assertEquals(13, Phone.num("tutorialStep"));
		assertEquals(true, Phone.flag(runner, "paused"));
		// Ten frames later the runner is still paused, so the lesson is holding it and not just a
		// passing frame.
		Phone.frames(10);
		assertEquals(true, Phone.flag(runner, "paused"));

		// step 13: 0 jumps; after the dunk the lesson ends and its last message leads back to the training menu
		Phone.hold(48, 9);
		Phone.waitFor("the lesson's end", new Phone.Condition()
		{
			public boolean met()
			{
				return Phone.num("tutorialStep") == 11;
			}
		}, 30000);
		// Fire dismisses the lesson's messages while the match screen, 5, is still up.
		for (limit = System.currentTimeMillis() + 30000; Phone.num("screenState") == 5 && System.currentTimeMillis() < limit;)
		{
			Phone.press(Phone.FIRE);
		}
		Phone.waitState(42);
		assertEquals("", Phone.errors.toString());
	}
}
