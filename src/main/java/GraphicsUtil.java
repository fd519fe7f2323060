import iScreen.Platform;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil extends Platform
{
	public static boolean soundEnabled = true;
	public static boolean drawEnabled = true;

	private static byte pendingType = -1;
	private static byte pendingArg = -1;
	private static Random rnd = new Random();

	private static byte pendingAction = 0;
	private static byte pendingChannel = 0;
	private static byte pendingSoundId = 0;
	private static byte pendingLoops = 0;

	public static void initSounds(String[] soundNames)
	{
		init(soundNames);
	}

	public static void prefetchSounds()
	{
		flushQueue();
	}

	public static void startSound(byte channel, byte soundId, int loops)
	{
		// Sounds are dropped, not deferred, while sound is disabled.
		if (!soundEnabled)
			return;
		enqueue(channel, soundId, loops);
	}

	/**
	 * Loads a sound ahead of its first use; prefetchSounds then readies every sound loaded so far.
	 */
	public static void preloadSound(byte id, byte mode)
	{
		preload(id);
	}

	public static void stopAllSounds()
	{
		renderQueue();
	}

	/**
	 * Tries the .png file first, then .jpg. Returns null when neither loads, so callers must
	 * handle null.
	 */
	public static Image loadImage(String name)
	{
		Image img = null;
		try
		{
			img = Image.createImage(name + ".png");
		}
		catch (Throwable t)
		{
			try
			{
				img = Image.createImage(name + ".jpg");
			}
			catch (Throwable e)
			{
			}
		}
		return img;
	}

	public static void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		g.drawString(text, x, y, anchor);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor)
	{
		g.drawImage(img, x, y, anchor);
	}

	public static void drawImageTransformed(Graphics g, Image img, int x, int y, int transform, int anchor)
	{
		Platform.drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}

	public static void drawImageRegion(Graphics g, Image img, int srcX, int srcY, int width, int height,
			int transform, int x, int y, int anchor)
	{
		Platform.drawRegion(g, img, srcX, srcY, width, height, transform, x, y, anchor);
	}

	public static void drawRect(Graphics g, int x, int y, int w, int h)
	{
		g.drawRect(x, y, w, h);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h)
	{
		g.fillRect(x, y, w, h);
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2)
	{
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Action 1 plays the stored sound through startSound, which soundEnabled can still drop. Action 2
	 * stops every sound. The action is cleared afterwards, so each stored action runs at most once.
	 */
	public static void flushPending() {
		if (pendingAction != 0) {
			if (pendingAction == 1)
				startSound(pendingChannel, pendingSoundId, pendingLoops);
			else
				stopAllSounds();
			pendingAction = 0;
		}
	}

	/**
	 * Only one action is held. A second call before flushPending overwrites the first.
	 */
	public final static void requestSound(int soundId, int channel, int stopAll, int looping, int soundLevel) {
		if (stopAll == 0) {
			if (channel == 5) {
				if (soundLevel == 2) {
					pendingChannel = (byte)channel;
					pendingSoundId = (byte)soundId;
					pendingLoops = 1;
					pendingAction = 1;
				}
			} else {
				// Sounds 100 and 101 are handled like 7 and 6.
				if (soundId == 100) soundId = 7;
				else if (soundId == 101) soundId = 6;
				// After remapping, sounds 1, 6 and 7 ignore soundLevel 2 and every other sound keeps
				// only soundLevel 2.
				if (soundId == 1 || soundId == 6 || soundId == 7) {
					if (soundLevel == 2) return;
				} else if (soundLevel != 2) return;
				pendingChannel = (byte)channel;
				// Offsets the sound id, e.g. sound 7 is stored as 31.
				pendingSoundId = (byte)(soundId + 24);
				// looping 0 gives +1 and any other value gives -1.
				pendingLoops = looping == 0 ? (byte)1 : (byte)-1;
				pendingAction = 1;
			}
		} else
			pendingAction = 2;
	}

	public static int getDeviceKeys() {
		return 0;
	}
}
