package iScreen;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the porting layer's screen class, which no registry serves: a full-screen MIDP
 * canvas. The game draws its own soft-key labels, and the host sends the soft keys as 101 and 102.
 */
public abstract class BaseScreen extends Canvas
{
	public BaseScreen()
	{
		setFullScreenMode(true);
	}
}
