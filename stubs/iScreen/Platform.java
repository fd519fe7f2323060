package iScreen;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Stand-in for the porting layer's platform helpers, which no registry serves. Sounds are the
 * clips "/name.wav" played through the MIDP media API, and regions are drawn with MIDP 2.0
 * Graphics.drawRegion.
 */
public class Platform
{
	private static String[] soundNames = new String[0];
	private static Player[] players = new Player[0];
	private static Player[] channels = new Player[8];

	/** Takes the sound table: the index of a name is its sound id. */
	public static void init(String[] names)
	{
		soundNames = names;
		players = new Player[names.length];
	}

	private static Player player(int id) throws Exception
	{
		if (players[id] == null)
		{
			InputStream in = Platform.class.getResourceAsStream("/" + soundNames[id] + ".wav");
			players[id] = Manager.createPlayer(in, "audio/x-wav");
			players[id].realize();
		}
		return players[id];
	}

	/** Loads a sound ahead of its first use. */
	public static void preload(byte id)
	{
		try
		{
			player(id);
		}
		catch (Throwable e)
		{
		}
	}

	/** Readies every sound loaded so far. */
	public static void flushQueue()
	{
		for (int i = 0; i < players.length; i++)
		{
			try
			{
				if (players[i] != null)
					players[i].prefetch();
			}
			catch (Throwable e)
			{
			}
		}
	}

	/** Plays a sound on a channel, replacing what the channel played; loops -1 repeats it forever. */
	public static void enqueue(byte channel, byte id, int loops)
	{
		try
		{
			stop(channel);
			Player p = player(id);
			p.stop();
			p.setMediaTime(0);
			p.setLoopCount(loops);
			p.start();
			channels[channel] = p;
		}
		catch (Throwable e)
		{
		}
	}

	private static void stop(int channel)
	{
		try
		{
			if (channels[channel] != null)
				channels[channel].stop();
		}
		catch (Throwable e)
		{
		}
		channels[channel] = null;
	}

	/** Stops every sound. */
	public static void renderQueue()
	{
		for (int i = 0; i < channels.length; i++)
			stop(i);
	}

	public static void drawRegion(Graphics g, Image src, int srcX, int srcY, int width, int height, int transform,
			int x, int y, int anchor)
	{
		g.drawRegion(src, srcX, srcY, width, height, transform, x, y, anchor);
	}
}
