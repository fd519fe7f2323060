/*
 * Covers the options screen. The first test edits values and checks that back discards them, while
 * confirm keeps them on into the lineup editor. The second test runs main in two fresh JVMs that
 * share one home folder, so the sound level set in the first run must be read back from the file
 * record store in the second.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class OptionsTest
{
	/** One start with a file record store: set the sound level to 2 (args[0] "set") or print it. */
	public static void main(String[] args)
	{
		// With the file record store under the home folder that runAgain passes, the saved record
		// outlives this process.
		Phone.startToTitle("--rms", "file");
		if (args[0].equals("set"))
		{
			Phone.titleToOptions();
			Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.FIRE);
		}
		System.out.println("soundLevel=" + GameScreen.soundLevel);
		// runAgain treats any exit status other than 0 as failure, so the process is ended here
		// explicitly once the line is printed.
		System.exit(0);
	}

	@Test
	public void valuesChangeBackDiscardsThemAndConfirmGoesOnToTheLineup()
	{
		Phone.startToTitle();
		Phone.titleToOptions();
		assertEquals("the cursor starts on confirm", 7, Phone.game().aimY);

		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.RIGHT);
		// Five ups from confirm row 7 reach row 2, where right clears bit 4 of flags, so 14
		// becomes 10.
		assertEquals("fielding turns to manual", 14 & ~4, GameScreen.flags);
		Phone.press(Phone.SOFT_LEFT);
		Phone.await("the team choice", 5, () -> Phone.game().flowState == 310);
		assertEquals("back discards the change", 14, GameScreen.flags);

		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.await("the options", 5, () -> Phone.game().flowState == 4010);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT);
		// Nine innings is encoded as 0 in bits 0x300, so left from it wraps to 0x300, which the
		// message calls one inning.
		assertEquals("nine innings step down to one", 0x300, GameScreen.flags & 0x300);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		// Two rights step 0x300 to 0 (nine) and then to 0x100 (six).
		assertEquals("and up through 9 to 6", 0x100, GameScreen.flags & 0x300);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await("the lineup editor", 5, () -> Phone.game().flowState == 3105);
		assertEquals(0x100, GameScreen.flags & 0x300);
	}

	@Test
	public void soundLevelIsSavedAtOnceAndReadOnTheNextStart() throws Exception
	{
		// Both child runs get the same fresh home, so the second start reads what the first one
		// saved.
		File home = Files.createTempDirectory("home").toFile();
		assertEquals("soundLevel=2", Phone.line(Phone.runAgain(home, "OptionsTest", "set"), "soundLevel="));
		assertEquals("soundLevel=2", Phone.line(Phone.runAgain(home, "OptionsTest", "print"), "soundLevel="));
	}
}
