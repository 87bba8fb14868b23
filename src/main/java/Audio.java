import java.io.InputStream;
import javax.microedition.media.Manager;

/** The sound engine: a thread that plays the game's sound requests through MMAPI players. */
public class Audio extends Thread
{
	/** file of each sound id */
	public static final String[] sounds =
	{
		"/s0.mid", "/s1.mid", "/s2.mid", "/s3.mid", "/s4.mid", "/s5.mid", "/s6.mid", "/s7.mid", "/s8.mid",
		"/s9.mid", "/s10.mid", "/s11.mid", "/s12.mid", "/s13.mid", "/s14.mid", "/s15.mid", "/s16.mid",
		"/s17.mid", "/s18.mid", "/s19.mid", "/s20.mid", "/s21.mid", "/s22.mid", "/s23.mid", "/s24.mid",
		"/s25.mid", "/s26.mid"
	};
	/** load order at start-up and after a match */
	public static final int[] soundIds =
	{
		9, 15, 2, 0, 1, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26
	};
	/** sounds the slam-dunk contest, the three-point contest and a match load */
	public static final int[] dunkSounds = { 0, 3, 4, 5, 6, 10, 14, 19, 26 };
	public static final int[] threePointSounds = { 1, 3, 4, 5, 6, 10, 14, 19, 26 };
	public static final int[] matchSounds = { 3, 4, 5, 6, 7, 8, 10, 14, 19, 21, 25 };
	/** sound now playing, -1 for none */
	public static int currentSound = -1;
	/** crowd reaction chosen after an inbound pass */
	public static int pendingSfx = -1;

	static byte[][] data = new byte[sounds.length][];
	static javax.microedition.media.Player player;
	static int requested = -1;
	static boolean requestLoop;

	/** loads a sound's data so that it can start at once */
	public static void preload(int id)
	{
		if (id < 0 || id >= sounds.length || data[id] != null)
		{
			return;
		}
		try
		{
			InputStream in = Audio.class.getResourceAsStream(sounds[id]);
			// Reads the whole resource into one buffer sized by available(); any failure leaves
			// the slot null, so a later call tries again.
			byte[] buf = new byte[in.available()];
			int n = 0;
			while (n < buf.length)
			{
				int r = in.read(buf, n, buf.length - n);
				// End of stream before the buffer is full keeps what was read.
				if (r < 0)
				{
					break;
				}
				n += r;
			}
			in.close();
			data[id] = buf;
		}
		catch (Exception e)
		{
		}
	}

	public static void playSound(int id)
	{
		playSound(id, false);
	}

	/** asks the thread to play a sound, looping or once; the sound already playing is left alone */
	public static synchronized void playSound(int id, boolean loop)
	{
		if (!GameCanvas.soundOn || id < 0 || id >= sounds.length)
		{
			return;
		}
		// Only the latest request is kept: a second call before the thread polls replaces the
		// first.
		requested = id;
		requestLoop = loop;
	}

	public static synchronized void stopAll()
	{
		requested = -1;
		if (currentSound != -1)
		{
			stopMusic();
		}
	}

	public static synchronized void stopMusic()
	{
		try
		{
			if (player != null)
			{
				player.stop();
			}
		}
		catch (Exception e)
		{
		}
		currentSound = -1;
	}

	public static synchronized void unloadAll()
	{
		closeAll();
		for (int i = 0; i < data.length; i++)
		{
			data[i] = null;
		}
	}

	public static synchronized void closeAll()
	{
		requested = -1;
		stopMusic();
		try
		{
			if (player != null)
			{
				player.close();
			}
		}
		catch (Exception e)
		{
		}
		player = null;
	}

	static synchronized void begin(int id, boolean loop)
	{
		// The same sound already playing is not restarted, so repeated requests for looping music
		// leave it running.
		if (id == currentSound && player != null && player.getState() == javax.microedition.media.Player.STARTED)
		{
			return;
		}
		closeAll();
		preload(id);
		try
		{
			player = Manager.createPlayer(new java.io.ByteArrayInputStream(data[id]), "audio/midi");
			player.realize();
			// In MMAPI, -1 loops without end and 1 plays once.
			player.setLoopCount(loop ? -1 : 1);
			player.start();
		}
		catch (Exception e)
		{
		}
		// Set even when player creation failed, so begin will not retry that id until another
		// sound starts.
		currentSound = id;
	}

	public void run()
	{
		while (GameCanvas.gameRunning)
		{
			int id;
			boolean loop;
			// Same lock as the synchronized static methods, so a request is taken and cleared as
			// one step.
			synchronized (Audio.class)
			{
				id = requested;
				loop = requestLoop;
				requested = -1;
			}
			if (id >= 0)
			{
				begin(id, loop);
			}
			try
			{
				// Requests are picked up within about 20 ms.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
			}
		}
		// Releases the player once the game loop stops.
		closeAll();
	}
}
