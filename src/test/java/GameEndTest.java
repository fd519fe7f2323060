import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameEndTest
{
	/**
	 * Starts a series match with the options row changed (or not), suspends it at the first pitch,
	 * and resumes it from the saved record at the bottom of the given inning with the given score.
	 */
	static void resumeBottomOf(int inning, int visitors, int home, boolean mercy)
	{
		Phone.startToTitle();
		Phone.titleToSeriesOptions();
		if (mercy)
		{
			Phone.press(Phone.UP);
			Phone.press(Phone.RIGHT);
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.await("the match card", 5, () -> Phone.game().flowState == 515);
		Phone.optionsToMatch();
		Phone.quitMatch();

		byte[] record = MainMidlet.loadRecord("PAWA");
		MainMidlet.writeInt(record, 80, visitors << 16 | home);
		MainMidlet.writeInt(record, 84, 1 << 24 | 0 << 16 | 1 << 8 | inning);
		MainMidlet.saveRecord("PAWA", record);
		Phone.titleToNewOrContinue();
		Phone.press(Phone.FIRE);
		Phone.await("the bottom half", 20, () -> Phone.game().flowState == 1000 && GameScreen.battingSide == 1);
	}

	@Test
	public void theMercyRuleEndsTheGameWhenTheHomeTeamLeadsByTen()
	{
		resumeBottomOf(0, 0, 10, true);
		Phone.play("the result after one inning", 120, () -> Phone.game().flowState == 1210);
		assertEquals("over after the first of nine innings", 1, GameScreen.inning);
	}
}
