package iScreen;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the porting layer's screen information, which no registry serves. It reports the
 * size of the host's full screen, read once from a full-screen canvas.
 */
public class Command
{
	public static DisplayInfo display = new DisplayInfo();

	public static class DisplayInfo
	{
		public static int screenWidth;
		public static int screenHeight;

		static
		{
			Canvas probe = new Canvas()
			{
				protected void paint(javax.microedition.lcdui.Graphics g)
				{
				}
			};
			probe.setFullScreenMode(true);
			screenWidth = probe.getWidth();
			screenHeight = probe.getHeight();
		}
	}
}
