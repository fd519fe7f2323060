/*
 * Bats second so that the human pitches, and waits for the second batter's pitch choice. It
 * changes to the first bench pitcher through the pause menu's lineup editor. It then checks that
 * the change sticks, that the old pitcher is marked used, and that no second change is allowed in
 * the same at-bat.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PitcherChangeTest
{
	@Test
	public void theHumanChangesPitchersInAMatchOncePerAtBat()
	{
		Phone.startToTitle();
		Phone.titleToOptions(true);
		Phone.optionsToMatch();
		// The starter pitches to the first batter at least.
		Phone.play("the second batter's first pitch choice", 120,
				() -> GameScreen.battingOrderIndex[1] >= 1 && Phone.game().pitcherState == 60);
		int reliever = GameScreen.playerNames[0][12];

		Phone.press(Phone.SOFT_LEFT);
		Phone.await("the pause menu", 10, () -> Phone.game().flowState == 2010);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await("the lineup editor", 5, () -> Phone.game().flowState == 3105);
		Phone.changePitcher();
		assertEquals("the reliever pitches", reliever, GameScreen.playerNames[0][8]);
		assertEquals(1, GameScreen.currentPitcher[0]);
		// After the swap, row 12 holds the former starter, and bit 0 of his first data word marks
		// him used.
		assertEquals("the old pitcher is used up", 1, GameScreen.playerData[0][12][0] & 1);

		int now = GameScreen.playerNames[0][8];
		// Fire, right and fire repeat the swap keys of changePitcher on the grid.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals("a second change in the same at-bat is refused", now, GameScreen.playerNames[0][8]);

		Phone.press(Phone.UP);
		Phone.await("the tabs", 5, () -> Phone.game().flowState == 3105);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.await("the match again", 10, () -> Phone.game().flowState == 1000 && Phone.game().pitcherState == 60);
		assertEquals(1, GameScreen.currentPitcher[0]);
	}
}
