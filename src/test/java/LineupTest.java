import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LineupTest
{
	@Test
	public void editorSwapsRefusesRevertsAndChangesThePitcher()
	{
		Phone.startToTitle();
		Phone.titleToOptions();
		Phone.press(Phone.FIRE);
		Phone.await("the lineup editor", 5, () -> Phone.game().flowState == 3105);
		int[] ids = GameScreen.playerNames[0].clone();

		// Fielders tab: swap the first two batters.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.await("the grid", 5, () -> Phone.game().flowState == 3110);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(ids[1], GameScreen.playerNames[0][0]);
		assertEquals(ids[0], GameScreen.playerNames[0][1]);

		// The pitcher (row 8) and a bench fielder differ on "pure pitcher": refused.
		for (int i = 0; i < 8; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals("refused", ids[8], GameScreen.playerNames[0][8]);

		// Back to the tabs, revert (tab 3), then the pitchers tab: bring in reliever 12.
		for (int i = 0; i < 9; i++)
			Phone.press(Phone.UP);
		Phone.await("the tabs", 5, () -> Phone.game().flowState == 3105);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals("revert", ids[0], GameScreen.playerNames[0][0]);
		Phone.changePitcher();
		assertEquals(ids[12], GameScreen.playerNames[0][8]);
		assertEquals("the new pitcher's staff index", 1, GameScreen.currentPitcher[0]);
		assertEquals("his batting row", 8, GameScreen.pitcherRow[0]);

		// Cancel restores the lineup as it was on entry.
		Phone.press(Phone.SOFT_LEFT);
		Phone.await("the options again", 5, () -> Phone.game().flowState == 4010);
		assertEquals(ids[8], GameScreen.playerNames[0][8]);
		assertEquals(0, GameScreen.currentPitcher[0]);
	}
}
