/*
 * Plays a one-inning series through its first day, then checks the standings, the meeting counts
 * and the saved series bit. It continues after writing day 28 into the record, plays the 30th
 * card, and checks that the ending resets the saved series word and day before a new series can
 * start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentTest
{
	/** From the match card: keep the lineup, start, and play the match to its result. */
	static void playTheMatch()
	{
		Phone.press(Phone.FIRE);
		Phone.await("the lineup editor", 5, () -> Phone.game().flowState == 3105);
		Phone.press(Phone.FIRE);
		Phone.await("the pre-match menu", 5, () -> Phone.game().flowState == 530);
		Phone.press(Phone.FIRE);
		Phone.play("the result", 300, () -> Phone.game().flowState == 1210);
	}

	/**
	 * Loads the record afresh on each call, so it sees whatever the game saved last.
	 */
	static int saved(int offset)
	{
		return MainMidlet.readInt(MainMidlet.loadRecord("PAWA"), offset);
	}

	@Test
	public void aSeriesIsPlayedSavedContinuedAndEnded()
	{
		Phone.startToTitle();
		Phone.titleToSeriesOptions();
		Phone.oneInning();
		Phone.press(Phone.FIRE);
		Phone.await("the first match card", 5, () -> Phone.game().flowState == 515);
		assertEquals(0, GameScreen.dayCounter);

		playTheMatch();
		// Two matches are played each day, so each of the four teams has exactly one result after
		// day one.
		for (int team = 0; team < 4; team++)
		{
			byte[] wld = GameScreen.teamRecords[team];
			assertEquals("both matches of the day count: one result each", 1, wld[0] + wld[1] + wld[2]);
		}
		byte opponent = GameScreen.selectedTeams[1];
		assertEquals("one meeting with the opponent", 1, GameScreen.opponentMeetings[opponent]);
		byte[] headToHead = GameScreen.headToHeadRecords[opponent];
		assertEquals(1, headToHead[0] + headToHead[1] + headToHead[2]);
		Phone.press(Phone.FIRE);
		Phone.await("the title", 5, () -> Phone.game().flowState == 110);
		// Bit 16384 of the word at offset 8 is set while a series is under way.
		assertTrue("a series is under way", (saved(8) & 16384) != 0);

		Phone.titleToNewOrContinue();
		assertEquals("continue is preselected", 1, Phone.game().aimY);
		// The last match day, set through the saved record.
		byte[] record = MainMidlet.loadRecord("PAWA");
		// Saved day 28 becomes dayCounter 29 on the card, the 30th match when counting from 0.
		MainMidlet.writeInt(record, 12, 28);
		MainMidlet.saveRecord("PAWA", record);
		Phone.press(Phone.FIRE);
		Phone.await("the 30th match card", 5, () -> Phone.game().flowState == 515);
		assertEquals(29, GameScreen.dayCounter);
		assertEquals("the options come back with the series", 0x300, GameScreen.flags & 0x300);

		playTheMatch();
		Phone.press(Phone.FIRE);
		Phone.await("the ending", 5, () -> Phone.game().flowState == 2510 || Phone.game().flowState == 2550);
		// Back to 14 means the series bit and any other bits above it are cleared, and the day at
		// offset 12 returns to 0.
		assertEquals("the series word is reset", 14, saved(8));
		assertEquals(0, saved(12));
		Phone.sleep(500);
		Phone.press(Phone.FIRE);
		Phone.await("the title", 10, () -> Phone.game().flowState == 110);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await("a new series", 5, () -> Phone.game().flowState == 310);
	}
}
