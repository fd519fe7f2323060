/*
 * Plays a match with fielding and base running on manual and the human batting second. It checks
 * that holding right makes a fielder throw, and that runners wait for orders after a ball in play.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ManualPlayTest
{
	@Test
	public void withManualFieldingTheKeysThrowAndWithManualRunningTheRunnersWait()
	{
		Phone.startToTitle();
		Phone.titleToOptions(true);
		for (int i = 0; i < 5; i++)
			Phone.press(Phone.UP);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		// Right on the fielding row clears bit 4 and right on the row below clears bit 8, so both
		// bits of 0xc end at zero.
		assertEquals("fielding and base running on manual", 0, GameScreen.flags & 0xc);
		for (int i = 0; i < 4; i++)
			Phone.press(Phone.DOWN);
		Phone.optionsToMatch();

		Phone.play("a fielder holding the ball for a throw", 240, () -> Phone.game().fieldingState == 100);
		Phone.down(Phone.RIGHT);
		Phone.await("right to throw to first", 10, () -> Phone.game().fieldingState == 800 || Phone.game().fieldingState == 1000);
		Phone.up(Phone.RIGHT);

		Phone.play("a ball in play while batting", 300,
				() -> GameScreen.battingSide == 0 && Phone.game().baseRunningState != 0);
		Phone.await("the runners' orders", 10, () -> Phone.game().baseRunningState == 100);
	}
}
