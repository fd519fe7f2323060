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
		Phone.await("the pitch choice", 20, () -> Phone.game().kickerState == 60);
		assertEquals("the CPU bats first", 1, GameScreen.activePlayer);

		Phone.press(Phone.UP);
		assertEquals(1, GameScreen.selectedShot);
		Phone.press(Phone.LEFT);
		assertEquals("left picks the pitcher's pitch in slot 2", 2, GameScreen.selectedShot);
		assertEquals(GameScreen.cellExtra[0][GameScreen.cardPower[0]][2], GameScreen.shotType);
		Phone.press(Phone.FIRE);
		Phone.await("the aim", 5, () -> Phone.game().kickerState == 1000);
		Phone.down(Phone.RIGHT);
		Phone.await("the release", 10, () -> Phone.game().kickerState == 1200);
		Phone.up(Phone.RIGHT);
		assertEquals("the aim moved right", true, GameScreen.targetX > 0);
		Phone.await("the pitch to be judged", 10, () -> Phone.game().playState != 20);
	}
}
