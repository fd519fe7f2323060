/*
 * Checks the start sequence: a splash in screen mode 1, a loading bar, then the title in mode 0
 * with a 924-byte saved record whose first int is 1. In fresh JVMs sharing one home folder, each
 * start adds one to that int.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartTest
{
	/** Runs one start of the game with a file record store under home, and prints the saved launch count. */
	public static void main(String[] args)
	{
		Phone.startToTitle("--rms", "file");
		// The int at offset 0 is the launch count, read once the title shows, after the start has
		// updated it.
		System.out.println("launches=" + MainMidlet.readInt(MainMidlet.loadRecord("PAWA"), 0));
		System.exit(0);
	}

	@Test
	public void splashAndLoadingLeadToTheTitleAndTheRecordIsCreated()
	{
		Phone.start();
		Phone.await("the splash", 10, () -> Phone.game() != null && Phone.game().screenMode == 1);
		Phone.await("the loading bar", 15, () -> Phone.game().loadProgress > 0);
		Phone.await("the title", 30, () -> Phone.game().flowState == 110);
		assertEquals(0, Phone.game().screenMode);
		byte[] record = MainMidlet.loadRecord("PAWA");
		assertEquals(924, record.length);
		assertEquals(1, MainMidlet.readInt(record, 0));
	}

	@Test
	public void eachStartCountsOneMoreLaunchInTheSavedRecord() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		assertEquals("launches=1", Phone.line(Phone.runAgain(home, "StartTest"), "launches="));
		assertEquals("launches=2", Phone.line(Phone.runAgain(home, "StartTest"), "launches="));
	}
}
