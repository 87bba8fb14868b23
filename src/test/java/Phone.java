import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GloftACBB in MicroEmulator's headless host, loaded from target/classes by the emulator's MIDlet class
 * loader as on a phone, with the RecordStore in memory; reads the game's static fields and presses its keys.
 */
public class Phone
{
	/**
	 * Negative codes are the arrow, fire and soft keys. Digits, * and # are pressed by their
	 * character codes, as '0' and 35 are in the tests.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * The class of the running canvas, as the emulator's loader gave it. Every field lookup goes
	 * through it.
	 */
	static Class game;
	/** exceptions the game threw while painting or running (the emulator prints them) */
	static final StringBuffer errors = new StringBuffer();

	public static void start() throws Exception
	{
		final java.io.PrintStream err = System.err;
		// Every byte still reaches the real stderr. Only whole lines naming Exception are kept,
		// and lines naming Midi or No line, sound messages of the host, are left out.
		System.setErr(new java.io.PrintStream(new java.io.OutputStream()
		{
			StringBuffer line = new StringBuffer();

			public void write(int b)
			{
				err.write(b);
				if (b != '\n')
				{
					line.append((char) b);
				}
				else
				{
					if (line.indexOf("Exception") >= 0 && line.indexOf("Midi") < 0 && line.indexOf("No line") < 0)
					{
						errors.append(line).append('\n');
					}
					line.setLength(0);
				}
			}
		}, true));
		new Thread()
		{
			public void run()
			{
				// The emulator runs on its own thread so this one stays free to poll for the
				// canvas.
				Headless.main(new String[] { "--resizableDevice", "240", "320", "--propertiesjad", "src/main/jad/GloftACBB.jad",
					"--appclasspath", "target/classes", "GloftACBB" });
			}
		}.start();
		waitFor("the game canvas", new Condition()
		{
			public boolean met()
			{
				Displayable d = current();
				return d != null && d.getClass().getName().equals("GameCanvas");
			}
		}, 20000);
		game = current().getClass();
	}

	/** starts the game and answers the boot questions (sound off) up to the main menu */
	public static void toMenu() throws Exception
	{
		start();
		waitState(2);
		press(FIRE);
		waitState(29);
		press(FIRE);
		waitState(3);
	}

	/** moves the main menu cursor to an entry counted as in the menu with More games, and chooses it */
	public static void choose(int entry) throws Exception
	{
		// Entries after More games (4) move up one when there are no promotions.
		if (entry > 4 && !flag("hasPromos"))
		{
			entry--;
		}
		while (num("menuIndex") != entry)
		{
			press(DOWN);
		}
		press(FIRE);
	}

	static DisplayAccess display()
	{
		// Null before the MIDlet runs and after it is destroyed, so current() can be polled
		// through start-up and quitting.
		return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		DisplayAccess d = display();
		return d == null ? null : d.getCurrent();
	}

	/** a static field of the game's class (GameCanvas unless named as Class.field) */
	public static Object get(String name)
	{
		try
		{
			return field(name).get(null);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** sets a static field of the game's class */
	public static void set(String name, Object value) throws Exception
	{
		field(name).set(null, value);
	}

	/** a static field of the game's class, or of another game class named as Class.field */
	static Field field(String name) throws Exception
	{
		Class c = game;
		int dot = name.indexOf('.');
		if (dot > 0)
		{
			// Loaded through the game's loader so the class is the running game's copy.
			c = game.getClassLoader().loadClass(name.substring(0, dot));
			name = name.substring(dot + 1);
		}
		Field f = c.getDeclaredField(name);
		// Game fields need not be public.
		f.setAccessible(true);
		return f;
	}

	/** calls a method of a game object that takes int arguments */
	public static Object call(Object object, String name, int[] args) throws Exception
	{
		// The first method with the right name and argument count wins, searched in the class and
		// then its superclasses. Arguments are boxed as Integer, so only int parameters fit.
		for (Class c = object.getClass(); c != null; c = c.getSuperclass())
		{
			java.lang.reflect.Method[] methods = c.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++)
			{
				if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length)
				{
					Object[] values = new Object[args.length];
					for (int j = 0; j < args.length; j++)
					{
						values[j] = Integer.valueOf(args[j]);
					}
					methods[i].setAccessible(true);
					return methods[i].invoke(object, values);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** a boolean field of a game object */
	public static boolean flag(Object object, String name) throws Exception
	{
		// getField finds only public fields, inherited ones included; num(object, name) also
		// reaches non-public ones.
		return object.getClass().getField(name).getBoolean(object);
	}

	/** starts a quick match with the given quarter length and waits until both teams stand on court */
	public static void quickMatch(int quarterMillis) throws Exception
	{
		toMenu();
		choose(0);
		tipOff(quarterMillis);
	}

	/** at the training offer before a match: no, then the loading (with the given quarter length, if any), the line-up and the tip-off */
	public static void tipOff(int quarterMillis) throws Exception
	{
		waitState(21);
		press(RIGHT_SOFT);
		waitState(4);
		// Zero keeps the game's own lengths. Indexes 0 and 4 are set while the loading screen
		// waits, before the key that ends it.
		if (quarterMillis > 0)
		{
			((int[]) get("periodMillis"))[0] = quarterMillis;
			((int[]) get("periodMillis"))[4] = quarterMillis;
		}
		pressWhenLoaded();
		waitState(35);
		press(LEFT_SOFT);
		waitState(5);
		press(FIRE);
	}

	/** waits until the loading screen asks for a key, then presses 5 */
	public static void pressWhenLoaded() throws Exception
	{
		waitFor("the loading to end", new Condition()
		{
			public boolean met()
			{
				// The threshold grows with soundLoadSteps, so a game with more sounds to load
				// waits longer.
				return num("introPhase") > 25 + num("soundLoadSteps");
			}
		}, 30000);
		press(FIRE);
	}

	/** holds a key down for n frames */
	public static void hold(int keyCode, int n) throws Exception
	{
		display().keyPressed(keyCode);
		frames(n);
		display().keyReleased(keyCode);
		// Two idle frames after the release, as press leaves, keep the next key apart from this
		// one.
		frames(2);
	}

	public static int num(String name)
	{
		// Any Number field fits, byte and short included; a long is cut to int.
		return ((Number) get(name)).intValue();
	}

	/** an int field of a game object */
	public static int num(Object object, String name)
	{
		try
		{
			for (Class c = object.getClass(); c != null; c = c.getSuperclass())
			{
				try
				{
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.getInt(object);
				}
				catch (NoSuchFieldException e)
				{
				}
			}
			throw new NoSuchFieldException(name);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static boolean flag(String name)
	{
		return ((Boolean) get(name)).booleanValue();
	}

	/** presses and releases a key across a few frames of the game loop */
	public static void press(int keyCode) throws Exception
	{
		display().keyPressed(keyCode);
		// Held for two frames so the game loop sees it in at least one.
		frames(2);
		display().keyReleased(keyCode);
		frames(2);
	}

	/** waits for n frames of the game loop */
	public static void frames(int n) throws Exception
	{
		// Counts changes of the static tick, and two ticks between polls count as one. After 5 s
		// plus 0.5 s per frame (9 s for 8) it returns without failing.
		long last = ((Long) get("tick")).longValue();
		long limit = System.currentTimeMillis() + 5000L + n * 500L;
		for (int seen = 0; seen < n && System.currentTimeMillis() < limit; Thread.sleep(1))
		{
			long t = ((Long) get("tick")).longValue();
			if (t != last)
			{
				last = t;
				seen++;
			}
		}
	}

	/** waits until the game shows a screen state, then for the frames a new screen ignores the keys */
	public static void waitState(final int state) throws Exception
	{
		waitFor("screen state " + state, new Condition()
		{
			public boolean met()
			{
				return num("screenState") == state;
			}
		}, 30000);
		frames(8);
	}

	public interface Condition
	{
		boolean met();
	}

	public static void waitFor(String what, Condition c, long millis) throws Exception
	{
		long limit = System.currentTimeMillis() + millis;
		// A condition already met returns at once. Conditions that press keys run every 10 ms
		// until they are met, and a timeout fails the test with the description.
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
