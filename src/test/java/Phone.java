import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs GloftACBB in MicroEmulator's headless host (RecordStore in memory) and presses its keys. */
public class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static void start() throws Exception
	{
		new Thread()
		{
			public void run()
			{
				Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
					"--propertiesjad", "src/main/jad/GloftACBB.jad", "GloftACBB" });
			}
		}.start();
		waitFor("the game canvas", new Condition()
		{
			public boolean met()
			{
				return current() instanceof GameCanvas;
			}
		}, 20000);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		DisplayAccess d = display();
		return d == null ? null : d.getCurrent();
	}

	/** presses and releases a key across a few frames of the game loop */
	public static void press(int keyCode) throws Exception
	{
		display().keyPressed(keyCode);
		frames(2);
		display().keyReleased(keyCode);
		frames(2);
	}

	public static void frames(int n) throws Exception
	{
		long end = GameCanvas.tick + n;
		long limit = System.currentTimeMillis() + 5000L + n * 500L;
		while (GameCanvas.tick < end && System.currentTimeMillis() < limit)
		{
			Thread.sleep(5);
		}
	}

	public interface Condition
	{
		boolean met();
	}

	public static void waitFor(String what, Condition c, long millis) throws Exception
	{
		long limit = System.currentTimeMillis() + millis;
		while (!c.met())
		{
			if (System.currentTimeMillis() > limit)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}
}
