/*
 * Runs the game three times in separate JVMs sharing one home folder. The first run plays a
 * one-inning series match back to the title. The second continues to the next card, prints the day
 * and suspends after the first half. The third continues and must land in the suspended match, in
 * the second half of the same day.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SeriesRestartTest
{
	/** One start with a file record store: plays the first match, suspends the second, or resumes it. */
	public static void main(String[] args)
	{
		Phone.startToTitle("--rms", "file");
		if (args[0].equals("first"))
		{
			Phone.titleToSeriesOptions();
			Phone.oneInning();
			Phone.press(Phone.FIRE);
			Phone.await("the match card", 5, () -> Phone.game().flowState == 515);
			TournamentTest.playTheMatch();
			Phone.press(Phone.FIRE);
			Phone.await("the title", 5, () -> Phone.game().flowState == 110);
		}
		else
		{
			Phone.titleToNewOrContinue();
			Phone.press(Phone.FIRE);
			if (args[0].equals("suspend"))
			{
				Phone.await("the next match card", 5, () -> Phone.game().flowState == 515);
				System.out.println("day=" + GameScreen.dayCounter);
				// Three fires go from the card through the lineup editor and the pre-match menu
				// into the match.
				Phone.press(Phone.FIRE);
				Phone.press(Phone.FIRE);
				Phone.press(Phone.FIRE);
				int first = GameScreen.battingSide;
				// The side that batted first is captured, so the loop stops once the other side
				// bats and a pitch is awaited, and the quit falls in the second half.
				Phone.play("the second half", 240, () -> GameScreen.battingSide != first
						&& Phone.game().playState == 20);
				Phone.quitMatch();
			}
			else
				Phone.await("the suspended match", 20, () -> Phone.game().flowState == 1000 && Phone.game().playState == 20);
		}
		System.out.println("resumed day=" + GameScreen.dayCounter + " half=" + GameScreen.halfInning);
		System.exit(0);
	}

	@Test
	public void aSeriesMatchIsSuspendedAndContinuedAfterRestarts() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		Phone.runAgain(home, "SeriesRestartTest", "first");
		String suspended = Phone.line(Phone.runAgain(home, "SeriesRestartTest", "suspend"), "day=");
		assertEquals("day=1", suspended);
		String resumed = Phone.line(Phone.runAgain(home, "SeriesRestartTest", "resume"), "resumed");
		assertEquals("resumed day=1 half=1", resumed);
	}
}
