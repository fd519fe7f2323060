/*
 * Resumes a scoreless game at the bottom of inning index 8, the ninth, and plays that half out. It
 * then checks for the tenth inning or the end of the game, depending on whether the home side
 * scored.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExtraInningsTest
{
	@Test
	public void aTieAfterNineGoesToTheTenthInning()
	{
		GameEndTest.resumeBottomOf(8, 0, 0, false);
		Phone.play("the half-inning end", 240, () -> GameScreen.battingSide == 0 || Phone.game().flowState == 1210);
		if (GameScreen.totalRuns[1] == 0)
		{
			Phone.await("the tenth inning", 20, () -> Phone.game().flowState == 1000 && GameScreen.inning == 9);
			assertEquals(0, GameScreen.halfInning);
		}
		else
			Phone.await("a walk-off: a run in the bottom of the ninth ends the game", 20,
					() -> Phone.game().flowState == 1210);
	}
}
