/*
 * Drives one match to the first batter and checks the swing keys: # selects mode 0 and the right
 * soft key restores the earlier mode. Holding * keeps the bunt stance with mode 4 until release.
 * After play puts a runner on first, holding 0 with up sets that runner's lead state and event bit
 * 0x1000.
 */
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
		Phone.await("the batter", 10, () -> Phone.game().batterState == 20);

		// Saved so the soft-key switch and the end of the bunt can both be checked against the
		// mode held before.
		int meet = GameScreen.swingMode;
		Phone.press("POUND");
		assertEquals("# switches to the strong swing", 0, GameScreen.swingMode);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("the right soft key switches back", meet, GameScreen.swingMode);

		Phone.down("ASTERISK");
		Phone.await("the bunt stance", 5, () -> Phone.game().batterState == 110);
		assertEquals(4, GameScreen.swingMode);
		Phone.up("ASTERISK");
		Phone.await("the normal stance", 5, () -> Phone.game().batterState == 20);
		assertEquals(meet, GameScreen.swingMode);

		// Swing at each pitch until a runner stands on first, then send him on the next pitch.
		Phone.play("a runner on first", 180, () -> GameScreen.pathSlotRunner[2] != -1 && GameScreen.battingSide == 0
				&& Phone.game().batterState == 20 && GameScreen.runnerFlags[0] == 1);
		Phone.down("0");
		Phone.press(Phone.UP);
		Phone.up("0");
		assertEquals("the runner on first leads off", 20, Phone.game().runnerLeadStates[0]);
		assertTrue((GameScreen.eventFlags & 0x1000) != 0);
	}
}
