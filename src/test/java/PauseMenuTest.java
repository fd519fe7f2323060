/*
 * Opens the pause menu four times in one match and walks each entry. Help returns to play, and the
 * options screen skips some rows and ignores back during a match. The pinch-hitter tabs allow one
 * substitution per at-bat, and quit leads back to the title.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseMenuTest
{
	/**
	 * The menu opens only when the next pitch comes, hence the long wait after the soft key.
	 */
	private static void openMenu()
	{
		Phone.press(Phone.SOFT_LEFT);
		Phone.await("the pause menu at the next pitch", 60, () -> Phone.game().flowState == 2010);
	}

	@Test
	public void helpOptionsPinchHitterAndQuit()
	{
		Phone.startToTitle();
		Phone.titleToOptions();
		Phone.optionsToMatch();
		Phone.await("the batter", 10, () -> Phone.game().batterState == 20);

		openMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await("the help", 5, () -> Phone.game().flowState == 2200);
		Phone.press(Phone.FIRE);
		Phone.await("the match again", 5, () -> Phone.game().flowState == 1000);

		openMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await("the options", 5, () -> Phone.game().flowState == 4010);
		Phone.press(Phone.UP);
		// From confirm row 7 one up lands on row 3, so rows 4 to 6 are passed over.
		assertEquals("errors, innings and mercy rule are skipped in a match", 3, Phone.game().aimY);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("no back in a match", 4010, Phone.game().flowState);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await("the match again", 5, () -> Phone.game().flowState == 1000);

		openMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await("the pinch hitter tabs", 5, () -> Phone.game().flowState == 3510);
		int batter = GameScreen.currentBatter;
		// Bench players' ids follow the nine batting rows, so the first bench slot is read at
		// index 9 plus its slot number.
		int bench = GameScreen.playerNames[0][9 + GameScreen.benchSlots[0][0]];
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("the bench player bats", bench, GameScreen.playerNames[0][batter]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// Two downs and fire pick another bench player, but the batting row must still hold the
		// first pinch hitter.
		assertEquals("a second pinch hitter for the same at-bat is refused", bench, GameScreen.playerNames[0][batter]);
		Phone.await("the tabs", 5, () -> Phone.game().flowState == 3510);
		Phone.press(Phone.FIRE);
		Phone.await("the match again", 5, () -> Phone.game().flowState == 1000);

		openMenu();
		// Up from the menu's opening entry reaches quit, the same keys quitMatch uses.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.await("the quit buttons", 5, () -> Phone.game().flowState == 2100);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.await("the title", 5, () -> Phone.game().flowState == 110);
	}
}
