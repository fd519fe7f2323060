/*
 * Starts a series match and suspends it, then rewrites the CPU pitcher's saved word so that he is
 * worn out. On continuing, it checks that a notice appears and a different pitcher takes over
 * before play resumes with the human batting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PitcherNoticeTest
{
	@Test
	public void theCpuReplacesATiredPitcherAndSaysSo()
	{
		Phone.startToTitle();
		Phone.titleToSeriesOptions();
		Phone.press(Phone.FIRE);
		Phone.await("the match card", 5, () -> Phone.game().flowState == 515);
		Phone.optionsToMatch();

		// Suspend the series match, wear out the CPU's pitcher in the saved record, and continue.
		Phone.quitMatch();
		int tired = GameScreen.currentPitcher[1];
		byte[] record = MainMidlet.loadRecord("PAWA");
		// Each pitcher takes eight ints from byte 828. The edit targets his eighth int, keeping
		// the high half and setting the low half to 1.
		int offset = 828 + (tired * 8 + 7) * 4;
		MainMidlet.writeInt(record, offset, MainMidlet.readInt(record, offset) & 0xffff0000 | 1);
		MainMidlet.saveRecord("PAWA", record);
		Phone.titleToNewOrContinue();
		Phone.press(Phone.FIRE);

		Phone.await("the notice", 30, () -> Phone.game().flowState == 2150);
		assertNotEquals("a reliever pitches", tired, GameScreen.currentPitcher[1]);
		Phone.await("the match again", 10, () -> Phone.game().flowState == 1000);
		assertEquals(0, GameScreen.battingSide);
	}
}
