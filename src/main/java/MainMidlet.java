/*
 * Sets up the game when constructed: it makes a GameScreen, shows it and runs it on its own
 * thread. The static state field lets startGame do this only on its first call.
 */
import iScreen.BaseMidlet;

import javax.microedition.lcdui.Display;

public class MainMidlet extends BaseMidlet
{
	static GameScreen screen;
	static Thread gameThread = null;
	static int state;

	public MainMidlet()
	{
		state = 0;
		screen = new GameScreen(this);
		startGame();
	}

	public void startGame()
	{
		// State 0 means not yet started; once it is set to 1, later calls do nothing.
		if (state == 0)
		{
			Display.getDisplay(this).setCurrent(screen);
			if (gameThread == null)
			{
				gameThread = new Thread(screen);
				gameThread.start();
			}
			state = 1;
		}
	}

	public void startApp()
	{
	}

	public void pauseApp()
	{
		gameThread = null;
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public void exit()
	{
		try
		{
			destroyApp(true);
			notifyDestroyed();
		}
		catch (Exception e)
		{
		}
	}

	public void markDone() {
		done = true;
	}

	public boolean isDone() {
		return done;
	}

}
