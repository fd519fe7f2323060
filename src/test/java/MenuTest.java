/*
 * Saves a standings word for team 2 and checks that the title's three entries wrap at both ends.
 * It then checks that the records screen shows the saved counts and stays open until fire is
 * pressed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest
{
	@Test
	public void titleEntriesWrapAndRecordsShowTheSavedStandings()
	{
		Phone.startToTitle();
		// A series result saved earlier: team 2 has 5 wins, 1 loss and 2 draws.
		byte[] record = MainMidlet.loadRecord("PAWA");
		// Each team's word is at offset 16 plus 4 per team. Wins sit in bits 16 and up, losses in
		// bits 8 to 15 and draws in the low byte, so 5, 1 and 2 pack to 0x50102.
		MainMidlet.writeInt(record, 16 + 2 * 4, 5 << 16 | 1 << 8 | 2);
		MainMidlet.saveRecord("PAWA", record);

		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals("down from the last entry wraps to the first", 0, Phone.game().aimY);
		Phone.press(Phone.UP);
		assertEquals("up from the first entry wraps to the last", 2, Phone.game().aimY);
		Phone.press(Phone.FIRE);
		Phone.await("the records", 5, () -> Phone.game().flowState == 255);
		assertEquals(5, GameScreen.teamRecords[2][0]);
		assertEquals(1, GameScreen.teamRecords[2][1]);
		assertEquals(2, GameScreen.teamRecords[2][2]);

		Phone.press(Phone.SOFT_LEFT);
		assertEquals("only fire leaves the records", 255, Phone.game().flowState);
		Phone.press(Phone.FIRE);
		Phone.await("the title", 5, () -> Phone.game().flowState == 110);
	}
}
