import java.io.File;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the game in MicroEmulator without a window, as the start command runs it in one, and
 * presses the phone's buttons. One game per JVM: the game keeps its state in static fields.
 */
final class Phone
{
	static final String UP = "UP", DOWN = "DOWN", LEFT = "LEFT", RIGHT = "RIGHT", FIRE = "SELECT",
			SOFT_LEFT = "SOFT1", SOFT_RIGHT = "SOFT2";

	/** Starts the MIDlet; extra arguments go to MicroEmulator before the MIDlet's name. */
	static void start(String... extra)
	{
		String[] base = {"-d", "device/device.xml", "--appclassloader", "system"};
		String[] args = new String[base.length + extra.length + 1];
		System.arraycopy(base, 0, args, 0, base.length);
		System.arraycopy(extra, 0, args, base.length, extra.length);
		args[args.length - 1] = "MainMidlet";
		Headless.main(args);
	}

	static GameScreen game()
	{
		return MainMidlet.screen;
	}

	/** Waits until the condition holds, failing after the given seconds. */
	static void await(String what, int seconds, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(20);
		}
	}

	/** Starts the game and waits for the title menu. */
	static void startToTitle(String... extra)
	{
		start(extra);
		await("the title", 40, () -> game() != null && game().flowState == 110);
	}

	/** From the title: exhibition, own team, batting first, opponent, to the options screen. */
	static void titleToOptions()
	{
		titleToOptions(false);
	}

	static void titleToOptions(boolean batSecond)
	{
		press(FIRE);
		await("the team choice", 5, () -> game().flowState == 310);
		press(FIRE);
		await("the side choice", 5, () -> game().flowState == 320);
		if (batSecond)
			press(RIGHT);
		press(FIRE);
		await("the opponent choice", 5, () -> game().flowState == 330);
		press(FIRE);
		await("the options", 5, () -> game().flowState == 4010);
	}

	/** From the title: the tournament with no series under way, own team, to the options screen. */
	static void titleToSeriesOptions()
	{
		press(DOWN);
		press(FIRE);
		await("the team choice, with no series to continue", 5, () -> game().flowState == 310);
		press(FIRE);
		await("the options", 5, () -> game().flowState == 4010);
	}

	/** From the title: the tournament with a series under way, to its new or continue choice. */
	static void titleToNewOrContinue()
	{
		press(DOWN);
		press(FIRE);
		await("new or continue", 5, () -> game().flowState == 210);
	}

	/** From the lineup editor's first tab: the pitchers tab, the pitcher, swapped with the first bench pitcher. */
	static void changePitcher()
	{
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
	}

	/** In a match: the pause menu at the next pitch, quit, the left button, back to the title. */
	static void quitMatch()
	{
		press(SOFT_LEFT);
		await("the pause menu", 60, () -> game().flowState == 2010);
		press(UP);
		press(FIRE);
		await("the quit buttons", 5, () -> game().flowState == 2100);
		press(LEFT);
		press(FIRE);
		await("the title", 5, () -> game().flowState == 110);
	}

	/** On the options screen, from the confirm row: innings 9 to 1, back on the confirm row. */
	static void oneInning()
	{
		press(UP);
		press(UP);
		press(LEFT);
		press(DOWN);
		press(DOWN);
	}

	/** Runs main of the class in a new JVM whose file record store lies under home; returns its output. */
	static String runAgain(File home, String mainClass, String... args) throws Exception
	{
		java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList("java",
				"-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(java.util.Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (!p.waitFor(5, java.util.concurrent.TimeUnit.MINUTES) || p.exitValue() != 0)
			throw new AssertionError(mainClass + " " + String.join(" ", args) + " failed: " + out);
		return out;
	}

	/** The last line of the output that starts with the prefix. */
	static String line(String output, String prefix)
	{
		String last = "";
		for (String line : output.split("\n"))
			if (line.trim().startsWith(prefix))
				last = line.trim();
		return last;
	}

	/** From the options screen, or a series match card: keep the lineup and start the match. */
	static void optionsToMatch()
	{
		press(FIRE);
		await("the lineup editor", 5, () -> game().flowState == 3105);
		press(FIRE);
		await("the pre-match menu", 5, () -> game().flowState == 530);
		press(FIRE);
		await("the first pitch", 20, () -> game().flowState == 1000 && game().playState == 20);
	}

	/**
	 * Plays as a user would until the condition holds: swings when the pitch reaches the plate,
	 * throws the default pitch, and goes on from the half-inning scoreboard.
	 */
	static void play(String what, int seconds, BooleanSupplier until)
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		boolean swung = false;
		while (!until.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out playing until " + what);
			GameScreen g = game();
			if (GameScreen.pitchProgress < 5)
				swung = false;
			if (GameScreen.battingSide == 0 && g.batterState == 20 && GameScreen.pitchProgress >= 30 && !swung)
			{
				press(FIRE);
				swung = true;
			}
			else if (GameScreen.battingSide == 1 && g.pitcherState == 60 || g.flowState == 1110)
				press(FIRE);
			sleep(15);
		}
	}

	/** Presses and releases a button of the phone: UP, SELECT, SOFT1, 5, ASTERISK, ... */
	static void press(String button)
	{
		down(button);
		sleep(120);
		up(button);
		sleep(150);
	}

	static void down(String button)
	{
		((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(button(button), '\0');
	}

	static void up(String button)
	{
		((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonReleased(button(button), '\0');
	}

	private static J2SEButton button(String name)
	{
		ButtonName wanted = ButtonName.getButtonName(name);
		Device device = DeviceFactory.getDevice();
		for (Object o : device.getButtons())
			if (((J2SEButton) o).getFunctionalName() == wanted)
				return (J2SEButton) o;
		throw new IllegalArgumentException(name);
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}
}
