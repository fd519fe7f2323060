import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatchTest
{
	@Test
	public void aOneInningExhibitionIsPlayedToTheResultAndBackToTheTitle()
	{
		Phone.startToTitle();
		Phone.titleToOptions();
		Phone.oneInning();
		Phone.optionsToMatch();
		assertEquals("the human team bats first", 0, GameScreen.activePlayer);

		Phone.play("the second half", 240, () -> GameScreen.activePlayer == 1);
		Phone.play("the result", 240, () -> Phone.game().phase2 == 1210);
		assertEquals("one inning was played", 1, GameScreen.inning);
		for (int side = 0; side < 2; side++)
			assertEquals("the total is the line score's sum", GameScreen.inningRuns[side][0], GameScreen.totalRuns[side]);
		Phone.press(Phone.FIRE);
		Phone.await("the title", 5, () -> Phone.game().phase2 == 110);
	}
}
