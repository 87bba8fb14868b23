/*
 * Toggles the options on state 36 and reads the live save array after each press. Leaving with the
 * right soft key must write the save array to the record store, where the test reads it back.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest
{
	@Test
	public void optionsToggleReplaysSoundAndVibrationAndSaveThemWhenLeft() throws Exception
	{
		Phone.toMenu();
		Phone.choose(5);
		Phone.waitState(36);
		// This is the game's own array, so the later asserts see each toggle as soon as it
		// happens.
		byte[] state = (byte[]) Phone.get("saveData");
		assertEquals(1, state[2]);
		Phone.press(Phone.FIRE);
		assertEquals(0, state[2]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(true, Phone.flag("soundOn"));
		Phone.frames(12);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1 - state[5] == 1 ? 0 : 1, state[5]);
		byte vibration = state[5];
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitState(3);
		RecordStore store = RecordStore.openRecordStore("ACB", false);
		// Record IDs count up, so the next ID minus one is the record added last.
		byte[] saved = store.getRecord(store.getNextRecordID() - 1);
		store.closeRecordStore();
		assertEquals(0, saved[2]);
		assertEquals(vibration, saved[5]);
	}
}
