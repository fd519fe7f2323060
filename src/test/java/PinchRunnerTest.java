/*
 * Plays until the human side bats with a runner on base, then opens the substitution tabs from the
 * pause menu and replaces that runner from the bench. It checks that the same base cannot be
 * substituted again, and that the pinch runner is still in place once play resumes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PinchRunnerTest
{
	@Test
	public void aRunnerOnBaseIsReplacedOnceFromTheBench()
	{
		Phone.startToTitle();
		Phone.titleToOptions();
		Phone.optionsToMatch();
		Phone.play("a runner on base", 240, () -> GameScreen.battingSide == 0 && Phone.game().batterState == 20
				&& (GameScreen.playerOnBase[1] != -1 || GameScreen.playerOnBase[2] != -1 || GameScreen.playerOnBase[3] != -1));
		Phone.press(Phone.SOFT_LEFT);
		Phone.await("the pause menu", 60, () -> Phone.game().flowState == 2010);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await("the substitution tabs", 5, () -> Phone.game().flowState == 3510);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.await("the base choice", 5, () -> Phone.game().flowState == 3560);
		// Cursor column aimX2 maps to base 1 + (2 - aimX2), so column 2 is base 1 and column 0 is
		// base 3. playerOnBase gives the batting row standing there.
		int row = GameScreen.playerOnBase[1 + (2 - GameScreen.aimX2)];
		int runner = GameScreen.playerNames[0][row];
		Phone.press(Phone.FIRE);
		Phone.await("the bench", 5, () -> Phone.game().flowState == 3580);
		Phone.press(Phone.FIRE);
		Phone.await("the tabs", 5, () -> Phone.game().flowState == 3510);
		int pinchRunner = GameScreen.playerNames[0][row];
		assertNotEquals("a bench player runs", runner, pinchRunner);

		Phone.press(Phone.DOWN);
		Phone.await("the base choice", 5, () -> Phone.game().flowState == 3560);
		Phone.press(Phone.FIRE);
		assertEquals("the same base is not substituted twice", 3560, Phone.game().flowState);
		Phone.press(Phone.UP);
		Phone.await("the tabs", 5, () -> Phone.game().flowState == 3510);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.await("the match again", 5, () -> Phone.game().flowState == 1000);
		// The substitution must survive leaving the tabs and going back to play, not just show
		// inside the editor.
		assertEquals(pinchRunner, GameScreen.playerNames[0][row]);
	}
}
