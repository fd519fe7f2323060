/*
 * Checks the ball-line projection on two worked cases in 8.8 fixed point. It then plays a
 * one-inning exhibition through both halves to the result, checks that each side's total equals
 * its single line-score entry, and returns to the title.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatchTest
{
	@Test
	public void aOneInningExhibitionIsPlayedToTheResultAndBackToTheTitle()
	{
		Phone.startToTitle();
		// Each fielder heads for his foot on the ball's line: (1.5, 0) onto (1.5, 2) is (0.54, 0.72),
		// and (1.5, 2.5) onto the straight line (0, 2) is (0, 2.5); 256 is 1.0.
		GameScreen.landingX = 0x180;
		GameScreen.landingY = 0x200;
		Phone.game().projectOntoBallLine(0x180, 0);
		// The delta of 2 allows for fixed-point rounding: 0.54 and 0.72 times 256 are 138.24 and
		// 184.32.
		assertEquals(0.54 * 256, GameScreen.interceptX, 2);
		assertEquals(0.72 * 256, GameScreen.interceptY, 2);
		// With landingX at zero the ball line is the y axis, so the foot of a point keeps its y
		// and drops its x to 0.
		GameScreen.landingX = 0;
		Phone.game().projectOntoBallLine(0x180, 0x280);
		assertEquals(0, GameScreen.interceptX);
		assertEquals(0x280, GameScreen.interceptY);

		Phone.titleToOptions();
		Phone.oneInning();
		Phone.optionsToMatch();
		assertEquals("the human team bats first", 0, GameScreen.battingSide);

		Phone.play("the second half", 240, () -> GameScreen.battingSide == 1);
		Phone.play("the result", 240, () -> Phone.game().flowState == 1210);
		assertEquals("one inning was played", 1, GameScreen.inning);
		for (int side = 0; side < 2; side++)
			assertEquals("the total is the line score's sum", GameScreen.inningRuns[side][0], GameScreen.totalRuns[side]);
		Phone.press(Phone.FIRE);
		Phone.await("the title", 5, () -> Phone.game().flowState == 110);
	}
}
