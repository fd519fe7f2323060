import iScreen.Platform;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil extends Platform
{
	public static boolean inputEnabled = true;
	public static boolean drawEnabled = true;

	private static byte pendingType = -1;
	private static byte pendingArg = -1;
	private static Random rnd = new Random();

	private static byte pendingAction = 0;
	private static byte pendingKey = 0;
	private static byte pendingCode = 0;
	private static byte pendingValue = 0;

	public static void main(String[] args)
	{
		init(args);
	}

	public static void flush()
	{
		flushQueue();
	}

	public static void queue(byte type, byte key, int value)
	{
		// Events are dropped, not deferred, while input is disabled.
		if (!inputEnabled)
			return;
		enqueue(type, key, value);
	}

	/**
	 * Loads a sound ahead of its first use; flush then readies every sound loaded so far.
	 */
	public static void queue(byte id, byte mode)
	{
		preload(id);
	}

	public static void render()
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

	public static void drawImageScaled(Graphics g, Image img, int x, int y, int size, int anchor)
	{
		Platform.drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), size, x, y, anchor);
	}

	public static void drawImageScaled(Graphics g, Image img, int srcX, int srcY, int width, int height,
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
	 * Action 1 replays the stored input through queue, which inputEnabled can still drop. Action 2
	 * renders. The action is cleared afterwards, so each stored action runs at most once.
	 */
	public static void flushPending() {
		if (pendingAction != 0) {
			if (pendingAction == 1)
				queue(pendingKey, pendingCode, pendingValue);
			else
				render();
			pendingAction = 0;
		}
	}

	/**
	 * Only one action is held. A second call before flushPending overwrites the first.
	 */
	public final static void queueInput(int key, int keyCode, int type, int action, int state) {
		if (type == 0) {
			if (keyCode == 5) {
				if (state == 2) {
					pendingKey = (byte)keyCode;
					pendingCode = (byte)key;
					pendingValue = 1;
					pendingAction = 1;
				}
			} else {
				// Codes 100 and 101 are handled like 7 and 6.
				if (key == 100) key = 7;
				else if (key == 101) key = 6;
				// After remapping, keys 1, 6 and 7 ignore state 2 and every other key keeps only
				// state 2.
				if (key == 1 || key == 6 || key == 7) {
					if (state == 2) return;
				} else if (state != 2) return;
				pendingKey = (byte)keyCode;
				// Offsets the key code, e.g. key 7 is stored as 31.
				pendingCode = (byte)(key + 24);
				// Action 0 gives +1 and any other action gives -1.
				pendingValue = action == 0 ? (byte)1 : (byte)-1;
				pendingAction = 1;
			}
		} else
			pendingAction = 2;
	}

	public static int getStatus() {
		return 0;
	}
}
