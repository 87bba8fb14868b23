/*
 * Entry points of the MIDlet: the first start reads the version and builds the game canvas, and
 * destroying the app closes the sound player.
 */
import javax.microedition.midlet.MIDlet;

public class GloftACBB extends MIDlet
{
	/** version shown in the credits */
	public static String creditsValue;
	GameCanvas canvas;

	protected void startApp()
	{
		// startApp runs again on every resume, so the null check keeps the canvas built the first
		// time.
		if (canvas == null)
		{
			creditsValue = getAppProperty("MIDlet-Version");
			canvas = new GameCanvas(this);
		}
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		Audio.closeAll();
	}
}
