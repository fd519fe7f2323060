/*
 * With the human pitching, checks the pitch-slot keys and that the chosen slot selects the
 * pitcher's pitch type. It then checks that holding right during the aim moves the target right
 * before the release, and that the pitch is judged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PitchingTest
{
	@Test
	public void theHumanPicksAPitchAimsAndThrows()
	{
		Phone.startToTitle();
		Phone.titleToOptions(true);
		Phone.optionsToMatch();
		Phone.await("the pitch choice", 20, () -> Phone.game().pitcherState == 60);
		assertEquals("the CPU bats first", 1, GameScreen.battingSide);

		Phone.press(Phone.UP);
		assertEquals(1, GameScreen.pitchSlot);
		Phone.press(Phone.LEFT);
		assertEquals("left picks the pitcher's pitch in slot 2", 2, GameScreen.pitchSlot);
		assertEquals(GameScreen.pitcherData[0][GameScreen.currentPitcher[0]][2], GameScreen.pitchType);
		Phone.press(Phone.FIRE);
		Phone.await("the aim", 5, () -> Phone.game().pitcherState == 1000);
		// The button is held rather than pressed, so the aim keeps moving until the release state
		// arrives.
		Phone.down(Phone.RIGHT);
		Phone.await("the release", 10, () -> Phone.game().pitcherState == 1200);
		Phone.up(Phone.RIGHT);
		assertEquals("the aim moved right", true, GameScreen.targetX > 0);
		Phone.await("the pitch to be judged", 10, () -> Phone.game().playState != 20);
	}
}
