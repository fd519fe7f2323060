import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StartTest
{
	/** Runs one start of the game with a file record store under home, and prints the saved launch count. */
	public static void main(String[] args)
	{
		Phone.startToTitle("--rms", "file");
		System.out.println("launches=" + MainMidlet.readInt(MainMidlet.loadRecord("PAWA"), 0));
		System.exit(0);
	}

	@Test
	public void splashAndLoadingLeadToTheTitleAndTheRecordIsCreated()
	{
		Phone.start();
		Phone.await("the splash", 10, () -> Phone.game() != null && Phone.game().screenMode == 1);
		Phone.await("the loading bar", 15, () -> Phone.game().g_loadPhase > 0);
		Phone.await("the title", 30, () -> Phone.game().phase2 == 110);
		assertEquals(0, Phone.game().screenMode);
		byte[] record = MainMidlet.loadRecord("PAWA");
		assertEquals(924, record.length);
		assertEquals(1, MainMidlet.readInt(record, 0));
	}

	@Test
	public void eachStartCountsOneMoreLaunchInTheSavedRecord() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		assertEquals("launches=1", startOnce(home));
		assertEquals("launches=2", startOnce(home));
	}

	private static String startOnce(File home) throws Exception
	{
		Process p = new ProcessBuilder("java", "-Djava.awt.headless=true", "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), "StartTest").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String last = "";
		for (String line : out.split("\n"))
			if (line.startsWith("launches="))
				last = line.trim();
		return last;
	}
}
