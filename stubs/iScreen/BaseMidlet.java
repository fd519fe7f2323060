package iScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Stand-in for the porting layer's MIDlet base, which no registry serves: the run flag, the soft-key
 * event, the soft-key labels and their overlay, and one-record saves in the MIDP record store.
 */
public abstract class BaseMidlet extends MIDlet
{
	protected boolean done;
	/** The last soft-key event: 0x20000 for the left key, 0x40000 for the right key, 0 for none. */
	public static int extraKeys;
	private static String[] softLabels = {" ", " "};

	/** Returns record 1 of the store, or null when the store or the record does not exist. */
	public static byte[] loadRecord(String name)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(name, false);
			return store.getNumRecords() > 0 ? store.getRecord(1) : null;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			close(store);
		}
	}

	/** Writes the data as record 1 of the store, creating the store and the record as needed. */
	public static void saveRecord(String name, byte[] data)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
		}
		catch (Exception e)
		{
		}
		finally
		{
			close(store);
		}
	}

	private static void close(RecordStore store)
	{
		try
		{
			if (store != null)
				store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	/** Reads the big-endian 4-byte int at the offset. */
	public static int readInt(byte[] buf, int off)
	{
		return (buf[off] & 0xff) << 24 | (buf[off + 1] & 0xff) << 16 | (buf[off + 2] & 0xff) << 8 | buf[off + 3] & 0xff;
	}

	/** Writes the value as a big-endian 4-byte int at the offset. */
	public static void writeInt(byte[] buf, int off, int value)
	{
		buf[off] = (byte) (value >> 24);
		buf[off + 1] = (byte) (value >> 16);
		buf[off + 2] = (byte) (value >> 8);
		buf[off + 3] = (byte) value;
	}

	/** Sets the label of the left (0) or right (1) soft key. */
	public static void playTrack(int slot, String label)
	{
		softLabels[slot] = label;
	}

	/** Draws the soft-key labels in the bottom corners of the screen. */
	public void paintOverlay(Graphics g)
	{
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int y = Command.DisplayInfo.screenHeight - 1;
		g.setFont(font);
		g.setColor(0xffffff);
		g.drawString(softLabels[0], 2, y, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(softLabels[1], Command.DisplayInfo.screenWidth - 2, y, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public void setScreen(Canvas screen)
	{
		Display.getDisplay(this).setCurrent(screen);
	}

	/** Brings the screen back when something else has been shown over it. */
	public void present(Canvas screen)
	{
		if (Display.getDisplay(this).getCurrent() != screen)
			Display.getDisplay(this).setCurrent(screen);
	}
}
