/*
 * Checks that the right soft key on the title stops the game thread and the emulator leaves the
 * MIDlet.
 */
import org.junit.Test;

public class ExitTest
{
	@Test
	public void rightSoftKeyOnTheTitleEndsTheMidlet()
	{
		Phone.startToTitle();
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await("the game loop to end", 5, () -> !MainMidlet.gameThread.isAlive());
		Phone.await("the emulator to leave the game", 5,
				() -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof MainMidlet));
	}
}
