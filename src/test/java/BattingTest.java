import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattingTest
{
	@Test
	public void strongSwingBuntSwingAndSteal()
	{
		Phone.startToTitle();
		Phone.titleToOptions();
		Phone.optionsToMatch();
		Phone.await("the batter", 10, () -> Phone.game().keeperState == 20);

		int meet = GameScreen.viewMode;
		Phone.press("POUND");
		assertEquals("# switches to the strong swing", 0, GameScreen.viewMode);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("the right soft key switches back", meet, GameScreen.viewMode);

		Phone.down("ASTERISK");
		Phone.await("the bunt stance", 5, () -> Phone.game().keeperState == 110);
		assertEquals(4, GameScreen.viewMode);
		Phone.up("ASTERISK");
		Phone.await("the normal stance", 5, () -> Phone.game().keeperState == 20);
		assertEquals(meet, GameScreen.viewMode);

		// Swing at each pitch until a runner stands on first, then send him on the next pitch.
		Phone.play("a runner on first", 180, () -> GameScreen.pathSlotRunner[2] != -1 && GameScreen.activePlayer == 0
				&& Phone.game().keeperState == 20 && GameScreen.runnerFlags[0] == 1);
		Phone.down("0");
		Phone.press(Phone.UP);
		Phone.up("0");
		assertEquals("the runner on first leads off", 20, Phone.game().runnerLeadStates[0]);
		assertTrue((GameScreen.eventFlags & 0x1000) != 0);
	}
}
