import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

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
		await("the title", 40, () -> game() != null && game().phase2 == 110);
	}

	/** From the title: exhibition, own team, batting order side and opponent, to the options screen. */
	static void titleToOptions()
	{
		press(FIRE);
		await("the team choice", 5, () -> game().phase2 == 310);
		press(FIRE);
		await("the side choice", 5, () -> game().phase2 == 320);
		press(FIRE);
		await("the opponent choice", 5, () -> game().phase2 == 330);
		press(FIRE);
		await("the options", 5, () -> game().phase2 == 4010);
	}

	/** From the options screen: accept them, keep the lineup and start the match. */
	static void optionsToMatch()
	{
		press(FIRE);
		await("the lineup editor", 5, () -> game().phase2 == 3105);
		press(FIRE);
		await("the pre-match menu", 5, () -> game().phase2 == 530);
		press(FIRE);
		await("the first pitch", 20, () -> game().phase2 == 1000 && game().pendingMoves == 20);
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
			if (GameScreen.ballY < 5)
				swung = false;
			if (GameScreen.activePlayer == 0 && g.keeperState == 20 && GameScreen.ballY >= 30 && !swung)
			{
				press(FIRE);
				swung = true;
			}
			else if (GameScreen.activePlayer == 1 && g.kickerState == 60 || g.phase2 == 1110)
				press(FIRE);
			sleep(15);
		}
	}

	/** Presses and releases a button of the phone: UP, SELECT, SOFT1, 5, ASTERISK, ... */
	static void press(String button)
	{
		hold(button, 120);
	}

	static void hold(String button, int ms)
	{
		J2SEButton b = button(button);
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		input.buttonPressed(b, '\0');
		sleep(ms);
		input.buttonReleased(b, '\0');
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

	/** Writes what the screen shows now. */
	static void shot(File file) throws Exception
	{
		Object emulator = MIDletBridge.getMicroEmulator();
		Field f = Common.class.getDeclaredField("emulatorContext");
		f.setAccessible(true);
		NoUiDisplayComponent display = (NoUiDisplayComponent) ((EmulatorContext) f.get(emulator)).getDisplayComponent();
		ImageIO.write((BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage(), "png", file);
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
