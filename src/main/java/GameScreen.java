import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import iScreen.Command;

/**
 * This screen runs on its own thread. It shows a timed splash sequence, then runs a frame loop
 * that reads keys, repaints and paces frames until the midlet is done.
 */
public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont
{

    Image glyphSheet = null;

    static int duplicateBonus;

    private static byte[] saveBuffer = null;

    private Image logoImage = null;
    private Image[] frameImages = null;
    private int frameCount = 0;
    private int frameLimit = 0;
    private int frameDelayMs = 167;
    private byte[] splashFrameOrder = {-1, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3};
    private int phaseTicks = 0;
    private boolean loaded = false;
    static int launchCount;
    static int loadProgress;
    static int tickCount;
    static int targetFrameMs;
    static int soundCount;
    static int gridSize;
    static int bounceDamping;
    static int delayTimer;
    static int delayedVoiceId;
    static int delayState;
    static byte hitQuality;
    static byte hitHeight;
    static byte lastInningRuns;
    static byte slideCount;
    static byte subInSlot;
    static byte pitcherChanged;
    static byte mode;
    static long now;
    static long lastFrameTime;
    static long startTime;
    static long timeBase;
    static int elapsedFrames;
    static int offsetX;
    static int offsetY;
    static int pauseTicks;
    static int prevKeys;
    static int buttonMask;
    static int pressedKeys;
    static int heldKeys;
    static int lastButtonMask;
    static byte repeatCount;
    static Random random;

    static
    {
        duplicateBonus = 0;
        launchCount = 0;
        loadProgress = 0;
        tickCount = 0;
        targetFrameMs = 0;
        soundCount = 24;
        gridSize = 10;
        bounceDamping = 225;
        delayTimer = 0;
        delayedVoiceId = 0;
        delayState = 0;
        hitQuality = 0;
        hitHeight = 0;
        lastInningRuns = 0;
        slideCount = 0;
        subInSlot = 0;
        pitcherChanged = 0;
        mode = 0;
        now = 0L;
        lastFrameTime = 0L;
        startTime = 0L;
        timeBase = 0L;
        elapsedFrames = 0;
        offsetX = 0;
        offsetY = 0;
        pauseTicks = 0;
        prevKeys = 0;
        buttonMask = 0;
        pressedKeys = 0;
        heldKeys = 0;
        lastButtonMask = 0;
        repeatCount = 0;
        random = new Random();
    }

    private static int eventKeysHeld = 0;
    private static int eventKeysPressed = 0;

    private static MainMidlet midlet = null;
    private static boolean exitKeyShown = false;


    static byte clearMode;
    static short[] layerState = new short[10];
    static short[] layerX = new short[10];
    static short[] layerY = new short[10];
    static short[] layerType = new short[10];
    static short[] spriteVisible = new short[27];
    static short[] spriteX = new short[27];
    static short[] spriteY = new short[27];
    static short[] spriteFrame = new short[27];
    static Image[] images = new Image[96];
    static int soundLevel = 0;
    static int savedFlags = 14;
    static int flags = 14;
    static int hitPower = 0;
    static Image backBuffer;
    static Graphics backGraphics;
    static short screenMode = 1;
    static byte editedSide;
    static byte interruptFlags;
    static byte[] cursorState = new byte[3];
    byte backLabelCode = 1;
    byte matchLabelCode = 2;

    static byte dayCounter;
    static byte[][] teamRecords = new byte[4][3];
    static byte[] opponentMeetings = new byte[4];
    static byte[][] headToHeadRecords = new byte[4][3];

    int flowState;
    int pitchStaminaCost;
    int returnState;
    static byte alertFlag = 0;
    int cancelState;
    int playState;
    int nextState;
    int ballState;
    int resultEffectState;
    int fieldingState;
    int baseRunningState;
    int itemCount;
    int selection;
    int scrollPos;
    int subState;
    int[] homeRunLetterStates = {0, 0, 0, 0, 0};
    int[] fielderStates = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] fielderResumeStates = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] misplayTimers = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] runnerStates = {0, 0, 0, 0};
    int[] runnerLeadStates = {0, 0, 0};
    int countdown;
    int idleFrames;
    int resultEffectTimer;

    static short cflashState = 0;
    static short menuCursor = 0;
    static byte[] strikesBallsOuts = new byte[3];
    static byte battingHand;
    static byte battingBoxSize;
    static byte resultCode;
    static byte swingFrame;
    static byte swingHoldTimer;
    static byte animStep;
    static byte animTick;
    static byte[][] benchSlots = new byte[2][5];
    static short subCursor;
    static short subMode;
    static byte batterFlags;
    static int ballFlags = 0;

    static int[] velocityComponents = {0, 0, 0};
    static int aimX2, aimY, aimZ;
    static int lastX;
    static int lastY;
    static int pitchProgress, accumulator, speedFactor, pitchSpeed;
    static int ballVelX, ballVelY, ballVelZ;
    static int dirB, cursorB;
    static int prevSlopeX, prevSlopeY;
    static int breakStart, shadowOffsetY, shadowStepY;
    static int targetX, targetY, cpuAimX, cpuAimY;
    static int waitTicks;
    static byte cpuAimDirX, cpuAimDirY, reactionDelay, guessMode;
    static byte[] reactionDelayByPitch = new byte[13];
    static short[] pitchHistory = new short[5];
    static short[] candidatePitches = new short[10];
    static short candidateCount;
    static int landingX, landingY, flightFrames, simX;
    static int simZ, simY, simVx, simVz;
    static int simVy, stepX, stepY;
    static int interceptX, interceptY;
    static int battingBoxY;
    static int battingBoxX, buntDirection;
    static short scrollX;
    static short scrollY;
    static int ballScreenX;
    static int ballScreenY;
    static int eventFlags = 0;
    static byte buntNoCatchTicks = 0;
    static byte poseIndex;
    static byte[] homeRunLetterHold = new byte[5];
    static byte[] counterFlags = new byte[5];
    static int[] homeRunLetterX = new int[5];
    static int[] homeRunLetterY = new int[5];
    static int[] homeRunLetterStepX = new int[5];
    static int[] homeRunLetterStepY = new int[5];
    static int[] homeRunLetterTargetX = new int[5];
    static int[] ballTimers = new int[5];
    static byte fielderIndex;
    static byte[] frameTicks = new byte[9];
    static byte[] animCounters = new byte[9];
    static int[] fielderX = new int[9];
    static int[] fielderY = new int[9];
    static int[] dirX = new int[9];
    static int[] dirY = new int[9];
    static int[] destX = new int[9];
    static int[] destY = new int[9];
    static short[] fielderFlags = new short[9];
    static byte runnerIndex;
    static byte[] arrivalTicks = new byte[4];
    static byte[] animFrame = new byte[4];
    static byte[] runnerPathSlot = new byte[4];
    static byte[] runnerPlayer = new byte[4];
    static int[] runnerX = new int[4];
    static int[] runnerY = new int[4];
    static int[] runnerSpeed = new int[4];
    static int[] runnerStepX = new int[4];
    static int[] runnerStepY = new int[4];
    static int[] runnerTargetX = new int[4];
    static int[] runnerTargetY = new int[4];
    static int[] runnerFlags = new int[4];
    static int[] stealTicks = new int[3];
    static byte[] playerOnBase = new byte[4];
    static byte[] pathSlotRunner = new byte[8];
    static byte[] savedSlots = new byte[8];
    static short pitchType;
    static byte pitchSlot;
    static byte[] battingOrderIndex = new byte[2];
    static byte currentBatter, batterTrajectory, halfInning, firstTeam;
    static byte battingSide, inning;
    static byte[] totalRuns = new byte[2];
    static byte[][] inningRuns = new byte[2][12];
    static int[][] otherMatch = new int[2][2];
    static byte chasingFielder, ballHolder, receiver, receiverSlot;
    static byte[] baseCoverers = new byte[4];
    static byte[] forcedRunners = new byte[4];
    /**
     * The first and last base cover points are the same point, so the path ends where it starts.
     */
    static int[] baseCoverX = {0, 0x8700, 0x0200, -0x8600, 0};
    static int[] baseCoverY = {0x0500, -0x6a00, -0xb300, -0x6a00, 0x0500};
    static int[] runnerBaseX = {0, 0x8400, 0, -0x8300, 0};
    static int[] runnerBaseY = {0x0500, -0x6900, -0xb200, -0x6900, 0x0500};
    byte[][] hitZones = {{3, 3, 4, 4, 5, 5}, {4, 3, 7, 5, 9, 6}, {5, 3, 9, 5, 12, 7}, {6, 4, 10, 6, 14, 8},
            {0, 3, 0, 4, 19, 4}};

    static byte swingMode;
    static byte savedSwingMode;
    static byte throwBase;
    static byte runnerCommand;
    static int holdCount;

    int gridLeft = 3;
    int gridTop = 40;
    int panelX = 106;
    int panelY = 40;
    int listX = 106;
    int listBottom = 145;
    byte[] inningCounts = {9, 6, 3, 1};
    static int[][] playerNames = new int[3][14];
    static byte[] selectedTeams = new byte[2];
    static short[][][] playerData = new short[3][14][13];
    static short[][][] pitcherData = new short[2][3][8];
    static byte[] currentPitcher = new byte[3];
    static byte[] pitcherFatigue = new byte[2];
    static byte[] pitcherRow = new byte[3];
    static byte[] positionToPlayer = new byte[9];
    static int fatigueAnimSteps;
    short[][] otherMatchOdds = {{25, 4}, {10, 2}, {20, 3}, {30, 6}};
    static int[] positionIcons = {67, 68, 69, 70, 72, 71, 76, 122, 75};
    static int menuTimer = 0;
    static int blinkTimer = 0;
    static int fadeTimer = 0;
    static int waitTimer = 0;

    static int loadSteps = 0;

    /**
     * Scratch fields shared by many branches of paint. Each branch sets them before use, so no
     * value carries over between branches.
     */
    int cursor;

    int workValue;

    static byte gameMode = 0;
    int batterState;
    int pitcherState;

    private static final int ADD = 1, SUBTRACT = 2, MULTIPLY = 3, DIVIDE = 4;
    static int pendingRuns = 0;
    int baseIndex;

    GameScreen(MainMidlet midlet)
    {
        this.midlet = midlet;
        this.backBuffer = Image.createImage(240, 240);
        this.backGraphics = this.backBuffer.getGraphics();
        this.backGraphics.setFont(font);
        this.screenMode = 1;
        // This centres the 240×240 back buffer. On a screen smaller than 240 the offset becomes
        // negative, for example (176 − 240) / 2 = −32.
        this.offsetX = (iScreen.Command.DisplayInfo.screenWidth - 240) / 2;
        this.offsetY = (iScreen.Command.DisplayInfo.screenHeight - 240) / 2;
        // The seed is taken from the clock, so random sequences differ between runs.
        random.setSeed(System.currentTimeMillis());
    }

    public void run()
    {
        try
        {
            // A failed load is ignored and leaves logoImage null, and the splash sequence still
            // runs.
            logoImage = GraphicsUtil.loadImage("/konami");
        }
        catch (Throwable e) {}

        try
        {
            // The array is created before any load, so a failed load leaves some entries null but
            // keeps the clearing loop below from failing.
            frameImages = new Image[4];
            for (int i = 0; i < 4; i++)
            {
                frameImages[i] = GraphicsUtil.loadImage("/ppp_" + i);
            }
        }
        catch (Throwable e) {}

        frameCount = 0;
        // With 24 frames and a wait of more than 167 ms each, the splash takes a little over 24 ×
        // 167 = 4008 ms.
        frameLimit = 24;
        lastFrameTime = System.currentTimeMillis();

        // Show the splash frames at a fixed rate
        while (frameCount < frameLimit)
        {
            repaint();
            serviceRepaints();

            // This busy-waits without sleeping. The strict check makes each frame last at least
            // frameDelayMs + 1 ms.
            do
            {
                now = System.currentTimeMillis();
            }
            while (now - lastFrameTime <= frameDelayMs);

            lastFrameTime = now;
            frameCount++;
        }

        // These references are dropped before loading so the splash images can be collected.
        logoImage = null;
        for (int i = 0; i < 4; i++)
        {
            frameImages[i] = null;
        }
        frameImages = null;

        startLoading();

        while (!midlet.isDone())
        {
            // These values are the single bits 1 << 17 and 1 << 18. They are cleared from
            // MainMidlet.extraKeys once read, so each event is merged into buttonMask for one frame
            // only.
            if (MainMidlet.extraKeys == 131072)
            {
                eventKeysPressed = 131072;
                MainMidlet.extraKeys = 0;
                eventKeysHeld = 0;
            }
            if (MainMidlet.extraKeys == 262144)
            {
                eventKeysPressed = 262144;
                MainMidlet.extraKeys = 0;
                eventKeysHeld = 0;
                // When exit has been requested, the second event ends the loop: markDone is
                // called, and continue skips input and drawing for that pass.
                if (exitKeyShown)
                {
                    midlet.markDone();
                    continue;
                }
            }

            pressedKeys = 0;
            heldKeys = 0;
            prevKeys = buttonMask;
            buttonMask = GraphicsUtil.getDeviceKeys();

            // Keys read from the device take priority. The injected event bits are used only on
            // frames where nothing is pressed, and a real press clears eventKeysHeld.
            if (buttonMask == 0)
            {
                buttonMask = eventKeysPressed | eventKeysHeld;
            }
            else
            {
                eventKeysHeld = 0;
            }

            // Injected keys last for one frame and are not carried into the next read.
            eventKeysPressed = 0;
            // lastButtonMask holds the previous frame's mask, so pressedKeys is set only on frames
            // where the mask changes. A release makes it zero.
            if (lastButtonMask != buttonMask)
            {
                pressedKeys = buttonMask;
                repeatCount = 0;
            }

            // Held keys report on the first frame and repeat after a short delay
            if (repeatCount == 0)
            {
                heldKeys = buttonMask;
            }
            else if (repeatCount > 4)
            {
                heldKeys = buttonMask;
                repeatCount = 5;
            }

            repeatCount++;
            lastButtonMask = buttonMask;
            elapsedFrames++;

            repaint();
            serviceRepaints();

            // A targetFrameMs of 0 means a fixed 60 ms pause per frame instead of a frame budget.
            if (targetFrameMs == 0)
            {
                try
                {
                    Thread.sleep(60L);
                }
                catch (Throwable e) {}
            }
            else
            {
                now = System.currentTimeMillis();
                long waitMs = 10L;
                // The sleep is the rest of the frame budget, with a 10 ms minimum when the budget
                // is already spent. For example, a 50 ms budget with 20 ms elapsed gives a 30 ms
                // sleep.
                if (now - lastFrameTime < targetFrameMs)
                {
                    waitMs = targetFrameMs - (now - lastFrameTime);
                }
                try
                {
                    Thread.sleep(waitMs);
                }
                catch (Throwable e) {}
                // The frame ends after the sleep, so the next frame counts only its own work.
                lastFrameTime = System.currentTimeMillis();
            }

            GraphicsUtil.flushPending();
            midlet.present(this);
        }

        midlet.exit();
    }


	/**
	 * Splash frames take priority. After them, nothing is painted until glyphSheet is set.
	 * screenMode then selects the view.
	 */
	public void paint(Graphics graphics) {
		// splash animation
		if (frameCount < frameLimit) {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, Command.display.screenWidth, Command.display.screenHeight);
			// The logo image holds four frames stacked vertically, each h high. Clipping to one
			// frame and moving the image up by h * offset shows frame number offset. Offset -1
			// moves the image below the clip, so frameCount 0 shows nothing.
			if (frameCount < 12) {
				if (logoImage != null) {
					int w = logoImage.getWidth();
					int h = logoImage.getHeight() / 4;
					graphics.setClip((Command.display.screenWidth - w) / 2,
							(Command.display.screenHeight - h) / 2, w, h);
					graphics.drawImage(logoImage,
							(Command.display.screenWidth - w) / 2,
							(Command.display.screenHeight - h) / 2
									- h * splashFrameOrder[frameCount],
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, Command.display.screenWidth, Command.display.screenHeight);
				}
			} else if (frameCount < 24) {
				// The second phase reuses splashFrameOrder shifted by 12. A negative entry draws
				// nothing, and values above 3 are capped so the index stays within
				// frameImages[0..3].
				byte imageIndex = splashFrameOrder[frameCount - 12];
				if (imageIndex < 0)
					return;
				if (imageIndex >= 4)
					imageIndex = 3;
				if (frameImages != null) {
					int w = frameImages[0].getWidth();
					int h = frameImages[0].getHeight();
					graphics.drawImage(frameImages[imageIndex],
							(Command.display.screenWidth - w) / 2, (Command.display.screenHeight - h) / 2,
							Graphics.TOP | Graphics.LEFT);
				}
			} else {
				// This branch is reached only from frameCount 24 on. At 24 the grey component is
				// 250 - 25 * 10 = 0. At 25 or more it goes negative, and Graphics.setColor rejects
				// that with IllegalArgumentException, so frameLimit must not exceed 25.
				graphics.setColor(250 - 25 * (frameCount - 14),
						250 - 25 * (frameCount - 14),
						250 - 25 * (frameCount - 14));
				graphics.drawString("Powered by iScreen", Command.display.screenWidth / 2, Command.display.screenHeight
						/ 2, Graphics.TOP | Graphics.HCENTER);
			}
			// Every splash frame returns here, so no game updates run and the overlay is not
			// painted while the splash is showing.
			return;
		}
		if (glyphSheet == null)
			return;
		graphics.setColor(0);
		graphics.fillRect(0, 0, Command.display.screenWidth, Command.display.screenHeight);

		// Sets the translation to exactly offsetX and offsetY, whatever translation was left from
		// before, since the current one is subtracted first.
		graphics.translate(offsetX - graphics.getTranslateX(), offsetY - graphics.getTranslateY());
		graphics.setFont(ScreenFont.font);
		if (screenMode == 0) {
			int[] gradeIcons = { 24, 23, 22, 21, 20 };
			int[] handIcons = { 75, 76 };
			int[] digitCodes = { 0, 60, 61, 62, 63, 65, 64, 66 };
			short[][] gradeColors = { { 100, 230, 0 }, { 230, 230, 0 },
					{ 230, 130, 0 }, { 230, 0, 0 }, { 230, 0, 230 } };
			short[][] handColors = { { 250, 250, 250 }, { 250, 250, 250 } };

			// Game logic advances inside paint. Each repaint runs one step of every update, in
			// this order, before anything is drawn, so the frame shows the state after the step.
			updateGameFlow();
			updateAtBat();
			updatePitcherAndBatter();
			updateFieldingAndRunning();
			updateBall();
			updateAnimation();

			// A two-step delay. State 10 counts delayTimer down and switches to 20. The sprite is
			// placed on the following paint, and the machine goes back to idle state 0.
			switch (delayState) {
			default:
				break;

			case 10:
				delayTimer--;
				if (delayTimer <= 0)
					delayState = 20;
				break;

			case 20:
				playSound(delayedVoiceId, 5, 0, 0);
				delayState = 0;
				break;
			}
			// Re-arms every frozen layer (9999 back to 1000) so each one is drawn once more into
			// the back buffer. This must run before the layer loop below for the redraw to happen
			// in this same frame.
			if (clearMode == 1) {
				for (int layer = 0; layer < 10; layer++)
					if (layerState[layer] == 9999)
						layerState[layer] = 1000;

				clearMode = 0;
			}
			// layers are drawn into the back buffer
			for (int layer = 0; layer < 10; layer++) {
				if (layerState[layer] == 0 || layerState[layer] == 9999)
					continue;
				// A state of 1000 or more means draw once: the layer is drawn this frame and then
				// frozen at 9999. The back buffer keeps its pixels, so later frames skip it.
				// States from 1 to 999 are drawn on every frame. State 0 means the slot is empty.
				if (layerState[layer] >= 1000)
					layerState[layer] = 9999;
				if (layerType[layer] == 100) {
					backGraphics.setColor(250, 50, 50);
					GraphicsUtil.drawRect(backGraphics, 101, 165, 38, 40);
					GraphicsUtil.drawRect(backGraphics, 102, 166, 36, 38);
				} else if (layerType[layer] == 101) {
					GraphicsUtil.drawImage(backGraphics, images[42], -30, -150, 20);
					GraphicsUtil.drawImage(backGraphics, images[43], 70, -150, 20);
					GraphicsUtil.drawImage(backGraphics, images[44], 170, -150, 20);
					GraphicsUtil.drawImage(backGraphics, images[49], -30, 50, 20);
					GraphicsUtil.drawImage(backGraphics, images[50], 70, 50, 20);
					GraphicsUtil.drawImage(backGraphics, images[51], 170, 50, 20);
				} else if (layerType[layer] == 102) {
					GraphicsUtil.drawImage(backGraphics, images[42], -30, 0, 20);
					GraphicsUtil.drawImage(backGraphics, images[43], 70, 0, 20);
					GraphicsUtil.drawImage(backGraphics, images[44], 170, 0, 20);
					GraphicsUtil.drawImage(backGraphics, images[49], -30, 200, 20);
					GraphicsUtil.drawImage(backGraphics, images[50], 70, 200, 20);
					GraphicsUtil.drawImage(backGraphics, images[51], 170, 200, 20);
					GraphicsUtil.drawImage(backGraphics, images[19], 0, 40, 20);
					GraphicsUtil.drawImage(backGraphics, images[16], 2, 48, 20);
					GraphicsUtil.drawImage(backGraphics, images[17], 2, 86, 20);
					backGraphics.setColor(255, 255, 255);

					// Inning columns are 17 pixels apart from x 26. The number moves left by 3 for
					// one digit and 7 for two to stay centred. Example: inning 10 lands at 26 +
					// 153 - 7 = 172.
					cursor = 0;
					while (cursor < 12) {
						drawNumber(backGraphics, cursor + 1, 26 + 17 * cursor
								- ((cursor + 1 > 9) ? 7 : 3), 68, 15, 15, 15, 255,
								255, 255);
						if (cursor <= inning) {
							// The upper row shows every past inning, plus the current one once
							// halfInning is 1. The lower row shows past innings only.
							if (halfInning == 1 && cursor == inning || cursor < inning)
								drawNumber(backGraphics, inningRuns[firstTeam][cursor],
										26 + cursor * 17
												- ((inningRuns[firstTeam][cursor] > 9) ? 7 : 3),
										49, 15, 15, 15, 255, 255, 255);
							if (cursor < inning)
								drawNumber(backGraphics, inningRuns[firstTeam ^ 1][cursor],
										26 + cursor * 17
												- ((inningRuns[firstTeam ^ 1][cursor] > 9) ? 7 : 3),
										87, 15, 15, 15, 255, 255, 255);
						}
						cursor++;
					}

					drawGlyphs(backGraphics, 14, 224, 68, 15, 15, 15, 255, 255, 255);
					// slot ^ firstTeam puts firstTeam's total on the top row (y 49) and the other
					// team's on the bottom row (y 87), matching the rows above.
					for (int slot = 0; slot < 2; slot++)
						drawNumber(backGraphics, totalRuns[slot ^ firstTeam], 230
								- ((totalRuns[slot ^ firstTeam] > 9) ? 7 : 3), 49 + 38 * slot,
								15, 15, 15, 255, 255, 255);

					backGraphics.setColor(42, 140, 58);
					GraphicsUtil.fillRect(backGraphics, 10, 116, 63, 84);
					backGraphics.setColor(57, 191, 80);
					GraphicsUtil.fillRect(backGraphics, 12, 135, 59, 63);
					backGraphics.setColor(217, 255, 217);
					GraphicsUtil.fillRect(backGraphics, 14, 137, 55, 59);

					drawGlyphs(backGraphics, 1800, 40, 122, 15, 15, 15,
							255, 255, 255);
					GraphicsUtil.drawImage(backGraphics, images[16 + (battingSide + firstTeam) % 2], 17,
							119, 20);
					// The batting order wraps at nine. Example: battingOrderIndex 8 lists batters 9, 1
					// and 2.
					for (int row = 0; row < 3; row++) {
						drawShadowedText(backGraphics, new StringBuffer().append("")
								.append((battingOrderIndex[battingSide] + row) % 9 + 1).toString(), 16,
								140 + 19 * row, 255, 230, 255, 255, 30, 255);
						drawPositionIcon(backGraphics, playerData[battingSide][(battingOrderIndex[battingSide] + row) % 9][3],
								26, 139 + 19 * row, 0);
						drawGlyphs(backGraphics, playerNames[battingSide][(battingOrderIndex[battingSide] + row) % 9], 27,
								141 + row * 19, 255, 255, 255, 15, 15, 15);
					}
				} else if (layerType[layer] == 200) {
					// Seven 100-pixel columns start at x -230 + scrollX, and only those
					// overlapping the visible area are drawn. Columns 5 and 6 are drawn with
					// transform 2. Each column has a lower half 200 pixels down that uses the tile
					// index plus 7.
					int[] fieldTiles = { 40, 41, 42, 43, 44, 41, 40 };
					for (int col = 0; col < 7; col++)
						if (-229 + col * 100 + scrollX > -100
								&& -229 + col * 100 + scrollX < 250) {
							int transform;
							if (col != 5 && col != 6) {
								transform = 0;
							} else {
								transform = 2;
							}
							if (transform == 0) {
								GraphicsUtil.drawImage(backGraphics, images[fieldTiles[col]], -230
										+ col * 100 + scrollX, scrollY - 145, 20);
								GraphicsUtil.drawImage(backGraphics, images[fieldTiles[col] + 7], -230
										+ col * 100 + scrollX, scrollY - 145 + 200, 20);
							} else {
								GraphicsUtil.drawImageTransformed(backGraphics, images[fieldTiles[col]], -230 + col
										* 100 + scrollX, scrollY - 145, transform, 20);
								GraphicsUtil.drawImageTransformed(backGraphics, images[fieldTiles[col] + 7], -230
										+ col * 100 + scrollX, scrollY - 145 + 200, transform, 20);
							}
						}

				} else if (layerType[layer] >= 295 && layerType[layer] <= 297) {
					// 295 draws four tabs with colors 0 to 3. 296 draws two tabs, skipping color
					// row 1, so it shows colors 0 and 2. 297 draws two tabs with colors 0 and 1.
					// The break after the second tab ends both two-tab variants.
					int variant = layerType[layer] - 295;
					short[][] tabColors = {
							{ 255, 213, 167, 255, 0, 0, 255, 180, 72 },
							{ 167, 238, 255, 0, 90, 255, 0, 190, 255 },
							{ 200, 255, 132, 0, 160, 0, 120, 255, 0 },
							{ 232, 187, 255, 123, 0, 210, 203, 127, 255 } };
					for (int col = 0; col < 8; col++)
						GraphicsUtil.drawImage(backGraphics, images[74], col * 30, 0, 20);

					workValue = 0;
					cursor = 0;
					while (cursor < 4) {
						if (variant == 1 && cursor == 1)
							workValue++;
						backGraphics.setColor(tabColors[workValue][0], tabColors[workValue][1],
								tabColors[workValue][2]);
						GraphicsUtil.fillRect(backGraphics, 7 + cursor * 50, 7, 45, 24);
						backGraphics.setColor(tabColors[workValue][3], tabColors[workValue][4],
								tabColors[workValue][5]);
						GraphicsUtil.drawRect(backGraphics, 7 + cursor * 50, 7, 45, 24);
						GraphicsUtil.drawRect(backGraphics, 7 + cursor * 50 + 2, 9, 41, 20);
						backGraphics.setColor(tabColors[workValue][6], tabColors[workValue][7],
								tabColors[workValue][8]);
						GraphicsUtil.drawRect(backGraphics, 7 + cursor * 50 + 1, 8, 43, 22);
						workValue++;
						if (variant != 0 && cursor >= 1)
							break;
						cursor++;
					}

					if (variant == 0) {
						drawGlyphs(backGraphics, 52943, 15, 13, 255, 180, 72, 255, 0, 0);
						drawGlyphs(backGraphics, 53971, 64, 13, 0, 190, 255, 0, 90, 255);
						drawGlyphs(backGraphics, 54999, 114, 13, 120, 255, 0, 0, 160, 0);
						drawGlyphs(backGraphics, 56027, 164, 13, 203, 127, 255, 123, 0, 210);
					} else if (variant == 1) {
						drawGlyphs(backGraphics, 53457, 15, 13, 255, 180, 72, 255, 0, 0);
						drawGlyphs(backGraphics, 54999, 64, 13, 120, 255, 0, 0, 160, 0);
					} else if (variant == 2) {
						drawGlyphs(backGraphics, 53457, 15, 13, 255, 180, 72, 255, 0, 0);
						drawGlyphs(backGraphics, 53971, 64, 13, 0, 190, 255, 0, 90, 255);
					}
				} else if (layerType[layer] >= 298 && layerType[layer] <= 299) {
					// Always three tabs. Variant 0 skips color row 2, giving colors 0, 1 and 3.
					// Variant 1 skips row 1, giving 0, 2 and 3. The labels below use the matching
					// colors.
					int variant = layerType[layer] - 298;
					short[][] tabColors = {
							{ 255, 213, 167, 255, 0, 0, 255, 180, 72 },
							{ 167, 238, 255, 0, 90, 255, 0, 190, 255 },
							{ 200, 255, 132, 0, 160, 0, 120, 255, 0 },
							{ 232, 187, 255, 123, 0, 210, 203, 127, 255 } };
					for (int col = 0; col < 8; col++)
						GraphicsUtil.drawImage(backGraphics, images[74], col * 30, 0, 20);

					workValue = 0;
					cursor = 0;
					while (cursor < 3) {
						if (variant == 0 && workValue == 2 || variant == 1 && workValue == 1)
							workValue++;
						backGraphics.setColor(tabColors[workValue][0], tabColors[workValue][1],
								tabColors[workValue][2]);
						GraphicsUtil.fillRect(backGraphics, 7 + cursor * 50, 7, 45, 24);
						backGraphics.setColor(tabColors[workValue][3], tabColors[workValue][4],
								tabColors[workValue][5]);
						GraphicsUtil.drawRect(backGraphics, 7 + cursor * 50, 7, 45, 24);
						GraphicsUtil.drawRect(backGraphics, 7 + cursor * 50 + 2, 9, 41, 20);
						backGraphics.setColor(tabColors[workValue][6], tabColors[workValue][7],
								tabColors[workValue][8]);
						GraphicsUtil.drawRect(backGraphics, 7 + cursor * 50 + 1, 8, 43, 22);
						workValue++;
						cursor++;
					}

					if (variant == 0) {
						drawGlyphs(backGraphics, 52943, 15, 13, 255, 180, 72, 255, 0, 0);
						drawGlyphs(backGraphics, 54485, 64, 13, 0, 190, 255, 0, 90, 255);
						drawGlyphs(backGraphics, 56027, 114, 13, 203, 127, 255, 123, 0, 210);
					} else if (variant == 1) {
						drawGlyphs(backGraphics, 52943, 15, 13, 255, 180, 72, 255, 0, 0);
						drawGlyphs(backGraphics, 55513, 64, 13, 120, 255, 0, 0, 160, 0);
						drawGlyphs(backGraphics, 56027, 114, 13, 203, 127, 255, 123, 0, 210);
					}
				} else if (layerType[layer] == 300 || layerType[layer] == 301) {
					// Type 301 always shows team 1. Type 300 follows editedSide.
					byte team;
					if (layerType[layer] == 301)
						team = 1;
					else
						team = editedSide;
					backGraphics.setColor(94, 229, 255);
					GraphicsUtil.fillRect(backGraphics, layerX[layer], layerY[layer], 99, 189);
					backGraphics.setColor(204, 255, 254);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 95, 185);
					backGraphics.setColor(40, 177, 204);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 95, 185);
					GraphicsUtil.drawRect(backGraphics, layerX[layer], layerY[layer], 99, 189);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 6, layerY[layer] + 12 + 3, 88, 3);
					backGraphics.setColor(94, 229, 255);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 6, layerY[layer] + 12, 88, 3);
					drawGlyphs(backGraphics, 1448564825, layerX[layer] + 10, layerY[layer] + 5, 255, 255,
							255, 15, 15, 15);
					cursor = 0;
					while (cursor < 9) {
						drawOutlinedText(backGraphics, new StringBuffer().append("")
								.append(cursor + 1).toString(), layerX[layer] - 10 + 17,
								layerY[layer] + 24 + 2 + cursor * 18, 255, 204, 255, 15, 15, 15);
						drawPositionIcon(backGraphics, playerData[team][cursor][3], layerX[layer] + 17,
								layerY[layer] + 24 + cursor * 18, 0);
						drawGlyphs(backGraphics, playerNames[team][cursor], layerX[layer] + 1 + 17,
								layerY[layer] + 24 + 2 + cursor * 18, 255, 255, 255, 15, 15, 15);
						// Field 1 is an offset added to image 60.
						GraphicsUtil.drawImage(backGraphics, images[60 + playerData[team][cursor][1]],
								layerX[layer] + 42 + 17, layerY[layer] + 24 + 2 + cursor * 18, 20);
						drawPositionIcon(backGraphics, playerData[team][cursor][4], layerX[layer] + 58 + 17,
								layerY[layer] + 24 + cursor * 18, 1);
						// Field 4 is a 1-based index into positionIcons, which has nine entries.
						// It must be 1 to 9; 0 would index -1.
						drawGlyphs(backGraphics, positionIcons[playerData[team][cursor][4] - 1],
								layerX[layer] + 59 + 17, layerY[layer] + 24 + 2 + cursor * 18, 255, 255, 255,
								15, 15, 15);
						cursor++;
					}
				} else if (layerType[layer] == 302 || layerType[layer] == 303) {
					byte team = editedSide;
					backGraphics.setColor(255, 202, 94);
					GraphicsUtil.fillRect(backGraphics, layerX[layer], layerY[layer], 126, 64);
					backGraphics.setColor(255, 238, 204);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 122, 60);
					backGraphics.setColor(204, 150, 39);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 122, 60);
					GraphicsUtil.drawRect(backGraphics, layerX[layer], layerY[layer], 126, 64);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 8, layerY[layer] + 12 + 3, 56, 3);
					backGraphics.setColor(255, 202, 94);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 8, layerY[layer] + 12, 56, 3);
					drawGlyphs(backGraphics, 1515936861, layerX[layer] + 12, layerY[layer] + 5, 255, 255,
							255, 15, 15, 15);
					// Empty bench slots (-1) leave no gap, because cursor counts only filled
					// ones. They are laid out two per row: cursor % 2 picks the column (58
					// pixels apart) and cursor / 2 picks the row (18 pixels apart). Example:
					// the third filled slot lands at x + 7, y + 42.
					cursor = 0;
					for (int slot = 0; slot < 3; slot++)
						if (benchSlots[0][slot] != -1) {
							// The first bench group sits at player rows 9 onward, the second at
							// rows 12 onward. Since playerData has 14 rows, benchSlots[1] entries
							// can only be 0 or 1.
							drawPositionIcon(backGraphics, playerData[team][9 + benchSlots[0][slot]][3],
									layerX[layer] + 7 + 58 * (cursor % 2),
									layerY[layer] + 24 + 18 * (cursor / 2), 0);
							drawGlyphs(backGraphics, playerNames[team][9 + benchSlots[0][slot]],
									layerX[layer] + 1 + 7 + 58 * (cursor % 2),
									layerY[layer] + 24 + 2 + 18 * (cursor / 2), 255, 255,
									255, 15, 15, 15);
							GraphicsUtil.drawImage(backGraphics,
									images[60 + playerData[team][9 + benchSlots[0][slot]][1]],
									layerX[layer] + 42 + 7 + 58 * (cursor % 2),
									layerY[layer] + 24 + 2 + 18 * (cursor / 2), 20);
							cursor++;
						}

				} else if (layerType[layer] == 304 || layerType[layer] == 305) {
					byte team = editedSide;
					backGraphics.setColor(255, 202, 94);
					GraphicsUtil.fillRect(backGraphics, layerX[layer], layerY[layer], 126, 46);
					backGraphics.setColor(255, 238, 204);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 122, 42);
					backGraphics.setColor(204, 150, 39);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 122, 42);
					GraphicsUtil.drawRect(backGraphics, layerX[layer], layerY[layer], 126, 46);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 8, layerY[layer] + 12 + 3, 56, 3);
					backGraphics.setColor(255, 202, 94);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 8, layerY[layer] + 12, 56, 3);
					drawGlyphs(backGraphics, 1515930461, layerX[layer] + 12, layerY[layer] + 5, 255, 255,
							255, 15, 15, 15);
					cursor = 0;
					for (int slot = 0; slot < 3; slot++)
						if (benchSlots[1][slot] != -1) {
							drawPositionIcon(backGraphics, playerData[team][12 + benchSlots[1][slot]][3],
									layerX[layer] + 7 + 58 * (cursor % 2),
									layerY[layer] + 24 + 18 * (cursor / 2), 0);
							drawGlyphs(backGraphics, playerNames[team][12 + benchSlots[1][slot]],
									layerX[layer] + 1 + 7 + 58 * (cursor % 2),
									layerY[layer] + 24 + 2 + 18 * (cursor / 2), 255, 255,
									255, 15, 15, 15);
							GraphicsUtil.drawImage(backGraphics,
									images[60 + playerData[team][12 + benchSlots[1][slot]][1]],
									layerX[layer] + 42 + 7 + 58 * (cursor % 2),
									layerY[layer] + 24 + 2 + 18 * (cursor / 2), 20);
							cursor++;
						}

				} else if (layerType[layer] == 310 || layerType[layer] == 311) {
					GraphicsUtil.drawImage(backGraphics, images[0], 0, 0, 20);
					if (layerType[layer] == 311)
						GraphicsUtil.drawImage(backGraphics, images[20], 10, 10, 20);
					String inningText = new StringBuffer().append("").append(
							inning + 1).toString();
					drawNumber(backGraphics, inning + 1, 26 - 7 * (inningText.length() - 1), 71, 15,
							15, 15, 255, 255, 255);
					drawGlyphs(backGraphics, 79, 34, 71, 15, 15, 15, 255, 255, 255);
					drawGlyphs(backGraphics, 77 + halfInning, 48, 71, 15, 15, 15, 255, 255, 255);
					GraphicsUtil.drawImage(backGraphics, images[16], 5, 84, 20);
					GraphicsUtil.drawImage(backGraphics, images[17], 57, 84, 20);
					String firstRuns = new StringBuffer().append("").append(
							totalRuns[firstTeam]).toString();
					drawNumber(backGraphics, totalRuns[firstTeam], 28 - 7 * (firstRuns.length() - 1), 87, 15,
							15, 15, 255, 255, 255);
					String secondRuns = new StringBuffer().append("").append(
							totalRuns[firstTeam ^ 1]).toString();
					drawNumber(backGraphics, totalRuns[firstTeam ^ 1], 48 - 7 * (secondRuns.length() - 1), 87,
							15, 15, 15, 255, 255, 255);
					backGraphics.setColor(250, 0, 0);
					GraphicsUtil.fillRect(backGraphics, 25 + halfInning * 20, 100, 8, 2);
					drawPositionIcon(backGraphics, 1, 185, 68, 0);
					// battingSide ^ 1 is the other team. Its current pitcher, pitcherRow, is
					// shown here.
					GraphicsUtil.drawImage(backGraphics,
							images[60 + playerData[battingSide ^ 1][pitcherRow[battingSide ^ 1]][1]], 225, 70,
							20);
					drawGlyphs(backGraphics, playerNames[battingSide ^ 1][pitcherRow[battingSide ^ 1]], 186, 70,
							255, 255, 255, 15, 15, 15);
					// Selects the record row from the other team's selection times 3 plus its
					// currentPitcher.
					cursor = selectedTeams[battingSide ^ 1] * 3 + currentPitcher[battingSide ^ 1];
					drawGlyphs(backGraphics, 85, 175, 88, 15, 15, 15, 255, 255, 255);
					String recordText = new StringBuffer().append("").append(
							GameData.pitcherEra[cursor][0]).toString();
					drawNumber(backGraphics, GameData.pitcherEra[cursor][0], 192, 86, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, -1, 192 + 7 * recordText.length() - 3, 86, 15, 15, 15,
							255, 255, 255);
					drawNumber(backGraphics, GameData.pitcherEra[cursor][1], 192 + 7 * recordText.length() + 3, 86,
							15, 15, 15, 255, 255, 255);
					// Each row draws icons from its strikesBallsOuts value up to a fixed limit (2,
					// 3, 2), so the icon count is limit minus value. Example: strikesBallsOuts[1] =
					// 1 draws icons at x 16 and 22.
					cursor = strikesBallsOuts[0];
					while (cursor < 2) {
						GraphicsUtil.drawImage(backGraphics, images[29], 10 + cursor * 6, 104, 20);
						cursor++;
					}
					cursor = strikesBallsOuts[1];
					while (cursor < 3) {
						GraphicsUtil.drawImage(backGraphics, images[29], 10 + cursor * 6, 110, 20);
						cursor++;
					}
					cursor = strikesBallsOuts[2];
					while (cursor < 2) {
						GraphicsUtil.drawImage(backGraphics, images[29], 10 + cursor * 6, 116, 20);
						cursor++;
					}

					// battingHand chooses whether the batter panel is on the right (x 170) or the left (x
					// 5).
					short[] panelX = { 170, 5 };
					GraphicsUtil.drawImage(backGraphics, images[76], panelX[battingHand], 150, 20);
					drawPositionIcon(backGraphics, playerData[battingSide][currentBatter][3], panelX[battingHand] + 11, 152, 0);
					// The low byte of field 2 indexes GameData.battingStats.
					cursor = playerData[battingSide][currentBatter][2] & 0xff;
					drawGlyphs(backGraphics, playerNames[battingSide][currentBatter], panelX[battingHand] + 12, 154,
							255, 255, 255, 15, 15, 15);
					GraphicsUtil.drawImage(backGraphics, images[60 + playerData[battingSide][currentBatter][1]],
							panelX[battingHand] + 52, 153, 20);
					drawNumber(backGraphics, currentBatter + 1, panelX[battingHand] + 1, 154, 15, 15, 15, 255, 255, 255);
					drawGlyphs(backGraphics, 20818, panelX[battingHand] + 2, 170, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, -1, panelX[battingHand] + 2 + 28, 170, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, GameData.battingStats[cursor][0], panelX[battingHand] + 2 + 28 + 7, 170,
							15, 15, 15, 255, 255, 255);
					drawGlyphs(backGraphics, 155863636, panelX[battingHand] + 2, 184, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, GameData.battingStats[cursor][1], panelX[battingHand] + 2 + 21, 184,
							15, 15, 15, 255, 255, 255);
					drawGlyphs(backGraphics, 20819, panelX[battingHand] + 2 + 28, 198, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, GameData.battingStats[cursor][2], panelX[battingHand] + 2, 198,
							15, 15, 15, 255, 255, 255);
				} else if (layerType[layer] == 380 || layerType[layer] == 381) {
					byte team = editedSide;
					cursor = 0;
					while (cursor < 3) {
						backGraphics.setColor(94, 229, 255);
						GraphicsUtil.fillRect(backGraphics, layerX[layer] + cursor * 70, layerY[layer], 63, 60);
						backGraphics.setColor(234, 255, 254);
						GraphicsUtil.fillRect(backGraphics, layerX[layer] + 2 + cursor * 70, layerY[layer] + 2,
								59, 56);
						backGraphics.setColor(40, 177, 204);
						GraphicsUtil.drawRect(backGraphics, layerX[layer] + cursor * 70, layerY[layer], 63, 60);
						GraphicsUtil.drawRect(backGraphics, layerX[layer] + 2 + cursor * 70, layerY[layer] + 2,
								59, 56);
						// Shift binds looser than subtraction, so this is ((57 - cursor) << 8)
						// + 58. Example: cursor 2 gives 55 * 256 + 58 = 14138. Columns are
						// filled from playerOnBase[3] down to playerOnBase[1]. playerOnBase[0] is
						// not shown, and -1 marks an empty column.
						drawGlyphs(backGraphics, (57 - cursor << 8) + 58, layerX[layer] + 18 + cursor * 70,
								layerY[layer] + 4, 0, 0, 150, 250, 250, 250);
						byte player = playerOnBase[3 - cursor];
						if (player != -1) {
							drawPositionIcon(backGraphics, playerData[team][player][3],
									layerX[layer] + 5 + cursor * 70, layerY[layer] + 20, 0);
							drawGlyphs(backGraphics, playerNames[team][player], layerX[layer] + 6 + cursor * 70,
									layerY[layer] + 22, 255, 255, 255, 15, 15, 15);
							GraphicsUtil.drawImage(backGraphics, images[60 + playerData[team][player][1]],
									layerX[layer] + 42 + 5 + cursor * 70, layerY[layer] + 22, 20);
							backGraphics.setColor(204, 255, 254);
							GraphicsUtil.fillRect(backGraphics, layerX[layer] + 33 + cursor * 70,
									layerY[layer] + 41, 16, 14);
							backGraphics.setColor(40, 177, 204);
							GraphicsUtil.drawRect(backGraphics, layerX[layer] + 33 + cursor * 70,
									layerY[layer] + 41, 16, 14);
							drawGlyphs(backGraphics, 50, layerX[layer] + 15 + cursor * 70, layerY[layer] + 43,
									0, 0, 150, 250, 250, 250);
							// Field 7 is a grade from 0 to 4, indexing both gradeIcons and
							// gradeColors.
							workValue = playerData[team][player][7];
							drawGlyphs(backGraphics, gradeIcons[workValue], layerX[layer] + 38 + cursor * 70,
									layerY[layer] + 42, gradeColors[workValue][0], gradeColors[workValue][1],
									gradeColors[workValue][2], 15, 15, 15);
						}
						cursor++;
					}

				} else if (layerType[layer] == 390 || layerType[layer] == 391) {
					byte team = editedSide;
					backGraphics.setColor(94, 229, 255);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 65, layerY[layer] + 14, 153, 18);
					backGraphics.setColor(40, 177, 204);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 65, layerY[layer] + 14, 153, 18);
					drawGlyphs(backGraphics, 2960943, layerX[layer] + 5, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawGlyphs(backGraphics, 45, layerX[layer] + 69, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawGlyphs(backGraphics, 48, layerX[layer] + 69 + 18, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawGlyphs(backGraphics, 49, layerX[layer] + 69 + 36, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawGlyphs(backGraphics, 50, layerX[layer] + 69 + 54, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawGlyphs(backGraphics, 51, layerX[layer] + 69 + 72, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawGlyphs(backGraphics, 52, layerX[layer] + 69 + 90, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawGlyphs(backGraphics, 3421494, layerX[layer] + 69 + 108, layerY[layer], 0, 0, 150, 250,
							250, 250);
					drawPositionIcon(backGraphics, playerData[team][currentBatter][3], layerX[layer] + 7,
							layerY[layer] + 16, 0);
					drawGlyphs(backGraphics, playerNames[team][currentBatter], layerX[layer] + 1 + 7,
							layerY[layer] + 16 + 2, 255, 255, 255, 15, 15, 15);
					GraphicsUtil.drawImage(backGraphics, images[60 + playerData[team][currentBatter][1]],
							layerX[layer] + 42 + 7, layerY[layer] + 16 + 2, 20);
					for (int col = 0; col < 6; col++) {
						backGraphics.setColor(204, 255, 254);
						GraphicsUtil.fillRect(backGraphics, layerX[layer] + 67 + col * 18, layerY[layer] + 14 + 2,
								16, 14);
						backGraphics.setColor(40, 177, 204);
						GraphicsUtil.drawRect(backGraphics, layerX[layer] + 67 + col * 18, layerY[layer] + 14 + 2,
								16, 14);
						if (col == 0) {
							// Column 0 shows field 11, which must be 0 or 1 for handIcons. Columns
							// 1 to 5 show fields 5 to 9 as grades from 0 to 4.
							workValue = playerData[team][currentBatter][11];
							drawGlyphs(backGraphics, handIcons[workValue], layerX[layer] + 68, layerY[layer] + 14 + 3,
									handColors[workValue][0], handColors[workValue][1], handColors[workValue][2],
									15, 15, 15);
						} else {
							workValue = playerData[team][currentBatter][4 + col];
							drawGlyphs(backGraphics, gradeIcons[workValue], layerX[layer] + 72 + col * 18,
									layerY[layer] + 14 + 3, gradeColors[workValue][0], gradeColors[workValue][1],
									gradeColors[workValue][2], 15, 15, 15);
						}
					}

					backGraphics.setColor(204, 255, 254);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 67 + 108, layerY[layer] + 14 + 2, 41, 14);
					backGraphics.setColor(40, 177, 204);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 67 + 108, layerY[layer] + 14 + 2, 41, 14);
					workValue = playerData[team][currentBatter][3];
					// Packs the three low nibbles of field 3 through digitCodes into one drawGlyphs
					// code. The lowest nibble goes in bits 16 to 23, the next in bits 8 to 15, and
					// the third in bits 0 to 7. Each nibble must be below 8, the table length.
					// Example: 0x123 gives (62 << 16) + (61 << 8) + 60.
					drawGlyphs(backGraphics, (digitCodes[workValue & 0xf] << 16)
							+ (digitCodes[workValue >> 4 & 0xf] << 8) + digitCodes[workValue >> 8 & 0xf],
							layerX[layer] + 69 + 108, layerY[layer] + 14 + 3, 0, 0, 150, 250, 250, 250);
				} else if (layerType[layer] == 400 || layerType[layer] == 401) {
					byte team = editedSide;
					backGraphics.setColor(94, 229, 255);
					GraphicsUtil.fillRect(backGraphics, layerX[layer], layerY[layer], 224, 86);
					backGraphics.setColor(234, 255, 254);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 220, 82);
					backGraphics.setColor(40, 177, 204);
					GraphicsUtil.drawRect(backGraphics, layerX[layer], layerY[layer], 224, 86);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 220, 82);
					drawGlyphs(backGraphics, 707472431, layerX[layer] + 5, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawGlyphs(backGraphics, 45, layerX[layer] + 69, layerY[layer] + 3 + 3, 0, 0, 150, 250, 250, 250);
					drawGlyphs(backGraphics, 48, layerX[layer] + 69 + 18, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawGlyphs(backGraphics, 49, layerX[layer] + 69 + 36, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawGlyphs(backGraphics, 50, layerX[layer] + 69 + 54, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawGlyphs(backGraphics, 51, layerX[layer] + 69 + 72, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawGlyphs(backGraphics, 52, layerX[layer] + 69 + 90, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawGlyphs(backGraphics, 3421494, layerX[layer] + 69 + 108, layerY[layer] + 3 + 3, 0, 0, 150,
							250, 250, 250);
					cursor = 0;
					for (int slot = 0; slot < 3; slot++)
						if (benchSlots[0][slot] != -1) {
							backGraphics.setColor(94, 229, 255);
							GraphicsUtil.fillRect(backGraphics, layerX[layer] + 65,
									layerY[layer] + 20 + cursor * 21, 153, 18);
							backGraphics.setColor(40, 177, 204);
							GraphicsUtil.drawRect(backGraphics, layerX[layer] + 65,
									layerY[layer] + 20 + cursor * 21, 153, 18);
							drawPositionIcon(backGraphics, playerData[team][9 + benchSlots[0][slot]][3],
									layerX[layer] + 7, layerY[layer] + 22 + 21 * cursor, 0);
							drawGlyphs(backGraphics, playerNames[team][9 + benchSlots[0][slot]],
									layerX[layer] + 1 + 7, layerY[layer] + 22 + 2 + 21 * cursor, 255, 255, 255,
									15, 15, 15);
							GraphicsUtil.drawImage(backGraphics,
									images[60 + playerData[team][9 + benchSlots[0][slot]][1]],
									layerX[layer] + 42 + 7, layerY[layer] + 22 + 2 + 21 * cursor, 20);
							for (int col = 0; col < 6; col++) {
								backGraphics.setColor(204, 255, 254);
								GraphicsUtil.fillRect(backGraphics, layerX[layer] + 67 + col * 18,
										layerY[layer] + 20 + 2 + cursor * 21, 16, 14);
								backGraphics.setColor(40, 177, 204);
								GraphicsUtil.drawRect(backGraphics, layerX[layer] + 67 + col * 18,
										layerY[layer] + 20 + 2 + cursor * 21, 16, 14);
								if (col == 0) {
									workValue = playerData[team][9 + benchSlots[0][slot]][11];
									drawGlyphs(backGraphics, handIcons[workValue], layerX[layer] + 68,
											layerY[layer] + 20 + 3 + 21 * cursor, handColors[workValue][0],
											handColors[workValue][1], handColors[workValue][2], 15, 15, 15);
								} else {
									workValue = playerData[team][9 + benchSlots[0][slot]][4 + col];
									drawGlyphs(backGraphics, gradeIcons[workValue], layerX[layer] + 72 + col * 18,
											layerY[layer] + 20 + 3 + 21 * cursor, gradeColors[workValue][0],
											gradeColors[workValue][1], gradeColors[workValue][2], 15, 15, 15);
								}
							}

							backGraphics.setColor(204, 255, 254);
							GraphicsUtil.fillRect(backGraphics, layerX[layer] + 67 + 108,
									layerY[layer] + 20 + 2 + cursor * 21, 41, 14);
							backGraphics.setColor(40, 177, 204);
							GraphicsUtil.drawRect(backGraphics, layerX[layer] + 67 + 108,
									layerY[layer] + 20 + 2 + cursor * 21, 41, 14);
							workValue = playerData[team][9 + benchSlots[0][slot]][3];
							drawGlyphs(backGraphics, (digitCodes[workValue & 0xf] << 16)
									+ (digitCodes[workValue >> 4 & 0xf] << 8) + digitCodes[workValue >> 8 & 0xf],
									layerX[layer] + 69 + 108, layerY[layer] + 20 + 3 + 21 * cursor, 0, 0, 150,
									250, 250, 250);
							cursor++;
						}

				} else if (layerType[layer] == 410 || layerType[layer] == 411) {
					// Type 410 shows cursorState[0] and type 411 shows cursorState[1].
					cursor = layerType[layer] - 410;
					byte team = editedSide;
					GraphicsUtil.drawImage(backGraphics, images[18], layerX[layer], layerY[layer], 20);
					drawPositionIcon(backGraphics, playerData[team][cursorState[cursor]][3],
							layerX[layer] + 4, layerY[layer] + 5, 0);
					drawGlyphs(backGraphics, playerNames[team][cursorState[cursor]], layerX[layer] + 1 + 4,
							layerY[layer] + 5 + 2, 255, 255, 255, 15, 15, 15);
					// Row 0 shows the hand value. Rows 1 to 5 show fields 5 to 9, 16 pixels apart.
					for (int row = 0; row < 6; row++)
						if (row == 0) {
							workValue = playerData[team][cursorState[cursor]][11];
							drawGlyphs(backGraphics, handIcons[workValue], layerX[layer] + 45, layerY[layer] + 6,
									handColors[workValue][0], handColors[workValue][1], handColors[workValue][2],
									15, 15, 15);
						} else {
							workValue = playerData[team][cursorState[cursor]][4 + row];
							drawGlyphs(backGraphics, gradeIcons[workValue], layerX[layer] + 47,
									layerY[layer] + 7 + 16 * row, gradeColors[workValue][0],
									gradeColors[workValue][1], gradeColors[workValue][2], 15, 15, 15);
						}

					workValue = playerData[team][cursorState[cursor]][3];
					drawGlyphs(backGraphics, (digitCodes[workValue & 0xf] << 16)
							+ (digitCodes[workValue >> 4 & 0xf] << 8) + digitCodes[workValue >> 8 & 0xf],
							layerX[layer] + 20, layerY[layer] + 104, 0, 0, 150, 250, 250, 250);
				} else if (layerType[layer] == 412 || layerType[layer] == 413) {
					cursor = layerType[layer] - 412;
					byte team = editedSide;
					byte[] pitchImages = {
							0, 1, 6, 12, 13, 2, 7, 3, 8, 9,
							4, 10, 5
					};
					GraphicsUtil.drawImage(backGraphics, images[11], layerX[layer], layerY[layer], 20);
					drawPositionIcon(backGraphics, playerData[team][cursorState[cursor]][3],
							layerX[layer] + 4, layerY[layer] + 5, 0);
					drawGlyphs(backGraphics, playerNames[team][cursorState[cursor]], layerX[layer] + 1 + 4,
							layerY[layer] + 5 + 2, 255, 255, 255, 15, 15, 15);
					// The high byte of field 2 holds the pitcher row plus one. It must be 1 to 3
					// for the pitcherData lookups below. A 0 would index -1.
					int pitcher = (playerData[team][cursorState[cursor]][2] >> 8 & 0xff) - 1;
					// The remaining share as a percent of field 0, which must be nonzero. Values
					// from 1 to 49 are raised by 10 so that the bar height, workValue / 10, is at
					// least 1 pixel. Example: 120 with 114 used gives 5, raised to 15, a 1-pixel
					// bar instead of 0.
					workValue = (pitcherData[team][pitcher][0] - pitcherData[team][pitcher][7]) * 100
							/ pitcherData[team][pitcher][0];
					if (workValue > 0 && workValue < 50)
						workValue += 10;
					backGraphics.setColor(0, 0, 0);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 52, layerY[layer] + 38, 5, workValue / 10);
					drawOutlinedText(backGraphics, new StringBuffer().append("").append(pitcherData[team][pitcher][1])
							.toString(), layerX[layer] + 8, layerY[layer] + 18, 255, 255, 255, 15, 15, 15);
					drawOutlinedText(backGraphics, new StringBuffer().append("").append(pitcherData[team][pitcher][0])
							.toString(), layerX[layer] + 32, layerY[layer] + 32, 255, 255, 255, 15, 15, 15);
					for (int row = 0; row < 5; row++) {
						workValue = pitcherData[team][pitcher][2 + row] >> 8;
						// A high byte of 2 or more marks a used slot. It must stay below 13, the
						// length of pitchImages. The image is loaded into images[30 + row + 5 *
						// cursor] on every draw of this layer. A failed load is swallowed, and
						// whatever that slot already holds is drawn.
						if (workValue >= 2) {
							try {
								images[30 + row + cursor * 5] = GraphicsUtil.loadImage(new StringBuffer()
										.append("/f").append(pitchImages[workValue]).toString());
							} catch (Exception ignored) {
							}
							GraphicsUtil.drawImage(backGraphics, images[30 + row + cursor * 5],
									layerX[layer] + 20, layerY[layer] + 50 + row * 14, 20);
							// The low byte is shown plus one.
							workValue = (pitcherData[team][pitcher][2 + row] & 0xff) + 1;
							drawOutlinedText(backGraphics, new StringBuffer().append("").append(workValue)
									.toString(), layerX[layer] + 12, layerY[layer] + 46 + row * 14, 255, 255,
									255, 255, 0, 0);
						} else {
							drawOutlinedText(backGraphics, TextResources.texts[56], layerX[layer] + 22,
									layerY[layer] + 46 + row * 14, 255, 255, 255, 0, 0, 0);
						}
					}

				} else if (layerType[layer] == 490) {
					// If images[81] is missing, 12 colour bands are drawn instead, 20 pixels each.
					// Example: row 11 reaches (255, 255, 255).
					if (images[81] == null) {
						for (int row = 0; row < 12; row++) {
							backGraphics.setColor(101 + 14 * row, 123 + 12 * row, 244 + row);
							GraphicsUtil.fillRect(backGraphics, 0, 240 * row / 12, 240, 20);
						}

					} else {
						GraphicsUtil.drawImage(backGraphics, images[81], 0, 0, 20);
					}
					GraphicsUtil.drawImage(backGraphics, images[82], 31, 16, 20);
					GraphicsUtil.drawImage(backGraphics, images[83], 120, 116, 17);
					GraphicsUtil.drawImage(backGraphics, images[84], 120, 146, 17);
					GraphicsUtil.drawImage(backGraphics, images[85], 120, 176, 17);
					drawShadowedTextAt(backGraphics, TextResources.texts[35], 120,
							240 - ScreenFont.fontHeight - 4, 173, 188, 255, 106, 131, 249, 17);
				} else if (layerType[layer] == 491) {
					backGraphics.setColor(179, 191, 255);
					GraphicsUtil.fillRect(backGraphics, 118, 2, 4, 209);
					backGraphics.setColor(76, 106, 255);
					GraphicsUtil.drawRect(backGraphics, 118, 2, 4, 209);
					backGraphics.setColor(255, 132, 132);
					GraphicsUtil.fillRect(backGraphics, 14, 1, 44, 20);
					backGraphics.setColor(0, 186, 255);
					GraphicsUtil.fillRect(backGraphics, 133, 1, 44, 20);
					backGraphics.setColor(255, 215, 231);
					GraphicsUtil.fillRect(backGraphics, 16, 3, 40, 16);
					backGraphics.setColor(206, 255, 255);
					GraphicsUtil.fillRect(backGraphics, 135, 3, 40, 16);
					backGraphics.setColor(255, 0, 0);
					GraphicsUtil.drawRect(backGraphics, 14, 1, 44, 20);
					GraphicsUtil.drawRect(backGraphics, 16, 3, 40, 16);
					backGraphics.setColor(0, 106, 255);
					GraphicsUtil.drawRect(backGraphics, 133, 1, 44, 20);
					GraphicsUtil.drawRect(backGraphics, 135, 3, 40, 16);
					drawGlyphs(backGraphics, 1835037, 16, 6, 255, 255, 0, 255, 0, 0);
					drawGlyphs(backGraphics, 1645083, 135, 6, 255, 255, 0, 0, 0, 215);
					GraphicsUtil.drawImage(backGraphics, images[16 + firstTeam], 60, 3, 20);
					GraphicsUtil.drawImage(backGraphics, images[16 + (firstTeam ^ 1)], 179, 3, 20);
					GraphicsUtil.drawImage(backGraphics, images[3 + firstTeam], 81, 3, 20);
					GraphicsUtil.drawImage(backGraphics, images[3 + (firstTeam ^ 1)], 199, 3, 20);

					backGraphics.setColor(255, 214, 89);
					GraphicsUtil.fillRect(backGraphics, 2, 216, 78, 22);
					backGraphics.setColor(255, 238, 204);
					GraphicsUtil.fillRect(backGraphics, 4, 218, 74, 18);
					backGraphics.setColor(204, 146, 30);
					GraphicsUtil.drawRect(backGraphics, 2, 216, 78, 22);
					GraphicsUtil.drawRect(backGraphics, 4, 218, 74, 18);

					backGraphics.setColor(115, 230, 115);
					GraphicsUtil.fillRect(backGraphics, 81, 216, 78, 22);
					GraphicsUtil.fillRect(backGraphics, 160, 216, 78, 22);
					backGraphics.setColor(217, 255, 217);
					GraphicsUtil.fillRect(backGraphics, 83, 218, 74, 18);
					GraphicsUtil.fillRect(backGraphics, 162, 218, 74, 18);
					backGraphics.setColor(33, 166, 33);
					GraphicsUtil.drawRect(backGraphics, 81, 216, 78, 22);
					GraphicsUtil.drawRect(backGraphics, 160, 216, 78, 22);
					GraphicsUtil.drawRect(backGraphics, 83, 218, 74, 18);
					GraphicsUtil.drawRect(backGraphics, 162, 218, 74, 18);
					drawGlyphs(backGraphics, 13519567, 23, 221, 255, 255, 255, 77, 107, 255);
					drawGlyphs(backGraphics, 14437085, 100, 221, 255, 255, 255, 0, 153, 0);
					drawGlyphs(backGraphics, 14568159, 180, 221, 255, 255, 255, 0, 153, 0);
				} else if (layerType[layer] == 499) {
					for (int col = 0; col < 8; col++)
						GraphicsUtil.drawImage(backGraphics, images[74], col * 30, 0, 20);

				} else if (layerType[layer] == 500) {
					GraphicsUtil.drawImage(backGraphics, images[75], 71, 8, 20);
					String[] values = {
							TextResources.texts[3], TextResources.texts[17], TextResources.texts[18],
							TextResources.texts[18], TextResources.texts[15], TextResources.texts[27],
							TextResources.texts[16]
					};
					int[] outlineRed = { 7, 7, 7, 7, 7, 7, 7 };
					int[] outlineGreen = { 153, 153, 153, 153, 153, 153, 153 };
					int[] outlineBlue = { 7, 7, 7, 7, 7, 7, 7 };
					// A row that differs from its default text gets a blue outline (7, 7, 153)
					// instead of the default green (7, 153, 7).
					if (soundLevel != 0) {
						values[0] = TextResources.texts[3 + soundLevel];
						outlineRed[0] = 7;
						outlineGreen[0] = 7;
						outlineBlue[0] = 153;
					}
					// Bits 0x2, 0x4 and 0x8 show default text when set. The starting value 14 has
					// all three set.
					if ((flags & 2) == 0) {
						values[1] = TextResources.texts[14];
						outlineRed[1] = 7;
						outlineGreen[1] = 7;
						outlineBlue[1] = 153;
					}
					if ((flags & 4) == 0) {
						values[2] = TextResources.texts[14];
						outlineRed[2] = 7;
						outlineGreen[2] = 7;
						outlineBlue[2] = 153;
					}
					if ((flags & 8) == 0) {
						values[3] = TextResources.texts[14];
						outlineRed[3] = 7;
						outlineGreen[3] = 7;
						outlineBlue[3] = 153;
					}
					if ((flags & 0x10) != 0) {
						values[4] = TextResources.texts[16];
						outlineRed[4] = 7;
						outlineGreen[4] = 7;
						outlineBlue[4] = 153;
					}
					// 0x300 is a two-bit field. 0x200 alone selects text 24, 0x100 alone selects
					// text 26, and both together select text 22.
					if ((flags & 0x300) != 0) {
						if ((flags & 0x300) == 512)
							values[5] = TextResources.texts[24];
						else if ((flags & 0x300) == 256)
							values[5] = TextResources.texts[26];
						else
							values[5] = TextResources.texts[22];
						outlineRed[5] = 7;
						outlineGreen[5] = 7;
						outlineBlue[5] = 153;
					}
					if ((flags & 0x20) != 0) {
						values[6] = TextResources.texts[15];
						outlineRed[6] = 7;
						outlineGreen[6] = 7;
						outlineBlue[6] = 153;
					}
					// rows from the fifth on are dimmed when flag 0x80 is set
					int dim = 0;
					// Centres one line of text vertically in a 20-pixel row.
					int textOffset = (20 - ScreenFont.fontHeight) / 2;
					for (int row = 0; row < 7; row++) {
						// Once set, dim stays at 1 for every following row. Shifting each colour
						// component right by one halves it, for example 255 becomes 127.
						if ((flags & 0x80) != 0 && row >= 4)
							dim = 1;
						backGraphics.setColor(40, 122, 204);
						GraphicsUtil.fillRect(backGraphics, 18, 39 + 24 * row, 209, 22);
						backGraphics.setColor(51, 187, 255);
						GraphicsUtil.fillRect(backGraphics, 17, 38 + 24 * row, 209, 22);
						backGraphics.setColor(153, 221, 255);
						GraphicsUtil.fillRect(backGraphics, 18, 39 + 24 * row, 207, 20);
						backGraphics.setColor(51, 187, 255);
						GraphicsUtil.fillRect(backGraphics, 19, 40 + 24 * row, 102, 18);
						backGraphics.setColor(255 >> dim, 255 >> dim, 217 >> dim);
						GraphicsUtil.fillRect(backGraphics, 20, 41 + 24 * row, 100, 16);
						// Labels are centred on x 70 and values on x 174.
						drawOutlinedText(backGraphics, TextResources.texts[7 + row],
								70 - measureText(TextResources.texts[7 + row]) / 2, 39 + textOffset + 24 * row,
								255 >> dim, 204 >> dim, 102 >> dim, 76 >> dim, 106 >> dim, 255 >> dim);
						backGraphics.setColor(51, 187, 255);
						GraphicsUtil.fillRect(backGraphics, 122, 40 + 24 * row, 102, 18);
						backGraphics.setColor(217 >> dim, 255 >> dim, 217 >> dim);
						GraphicsUtil.fillRect(backGraphics, 123, 41 + 24 * row, 100, 16);
						drawOutlinedText(backGraphics, values[row], 174 - measureText(values[row]) / 2,
								39 + textOffset + 24 * row, 255 >> dim, 255 >> dim, 255 >> dim,
								outlineRed[row] >> dim, outlineGreen[row] >> dim, outlineBlue[row] >> dim);
					}

					cursor = 53;
					backGraphics.setColor(40, 122, 204);
					GraphicsUtil.fillRect(backGraphics, 68 + cursor, 212, 106, 22);
					backGraphics.setColor(51, 187, 255);
					GraphicsUtil.fillRect(backGraphics, 67 + cursor, 211, 106, 22);
					backGraphics.setColor(153, 221, 255);
					GraphicsUtil.fillRect(backGraphics, 68 + cursor, 212, 104, 20);
					backGraphics.setColor(51, 187, 255);
					GraphicsUtil.fillRect(backGraphics, 69 + cursor, 213, 102, 18);
					backGraphics.setColor(255, 255, 217);
					GraphicsUtil.fillRect(backGraphics, 70 + cursor, 214, 100, 16);
					drawOutlinedText(backGraphics, TextResources.texts[21], 102 + cursor, 212 + textOffset,
							255, 255, 255, 7, 153, 7);
					drawGlyphs(backGraphics, 10461345, 25, 208, 155, 155, 155, 250, 7, 7);
					drawGlyphs(backGraphics, 10658724, 67, 208, 155, 155, 155, 250, 7, 7);
					drawGlyphs(backGraphics, 11448240, 25, 224, 155, 155, 155, 250, 7, 7);
					drawGlyphs(backGraphics, 11645619, 67, 224, 155, 155, 155, 250, 7, 7);
				} else if (layerType[layer] == 501 || layerType[layer] == 502) {
					GraphicsUtil.drawImage(backGraphics, images[5], 51, 10, 20);
					if (layerType[layer] == 501) {
						backGraphics.setColor(40, 122, 204);
						GraphicsUtil.fillRect(backGraphics, 22, 42, 198, 143);
						backGraphics.setColor(255, 132, 132);
						GraphicsUtil.fillRect(backGraphics, 21, 41, 198, 143);
						GraphicsUtil.fillRect(backGraphics, 20, 195, 44, 20);
						backGraphics.setColor(255, 215, 231);
						GraphicsUtil.fillRect(backGraphics, 23, 43, 194, 139);
						GraphicsUtil.fillRect(backGraphics, 22, 197, 40, 16);
						backGraphics.setColor(255, 0, 0);
						GraphicsUtil.drawRect(backGraphics, 21, 41, 197, 142);
						GraphicsUtil.drawRect(backGraphics, 23, 43, 193, 138);
						GraphicsUtil.drawRect(backGraphics, 20, 195, 43, 19);
						GraphicsUtil.drawRect(backGraphics, 22, 197, 39, 15);
						backGraphics.setColor(255, 132, 132);
					} else {
						backGraphics.setColor(40, 122, 204);
						GraphicsUtil.fillRect(backGraphics, 22, 42, 198, 143);
						backGraphics.setColor(0, 186, 255);
						GraphicsUtil.fillRect(backGraphics, 21, 41, 198, 143);
						GraphicsUtil.fillRect(backGraphics, 20, 195, 44, 20);
						backGraphics.setColor(206, 255, 255);
						GraphicsUtil.fillRect(backGraphics, 23, 43, 194, 139);
						GraphicsUtil.fillRect(backGraphics, 22, 197, 40, 16);
						backGraphics.setColor(0, 106, 255);
						GraphicsUtil.drawRect(backGraphics, 21, 41, 197, 142);
						GraphicsUtil.drawRect(backGraphics, 23, 43, 193, 138);
						GraphicsUtil.drawRect(backGraphics, 20, 195, 43, 19);
						GraphicsUtil.drawRect(backGraphics, 22, 197, 39, 15);
						backGraphics.setColor(40, 122, 204);
					}
					// Star counts are fixed per row, at most 3.
					byte[] starCounts = { 2, 1, 2, 3 };
					for (int row = 0; row < 4; row++) {
						GraphicsUtil.fillRect(backGraphics, 34, 78 + 31 * row, 172, 2);
						GraphicsUtil.drawImage(backGraphics, images[77 + row], 36, 54 + 31 * row, 20);
						GraphicsUtil.drawImage(backGraphics, images[1], 151, 54 + 31 * row, 20);
						for (int star = 0; star < 3; star++)
							if (star < starCounts[row])
								GraphicsUtil.drawImage(backGraphics, images[2], 151 + star * 18, 61 + 31 * row, 20);

					}

					if (layerType[layer] == 501)
						drawGlyphs(backGraphics, 1835037, 22, 200, 255, 255, 0, 255, 0, 0);
					else
						drawGlyphs(backGraphics, 1645083, 22, 200, 255, 255, 0, 0, 0, 215);
				} else if (layerType[layer] == 503) {
					GraphicsUtil.drawImage(backGraphics, images[4], 83, 10, 20);
					backGraphics.setColor(40, 122, 204);
					GraphicsUtil.fillRect(backGraphics, 22, 44, 196, 163);
					backGraphics.setColor(90, 231, 255);
					GraphicsUtil.fillRect(backGraphics, 21, 43, 196, 163);
					backGraphics.setColor(206, 255, 255);
					GraphicsUtil.fillRect(backGraphics, 23, 45, 192, 159);
					backGraphics.setColor(51, 187, 255);
					GraphicsUtil.drawRect(backGraphics, 21, 43, 195, 162);
					GraphicsUtil.drawRect(backGraphics, 23, 45, 191, 158);
					GraphicsUtil.drawImage(backGraphics, images[2], 62, 77, 20);
					GraphicsUtil.drawImage(backGraphics, images[3], 62, 141, 20);
				} else if (layerType[layer] == 504) {
					// selectedTeams[1] indexes opponentMeetings and headToHeadRecords, so it must be 0 to
					// 3.
					byte stage = selectedTeams[1];
					GraphicsUtil.drawImage(backGraphics, images[5], 78, 12, 20);
					backGraphics.setColor(40, 122, 204);
					GraphicsUtil.fillRect(backGraphics, 22, 43, 196, 171);
					backGraphics.setColor(90, 231, 255);
					GraphicsUtil.fillRect(backGraphics, 22, 43, 196, 171);
					backGraphics.setColor(206, 255, 255);
					GraphicsUtil.fillRect(backGraphics, 24, 45, 192, 167);
					backGraphics.setColor(51, 187, 255);
					GraphicsUtil.drawRect(backGraphics, 22, 43, 195, 170);
					GraphicsUtil.drawRect(backGraphics, 24, 45, 191, 166);
					drawOutlinedText(backGraphics, TextResources.texts[54], 34, 46, 255, 255, 255, 0, 0, 0);
					// Centres the 16-pixel badge on the text line.
					GraphicsUtil.drawImage(backGraphics, images[16 + (firstTeam ^ 1)], 60,
							46 + (ScreenFont.fontHeight - 16) / 2, 20);
					drawOutlinedText(backGraphics, new StringBuffer().append(TextResources.texts[43]).append(" ")
							.append(opponentMeetings[stage]).append(" ").append(TextResources.texts[44]).toString(),
							80, 46, 255, 255, 255, 0, 0, 0);
					backGraphics.setColor(250, 0, 0);
					GraphicsUtil.fillRect(backGraphics, 68, 68, 140, 16);
					drawGlyphs(backGraphics, 200, 96, 70, 255, 255, 255, 0, 0, 0);
					drawGlyphs(backGraphics, 201, 138, 70, 255, 255, 255, 0, 0, 0);
					drawGlyphs(backGraphics, 51805, 180, 70, 255, 255, 255, 0, 0, 0);
					drawNumber(backGraphics, headToHeadRecords[stage][0], 75, 70, 255, 255, 255, 0, 0, 0);
					drawNumber(backGraphics, headToHeadRecords[stage][1], 117, 70, 255, 255, 255, 0, 0, 0);
					drawNumber(backGraphics, headToHeadRecords[stage][2], 159, 70, 255, 255, 255, 0, 0, 0);
					GraphicsUtil.drawImage(backGraphics, images[19], 0, 84, 20);
					GraphicsUtil.drawImage(backGraphics, images[16], 2, 92, 20);
					GraphicsUtil.drawImage(backGraphics, images[17], 2, 130, 20);
					backGraphics.setColor(255, 255, 255);
					for (int col = 0; col < 12; col++) {
						drawNumber(backGraphics, col + 1, 26 + 17 * col - ((col + 1 > 9) ? 7 : 3), 112,
								15, 15, 15, 255, 255, 255);
						if (col < inning) {
							// Fills only completed innings for both rows.
							for (int row = 0; row < 2; row++)
								if (col == inning - 1 && row == 1 && inningRuns[row ^ firstTeam][col] == 0
										&& totalRuns[row ^ firstTeam] > totalRuns[row ^ (firstTeam ^ 1)])
									GraphicsUtil.drawText(backGraphics, TextResources.unplayedHalfMark[0],
											26 + 17 * col - measureText(TextResources.unplayedHalfMark[0]) / 2,
											93 + 38 * row, 20);
								else
									drawNumber(backGraphics, inningRuns[row ^ firstTeam][col],
											26 + 17 * col - ((inningRuns[row ^ firstTeam][col] > 9) ? 7 : 3),
											93 + 38 * row, 15, 15, 15, 255, 255, 255);

						}
					}

					// Same layout as the totals block of type 102, 44 pixels lower.
					drawGlyphs(backGraphics, 14, 224, 112, 15, 15, 15, 255, 255, 255);
					for (int slot = 0; slot < 2; slot++)
						drawNumber(backGraphics, totalRuns[slot ^ firstTeam],
								230 - ((totalRuns[slot ^ firstTeam] > 9) ? 7 : 3), 93 + 38 * slot,
								15, 15, 15, 255, 255, 255);

					GraphicsUtil.drawImage(backGraphics, images[2], 72, 162, 20);
					backGraphics.setColor(126, 230, 126);
					GraphicsUtil.fillRect(backGraphics, 65, 181, 110, 26);
					backGraphics.setColor(217, 255, 217);
					GraphicsUtil.fillRect(backGraphics, 67, 183, 106, 22);
					backGraphics.setColor(33, 166, 33);
					GraphicsUtil.drawRect(backGraphics, 65, 181, 109, 25);
					GraphicsUtil.drawRect(backGraphics, 67, 183, 105, 21);
					GraphicsUtil.drawImage(backGraphics, images[3], 78, 187, 20);
					GraphicsUtil.drawImage(backGraphics, images[4], 147, 187, 20);
					backGraphics.setColor(255, 255, 255);
					drawOutlinedText(backGraphics, new StringBuffer().append("").append(otherMatch[0][1]).toString(),
							104 - measureText(new StringBuffer().append("").append(otherMatch[0][1]).toString()) / 2,
							183 + (21 - ScreenFont.fontHeight) / 2, 0, 0, 0, 255, 255, 255);
					drawOutlinedText(backGraphics, new StringBuffer().append("").append(otherMatch[1][1]).toString(),
							134 - measureText(new StringBuffer().append("").append(otherMatch[1][1]).toString()) / 2,
							183 + (21 - ScreenFont.fontHeight) / 2, 0, 0, 0, 255, 255, 255);
					backGraphics.setColor(0, 0, 0);
					GraphicsUtil.drawText(backGraphics, "-", 117, 183 + (21 - ScreenFont.fontHeight) / 2, 20);
				} else if (layerType[layer] == 505) {
					int[] order = { 0, 1, 2, 3 };
					GraphicsUtil.drawImage(backGraphics, images[5], 87, 24, 20);
					// sort by wins, then by losses
					for (int pass = 0; pass < 3; pass++) {
						for (int pos = 0; pos < 3 - pass; pos++)
							if (teamRecords[order[pos]][0] < teamRecords[order[pos + 1]][0]) {
								int swap = order[pos + 1];
								order[pos + 1] = order[pos];
								order[pos] = swap;
							} else if (teamRecords[order[pos]][0] == teamRecords[order[pos + 1]][0]
									&& teamRecords[order[pos]][1] > teamRecords[order[pos + 1]][1]) {
								int swap = order[pos + 1];
								order[pos + 1] = order[pos];
								order[pos] = swap;
							}

					}

					backGraphics.setColor(40, 122, 204);
					GraphicsUtil.fillRect(backGraphics, 29, 58, 184, 130);
					backGraphics.setColor(90, 231, 255);
					GraphicsUtil.fillRect(backGraphics, 28, 57, 184, 130);
					backGraphics.setColor(119, 230, 119);
					GraphicsUtil.fillRect(backGraphics, 30, 59, 180, 126);
					backGraphics.setColor(51, 187, 255);
					GraphicsUtil.drawRect(backGraphics, 28, 57, 183, 129);
					GraphicsUtil.drawRect(backGraphics, 30, 59, 179, 125);
					for (int row = 0; row < 4; row++) {
						backGraphics.setColor(217, 255, 217);
						GraphicsUtil.fillRect(backGraphics, 55, 81 + 26 * row, 25, 22);
						backGraphics.setColor(40, 122, 204);
						GraphicsUtil.drawRect(backGraphics, 55, 81 + 26 * row, 24, 21);
						GraphicsUtil.drawImage(backGraphics, images[1 + order[row]], 60, 85 + 26 * row, 20);
					}

					for (int row = 0; row < 4; row++)
						for (int col = 0; col < 3; col++) {
							backGraphics.setColor(217, 255, 217);
							GraphicsUtil.fillRect(backGraphics, 86 + 40 * col, 81 + 26 * row, 36, 22);
							backGraphics.setColor(40, 122, 204);
							GraphicsUtil.drawRect(backGraphics, 86 + 40 * col, 81 + 26 * row, 35, 21);
							drawOutlinedText(backGraphics, new StringBuffer().append("")
									.append(teamRecords[order[row]][col]).toString(),
									104 + 40 * col - measureText(new StringBuffer().append("")
											.append(teamRecords[order[row]][col]).toString()) / 2,
									81 + (21 - ScreenFont.fontHeight) / 2 + 26 * row, 255, 187, 51, 0, 102, 104);
						}

					drawGlyphs(backGraphics, 51403, 92, 64, 255, 255, 255, 0, 102, 104);
					drawGlyphs(backGraphics, 51659, 132, 64, 255, 255, 255, 0, 102, 104);
					drawGlyphs(backGraphics, 51805, 172, 64, 255, 255, 255, 0, 102, 104);
					// These four labels are fixed to row positions, not to teams, so they stay in
					// place while the sorted team icons move.
					drawOutlinedText(backGraphics, TextResources.texts[22], 36,
							81 + (21 - ScreenFont.fontHeight) / 2, 255, 187, 51, 0, 102, 104);
					drawOutlinedText(backGraphics, TextResources.texts[23], 36,
							81 + (21 - ScreenFont.fontHeight) / 2 + 26, 255, 187, 51, 0, 102, 104);
					drawOutlinedText(backGraphics, TextResources.texts[24], 36,
							81 + (21 - ScreenFont.fontHeight) / 2 + 52, 255, 187, 51, 0, 102, 104);
					drawOutlinedText(backGraphics, TextResources.texts[25], 36,
							81 + (21 - ScreenFont.fontHeight) / 2 + 78, 255, 187, 51, 0, 102, 104);
				} else if (layerType[layer] == 506) {
					GraphicsUtil.drawImage(backGraphics, images[5], 78, 12, 20);
					backGraphics.setColor(40, 122, 204);
					GraphicsUtil.fillRect(backGraphics, 22, 43, 196, 171);
					backGraphics.setColor(90, 231, 255);
					GraphicsUtil.fillRect(backGraphics, 22, 43, 196, 171);
					backGraphics.setColor(206, 255, 255);
					GraphicsUtil.fillRect(backGraphics, 24, 45, 192, 167);
					backGraphics.setColor(51, 187, 255);
					GraphicsUtil.drawRect(backGraphics, 22, 43, 195, 170);
					GraphicsUtil.drawRect(backGraphics, 24, 45, 191, 166);
					GraphicsUtil.drawImage(backGraphics, images[19], 0, 60, 20);
					GraphicsUtil.drawImage(backGraphics, images[16], 2, 68, 20);
					GraphicsUtil.drawImage(backGraphics, images[17], 2, 106, 20);
					GraphicsUtil.drawImage(backGraphics, images[3], 48, 138, 20);
					GraphicsUtil.drawImage(backGraphics, images[4], 48, 169, 20);
					drawBoldText(backGraphics, new StringBuffer().append("").append(totalRuns[firstTeam]).toString(),
							180 - measureText(new StringBuffer().append("").append(totalRuns[firstTeam]).toString())
									/ 2, 141, 255, 204, 204, 255, 25, 25);
					drawBoldText(backGraphics, new StringBuffer().append("").append(totalRuns[firstTeam ^ 1])
							.toString(), 180 - measureText(new StringBuffer().append("")
							.append(totalRuns[firstTeam ^ 1]).toString()) / 2, 172, 255, 204, 204, 255, 25, 25);
					backGraphics.setColor(255, 255, 255);
					cursor = 0;
					while (cursor < 12) {
						drawNumber(backGraphics, cursor + 1, 26 + cursor * 17 - ((cursor + 1 > 9) ? 7 : 3),
								88, 15, 15, 15, 255, 255, 255);
						if (cursor <= inning) {
							if (halfInning == 1 && cursor == inning || cursor < inning)
								drawNumber(backGraphics, inningRuns[firstTeam][cursor],
										26 + cursor * 17 - ((inningRuns[firstTeam][cursor] > 9) ? 7 : 3), 69,
										15, 15, 15, 255, 255, 255);
							if (cursor < inning)
								drawNumber(backGraphics, inningRuns[firstTeam ^ 1][cursor],
										26 + cursor * 17 - ((inningRuns[firstTeam ^ 1][cursor] > 9) ? 7 : 3),
										107, 15, 15, 15, 255, 255, 255);
						}
						cursor++;
					}

					drawGlyphs(backGraphics, 14, 224, 88, 15, 15, 15, 255, 255, 255);
					for (int slot = 0; slot < 2; slot++)
						drawNumber(backGraphics, totalRuns[slot ^ firstTeam],
								230 - ((totalRuns[slot ^ firstTeam] > 9) ? 7 : 3), 69 + 38 * slot,
								15, 15, 15, 255, 255, 255);

				} else if (layerType[layer] == 507) {
					// "/help" is loaded each time this layer is drawn, then centred in the 240 by
					// 240 area. Example: a height of 200 gives top 20.
					Image image = GraphicsUtil.loadImage("/help");
					int top = (240 - image.getHeight()) / 2;
					backGraphics.setColor(0);
					GraphicsUtil.fillRect(backGraphics, 0, 0, 240, 240);
					GraphicsUtil.drawImage(backGraphics, image, (240 - image.getWidth()) / 2, top, 20);
				} else if (layerType[layer] == 510) {
					GraphicsUtil.drawImage(backGraphics, images[42], -30, 0, 20);
					GraphicsUtil.drawImage(backGraphics, images[43], 70, 0, 20);
					GraphicsUtil.drawImage(backGraphics, images[44], 170, 0, 20);
					GraphicsUtil.drawImage(backGraphics, images[49], -30, 200, 20);
					GraphicsUtil.drawImage(backGraphics, images[50], 70, 200, 20);
					GraphicsUtil.drawImage(backGraphics, images[51], 170, 200, 20);

					GraphicsUtil.drawImage(backGraphics, images[6], 62, 86, 20);
					GraphicsUtil.drawImage(backGraphics, images[7], 62, 139, 20);
					drawBoldText(backGraphics, new StringBuffer().append(TextResources.texts[43])
							.append(dayCounter + 1).append(TextResources.texts[44]).toString(), 20,
							52, 255, 255, 255, 38, 38, 76);
					drawGlyphs(backGraphics, 3085, 111, 116, 255, 255, 255, 38, 38, 76);
					// The number is right-aligned against a width reserved for text 36 plus four
					// characters, so it does not shift as dayCounter grows. dayCounter 0 shows 30.
					drawBoldText(backGraphics, new StringBuffer().append(TextResources.texts[36])
							.append(30 - dayCounter).toString(), 240 - measureText(
									new StringBuffer().append(TextResources.texts[36]).append(
											"0000").toString()), 200,
									255, 255, 255, 38, 38, 76);
				} else if (layerType[layer] == 512) {
					int left = 40;
					// One character of text 37 per 20 pixels, starting at x 60.
					for (int pos = 0; pos < TextResources.texts[37].length(); pos++) {
						drawBoldText(backGraphics, new StringBuffer().append("")
								.append(TextResources.texts[37].charAt(pos)).toString(), left + 20 * (pos + 1), 52,
								255, 255, 255, 38, 38, 76);
					}
				} else if (layerType[layer] == 513) {
					drawOutlinedText(backGraphics, TextResources.texts[45], 45, 100, 255, 255, 255, 38,
							38, 76);
					drawOutlinedText(backGraphics, TextResources.texts[46], 45, 100
							+ ScreenFont.fontHeight, 255, 255, 255, 38, 38, 76);
				} else if (layerType[layer] == 514) {
					drawBoldText(backGraphics, TextResources.texts[38], 70, 52, 255, 255, 0, 38,
							38, 76);
				} else if (layerType[layer] >= 515 && layerType[layer] <= 517) {
					drawOutlinedText(backGraphics, TextResources.texts[47], 67, 80,
							255, 255, 255, 40, 57, 130);
					// Types 515 to 517 show the numbers 2 to 4 and texts 32 to 34.
					drawBoldText(backGraphics, new StringBuffer().append("")
							.append(layerType[layer] - 515 + 2).append(
									TextResources.texts[55]).toString(), 103, 103,
							255, 255, 255, 40, 57, 130);
					drawOutlinedText(backGraphics, TextResources.texts[32 + layerType[layer] - 515], 84,
							140, 255, 255, 255, 40, 57, 130);
				} else if (layerType[layer] < 100) {
					GraphicsUtil.drawImage(backGraphics, images[layerType[layer]], layerX[layer], layerY[layer],
							Graphics.LEFT | Graphics.TOP);
				}
			}
			// Runs after the layers are drawn and before the blit, so this frame shows black under
			// the sprites. Layers already frozen at 9999 are not drawn again after this clear
			// until clearMode 1 re-arms them.
			if (clearMode == 2) {
				backGraphics.setColor(0, 0, 0);
				GraphicsUtil.fillRect(backGraphics, 0, 0, 240, 240);
				clearMode = 0;
			}
			// The back buffer is copied to the screen before the sprite loop. Sprites are then
			// drawn straight onto the screen Graphics, so they never persist and are drawn again
			// each frame.
			GraphicsUtil.drawImage(graphics, backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
			// sprites are drawn directly on the screen
			for (int sprite = 0; sprite < 27; sprite++) {
				if (spriteVisible[sprite] == 0)
					continue;
				int[][] batterFrames = { { 5, 6, 7, 8, 9, 10, 11 },
						{ 5, 6, 7, 8, 9, 10 } };
				int[][] batFrames = { { 12, 13, 14, 12 }, { 12, 13, 14, 12 } };
				// Batter frames are types 100 to 106, so frame is 0 to 6. batterFrames[1] has only
				// six entries, so type 106 can only be drawn with battingHand 0. Frame 4 draws the bat
				// before the body, which puts it behind. Frame 2 draws the bat pose poseIndex (0
				// to 3) after the body, which puts it in front.
				if (spriteFrame[sprite] >= 100 && spriteFrame[sprite] <= 106) {
					int[] baseX = { 0, 152 };
					int[][] frameOffsetX = { { 22, 30, 31, 0, 22, 0, 0 },
							{ 6, -6, -5, 0, -5, -5, -2 } };
					int[] frameOffsetY = { -20, 1, 0, 0, 7, 38, 4 };
					int[][] batOffsetX = { { 85, 85, 85, 79 },
							{ -52, -50, -49, -44 } };
					int[] batOffsetY = { 39, 46, 48, 45 };
					int frame = spriteFrame[sprite] - 100;
					if (battingHand == 0) {
						if (frame == 4)
							GraphicsUtil.drawImage(graphics, images[batFrames[battingHand][3]], baseX[battingHand]
									+ batOffsetX[battingHand][3], 132 + batOffsetY[3], 20);
						GraphicsUtil.drawImage(graphics, images[batterFrames[battingHand][frame]], baseX[battingHand]
								+ frameOffsetX[battingHand][frame], 132 + frameOffsetY[frame], 20);
						if (frame == 2)
							GraphicsUtil.drawImage(graphics, images[batFrames[battingHand][poseIndex]], baseX[battingHand]
									+ batOffsetX[battingHand][poseIndex], 132 + batOffsetY[poseIndex], 20);
					} else {
						// Side 1 uses the right-hand base x of 152 and passes transform 2 for
						// every piece, with its own column of x offsets.
						if (frame == 4)
							GraphicsUtil.drawImageTransformed(graphics, images[batFrames[battingHand][3]], baseX[battingHand]
									+ batOffsetX[battingHand][3], 132 + batOffsetY[3], 2, 20);
						GraphicsUtil.drawImageTransformed(graphics, images[batterFrames[battingHand][frame]], baseX[battingHand]
								+ frameOffsetX[battingHand][frame], 132 + frameOffsetY[frame], 2, 20);
						if (frame == 2)
							GraphicsUtil.drawImageTransformed(graphics, images[batFrames[battingHand][poseIndex]], baseX[battingHand]
									+ batOffsetX[battingHand][poseIndex], 132 + batOffsetY[poseIndex], 2, 20);
					}
				} else if (spriteFrame[sprite] == 108) {
					// swingMode must be 0 to 4. Columns 4 and 5 of its hitZones row move the
					// image so that the sprite point sits at that offset inside it.
					if (swingMode == 0)
						GraphicsUtil.drawImage(graphics, images[24], spriteX[sprite]
								- hitZones[swingMode][4], spriteY[sprite] - hitZones[swingMode][5], 20);
					else if (swingMode == 4)
						GraphicsUtil.drawImage(graphics, images[70], spriteX[sprite]
								- hitZones[swingMode][4], spriteY[sprite] - hitZones[swingMode][5], 20);
					else
						GraphicsUtil.drawImage(graphics, images[54], spriteX[sprite]
								- hitZones[swingMode][4], spriteY[sprite] - hitZones[swingMode][5], 20);
				} else if (spriteFrame[sprite] == 110)
					GraphicsUtil.drawImage(graphics, images[23], spriteX[sprite] - 4, spriteY[sprite] - 4, 20);
				else if (spriteFrame[sprite] == 111)
					GraphicsUtil.drawImage(graphics, images[22], spriteX[sprite] - 2, spriteY[sprite] - 2, 20);
				else if (spriteFrame[sprite] == 112)
					GraphicsUtil.drawImage(graphics, images[21], spriteX[sprite] - 1, spriteY[sprite] - 1, 20);
				else if (spriteFrame[sprite] == 113)
					GraphicsUtil.drawImage(graphics, images[71], spriteX[sprite] - 6, spriteY[sprite] - 6, 20);
				else if (spriteFrame[sprite] == 115) {
					graphics.setColor(250, 250, 250);
					GraphicsUtil.drawLine(graphics, spriteX[sprite] - 3, spriteY[sprite], spriteX[sprite] + 3,
							spriteY[sprite]);
					GraphicsUtil.drawLine(graphics, spriteX[sprite], spriteY[sprite] - 3, spriteX[sprite],
							spriteY[sprite] + 3);
				} else if (spriteFrame[sprite] == 116) {
					graphics.setColor(0, 0, 0);
					GraphicsUtil.fillRect(graphics, spriteX[sprite] - 3, spriteY[sprite] - 1, 7, 3);
				} else if (spriteFrame[sprite] == 118) {
					graphics.setColor(0, 0, 0);
					GraphicsUtil.fillRect(graphics, spriteX[sprite] - 1, spriteY[sprite] - 1, 3, 2);
				} else if (spriteFrame[sprite] == 120 || spriteFrame[sprite] == 121) {
					cursor = spriteFrame[sprite] - 120;
					// Type 120 draws red and type 121 draws blue: the (cursor ^ 1) factor
					// switches between the two.
					graphics.setColor(250 * (cursor ^ 1), 0, 250 * cursor);
					GraphicsUtil.fillRect(graphics, spriteX[sprite] - 2, spriteY[sprite] - 2, 4, 4);
					GraphicsUtil.drawImage(graphics, images[32], spriteX[sprite] - 6 + 120 + scrollX,
							spriteY[sprite] - 19 + scrollY + 235, 20);
				} else if (spriteFrame[sprite] == 125) {
					GraphicsUtil.drawImage(graphics, images[4], spriteX[sprite], spriteY[sprite], 20);
					GraphicsUtil.drawImage(graphics, images[64], spriteX[sprite] + 10, spriteY[sprite] - 20, 20);
				} else if (spriteFrame[sprite] == 199) {
					GraphicsUtil.drawImage(graphics, images[32], spriteX[sprite] - 6 + 120
							+ scrollX, spriteY[sprite] - 19 + scrollY + 235, 20);
					GraphicsUtil.drawImage(graphics, images[64], spriteX[sprite] - 11 + 120
							+ scrollX, spriteY[sprite] - 40 + scrollY + 235, 20);
				} else if (spriteFrame[sprite] == 200) {
					// Converts field coordinates to screen coordinates by adding 120 + scrollX and
					// 235 + scrollY. Anything whose top-left falls outside -18..245 by -25..245 is
					// skipped. Example: spriteX 0 with scrollX 0 gives drawX 114.
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[32], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 202)
					GraphicsUtil.drawImage(graphics, images[31], spriteX[sprite] - 6 + 120
							+ scrollX, spriteY[sprite] - 19 + scrollY + 235, 20);
				else if (spriteFrame[sprite] == 204) {
					int drawX = spriteX[sprite] - 5 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[33], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 206) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[34], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 208) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[38], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 210) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[39], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 212)
					GraphicsUtil.drawImage(graphics, images[37], spriteX[sprite] - 7 + 120
							+ scrollX, spriteY[sprite] - 19 + scrollY + 235, 20);
				else if (spriteFrame[sprite] == 214) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[36], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 214) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[35], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 216) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[55], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 218) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[56], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 220) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[57], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 222) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[58], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 224) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[59], drawX, drawY, 20);
				} else if (spriteFrame[sprite] == 226)
					GraphicsUtil.drawImage(graphics, images[55], spriteX[sprite], spriteY[sprite], 20);
				else if (spriteFrame[sprite] == 228)
					GraphicsUtil.drawImage(graphics, images[56], spriteX[sprite], spriteY[sprite], 20);
				else if (spriteFrame[sprite] == 230)
					GraphicsUtil.drawImage(graphics, images[57], spriteX[sprite], spriteY[sprite], 20);
				else if (spriteFrame[sprite] == 240)
					GraphicsUtil.drawImage(graphics, images[63], 120, spriteY[sprite], Graphics.HCENTER
							| Graphics.TOP);
				else if (spriteFrame[sprite] == 241) {
					GraphicsUtil.drawImage(graphics, images[63], 120, spriteY[sprite], Graphics.HCENTER
							| Graphics.TOP);
					graphics.setColor(250, 248, 0);
					GraphicsUtil.fillRect(graphics, spriteX[sprite], spriteY[sprite] + 16, 52, 2);
					// drawNumber returns the number of digits, which places the trailing icon 7
					// pixels per digit further on. Example: 150 returns 3, giving x + 23.
					int digits = drawNumber(graphics, pitchSpeed, spriteX[sprite] + 2, spriteY[sprite] + 20,
							15, 15, 15, 255, 255, 255);
					drawGlyphs(graphics, 2571, spriteX[sprite] + 2 + 7 * digits, spriteY[sprite] + 20,
							15, 15, 15, 255, 255, 255);
				} else if (spriteFrame[sprite] == 250 || spriteFrame[sprite] == 251) {
					int[] boxWidths = { 74, 16, 56 };
					// spriteVisible is 1-based here and must be 1 to 3. The box is drawn as three
					// nested outlines: the side colour, then white, then the side colour again.
					int box = spriteVisible[sprite] - 1;
					int colorSide = spriteFrame[sprite] - 250;
					graphics.setColor(250 * (colorSide ^ 1), 0, 250 * colorSide);
					GraphicsUtil.drawRect(graphics, spriteX[sprite], spriteY[sprite], boxWidths[box], 17);
					graphics.setColor(250, 250, 250);
					GraphicsUtil.drawRect(graphics, spriteX[sprite] - 1, spriteY[sprite] - 1, boxWidths[box] + 2, 19);
					graphics.setColor(250 * (colorSide ^ 1), 0, 250 * colorSide);
					GraphicsUtil.drawRect(graphics, spriteX[sprite] - 2, spriteY[sprite] - 2, boxWidths[box] + 4, 21);
				} else if (spriteFrame[sprite] == 252 || spriteFrame[sprite] == 253) {
					short[] boxSizes = { 213, 18, 63, 60, 45, 24, 101, 17, 110, 25, 35, 20, 124, 36, 110, 28, 74,
							18, 42, 17 };
					int colorSide = spriteFrame[sprite] - 252;
					// boxSizes holds width and height pairs, so spriteVisible must be 1 to 10.
					int box = spriteVisible[sprite] - 1;
					graphics.setColor(250 * (colorSide ^ 1), 0, 250 * colorSide);
					GraphicsUtil.drawRect(graphics, spriteX[sprite], spriteY[sprite], boxSizes[box * 2],
							boxSizes[box * 2 + 1]);
					graphics.setColor(250, 250, 250);
					GraphicsUtil.drawRect(graphics, spriteX[sprite] - 1, spriteY[sprite] - 1, boxSizes[box * 2] + 2,
							boxSizes[box * 2 + 1] + 2);
					graphics.setColor(250 * (colorSide ^ 1), 0, 250 * colorSide);
					GraphicsUtil.drawRect(graphics, spriteX[sprite] - 2, spriteY[sprite] - 2, boxSizes[box * 2] + 4,
							boxSizes[box * 2 + 1] + 4);
				} else if (spriteFrame[sprite] == 290) {
					graphics.setColor(0, 0, 217);
					GraphicsUtil.fillRect(graphics, 67, 60, 104, 120);
					graphics.setColor(0, 0, 0);
					GraphicsUtil.drawRect(graphics, 67, 60, 104, 120);
					GraphicsUtil.drawRect(graphics, 69, 62, 100, 116);
					graphics.setColor(164, 196, 255);
					GraphicsUtil.drawRect(graphics, 68, 61, 102, 118);
					drawGlyphs(graphics, 508185119, 94, 72, 255, 255, 0, 15, 15, 15);
					drawGlyphs(graphics, 541739553, 94, 92, 121, 222, 255, 15, 15, 15);
					drawGlyphs(graphics, 575293987, 94, 112, 233, 160, 255, 15, 15, 15);
					drawGlyphs(graphics, 606414375, 94, 132, 103, 255, 75, 15, 15, 15);
					drawGlyphs(graphics, 675957289, 94, 152, 255, 121, 51, 15, 15, 15);
				} else if (spriteFrame[sprite] == 291) {
					// The panel ends at y 168 and is fontHeight * 5 + 24 high. Example: a font
					// height of 16 gives top 64 and height 104. The title line is skipped once top
					// drops to 0 or below.
					int top = 168 - ScreenFont.fontHeight * 5 - 24;
					if (gameMode == 1) {
						graphics.setColor(255, 0, 0);
						GraphicsUtil.fillRect(graphics, 26, top, 188, ScreenFont.fontHeight * 5 + 24);
						if (top > 0)
							drawOutlinedText(graphics, TextResources.texts[48], 67,
									top + ScreenFont.fontHeight / 2, 255, 255, 255, 15, 15, 15);
						drawOutlinedText(graphics, TextResources.texts[49], 39, top + ScreenFont.fontHeight * 2,
								255, 255, 255, 15, 15, 15);
						drawOutlinedText(graphics, TextResources.texts[50], 39, top + ScreenFont.fontHeight * 3,
								255, 255, 255, 15, 15, 15);
					} else {
						int smallTop = 168 - ScreenFont.fontHeight * 3 - 24;
						graphics.setColor(255, 0, 0);
						GraphicsUtil.fillRect(graphics, 48, smallTop, 144, ScreenFont.fontHeight * 3 + 24);
						drawOutlinedText(graphics, TextResources.texts[51], 67,
								smallTop + ScreenFont.fontHeight / 2, 255, 255, 255, 15, 15, 15);
					}
					drawGlyphs(graphics, 3856, 67, 144, 255, 255, 255, 15, 15, 15);
					drawGlyphs(graphics, 52429, 142, 144, 255, 255, 255, 15, 15, 15);
				} else if (spriteFrame[sprite] == 292) {
					graphics.setColor(200, 0, 0);
					GraphicsUtil.fillRect(graphics, 60, 50, 120, 90);
					drawOutlinedText(graphics, TextResources.texts[52], 75, 63, 240, 240, 100, 15, 15, 15);
					// This sprite always shows team 1's current pitcher.
					drawPositionIcon(graphics, playerData[1][pitcherRow[1]][3], 100, 86, 0);
					drawGlyphs(graphics, playerNames[1][pitcherRow[1]], 101, 88, 255, 255, 255, 15, 15, 15);
					drawOutlinedText(graphics, TextResources.texts[53], 75, 113, 150, 255, 255, 15, 15, 15);
				} else if (spriteFrame[sprite] == 295) {
					// 4x7 dot bitmaps of the digits 0-9
					int[] digitMasks = {
							110729622, 119677490, 252856470,
							126380167, 72308054, 126382367,
							110719254, 35801503, 110717334,
							109635990
					};
					// Both teams are drawn, each at x 52 + 85 * team; pass only sets the order.
					// totalRuns must be 0 to 99, since the tens and units index digitMasks
					// directly.
					for (int pass = 0; pass < 2; pass++) {
						int spacing = 4;
						int shift = 0;
						int team = (pass + firstTeam) % 2;
						int tens = 1;
						if (totalRuns[team] / 10 == 0)
							tens = 0;
						// A single digit is moved left by 14 and drawn with 6-pixel dot spacing
						// instead of 4.
						if (tens == 0) {
							shift = 14;
							spacing = 6;
						}
						workValue = 0;
						while (workValue <= tens) {
							int mask;
							if (workValue == 0)
								mask = digitMasks[totalRuns[team] % 10];
							else
								mask = digitMasks[totalRuns[team] / 10];
							cursor = 0;
							// The 28 mask bits are read from the lowest up. Bit k lands in column
							// k % 4 and row k >> 2, 6 pixels apart. The units digit (workValue 0)
							// is moved 22 pixels to the right of the tens.
							while (cursor < 28) {
								if ((mask & 1) == 1)
									GraphicsUtil.drawImage(graphics, images[23],
											(short) (52 + team * 85 + cursor % 4 * spacing
													+ (1 - workValue) * 22 - shift),
											(short) (90 + (cursor >> 2) * 6), 20);
								mask >>= 1;
								cursor++;
							}
							workValue++;
						}
					}

					GraphicsUtil.drawImage(graphics, images[23], 103, 107, 20);
					GraphicsUtil.drawImage(graphics, images[23], 112, 107, 20);
					GraphicsUtil.drawImage(graphics, images[23], 121, 107, 20);
				} else if (spriteFrame[sprite] == 300) {
					graphics.setColor(0, 0, 0);
					GraphicsUtil.fillRect(graphics, 0, 0, 240, 48);
					GraphicsUtil.fillRect(graphics, 0, 192, 240, 48);

					GraphicsUtil.drawImage(graphics, images[6], 62, 86, 20);
					GraphicsUtil.drawImage(graphics, images[7], 62, 139, 20);
					if (gameMode == 1)
						drawBoldText(graphics, new StringBuffer().append(TextResources.texts[43])
								.append(dayCounter + 1).append(TextResources.texts[44]).toString(), 20, 52,
								255, 255, 255, 38, 38, 76);
					drawGlyphs(graphics, 3085, 111, 116, 255, 255, 255, 38, 38, 76);
				} else if (spriteFrame[sprite] == 310 || spriteFrame[sprite] == 311) {
					short[] sparkX = {
							80, 32, 60, 20, 40, 95, 145,
							230, 20, 172, 115, 217
					};
					short[] sparkY = {
							25, 48, 76, 115, 176, 115, 160,
							20, 90, 38, 62, 170
					};
					byte[] sparkColorIndex = {
							0, 1, 2, 1, 0, 3, 2, 1, 2, 3,
							2, 2
					};
					int[][] sparkColors = {
							{ 25, 255, 0 }, { 255, 255, 0 },
							{ 255, 140, 255 },
							{ 255, 255, 255 }
					};
					workValue = spriteFrame[sprite] - 310;
					cursor = 0;
					while (cursor < 12) {
						graphics.setColor(sparkColors[sparkColorIndex[cursor]][0],
								sparkColors[sparkColorIndex[cursor]][1],
								sparkColors[sparkColorIndex[cursor]][2]);
						// Java's remainder keeps the sign of nextInt(), so the x jitter is -19..19
						// and the y jitter is -9..9. Type 311 also raises every spark by 30
						// pixels.
						GraphicsUtil.fillRect(graphics, sparkX[cursor] + random.nextInt() % 20,
								sparkY[cursor] - workValue * 30 + random.nextInt() % 10, 5, 5);
						cursor++;
					}
				} else if (spriteFrame[sprite] == 340) {
					graphics.setColor(250, 50, 50);
					GraphicsUtil.drawRect(graphics, 101, 165, 38, 40);
					GraphicsUtil.drawRect(graphics, 102, 166, 36, 38);
				} else if (spriteFrame[sprite] == 9999) {
					graphics.setColor(0, 0, 250);
					GraphicsUtil.fillRect(graphics, spriteX[sprite], spriteY[sprite], 1, 1);
				} else if (spriteFrame[sprite] < 100)
					GraphicsUtil.drawImage(graphics, images[spriteFrame[sprite]], spriteX[sprite], spriteY[sprite],
							Graphics.LEFT | Graphics.TOP);
			}

		} else if (screenMode == 1) {
			graphics.setColor(0, 0, 0);
			GraphicsUtil.fillRect(graphics, 0, 0, 240, 240);
			drawShadowedText(graphics, TextResources.texts[28], 67, 50, 100, 100, 100, 255,
					255, 255);

			int x = 30;

			int y = 100;

			int width = 180;

			int height = 10;

			graphics.setColor(250, 0, 0);
			// loadSteps must be nonzero before a paint with screenMode 1, or the division throws.
			// It starts at 0 while screenMode starts at 1. Example: loadProgress 4 and loadSteps
			// 10 give 5 * 180 / 10 = 90 pixels filled. The + 1 makes the last step, loadProgress =
			// loadSteps - 1, fill the full 180.
			graphics.fillRect(x, y, (loadProgress + 1) * width / loadSteps, height);
			graphics.setColor(255, 255, 255);
			graphics.drawRect(x, y, width, height);

			graphics.setColor(255, 255, 255);
			GraphicsUtil.drawText(graphics, "Powered by iScreen", 120, 240 - ScreenFont.fontHeight - 4,
					Graphics.HCENTER | Graphics.TOP);
		} else if (screenMode == 100) {
			graphics.setColor(0, 0, 0);
			GraphicsUtil.fillRect(graphics, 0, 0, 240, 240);
			graphics.setColor(250, 250, 250);
		} else if (screenMode == 99) {
			graphics.setColor(0, 0, 0);
			GraphicsUtil.fillRect(graphics, 0, 0, 240, 240);
			graphics.setColor(250, 250, 250);
		}
		// Resets the translation to zero so the border bars below use screen coordinates. Each bar
		// is drawn on both opposite edges, covering the margin left by offsetX and offsetY.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setColor(0);
		if (offsetX > 0) {
			graphics.fillRect(0, 0, offsetX, Command.display.screenHeight);
			graphics.fillRect(Command.display.screenWidth - offsetX, 0, offsetX, Command.display.screenHeight);
		}
		if (offsetY > 0) {
			graphics.fillRect(0, 0, Command.display.screenWidth, offsetY);
			graphics.fillRect(0, Command.display.screenHeight - offsetY, Command.display.screenWidth, offsetY);
		}
		// The overlay is painted last, after the translation reset, so it lies on top of
		// everything and uses screen coordinates. midlet is set by the constructor, before any
		// paint reaches this line. The splash path and a null glyphSheet both return before
		// this point, so neither of them paints the overlay.
		midlet.paintOverlay(graphics);
	}



    // Menu, team selection, match flow and lineup editing state machine, advanced once per frame.
    void updateGameFlow() {
        int[] frames = {1, 2, 3, 3};
        int[] xOffsets = {this.gridLeft + 16, this.gridLeft + 74, this.panelX + 6, this.panelX + 64};

        switch (this.flowState) {
            case 10:
                savedFlags = 14;
                firstTeam = 0;
                this.flowState = 100;
                break;
            case 100:
                aimY = 0;
                setSoftKeyLabels((byte) 6);
                loadGameData(1);
                flags = 14;
                selectedTeams[0] = 0;
                selectedTeams[1] = 0;
                this.flowState = 110;
                layerState[1] = 1000;
                layerType[1] = 490;
                spriteX[5] = 64;
                playSound(100, 0, 1, 0);
                break;
            case 110:
                // Both masks may fire in one frame, leaving aimY unchanged.
                if ((heldKeys & 4100) != 0) {
                    playSound(3, 0, 0, 0);
                    aimY--;
                }
                if ((heldKeys & 33024) != 0) {
                    playSound(3, 0, 0, 0);
                    aimY++;
                }
                // Java % keeps the sign, so the count is added first: -1 becomes 2 and 3 becomes
                // 0.
                aimY = (aimY + 3) % 3;
                spriteVisible[5] = 8;
                // elapsedFrames % 2 alternates frames 252 and 253, and the same pattern appears in
                // every menu.
                spriteFrame[5] = (short) (252 + (elapsedFrames % 2));
                spriteY[5] = (short) (113 + 30 * aimY);
                if ((pressedKeys & 65568) != 0) {
                    playSound(100, 0, 0, 0);
                    clearSoftKeyLabels((byte) 6);
                    playSound(2, 1, 0, 0);
                    if (aimY == 0) {
                        gameMode = 0;
                        this.flowState = 300;
                    } else if (aimY == 1) {
                        gameMode = 1;

                        // With bit 16384 set, gameMode 1 offers new or continue (200); otherwise
                        // the team choice starts at 300.
                        if ((savedFlags & 16384) != 0) {
                            this.flowState = 200;
                        } else {
                            this.flowState = 300;
                        }
                    } else {
                        this.flowState = 250;
                    }
                    aimY = 0;
                    clearSpritesAndLayers(0);
                }
                break;
            case 200:
                setSoftKeyLabels(this.backLabelCode);
                try {
                    images[1] = GraphicsUtil.loadImage("/level0");
                    images[2] = GraphicsUtil.loadImage("/p_new");
                    images[3] = GraphicsUtil.loadImage("/p_conti");
                    images[4] = GraphicsUtil.loadImage("/m_pnt");
                } catch (Exception ex) {
                }
            case 205:
                layerState[0] = 1000;
                layerType[0] = 499;
                layerState[1] = 1000;
                layerType[1] = 503;
                spriteX[5] = 57;
                this.flowState = 210;
                aimY = 1;
                break;
            case 210:
                if ((heldKeys & 4100) != 0) {
                    playSound(3, 0, 0, 0);
                    aimY--;
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    playSound(3, 0, 0, 0);
                }
                aimY = (aimY + 2) % 2;
                spriteVisible[5] = 7;
                spriteFrame[5] = (short) (252 + (elapsedFrames % 2));
                spriteY[5] = (short) (73 + 64 * aimY);
                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    if (aimY == 0) {
                        savedFlags = 14;
                        this.flowState = 300;
                    } else if (aimY == 1) {
                        loadGameData(0);
                        flags = savedFlags;
                        // A loaded save with bit 128 clear starts the next day at 510; with it
                        // set, play resumes directly at 800.
                        if ((flags & 128) == 0) {
                            this.flowState = 510;
                        } else {
                            clearSoftKeyLabels(this.backLabelCode);
                            playSound(100, 0, 1, 0);
                            playSound(1, 3, 0, 1);
                            this.flowState = 800;
                        }
                    }
                    // Falls through into 205 after loading images.
                    aimY = 0;
                    clearSpritesAndLayers(0);
                } else if ((pressedKeys & 131072) != 0) {
                    clearSoftKeyLabels(this.backLabelCode);
                    playSound(2, 1, 0, 0);
                    clearSpritesAndLayers(0);
                    this.flowState = 100;
                }
                break;
            case 250:
                try {
                    images[1] = GraphicsUtil.loadImage("/k0");
                    images[2] = GraphicsUtil.loadImage("/k1");
                    images[3] = GraphicsUtil.loadImage("/k2");
                    images[4] = GraphicsUtil.loadImage("/k3");
                    images[5] = GraphicsUtil.loadImage("/m_rnk");
                } catch (Exception ex) {
                }
                loadGameData(1);
                layerState[0] = 1000;
                layerType[0] = 499;
                layerState[1] = 1000;
                layerType[1] = 505;
                this.flowState = 255;
                break;
            case 255:
                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    clearSpritesAndLayers(0);
                    this.flowState = 100;
                }
                break;
            case 300:
                setSoftKeyLabels(this.backLabelCode);
                try {
                    images[1] = GraphicsUtil.loadImage("/level0");
                    images[2] = GraphicsUtil.loadImage("/star");
                    images[3] = GraphicsUtil.loadImage("/fa");
                    images[4] = GraphicsUtil.loadImage("/aa");
                    images[5] = GraphicsUtil.loadImage("/m_tsel");
                } catch (Exception ex) {
                }
            case 305:
                layerState[0] = 1000;
                layerType[0] = 499;
                layerState[1] = 1000;
                layerType[1] = 501;
                spriteX[5] = 35;
                spriteX[2] = 69;
                spriteY[2] = 192;
                if (gameMode == 0) {
                    spriteVisible[1] = 1;
                    spriteFrame[1] = (short) (3 + firstTeam);
                    spriteX[1] = 185;
                    spriteY[1] = 198;
                }
                aimY = selectedTeams[0];
                this.flowState = 310;
                break;
            case 310:
                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    playSound(3, 0, 0, 0);
                }
                aimY = (aimY + 4) % 4;
                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    selectedTeams[0] = (byte) aimY;
                    if (gameMode == 0) {
                        spriteVisible[5] = 6;
                        spriteFrame[5] = (short) (252 + (elapsedFrames % 2));
                        spriteX[5] = 181;
                        spriteY[5] = 195;
                        this.flowState = 320;
                    } else {
                        this.flowState = 500;
                    }
                } else {
                    spriteVisible[5] = 5;
                    spriteFrame[5] = (short) (252 + (elapsedFrames % 2));
                    spriteY[5] = (short) (53 + 31 * aimY);
                    spriteVisible[2] = 1;
                    spriteFrame[2] = (short) (77 + aimY);
                    if ((pressedKeys & 131072) != 0) {
                        clearSoftKeyLabels(this.backLabelCode);
                        playSound(2, 1, 0, 0);
                        clearSpritesAndLayers(0);
                        this.flowState = 100;
                    }
                }
                break;
            case 320:
                spriteFrame[5] = (short) (252 + (elapsedFrames % 2));
                if ((heldKeys & 61780) != 0) {
                    // Any of these keys toggles the side between 0 and 1.
                    firstTeam ^= 1;
                    spriteFrame[1] = (short) (3 + firstTeam);
                    // Falls through into 305 after loading images.
                    playSound(3, 0, 0, 0);
                }
                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    spriteVisible[1] = 1;
                    // The second team's marker shows the side opposite to firstTeam.
                    spriteFrame[1] = (short) (3 + (firstTeam ^ 1));
                    spriteX[1] = 185;
                    spriteY[1] = 198;
                    layerState[1] = 1000;
                    layerType[1] = 502;
                    spriteVisible[5] = 0;
                    spriteX[5] = 35;
                    spriteVisible[2] = 0;
                    spriteX[2] = 69;
                    spriteY[2] = 192;
                    aimY = selectedTeams[1];
                    this.flowState = 330;
                }
                if ((pressedKeys & 131072) != 0) {
                    spriteVisible[5] = 0;
                    this.flowState = 305;
                    playSound(2, 1, 0, 0);
                }
                break;
            case 330:
                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    playSound(3, 0, 0, 0);
                }
                aimY = (aimY + 4) % 4;
                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    clearSoftKeyLabels(this.backLabelCode);
                    selectedTeams[1] = (byte) aimY;
                    spriteVisible[5] = 0;
                    this.flowState = 500;
                    break;
                } else if ((pressedKeys & 131072) != 0) {
                    playSound(2, 1, 0, 0);
                    spriteVisible[5] = 0;
                    spriteVisible[2] = 0;
                    this.flowState = 305;
                }
                // Back reaches this line and redraws the cursor in 305's layout, but 305 still
                // runs on the next frame.
                spriteVisible[5] = 5;
                spriteFrame[5] = (short) (252 + (elapsedFrames % 2));
                spriteY[5] = (short) (53 + 31 * aimY);
                spriteVisible[2] = 1;
                spriteFrame[2] = (short) (77 + aimY);
                break;
            case 500:
                clearSpritesAndLayers(0);
                // The options screen returns to 300 on back and continues to 510 on confirm.
                this.cancelState = 300;
                this.flowState = 4000;
                this.returnState = 510;
                break;
            case 510:
                if (gameMode == 1) {
                    if ((savedFlags & 16384) == 0) {
                        dayCounter = 0;
                        selectedTeams[1] = 0;

                        if (selectedTeams[0] == 0) {
                            selectedTeams[1] = 1;
                        }
                        this.cursor = 0;
                        while (this.cursor < 4) {
                            teamRecords[this.cursor][0] = 0;
                            teamRecords[this.cursor][1] = 0;
                            teamRecords[this.cursor][2] = 0;

                            opponentMeetings[this.cursor] = 0;

                            headToHeadRecords[this.cursor][0] = 0;
                            headToHeadRecords[this.cursor][1] = 0;
                            headToHeadRecords[this.cursor][2] = 0;
                            this.cursor++;
                        }
                        firstTeam = 0;
                    } else {
                        // Builds the three opponents, skipping the player's own team. For example,
                        // selectedTeams[0] = 1 gives rotation {0, 2, 3}.
                        int[] rotation = new int[3];

                        loadGameData(1);

                        this.workValue = 0;
                        this.cursor = 0;
                        while (this.cursor < 3) {
                            if (selectedTeams[0] == this.cursor) {
                                this.workValue = 1;
                            }
                            rotation[this.cursor] = this.cursor + this.workValue;
                            this.cursor++;
                        }
                        // The opponent cycles every day, and firstTeam flips every three days. For
                        // example, dayCounter 4 gives rotation[1] as the opponent and firstTeam (4
                        // / 3) & 1 = 1.
                        dayCounter++;
                        this.cursor = dayCounter % 3;
                        selectedTeams[1] = (byte) rotation[this.cursor];
                        // firstTeam picks which selectedTeams entry is drawn first in images 16/17
                        // and 6/7.
                        firstTeam = (byte) ((dayCounter / 3) & 1);
                    }
                }
                battingSide = firstTeam;
                inning = 0;
                battingOrderIndex[0] = 0;
                battingOrderIndex[1] = 0;
                halfInning = 0;
                totalRuns[0] = 0;
                totalRuns[1] = 0;

                // Both sides' 12 inningRuns slots are cleared before a match.
                this.cursor = 0;
                while (this.cursor < 12) {
                    inningRuns[0][this.cursor] = 0;
                    inningRuns[1][this.cursor] = 0;
                    this.cursor++;
                }

                {
                    byte[] conditions = {1, 0, 2, 1, 1, 0};
                    byte teamA = selectedTeams[0];
                    byte teamB = selectedTeams[1];

                    this.cursor = 0;
                    while (this.cursor < 14) {
                        // Each team owns 14 consecutive entries in TextResources.playerNameGlyphs and
                        // GameData.players, and 3 in GameData.pitchers.
                        playerNames[0][this.cursor] = TextResources.playerNameGlyphs[this.cursor + teamA * 14];
                        playerNames[1][this.cursor] = TextResources.playerNameGlyphs[this.cursor + teamB * 14];

                        playerData[0][this.cursor][0] = 0;
                        playerData[1][this.cursor][0] = 0;

                        if (this.cursor == 8) {
                            playerData[0][this.cursor][0] |= 0;
                            playerData[1][this.cursor][0] |= 0;
                        }
                        if (this.cursor == 12) {
                            // Field 0 bits 4..7 hold the pitcher number that 3120 reads back with
                            // (>> 4) & 15. Player 12 gets 16, which is pitcher 1, and player 13
                            // gets 32, which is pitcher 2.
                            playerData[0][this.cursor][0] |= 16;
                            playerData[1][this.cursor][0] |= 16;
                        }
                        if (this.cursor == 13) {
                            playerData[0][this.cursor][0] |= 32;
                            playerData[1][this.cursor][0] |= 32;
                        }

                        this.workValue = 0;
                        while (this.workValue < 10) {
                            // Fields 2..11 come from GameData.players, field 0 holds the flag bits
                            // and field 1 holds the condition, set below.
                            playerData[0][this.cursor][2 + this.workValue] = GameData.players[this.cursor + teamA * 14][this.workValue];
                            playerData[1][this.cursor][2 + this.workValue] = GameData.players[this.cursor + teamB * 14][this.workValue];
                            this.workValue++;
                        }

                        // Math.abs of a remainder in -5..5 is always 0..5, so the index stays in
                        // range. The table gives value 1 three times in six, 0 twice and 2 once.
                        playerData[0][this.cursor][1] = conditions[Math.abs(random.nextInt() % 6)];
                        playerData[1][this.cursor][1] = conditions[Math.abs(random.nextInt() % 6)];

                        this.cursor++;
                    }

                    this.cursor = 0;
                    while (this.cursor < 3) {
                        this.workValue = 0;
                        while (this.workValue < 7) {
                            pitcherData[0][this.cursor][this.workValue] = GameData.pitchers[this.cursor + teamA * 3][this.workValue];
                            pitcherData[1][this.cursor][this.workValue] = GameData.pitchers[this.cursor + teamB * 3][this.workValue];
                            this.workValue++;
                        }
                        pitcherData[1][this.cursor][7] = pitcherData[1][this.cursor][0];

                        // Field 7 starts as a copy of field 0 for side 1 every time. Side 0 keeps
                        // its carried-over field 7 only in gameMode 1 after bit 16384 of
                        // savedFlags is set.
                        if ((savedFlags & 16384) == 0 || gameMode == 0) {
                            pitcherData[0][this.cursor][7] = pitcherData[0][this.cursor][0];
                        }
                        this.cursor++;
                    }

                    currentPitcher[0] = 0;
                    currentPitcher[1] = 0;

                    // With one chance in two, side 1's players 8 and 12 trade all fields except
                    // field 4, along with their ids, and side 1 starts with currentPitcher 1.
                    if (Math.abs(random.nextInt() % 2) == 1) {
                        this.workValue = 0;
                        while (this.workValue < 13) {
                            if (this.workValue != 4) {
                                this.cursor = playerData[1][8][this.workValue];
                                playerData[1][8][this.workValue] = playerData[1][12][this.workValue];
                                playerData[1][12][this.workValue] = (short) this.cursor;
                            }
                            this.workValue++;
                        }
                        int tmp = playerNames[1][8];
                        playerNames[1][8] = playerNames[1][12];
                        playerNames[1][12] = tmp;
                        currentPitcher[1] = 1;
                    }

                    pitcherRow[0] = 8;
                    pitcherRow[1] = 8;
                }

                // Slot 2 is a working copy of the side being edited. Cancelling (3150) or
                // reverting (3105 item 3, 3510 item 2) copies it back over editedSide. Only fields
                // 0..11 are copied, so field 12 is not restored by those paths.
                this.cursor = 0;
                while (this.cursor < 14) {
                    this.workValue = 0;
                    while (this.workValue < 12) {
                        playerData[2][this.cursor][this.workValue] = playerData[editedSide][this.cursor][this.workValue];
                        this.workValue++;
                    }
                    playerNames[2][this.cursor] = playerNames[editedSide][this.cursor];
                    this.cursor++;
                }

                currentPitcher[2] = currentPitcher[editedSide];
                pitcherRow[2] = pitcherRow[editedSide];

                this.cursor = 0;
                while (this.cursor < 5) {
                    pitchHistory[this.cursor] = 0;
                    this.cursor++;
                }

                this.cursor = 0;
                while (this.cursor < 13) {
                    reactionDelayByPitch[this.cursor] = 10;
                    this.cursor++;
                }
                computeFieldingRatings(0);
                computeFieldingRatings(1);
                if (gameMode == 1) {
                    layerState[0] = 1000;
                    layerType[0] = 510;
                    try {
                        images[6] = GraphicsUtil.loadImage("/m" + selectedTeams[firstTeam]);
                        images[7] = GraphicsUtil.loadImage("/m" + selectedTeams[firstTeam ^ 1]);
                    } catch (Exception ex) {
                    }
                    this.flowState = 515;
                    break;
                } else {
                    // gameMode 0 goes through the lineup editor for the first time before 520, and
                    // back leads to 500.
                    this.cancelState = 500;
                    this.flowState = 3000;
                    this.returnState = 520;
                    break;
                }
            case 515:
                if (pressedKeys != 0) {
                    playSound(2, 1, 0, 0);
                    // In gameMode 1, backing out of the editor leads to the title at 100.
                    this.cancelState = 100;
                    this.flowState = 3000;
                    this.returnState = 520;
                }
                break;
            case 516:
                this.cancelState = 520;
                this.flowState = 3000;
                this.returnState = 520;
                break;
            case 520:
                setSoftKeyLabels(this.backLabelCode);
                try {
                    images[3] = GraphicsUtil.loadImage("/fa");
                    images[4] = GraphicsUtil.loadImage("/aa");
                    images[16] = GraphicsUtil.loadImage("/k" + selectedTeams[firstTeam]);
                    images[17] = GraphicsUtil.loadImage("/k" + selectedTeams[firstTeam ^ 1]);
                } catch (Exception ex) {
                }
                layerState[0] = 1000;
                layerType[0] = 499;
                layerState[1] = 1000;
                layerType[1] = 491;
                layerState[3] = 1000;
                layerType[3] = 300;
                layerX[3] = 12;
                layerY[3] = 23;
                layerState[4] = 1000;
                layerType[4] = 301;
                layerX[4] = 130;
                layerY[4] = 23;
                this.flowState = 530;
                aimY = 0;
                spriteY[5] = 218;
                break;
            case 530:
                if ((heldKeys & 8208) != 0) {
                    aimY--;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 16448) != 0) {
                    aimY++;
                    playSound(3, 0, 0, 0);
                }
                // Three actions 79 px apart: start, edit lineup and options.
                aimY = (aimY + 3) % 3;
                spriteVisible[5] = 9;
                spriteFrame[5] = (short) (252 + (elapsedFrames % 2));
                spriteX[5] = (short) (4 + 79 * aimY);
                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    clearSoftKeyLabels(this.backLabelCode);
                    clearSpritesAndLayers(0);
                    if (aimY == 0) {
                        this.flowState = 600;
                        playSound(100, 0, 1, 0);
                        playSound(1, 3, 0, 1);
                    } else if (aimY == 1) {
                        this.flowState = 516;
                    } else {
                        this.cancelState = 520;
                        this.flowState = 4000;
                        this.returnState = 520;
                    }
                } else if ((pressedKeys & 131072) != 0) {
                    clearSpritesAndLayers(0);
                    clearSoftKeyLabels(this.backLabelCode);
                    // Back rebuilds the match at 510, so the random conditions and the swap are
                    // rolled again.
                    this.flowState = 510;
                    playSound(2, 1, 0, 0);
                }
                break;
            case 600:
                loadTeamImages(battingSide);
                try {
                    images[6] = GraphicsUtil.loadImage("/m" + selectedTeams[firstTeam]);
                    images[7] = GraphicsUtil.loadImage("/m" + selectedTeams[firstTeam ^ 1]);
                } catch (Exception ex) {
                }
                layerState[0] = 1000;
                layerType[0] = 101;
                scrollX = 0;
                scrollY = 0;
                spriteVisible[20] = 1;
                spriteFrame[20] = 300;
                fielderIndex = 0;
                // Every cell except index 1 gets 5000 for the intro display, and 610 zeroes them
                // all.
                while (fielderIndex < 9) {
                    if (fielderIndex != 1) {
                        fielderStates[fielderIndex] = 5000;
                    }
                    fielderIndex++;
                }
                updateFielders();
                this.countdown = 0;
                this.flowState = 610;
                scheduleVoice(11, 2);
                break;
            case 610:
                this.countdown++;
                // The intro ends on confirm or after 50 frames.
                if (((pressedKeys & 65568) != 0) || (this.countdown > 50)) {
                    fielderIndex = 0;
                    while (fielderIndex < 9) {
                        fielderStates[fielderIndex] = 0;
                        fielderIndex++;
                    }
                    clearSpritesAndLayers(0);
                    clearMode = 2;
                    this.flowState = 800;
                    break;
                } else {
                    updateFielders();
                }
                break;
            case 800:
                try {
                    images[16] = GraphicsUtil.loadImage("/k" + selectedTeams[firstTeam]);
                    images[17] = GraphicsUtil.loadImage("/k" + selectedTeams[firstTeam ^ 1]);
                } catch (Exception ex) {
                }
                // On the first entry, bit 128 is clear; flags and savedFlags then get 32896 (128
                // | 32768), and interruptFlags bit 64 records it. 210 resumes straight into 800 when
                // a loaded save has bit 128 set.
                interruptFlags = 0;
                if ((flags & 128) == 0) {
                    flags |= 32896;
                    interruptFlags |= 64;
                    savedFlags |= flags;
                }
                // Bit 16384 marks that gameMode 1 has passed 800. 110 and 510 branch on it.
                if ((gameMode == 1) && ((savedFlags & 16384) == 0)) {
                    savedFlags |= 16384;
                }
                if (((interruptFlags & 64) != 0) && (gameMode == 1)) {
                    saveState(0);
                }
            case 900:
                // A value of 10 or more is folded back with % 10; for example, 13 becomes 3. The
                // player at index 13 is copied into that slot if player 12 already has bit 1 of
                // field 0 set, otherwise player 12 is copied.
                if (pitcherRow[battingSide ^ 1] >= 10) {
                    if ((playerData[battingSide ^ 1][12][0] & 1) == 0) {
                        pitcherRow[battingSide ^ 1] = (byte) (pitcherRow[battingSide ^ 1] % 10);
                        substitutePlayer(battingSide ^ 1, pitcherRow[battingSide ^ 1], 12);
                        // currentPitcher takes the high byte of field 2 minus 1. For example, field 2
                        // = 0x0305 gives (0x0305 >> 8) & 255 = 3, so the result is 2.
                        currentPitcher[battingSide ^ 1] = (byte) (((playerData[battingSide ^ 1][12][2] >> 8) & 255) - 1);

                    } else {
                        pitcherRow[battingSide ^ 1] = (byte) (pitcherRow[battingSide ^ 1] % 10);
                        substitutePlayer(battingSide ^ 1, pitcherRow[battingSide ^ 1], 13);
                        currentPitcher[battingSide ^ 1] = (byte) (((playerData[battingSide ^ 1][13][2] >> 8) & 255) - 1);
                    }
                }

                if ((interruptFlags & 2) != 0) {
                    // interruptFlags bit 2 starts playState at 12 and reloads the other side,
                    // otherwise 10. The bit is cleared here, so 727 sees it only if something sets
                    // it again.
                    playState = 12;
                    loadTeamImages(battingSide);
                    computeFieldingRatings(battingSide ^ 1);
                    interruptFlags = 0;
                } else {
                    playState = 10;
                }
                setSoftKeyLabels(matchLabelCode);
                this.flowState = 1000;
            case 1000:
                // interruptFlags bit 1 makes the back key act only once per match.
                if (((interruptFlags & 1) == 0) && ((pressedKeys & 131072) != 0)) {
                    clearSoftKeyLabels(matchLabelCode);
                    interruptFlags |= 1;
                    playSound(2, 1, 0, 0);
                }

                // When playState reaches 0, the states below are cleared. interruptFlags bit 2 leads
                // to the pause menu, bit 32 to results (1200), and otherwise to 1100.
                if (playState == 0) {
                    batterState = 0;
                    pitcherState = 0;
                    ballState = 0;
                    resultEffectState = 0;
                    fieldingState = 0;
                    baseRunningState = 0;

                    cursor = 0;
                    while (cursor < 9) {
                        fielderStates[cursor] = 0;
                        cursor++;
                    }

                    cursor = 0;
                    while (cursor < 4) {
                        runnerStates[cursor] = 0;
                        cursor++;
                    }

                    cursor = 0;
                    while (cursor < 3) {
                        runnerLeadStates[cursor] = 0;
                        cursor++;
                    }

                    if ((interruptFlags & 2) != 0) {
                        this.flowState = 2000;
                    } else {
                        clearSoftKeyLabels(matchLabelCode);
                        clearSpritesAndLayers(0);
                        if ((interruptFlags & 32) != 0) {
                            this.flowState = 1200;
                            playSound(1, 3, 1, 0);
                        } else {
                            this.flowState = 1100;
                            playSound(1, 3, 1, 0);
                        }
                    }
                }
                break;
            case 1100:
                if (gameMode == 1) {
                    saveState(0);
                }
                // scheduleVoice runs only when lastInningRuns is 0, and lastInningRuns is cleared afterwards.
                if (lastInningRuns == 0) {
                    scheduleVoice(14, 1);
                }
                lastInningRuns = 0;

                layerState[3] = 1000;
                layerType[3] = 102;
                this.flowState = 1110;
                break;
            case 1110:
                if (pressedKeys != 0) {
                    clearSpritesAndLayers(0);
                    playSound(2, 1, 0, 0);
                    this.flowState = 900;
                    playSound(1, 3, 0, 1);
                }
                break;
            case 1200:
                // -32897 clears bits 128 and 32768 and keeps every other bit.
                flags &= -32897;
                savedFlags &= -32897;

                layerState[0] = 1000;
                layerType[0] = 499;
                layerState[3] = 1000;
                try {
                    images[5] = GraphicsUtil.loadImage("/m_resl");
                } catch (Exception ex) {
                }
                if (gameMode == 1) {
                    // otherMatch[*][0] gets the two teams not in this match. For example, with
                    // selectedTeams 0 and 2 they are 1 and 3. Their order flips every four days
                    // via (dayCounter / 4) & 1.
                    this.workValue = 0;
                    this.cursor = 0;
                    while (this.cursor < 4) {
                        if ((this.cursor != selectedTeams[0]) && (this.cursor != selectedTeams[1])) {
                            otherMatch[this.workValue][0] = this.cursor;
                            this.workValue++;
                        }
                        this.cursor++;
                    }

                    if (((dayCounter / 4) & 1) == 1) {
                        this.workValue = otherMatch[0][0];
                        otherMatch[0][0] = otherMatch[1][0];
                        otherMatch[1][0] = this.workValue;
                    }

                    otherMatch[0][1] = 0;
                    otherMatch[1][1] = 0;

                    // Each pass may overwrite the other match's score. Only the last successful
                    // roll counts, and the score is below otherMatchOdds[team][1], for example 0..3
                    // for team 0.
                    this.cursor = 0;
                    while (this.cursor < inning) {
                        if (rollChance(otherMatchOdds[otherMatch[0][0]][0]) == 1) {
                            otherMatch[0][1] = Math.abs(random.nextInt() % otherMatchOdds[otherMatch[0][0]][1]);
                        }

                        // Falls through into 900 and then 1000, so a match starts in the same
                        // frame.
                        if (rollChance(otherMatchOdds[otherMatch[1][0]][0]) == 1) {
                            otherMatch[1][1] = Math.abs(random.nextInt() % otherMatchOdds[otherMatch[1][0]][1]);
                        }
                        this.cursor++;
                    }

                    opponentMeetings[selectedTeams[1]]++;

                    // Column 0 counts wins, column 1 losses and column 2 draws. totalRuns[0] belongs
                    // to selectedTeams[0]. headToHeadRecords records the player's result against this
                    // opponent in the same column order.
                    if (totalRuns[0] < totalRuns[1]) {
                        headToHeadRecords[selectedTeams[1]][1]++;
                        teamRecords[selectedTeams[0]][1]++;
                        teamRecords[selectedTeams[1]][0]++;
                    } else if (totalRuns[0] > totalRuns[1]) {
                        headToHeadRecords[selectedTeams[1]][0]++;
                        teamRecords[selectedTeams[1]][1]++;
                        teamRecords[selectedTeams[0]][0]++;
                    } else {
                        headToHeadRecords[selectedTeams[1]][2]++;
                        teamRecords[selectedTeams[1]][2]++;
                        teamRecords[selectedTeams[0]][2]++;
                    }

                    if (otherMatch[0][1] < otherMatch[1][1]) {
                        teamRecords[otherMatch[0][0]][1]++;
                        teamRecords[otherMatch[1][0]][0]++;
                    } else if (otherMatch[0][1] > otherMatch[1][1]) {
                        teamRecords[otherMatch[1][0]][1]++;
                        teamRecords[otherMatch[0][0]][0]++;
                    } else {
                        teamRecords[otherMatch[0][0]][2]++;
                        teamRecords[otherMatch[1][0]][2]++;
                    }

                    layerType[3] = 504;
                    try {
                        images[2] = GraphicsUtil.loadImage("/ano_g_result");
                        images[3] = GraphicsUtil.loadImage("/k" + otherMatch[0][0]);
                        images[4] = GraphicsUtil.loadImage("/k" + otherMatch[1][0]);
                    } catch (Exception ex) {
                    }

                    this.cursor = 0;
                    while (this.cursor < 3) {
                        // After each gameMode 1 result, side 0 regains 120 in field 7, capped at
                        // field 0. For example, 950 with a cap of 1000 becomes 1000.
                        pitcherData[0][this.cursor][7] += 120;
                        if (pitcherData[0][this.cursor][7] > pitcherData[0][this.cursor][0]) {
                            pitcherData[0][this.cursor][7] = pitcherData[0][this.cursor][0];
                        }
                        this.cursor++;
                    }
                } else {
                    try {
                        images[3] = GraphicsUtil.loadImage("/m" + selectedTeams[firstTeam]);
                        images[4] = GraphicsUtil.loadImage("/m" + selectedTeams[firstTeam ^ 1]);
                    } catch (Exception ex) {
                    }
                    layerType[3] = 506;
                }
                this.flowState = 1210;
            // 1200 falls through, so a key already pressed this frame is acted on at once.
            case 1210:
                if (pressedKeys != 0) {
                    playSound(2, 1, 0, 0);
                    clearSpritesAndLayers(0);
                    if (gameMode == 1) {
                        // Day 29 ends the series: the counter and savedFlags are reset before
                        // saving slot 1, and the ending runs at 2500.
                        if (dayCounter >= 29) {
                            this.flowState = 2500;
                            dayCounter = 0;
                            subMode = 0;
                            if ((savedFlags & 768) == 0) {
                                subMode = 1;
                            }
                            savedFlags = 14;
                            saveState(1);
                            clearMode = 2;
                            break;
                        } else {
                            saveState(0);
                        }
                    }
                    this.flowState = 100;
                }
                break;
            case 2000:
                clearSpritesAndLayers(0);
                spriteVisible[18] = 0;
                // interruptFlags bit 4 shows the banner for 30 frames (2150) instead of the menu.
                if ((interruptFlags & 4) != 0) {
                    spriteVisible[16] = 1;
                    spriteFrame[16] = 292;
                    this.flowState = 2150;
                    menuCursor = 30;
                } else {
                    spriteVisible[16] = 1;
                    spriteFrame[16] = 290;
                    spriteVisible[17] = 1;
                    spriteFrame[17] = 250;
                    spriteX[17] = 83;
                    spriteY[17] = 69;
                    this.flowState = 2010;
                    menuCursor = 0;
                }
                break;
            case 2010:
                if ((heldKeys & 4100) != 0) {
                    menuCursor--;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    menuCursor++;
                    playSound(3, 0, 0, 0);
                }
                // Five menu rows, 20 px apart from y 69.
                menuCursor = (short) ((menuCursor + 5) % 5);

                spriteFrame[17] = (short) (250 + (elapsedFrames % 2));
                spriteY[17] = (short) (69 + 20 * menuCursor);
                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    if (menuCursor == 0) {
                        spriteVisible[16] = 0;
                        spriteVisible[17] = 0;
                        // Menu row 0 resumes play at 900.
                        this.flowState = 900;
                    } else if (menuCursor == 1) {
                        // interruptFlags bit 64 (set in 800) switches editing to side 1.
                        editedSide = 0;
                        if ((interruptFlags & 64) != 0) {
                            editedSide = 1;
                        }

                        cursor = 0;
                        while (cursor < 14) {
                            workValue = 0;
                            while (workValue < 12) {
                                playerData[2][cursor][workValue] = playerData[editedSide][cursor][workValue];
                                workValue++;
                            }
                            playerNames[2][cursor] = playerNames[editedSide][cursor];
                            cursor++;
                        }

                        currentPitcher[2] = currentPitcher[editedSide];
                        pitcherRow[2] = pitcherRow[editedSide];

                        // The lineup editor at 3000 is used when editedSide differs from
                        // battingSide, and the one at 3500 when they are equal.
                        if (editedSide == 0) {
                            this.returnState = 900;
                            if (battingSide == 1) {
                                this.flowState = 3000;
                            } else {
                                this.flowState = 3500;
                            }
                        } else {
                            this.returnState = 900;
                            if (battingSide == 0) {
                                this.flowState = 3000;
                            } else {
                                this.flowState = 3500;
                            }
                        }
                    } else if (menuCursor == 2) {
                        clearSpritesAndLayers(0);
                        this.returnState = 900;
                        this.cancelState = 900;
                        this.flowState = 4000;
                    } else if (menuCursor == 3) {
                        clearSpritesAndLayers(0);
                        layerState[2] = 1000;
                        layerType[2] = 507;
                        this.flowState = 2200;
                    } else {
                        spriteVisible[17] = 0;
                        spriteY[17] = 142;
                        spriteVisible[16] = 1;
                        spriteFrame[16] = 291;
                        this.flowState = 2100;
                        menuCursor = 1;
                    }
                }
                break;
            case 2100:
                if ((heldKeys & 61780) != 0) {
                    playSound(3, 0, 0, 0);
                    menuCursor ^= 1;
                }

                spriteVisible[17] = 10;
                spriteFrame[17] = (short) (252 + (elapsedFrames % 2));
                spriteX[17] = (short) (62 + menuCursor * 75);

                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    if (menuCursor == 0) {
                        clearSpritesAndLayers(0);
                        batterState = 0;
                        pitcherState = 0;
                        ballState = 0;
                        resultEffectState = 0;
                        fieldingState = 0;
                        baseRunningState = 0;

                        cursor = 0;
                        while (cursor < 9) {
                            fielderStates[cursor] = 0;
                            cursor++;
                        }

                        cursor = 0;
                        while (cursor < 4) {
                            runnerStates[cursor] = 0;
                            cursor++;
                        }

                        cursor = 0;
                        while (cursor < 3) {
                            runnerLeadStates[cursor] = 0;
                            cursor++;
                        }
                        this.flowState = 100;
                    } else {
                        spriteVisible[16] = 0;
                        spriteVisible[17] = 0;
                        this.flowState = 900;
                    }
                }
                break;
            case 2150:
                menuCursor--;
                if (menuCursor <= 0) {
                    spriteVisible[16] = 0;
                    spriteVisible[17] = 0;
                    this.flowState = 900;
                }
                break;
            case 2200:
                if (pressedKeys != 0) {
                    clearSpritesAndLayers(0);
                    this.flowState = 900;
                    playSound(2, 1, 0, 0);
                }
                break;
            case 2500:
                try {
                    images[3] = GraphicsUtil.loadImage("/end1");
                    images[4] = GraphicsUtil.loadImage("/end2");
                } catch (Exception ex) {
                }
                layerState[0] = 1000;
                layerType[0] = 81;
                layerX[0] = 0;
                layerY[0] = 0;
                {
                    int[] order = {0, 1, 2, 3};
                    // A bubble sort of four teams: more column-0 entries rank higher, and on a tie
                    // fewer column-1 entries rank higher.
                    for (int pass = 0; pass < 3; pass++) {
                        for (int pos = 0; pos < 3 - pass; pos++) {
                            if (teamRecords[order[pos]][0] < teamRecords[order[pos + 1]][0]) {
                                int swap = order[pos + 1];
                                order[pos + 1] = order[pos];
                                order[pos] = swap;
                            } else if (teamRecords[order[pos]][0] == teamRecords[order[pos + 1]][0] &&
                                    teamRecords[order[pos]][1] > teamRecords[order[pos + 1]][1]) {
                                int swap = order[pos + 1];
                                order[pos + 1] = order[pos];
                                order[pos] = swap;
                            }
                        }
                    }
                    // cursor ends as the player's rank, 0..3. selectedTeams[0] is always 0..3, so
                    // it is always found. Ranks 1..3 show layer types 515..517.
                    cursor = 0;
                    while (cursor < 4 && order[cursor] != selectedTeams[0]) {
                        cursor++;
                    }
                    if (cursor == 0) {
                        spriteVisible[0] = 1;
                        spriteFrame[0] = 4;
                        spriteX[0] = 0;
                        spriteY[0] = 153;
                        spriteVisible[1] = 1;
                        spriteFrame[1] = 3;
                        spriteX[1] = 42;
                        spriteY[1] = 100;
                        spriteVisible[2] = 1;
                        spriteFrame[2] = 310;
                        layerState[1] = 1000;
                        // slideCount 100 is never decremented in 2510, so the bounce repeats until
                        // a key is pressed. A value of 1 bounces once and then both sprites fall
                        // off screen. subMode 1 here means speed bits 256 and 512 of savedFlags
                        // were both clear.
                        if (subMode == 1) {
                            slideCount = 100;
                            layerType[1] = 512;
                        } else {
                            slideCount = 1;
                            layerType[1] = 514;
                        }
                        aimY = -1;
                        // The initial values here must match the restart values in 2510.
                        ballVelY = -1536;
                        aimX2 = 1;
                        ballVelX = -768;
                        aimZ = 0;
                        playSound(101, 0, 0, 0);
                        this.flowState = 2510;
                    } else {
                        layerState[1] = 1000;
                        // Rank 1 shows 515, rank 2 shows 516 and rank 3 shows 517.
                        layerType[1] = (short) (515 + (cursor - 1));
                        this.flowState = 2550;
                        playSound(101, 0, 0, 0);
                    }
                }
                break;
            case 2510:
                // aimZ toggles every fourth frame, alternating frames 310 and 311.
                if (elapsedFrames % 4 == 0) {
                    aimZ ^= 1;
                }
                spriteFrame[2] = (short) (310 + aimZ);
                // Positions are fixed point with 8 fraction bits. -1536 is 6 px per frame upward,
                // +128 adds 0.5 px per frame each frame, and >> 8 converts to pixels.
                if (slideCount != 0) {
                    if (aimY < 0) {
                        aimY += ballVelY;
                        ballVelY += 128;
                        if (aimY >= 0) {
                            aimY = 0;
                        }
                    } else {
                        aimY = 0;
                    }
                    if (aimX2 > 0) {
                        aimX2 -= ballVelX;
                        ballVelX += 64;
                        if (aimX2 <= 0) {
                            aimX2 = 0;
                        }
                    } else {
                        aimX2 = 0;
                    }
                    // A bounce restarts only once both offsets are back at rest.
                    if ((aimY >= 0) && (aimX2 <= 0)) {
                        aimY = -1;
                        ballVelY = -1536;
                        aimX2 = 1;
                        ballVelX = -768;
                        if (slideCount != 100) {
                            slideCount--;
                        }
                    }
                    // The bounce heights are offsets from the resting y of 100 and 153.
                    spriteY[1] = (short) (100 + (aimY >> 8));
                    spriteY[0] = (short) (153 + (aimX2 >> 8));
                    if (pressedKeys != 0) {
                        playSound(101, 0, 1, 0);
                        playSound(2, 1, 0, 0);
                        this.flowState = 100;
                        clearSpritesAndLayers(0);
                    }
                } else {
                    aimY += ballVelY;
                    if (ballVelY > 0) {
                        ballVelY += 256;
                    } else {
                        ballVelY += 128;
                    }
                    aimX2 -= ballVelX;
                    ballVelX -= 256;
                    spriteY[1] = (short) (100 + (aimY >> 8));
                    spriteY[0] = (short) (153 + (aimX2 >> 8));
                    // The fall ends when both sprites are below y 240.
                    if ((spriteY[1] > 240) && (spriteY[0] > 240)) {
                        this.flowState = 2550;
                        spriteVisible[1] = 0;
                        spriteVisible[0] = 0;
                        layerState[1] = 1000;
                        layerType[1] = 513;
                    }
                }
                break;
            case 2550:
                if (pressedKeys != 0) {
                    playSound(101, 0, 1, 0);
                    playSound(2, 1, 0, 0);
                    this.flowState = 100;
                    clearSpritesAndLayers(0);
                }
                break;
            case 3000:
                if ((flags & 128) == 0) {
                    setSoftKeyLabels(this.backLabelCode);
                }
                clearSpritesAndLayers(0);
                layerState[0] = 1000;
                layerType[0] = 295;
                layerState[3] = 1000;
                layerType[3] = 300;
                layerX[3] = (short) this.gridLeft;
                layerY[3] = (short) this.gridTop;
                layerState[4] = 1000;
                layerType[4] = 302;
                layerX[4] = (short) this.panelX;
                layerY[4] = (short) this.panelY;
                layerState[5] = 1000;
                layerType[5] = 304;
                layerX[5] = (short) this.panelX;
                layerY[5] = (short) (this.panelY + 70);
                buildBenchSlots();
                subCursor = 0;
                spriteVisible[0] = 3;
                spriteFrame[0] = 252;
                spriteX[0] = 7;
                spriteY[0] = 7;
                aimX2 = 0;
                aimY = 0;
                subMode = 0;
                this.flowState = 3105;
                break;
            case 3105: {
                cursorState[2] = 0;
                int[] limits = {4, 2, 2};

                spriteVisible[0] = 3;
                spriteFrame[0] = (short) (252 + (elapsedFrames % 2));

                if ((heldKeys & 16448) != 0) {
                    subCursor++;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 8208) != 0) {
                    subCursor--;
                    playSound(3, 0, 0, 0);
                }
                // limits gives subMode 0 four top items and the other modes two. Adding the limit
                // before % wraps -1 to the last item.
                subCursor = (short) ((subCursor + limits[subMode]) % limits[subMode]);

                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    spriteVisible[0] = 0;
                    aimX2 = 0;
                    // Item 0 exits keeping edits, items 1 and 2 open subMode 1 or 2, and item 3
                    // reverts from slot 2.
                    if (subMode == 0) {
                        if (subCursor == 0) {
                            clearSoftKeyLabels(this.backLabelCode);
                            clearSpritesAndLayers(0);
                            // Exiting through item 0 keeps the edits and goes to returnState.
                            this.flowState = this.returnState;
                            break;
                        }
                        if (subCursor == 1) {
                            aimY = 0;
                            layerType[0] = 296;
                        } else if (subCursor == 2) {
                            aimY = pitcherRow[editedSide];
                            layerType[0] = 297;
                            layerType[4] = 304;
                        } else if (subCursor == 3) {
                            cursor = 0;
                            while (cursor < 14) {
                                workValue = 0;
                                while (workValue < 12) {
                                    playerData[editedSide][cursor][workValue] = playerData[2][cursor][workValue];
                                    workValue++;
                                }
                                playerNames[editedSide][cursor] = playerNames[2][cursor];
                                cursor++;
                            }

                            currentPitcher[editedSide] = currentPitcher[2];
                            pitcherRow[editedSide] = pitcherRow[2];
                            buildBenchSlots();
                            clearMode = 1;
                            // -32769 clears only bit 32768.
                            flags &= -32769;
                            subCursor = 0;
                            break;
                        }
                        this.flowState = 3110;
                        layerState[5] = 0;
                        // subCursor is 1 or 2 here, so it becomes the new subMode directly.
                        subMode = subCursor;
                    } else if (subMode == 1) {
                        if (subCursor == 0) {
                            layerType[0] = 295;
                            layerType[4] = 302;
                            layerState[5] = 1000;
                            layerType[5] = 304;
                            subMode = 0;
                        } else if (subCursor == 1) {
                            aimY = pitcherRow[editedSide];
                            layerType[0] = 297;
                            layerType[4] = 304;
                            subMode = 2;
                            this.flowState = 3110;
                        }
                    } else if (subMode == 2) {
                        if (subCursor == 0) {
                            layerType[0] = 295;
                            layerType[4] = 302;
                            layerState[5] = 1000;
                            layerType[5] = 304;
                            subMode = 0;
                        } else if (subCursor == 1) {
                            aimY = 0;
                            layerType[0] = 296;
                            layerType[4] = 302;
                            subMode = 1;
                            this.flowState = 3110;
                        }
                    }
                    clearMode = 1;
                    subCursor = 0;
                } else if (((heldKeys & 37124) != 0) && (subMode != 0)) {
                    playSound(3, 0, 0, 0);
                    if ((heldKeys & 4100) != 0) {
                        if ((aimX2 == 0) || (aimX2 == 1)) {
                            aimY = 8;
                            if (subMode == 2) {
                                aimY = pitcherRow[editedSide];
                            }
                        } else if (aimX2 == 2) {
                            aimY = benchSlots[subMode - 1][3] - 1;
                        } else if (aimX2 == 3) {
                            aimY = benchSlots[subMode - 1][4] - 1;
                        }
                    }
                    if ((heldKeys & 33024) != 0) {
                        if ((aimX2 == 0) && (subMode == 2)) {
                            aimY = pitcherRow[editedSide];
                        } else {
                            aimY = 0;
                        }
                    }
                    // Column aimX2 0..3 picks the sprite width from frames and x from xOffsets.
                    // With gridLeft 3 and panelX 106, the x values are 19, 77, 112 and 170.
                    spriteVisible[0] = (short) frames[aimX2];
                    spriteFrame[0] = 250;
                    spriteX[0] = (short) xOffsets[aimX2];
                    // The row y is gridTop + 23 + 18 per row; row 2 is 40 + 23 + 36 = 99.
                    ballVelY = this.gridTop + 23 + aimY * 18;
                    spriteY[0] = (short) ballVelY;
                    this.flowState = 3110;
                } else {
                    spriteX[0] = (short) (7 + subCursor * 50);
                    spriteY[0] = 7;
                    // The back key is ignored while bit 128 of flags is set.
                    if (((flags & 128) == 0) && ((pressedKeys & 131072) != 0)) {
                        playSound(2, 1, 0, 0);
                        this.flowState = 3150;
                    }
                }
                break;
            }
            case 3110: {
                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    cursorState[2] = 0;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    cursorState[2] = 0;
                    playSound(3, 0, 0, 0);
                }
                int moved = 0;
                if ((heldKeys & 8208) != 0) {
                    playSound(3, 0, 0, 0);
                    moved = 1;
                    cursorState[2] = 0;
                    do {
                        aimX2--;
                        // In subMode 2, column 1 is skipped. Columns 2 and 3 are skipped while
                        // their benchSlots entry is 0 or less; columns 0 and 1 always stop the
                        // search.
                        if ((subMode == 2) && (aimX2 == 1)) {
                            aimX2--;
                        }
                        aimX2 = (aimX2 + 4) % 4;
                        if (aimX2 < 2) {
                            if (subMode == 2) {
                                aimY = pitcherRow[editedSide];
                            }
                            break;
                        }
                    }
                    while (benchSlots[subMode - 1][3 + aimX2 - 2] <= 0);
                }
                if ((heldKeys & 16448) != 0) {
                    playSound(3, 0, 0, 0);
                    moved = 1;
                    cursorState[2] = 0;
                    do {
                        aimX2++;
                        if ((subMode == 2) && (aimX2 == 1)) {
                            aimX2++;
                        }
                        aimX2 = (aimX2 + 4) % 4;
                        if (aimX2 < 2) {
                            if (subMode == 2) {
                                aimY = pitcherRow[editedSide];
                            }
                            break;
                        }
                    }
                    while (benchSlots[subMode - 1][3 + aimX2 - 2] <= 0);
                }
                byte limit = 0;
                // Columns 0 and 1 have 9 rows. Columns 2 and 3 take their row counts from
                // benchSlots[subMode - 1][3] and [4].
                if ((aimX2 == 0) || (aimX2 == 1)) {
                    limit = 9;
                } else if (aimX2 == 2) {
                    limit = benchSlots[subMode - 1][3];
                } else if (aimX2 == 3) {
                    limit = benchSlots[subMode - 1][4];
                }
                if (moved == 1) {
                    if (aimY >= limit) {
                        aimY = limit - 1;
                    }
                }
                if ((aimY >= 0) && (aimY < limit)) {
                    // In subMode 2, column 0 accepts only the row equal to pitcherRow. Any other
                    // position drops back to 3105.
                    if ((subMode != 2) || (pitcherRow[editedSide] == aimY) || (aimX2 != 0)) {
                        if (aimX2 <= 1) {
                            cursorState[0] = (byte) aimY;
                        } else if (aimX2 >= 2) {
                            // Bench indices start at 9 and each subMode has three. For example,
                            // subMode 2, row 0, column 2 gives 12 + benchSlots[1][0].
                            cursorState[0] = (byte) (9 + (subMode - 1) * 3 + benchSlots[subMode - 1][aimY * 2 + (aimX2 - 2)]);
                        }
                        // cursorState[2] keeps the panel in slot 6 from being reopened every
                        // frame. Each move resets it to 0.
                        if (cursorState[2] == 0) {
                            if (subMode == 1) {
                                layerState[6] = 1000;
                                layerType[6] = 410;
                                layerX[6] = 106;
                                layerY[6] = 107;
                                cursorState[2] = 1;
                            } else {
                                layerState[6] = 1000;
                                layerType[6] = 412;
                                layerX[6] = 92;
                                layerY[6] = 107;
                                cursorState[2] = 1;
                            }
                        }
                        spriteVisible[0] = (short) frames[aimX2];
                        spriteX[0] = (short) xOffsets[aimX2];
                        ballVelY = this.gridTop + 23 + aimY * 18;
                        spriteFrame[0] = (short) (250 + (elapsedFrames % 2));
                        spriteY[0] = (short) ballVelY;
                        if ((pressedKeys & 65568) != 0) {
                            // Bit 32768 blocks a second subMode 2 change. It is cleared by the
                            // revert in 3105, by the cancel in 3150 and by the -32897 mask in
                            // 1200.
                            if ((subMode == 2) && ((flags & 32768) != 0)) {
                                playSound(4, 1, 0, 0);
                            } else {
                                playSound(2, 1, 0, 0);
                                // In subMode 2, the second pick opens only if benchSlots[1][3] +
                                // benchSlots[1][4] is above 0.
                                if ((benchSlots[1][3] + benchSlots[1][4] > 0 && subMode == 2) || (subMode != 2)) {
                                    this.flowState = 3120;
                                    dirB = aimX2;
                                    cursorB = aimY;
                                    spriteVisible[1] = spriteVisible[0];
                                    spriteFrame[0] = 250;
                                    spriteFrame[1] = 250;
                                    spriteX[1] = spriteX[0];
                                    spriteY[1] = spriteY[0];
                                }
                            }
                        }
                        if (((flags & 128) == 0) && ((pressedKeys & 131072) != 0)) {
                            playSound(2, 1, 0, 0);
                            this.flowState = 3150;
                        }
                    } else {
                        spriteVisible[0] = 0;
                        this.flowState = 3105;
                        layerState[6] = 0;
                        clearMode = 1;
                    }
                } else {
                    spriteVisible[0] = 0;
                    this.flowState = 3105;
                    layerState[6] = 0;
                    clearMode = 1;
                }
                break;
            }
            case 3120: {
                if ((heldKeys & 4100) != 0) {
                    cursorB--;
                    cursorState[2] = 0;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    cursorB++;
                    cursorState[2] = 0;
                    playSound(3, 0, 0, 0);
                }
                int moved = 0;
                // When the first pick is in column 1, the second cursor can only change row.
                if (aimX2 != 1) {
                    if ((heldKeys & 8208) != 0) {
                        playSound(3, 0, 0, 0);
                        cursorState[2] = 0;
                        moved = 1;
                        do {
                            dirB--;
                            // The second cursor always skips column 1.
                            if (dirB == 1) {
                                dirB--;
                            }
                            dirB = (dirB + 4) % 4;
                            if (dirB < 2) {
                                if (subMode == 2) {
                                    cursorB = pitcherRow[editedSide];
                                }
                                break;
                            }
                        }
                        while (benchSlots[subMode - 1][3 + dirB - 2] <= 0);
                    }
                    if ((heldKeys & 16448) != 0) {
                        playSound(3, 0, 0, 0);
                        moved = 1;
                        cursorState[2] = 0;
                        do {
                            dirB++;
                            if (dirB == 1) {
                                dirB++;
                            }
                            dirB = (dirB + 4) % 4;
                            if (dirB < 2) {
                                if (subMode == 2) {
                                    cursorB = pitcherRow[editedSide];
                                }
                                break;
                            }
                        }
                        while (benchSlots[subMode - 1][3 + dirB - 2] <= 0);
                    }
                }
                byte limit = 0;
                if ((dirB == 0) || (dirB == 1)) {
                    limit = 9;
                } else if (dirB == 2) {
                    limit = benchSlots[subMode - 1][3];
                } else if (dirB == 3) {
                    limit = benchSlots[subMode - 1][4];
                }
                if (moved == 1) {
                    if (cursorB >= limit) {
                        cursorB = limit - 1;
                    }
                }
                // In subMode 2, column 0 always targets the row equal to pitcherRow.
                if ((dirB != 0) || (subMode != 2)) {
                    cursorB = (cursorB + limit) % limit;
                } else {
                    cursorB = pitcherRow[editedSide];
                }
                if (dirB <= 1) {
                    cursorState[1] = (byte) cursorB;
                } else if (dirB >= 2) {
                    cursorState[1] = (byte) (9 + (subMode - 1) * 3 + benchSlots[subMode - 1][cursorB * 2 + (dirB - 2)]);
                }
                if (cursorState[2] == 0) {
                    if (subMode == 1) {
                        layerState[7] = 1000;
                        layerType[7] = 411;
                        layerX[7] = 171;
                        layerY[7] = 107;
                        cursorState[2] = 1;
                    } else {
                        layerState[7] = 1000;
                        layerType[7] = 413;
                        layerX[7] = 166;
                        layerY[7] = 107;
                        cursorState[2] = 1;
                    }
                }
                spriteVisible[1] = (short) frames[dirB];
                spriteX[1] = (short) xOffsets[dirB];
                ballVelY = this.gridTop + 23 + cursorB * 18;
                spriteFrame[1] = (short) (250 + (elapsedFrames % 2));
                spriteY[1] = (short) ballVelY;
                if ((pressedKeys & 65568) != 0) {
                    layerState[7] = 0;
                    if (aimX2 == 1) {
                        // Column 1 exchanges only field 4 between two grid rows. It is allowed
                        // when field 4 of the first row and field 3 of the second row are both 1,
                        // or neither is 1.
                        if (playerData[editedSide][aimY][4] == 1 && playerData[editedSide][cursorB][3] == 1 || playerData[editedSide][aimY][4] != 1 && playerData[editedSide][cursorB][3] != 1) {
                            short tmpShort = playerData[editedSide][aimY][4];
                            playerData[editedSide][aimY][4] = playerData[editedSide][cursorB][4];
                            playerData[editedSide][cursorB][4] = tmpShort;
                            spriteVisible[1] = 0;
                            spriteVisible[0] = 0;
                            this.flowState = 3110;
                            clearMode = 1;
                            playSound(2, 1, 0, 0);
                        } else {
                            playSound(4, 1, 0, 0);
                            spriteVisible[0] = 0;
                            spriteVisible[1] = 0;
                            this.flowState = 3110;
                            clearMode = 1;
                        }
                    } else {
                        int from = 0;
                        int to = 0;
                        if (aimX2 == 0) {
                            from = aimY;
                        } else if (aimX2 >= 2) {
                            from = 9 + (subMode - 1) * 3 + benchSlots[subMode - 1][aimY * 2 + (aimX2 - 2)];
                        }
                        if (dirB == 0) {
                            to = cursorB;
                        } else if (dirB >= 2 && cursorB < 2) {
                            to = 9 + (subMode - 1) * 3 + benchSlots[subMode - 1][cursorB * 2 + (dirB - 2)];
                        }
                        // The endpoints are normalised so that from <= to. The column and row
                        // cursors are exchanged with them so that aimX2/aimY keep describing
                        // 'from'.
                        if (from > to) {
                            int tmp = from;
                            from = to;
                            to = tmp;
                            int tmpAim = aimX2;
                            aimX2 = dirB;
                            dirB = tmpAim;
                            int tmpY = aimY;
                            aimY = cursorB;
                            cursorB = tmpY;
                        }
                        // When bit 128 of flags is set, a move within one column is refused. This
                        // returns rather than breaks; the effect is the same because nothing
                        // follows the switch.
                        if ((flags & 128) != 0 && (aimX2 == dirB)) {
                            spriteVisible[0] = 0;
                            spriteVisible[1] = 0;
                            this.flowState = 3110;
                            clearMode = 1;
                            playSound(4, 1, 0, 0);
                            return;
                        }
                        playSound(2, 1, 0, 0);
                        // A move is legal when it is grid to grid (both columns 0). A move between
                        // the grid and a column of 2 or more is legal only if both players agree on
                        // field 3, meaning both equal 1 or neither does. Every other pairing is
                        // rejected with playSound(4, ...).
                        if (aimX2 == dirB && aimX2 == 0 || (aimX2 == 0 && dirB >= 2 || dirB == 0 && aimX2 >= 2) && (playerData[editedSide][from][3] == 1 && playerData[editedSide][to][3] == 1 || playerData[editedSide][from][3] != 1 && playerData[editedSide][to][3] != 1)) {
                            workValue = 0;
                            while (workValue < 13) {
                                // Grid-to-grid swaps exchange all 13 fields. A swap that involves
                                // a bench index (9 or more) leaves field 4 in place, so that
                                // marker stays with the position rather than travelling with the
                                // player.
                                if (from < 9 && to < 9 || workValue != 4) {
                                    short tmpShort = playerData[editedSide][from][workValue];
                                    playerData[editedSide][from][workValue] = playerData[editedSide][to][workValue];
                                    playerData[editedSide][to][workValue] = tmpShort;
                                }
                                workValue++;
                            }
                            int tmp = playerNames[editedSide][from];
                            playerNames[editedSide][from] = playerNames[editedSide][to];
                            playerNames[editedSide][to] = tmp;
                            // While bit 128 of flags is set, a player moved onto a bench index has
                            // bit 1 of field 0 marked. In subMode 2, bit 32768 is set as well, and
                            // 3110 then refuses further subMode 2 confirms until that bit is
                            // cleared.
                            if ((flags & 128) != 0 && to >= 9) {
                                playerData[editedSide][to][0] |= 1;
                                buildBenchSlots();
                            }
                            if (subMode == 2 && (flags & 128) != 0) {
                                flags |= 32768;
                            }
                            spriteVisible[0] = 0;
                            spriteVisible[1] = 0;
                            this.flowState = 3110;
                            clearMode = 1;
                            // The grid player whose field 4 is 1 decides currentPitcher and
                            // pitcherRow. currentPitcher is bits 4..7 of field 0; for example,
                            // field 0 = 32 gives (32 >> 4) & 15 = 2. If several grid players have
                            // field 4 = 1, the last one scanned wins.
                            cursor = 0;
                            while (cursor < 9) {
                                if (playerData[editedSide][cursor][4] == 1) {
                                    currentPitcher[editedSide] = (byte) (playerData[editedSide][cursor][0] >> 4 & 15);
                                    pitcherRow[editedSide] = (byte) cursor;
                                }
                                cursor++;
                            }
                        } else {
                            playSound(4, 1, 0, 0);
                            spriteVisible[0] = 0;
                            spriteVisible[1] = 0;
                            this.flowState = 3110;
                            clearMode = 1;
                        }
                    }
                    if (aimX2 <= 1) {
                        cursorState[0] = (byte) aimY;
                    } else if (aimX2 >= 2) {
                        cursorState[0] = (byte) (9 + (subMode - 1) * 3 + benchSlots[subMode - 1][aimY * 2 + (aimX2 - 2)]);
                    }
                    if (subMode == 1) {
                        layerState[6] = 1000;
                        layerType[6] = 410;
                        layerX[6] = 106;
                        layerY[6] = 107;
                        cursorState[2] = 1;
                    } else {
                        layerState[6] = 1000;
                        layerType[6] = 412;
                        layerX[6] = 92;
                        layerY[6] = 107;
                        cursorState[2] = 1;
                    }
                }
                if (((flags & 128) == 0) && ((pressedKeys & 131072) != 0)) {
                    playSound(2, 1, 0, 0);
                    this.flowState = 3150;
                }
                break;
            }
            case 3150:
                clearSoftKeyLabels(this.backLabelCode);

                cursor = 0;
                while (cursor < 14) {
                    workValue = 0;
                    while (workValue < 12) {
                        playerData[editedSide][cursor][workValue] = playerData[2][cursor][workValue];
                        workValue++;
                    }
                    playerNames[editedSide][cursor] = playerNames[2][cursor];
                    cursor++;
                }
                currentPitcher[editedSide] = currentPitcher[2];
                pitcherRow[editedSide] = pitcherRow[2];
                buildBenchSlots();
                flags &= -32769;
                clearSpritesAndLayers(0);
                // After a cancel, control goes to cancelState, not returnState.
                this.flowState = this.cancelState;
                break;
            case 3500:
                clearSpritesAndLayers(0);
                layerState[0] = 1000;
                layerType[0] = 298;
                buildBenchSlots();
                subMode = 0;
                layerState[2] = 1000;
                layerType[2] = 390;
                layerX[2] = 5;
                layerY[2] = 35;
                layerState[3] = 1000;
                layerType[3] = 400;
                layerX[3] = 5;
                layerY[3] = 75;
                subCursor = 0;
                spriteVisible[0] = 3;
                spriteFrame[0] = 252;
                spriteX[0] = 7;
                spriteY[0] = 7;
                aimY = 0;
                aimX2 = 0;
                this.flowState = 3510;
                break;
            case 3510:
                if ((heldKeys & 16448) != 0) {
                    subCursor++;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 8208) != 0) {
                    subCursor--;
                    playSound(3, 0, 0, 0);
                }
                subCursor = (short) ((subCursor + 3) % 3);
                if ((pressedKeys & 65568) != 0) {
                    playSound(2, 1, 0, 0);
                    if (subCursor == 0) {
                        clearSpritesAndLayers(0);
                        this.flowState = this.returnState;
                        break;
                    } else if (subCursor == 1) {
                        clearMode = 1;
                        if (subMode == 0) {
                            layerType[0] = 299;
                            layerState[2] = 1000;
                            layerType[2] = 380;
                            layerX[2] = 15;
                            layerY[2] = 38;
                            layerState[3] = 1000;
                            layerType[3] = 400;
                            layerX[3] = 5;
                            layerY[3] = 105;
                            subMode = 1;
                        } else {
                            layerType[0] = 298;
                            layerState[2] = 1000;
                            layerType[2] = 390;
                            layerX[2] = 5;
                            layerY[2] = 35;
                            layerState[3] = 1000;
                            layerType[3] = 400;
                            layerX[3] = 5;
                            layerY[3] = 75;
                            subMode = 0;
                        }
                    } else if (subCursor == 2) {
                        cursor = 0;
                        while (cursor < 14) {
                            workValue = 0;
                            while (workValue < 12) {
                                playerData[editedSide][cursor][workValue] = playerData[2][cursor][workValue];
                                workValue++;
                            }
                            playerNames[editedSide][cursor] = playerNames[2][cursor];
                            cursor++;
                        }

                        currentPitcher[editedSide] = currentPitcher[2];
                        pitcherRow[editedSide] = pitcherRow[2];
                        buildBenchSlots();
                        clearMode = 1;
                        subCursor = 0;
                        // -983041 clears bits 65536 through 524288, that is 0xF0000. This includes
                        // the three bits that 3560 tests with 524288 >> aimX2.
                        flags &= -983041;
                        break;
                    }
                }
                spriteVisible[0] = 3;
                spriteFrame[0] = (short) (252 + (elapsedFrames % 2));
                spriteX[0] = (short) (7 + subCursor * 50);
                spriteY[0] = 7;
                if ((heldKeys & 37124) != 0) {
                    playSound(3, 0, 0, 0);
                    // With no bench entries in benchSlots[0][3] and [4], the cursor cannot leave
                    // the top menu.
                    if (benchSlots[0][3] + benchSlots[0][4] <= 0) {
                        break;
                    }

                    if (subMode == 0) {
                        if ((heldKeys & 4100) != 0) {
                            aimY = benchSlots[0][3] + benchSlots[0][4] - 1;
                        }
                        if ((heldKeys & 33024) != 0) {
                            aimY = 0;
                        }
                        spriteVisible[0] = 1;
                        spriteFrame[0] = (short) (252 + (elapsedFrames % 2));
                        spriteX[0] = 11;
                        // Bench rows are 21 px apart, and subMode 1 is 30 px lower.
                        spriteY[0] = (short) (95 + 30 * subMode + aimY * 21);
                        this.flowState = 3580;
                        break;
                    } else {
                        cursor = 0;
                        while (cursor < 3) {
                            if (playerOnBase[1 + cursor] != -1) {
                                aimX2 = 2 - cursor;
                                spriteVisible[0] = 2;
                                spriteFrame[0] = (short) (252 + (elapsedFrames % 2));
                                spriteX[0] = (short) (15 + aimX2 * 70);
                                spriteY[0] = 38;
                                this.flowState = 3560;
                                break;
                            }
                            cursor++;
                        }
                    }
                }
                break;
            case 3560:
                cursor = 0;
                if ((heldKeys & 16448) != 0) {
                    cursor = 1;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 8208) != 0) {
                    playSound(3, 0, 0, 0);
                    cursor = -1;
                }
                // The column must have at least one playerOnBase entry other than -1. 3510 enters
                // only after finding one, otherwise this loop would not end.
                do {
                    aimX2 += cursor;
                    aimX2 = (short) ((aimX2 + 3) % 3);
                }
                while (playerOnBase[1 + (2 - aimX2)] == -1);

                spriteFrame[0] = (short) (252 + (elapsedFrames % 2));
                spriteX[0] = (short) (15 + aimX2 * 70);
                if ((pressedKeys & 65568) != 0) {
                    // aimX2 0, 1 and 2 test bits 524288, 262144 and 131072 of flags.
                    if ((flags & (524288 >> aimX2)) == 0) {
                        playSound(2, 1, 0, 0);
                        spriteVisible[0] = 1;
                        spriteFrame[0] = (short) (252 + (elapsedFrames % 2));
                        spriteX[0] = 11;
                        spriteY[0] = 125;
                        aimY = 0;
                        this.flowState = 3580;
                    } else {
                        playSound(4, 1, 0, 0);
                    }
                }
                if ((heldKeys & 37124) != 0) {
                    playSound(3, 0, 0, 0);
                    this.flowState = 3510;
                }
                break;
            case 3580:
                spriteFrame[0] = (short) (252 + (elapsedFrames % 2));
                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    playSound(3, 0, 0, 0);
                }
                // In subMode 0, moving past either end returns to 3510. In subMode 1, the row
                // wraps.
                if (subMode == 0) {
                    if ((aimY < 0) || (aimY >= benchSlots[0][3] + benchSlots[0][4])) {
                        this.flowState = 3510;
                        break;
                    }
                } else {
                    // The divisor is at least 1, because 3510 breaks out before entering 3580 when
                    // the count is 0 or less.
                    aimY = (aimY + benchSlots[0][3] + benchSlots[0][4]) % (benchSlots[0][3] + benchSlots[0][4]);
                }
                if ((pressedKeys & 65568) != 0) {
                    int toRow = 0;
                    int fromRow = 0;
                    if (subMode == 0) {
                        toRow = currentBatter;
                        fromRow = 9 + benchSlots[0][aimY];
                    } else {
                        // playerOnBase is read from the right: column 0 uses entry 3 and column 2
                        // uses entry 1.
                        toRow = playerOnBase[1 + (2 - aimX2)];
                        fromRow = 9 + benchSlots[0][aimY];
                    }
                    if (subMode == 0 && (flags & 65536) == 0 || subMode == 1) {
                        // This condition reduces to: field 4 == 1 and bit 1 of field 0 is set on
                        // both player 12 and player 13. Only then is the substitution refused.
                        if (playerData[editedSide][toRow][4] == 1
                                && (playerData[editedSide][toRow][4] != 1 || (playerData[editedSide][12][0] & 1) != 0 && (playerData[editedSide][13][0] & 1) != 0)) {
                            playSound(4, 1, 0, 0);
                            buildBenchSlots();
                            spriteVisible[0] = 0;
                            this.flowState = 3510;
                            clearMode = 1;
                        } else {
                            playSound(2, 1, 0, 0);
                            if (playerData[editedSide][toRow][4] == 1) {
                                // Substituting the player that carries field 4 = 1 adds 10 to
                                // pitcherRow, so 900 brings a reliever into that row.
                                pitcherRow[editedSide] = (byte) (pitcherRow[editedSide] + 10);
                            }
                            substitutePlayer(editedSide, toRow, fromRow);
                            // Marks the batter or the base as substituted, as 3560 and the test
                            // above read it, until the next pitch or a revert clears the bits.
                            flags |= subMode == 0 ? 65536 : 524288 >> aimX2;
                            buildBenchSlots();
                            spriteVisible[0] = 0;
                            this.flowState = 3510;
                            clearMode = 1;
                        }
                    } else {
                        buildBenchSlots();
                        spriteVisible[0] = 0;
                        this.flowState = 3510;
                        clearMode = 1;
                        playSound(4, 1, 0, 0);
                    }
                }
                spriteY[0] = (short) (95 + 30 * subMode + aimY * 21);
                break;
            case 4000:
                if ((flags & 128) == 0) {
                    setSoftKeyLabels(this.backLabelCode);
                }
                layerState[0] = 1000;
                layerType[0] = 499;
                layerState[1] = 1000;
                layerType[1] = 500;
                this.flowState = 4010;
                aimY = 7;
                // aimX2 keeps a snapshot of flags so that the back key at 2001 can discard
                // changes. Row 7 keeps them and saves.
                aimX2 = flags;
                break;
            case 4010: {
                byte[] bitIndex = {0, 1, 2, 3, 4, 8, 5};

                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    playSound(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    playSound(3, 0, 0, 0);
                }
                // While bit 128 is set, rows 4..6 are skipped: stepping down from 3 jumps to 7,
                // and stepping up from 7 jumps to 3.
                if ((flags & 128) != 0) {
                    if (aimY == 4) {
                        aimY = 7;
                    }
                    if (aimY == 6) {
                        aimY = 3;
                    }
                }
                // Eight rows; row 7 is the confirm entry at y 213.
                aimY = (aimY + 8) % 8;
                spriteVisible[1] = 4;
                spriteFrame[1] = (short) (252 + (elapsedFrames % 2));
                if (aimY == 7) {
                    spriteX[1] = 122;
                    spriteY[1] = 213;
                    if ((pressedKeys & 65568) != 0) {
                        playSound(2, 1, 0, 0);
                        if ((flags & 128) == 0) {
                            clearSoftKeyLabels(this.backLabelCode);
                        }
                        clearSpritesAndLayers(0);
                        this.flowState = this.returnState;
                        // Saving slot 2 keeps the chosen options and sound level.
                        saveState(2);
                        break;
                    }

                } else {
                    spriteX[1] = 122;
                    spriteY[1] = (short) (40 + 24 * aimY);
                    if (((pressedKeys & 65568) != 0) || ((heldKeys & 24656) != 0)) {
                        playSound(3, 0, 0, 0);
                        if (aimY == 5) {
                            // Speed lives in bits 256 and 512, giving four settings. Confirm or
                            // the decrementing key steps down: 0 plus 1024 minus 256 is 768 after
                            // & 768. The other key steps up: 768 + 256 = 1024, which becomes 0
                            // after & 768.
                            int speed = flags & 768;
                            if (((heldKeys & 8208) != 0) || ((pressedKeys & 65568) != 0)) {
                                speed = speed + 1024 - 256;
                            } else if ((heldKeys & 16448) != 0) {
                                speed += 256;
                            }
                            speed = speed & 768;
                            flags &= -769;
                            flags |= speed;
                        } else if (aimY == 0) {
                            if ((flags & 128) == 0) {
                                if (soundLevel == 0) {
                                    playSound(100, 0, 1, 0);
                                    soundLevel = 1;
                                } else if (soundLevel == 1) {
                                    soundLevel = 2;
                                    if (soundLevel == 0) {
                                        playSound(100, 0, 0, 0);
                                    }
                                } else {
                                    soundLevel = 0;
                                    playSound(100, 0, 0, 0);
                                }
                            } else if (soundLevel == 0) {
                                playSound(1, 3, 1, 1);
                                soundLevel = 1;
                            } else if (soundLevel == 1) {
                                soundLevel = 2;
                                if (soundLevel == 0) {
                                    playSound(1, 3, 0, 1);
                                }
                            } else {
                                soundLevel = 0;
                                playSound(1, 3, 0, 1);
                            }
                            saveState(2);
                        } else {
                            // Rows 1..4 toggle flags bits 1..4, and row 6 toggles bit 5 (value
                            // 32). Row 5 is handled as speed above.
                            flags ^= 1 << bitIndex[aimY];
                        }
                        layerState[1] = 1000;
                    }
                }
                if (((flags & 128) == 0) && ((pressedKeys & 131072) != 0)) {
                    clearSoftKeyLabels(this.backLabelCode);
                    playSound(2, 1, 0, 0);
                    clearSpritesAndLayers(0);
                    // Restoring the snapshot discards toggles made on this screen, though the
                    // sound level was already saved.
                    flags = aimX2;
                    this.flowState = this.cancelState;
                    break;
                }
                break;
            }
        }
    }



	/**
	 * Per-frame step: advances the effect section (10 idle, 1000/1010 showing one effect, 2000
	 * waiting for letters), then moves each of the five letters through its own states 10, 20, 30,
	 * 40 and back to 0.
	 */
	void updateAnimation() {
		switch (resultEffectState) {
		case 10:
			byte[] imageNumbers = new byte[11];
			imageNumbers[0] = 14;
			imageNumbers[1] = 13;
			imageNumbers[2] = 11;
			imageNumbers[3] = 10;
			imageNumbers[4] = 0;
			imageNumbers[5] = 1;
			imageNumbers[6] = 2;
			imageNumbers[7] = 16;
			imageNumbers[8] = 4;
			imageNumbers[9] = 3;
			imageNumbers[10] = 5;
			byte[] chargeFrames = new byte[11];
			chargeFrames[0] = 6;
			chargeFrames[1] = 6;
			chargeFrames[2] = 4;
			chargeFrames[3] = 12;
			chargeFrames[4] = 6;
			chargeFrames[5] = 10;
			chargeFrames[6] = 10;
			chargeFrames[7] = 10;
			chargeFrames[8] = 10;
			chargeFrames[9] = 10;
			chargeFrames[10] = 20;
			byte[] spriteIds = new byte[11];
			spriteIds[0] = 10;
			spriteIds[1] = 9;
			spriteIds[2] = 8;
			spriteIds[3] = 3;
			spriteIds[4] = 99;
			spriteIds[5] = 0;
			spriteIds[6] = 1;
			spriteIds[7] = 4;
			spriteIds[8] = 2;
			spriteIds[9] = 5;
			spriteIds[10] = 6;
			// Every other nonzero value picks a table entry at resultCode - 1, so it must be
			// 1..11.
			if (resultCode == 100) {
				for (fielderIndex = 0; fielderIndex < 5; fielderIndex++) {
					homeRunLetterStates[fielderIndex] = 10;
				}

				resultCode = 0;
				resultEffectState = 2000;
			} else if (resultCode == 5) {
				// Effect 5 shows the preloaded image 295 and loads nothing.
				spriteVisible[16] = 1;
				spriteX[16] = 75;
				spriteY[16] = 100;
				spriteFrame[16] = 295;
				resultEffectTimer = chargeFrames[resultCode - 1];
				resultCode = 0;
				resultEffectState = 1000;
			} else if (resultCode != 0) {
				// A failed load is ignored, and slot 30 then keeps whatever image it held before.
				try {
					images[30] = GraphicsUtil
							.loadImage("/p" + imageNumbers[resultCode - 1]);
				} catch (Exception exception) {
				}
				playSound(spriteIds[resultCode - 1], 5, 0, 0);
				resultEffectTimer = chargeFrames[resultCode - 1];
				spriteVisible[16] = 1;
				spriteFrame[16] = 30;
				if ((eventFlags & 0x80000) != 0) {
					spriteX[16] = 70;
					spriteY[16] = 100;
				} else {
					spriteX[16] = 77;
					spriteY[16] = 130;
				}
				resultCode = 0;
				resultEffectState = 1000;
			}
			break;

		case 1000:
			// Holds one frame before the countdown begins.
			resultEffectState = 1010;
			break;

		case 1010:
			resultEffectTimer--;
			if (resultEffectTimer <= 0) {
				spriteVisible[16] = 0;
				resultEffectState = 10;
			}
			break;

		case 2000:
			// Returns to idle only after every letter has flown off and been reset to 0.
			if (homeRunLetterStates[0] + homeRunLetterStates[1] + homeRunLetterStates[2]
					+ homeRunLetterStates[3] + homeRunLetterStates[4] == 0) {
				resultEffectTimer = 0;
				resultEffectState = 10;
			}
			break;
		}
		for (fielderIndex = 0; fielderIndex < 5; fielderIndex++) {
			short imageSlot = (short) (fielderIndex + 22);
			int destXs[] = new int[5];
			// Letter targets in 8.8 fixed point, from 11520 >> 8 = 45 px up to 160 px.
			destXs[0] = 11520;
			destXs[1] = 19200;
			destXs[2] = 25600;
			destXs[3] = 33280;
			destXs[4] = 40960;
			int speedsX[] = new int[5];
			// 3328 in 8.8 is 13 px per frame.
			speedsX[0] = -3328;
			speedsX[1] = -3328;
			speedsX[2] = 0;
			speedsX[3] = 3328;
			speedsX[4] = 3328;
			int speedsY[] = new int[5];
			speedsY[0] = -3328;
			speedsY[1] = 3328;
			speedsY[2] = -3328;
			speedsY[3] = 3328;
			speedsY[4] = -3328;
			switch (homeRunLetterStates[fielderIndex]) {
			case 10:
				homeRunLetterTargetX[fielderIndex] = destXs[fielderIndex];
				homeRunLetterX[fielderIndex] = 0;
				homeRunLetterY[fielderIndex] = 25600;
				// The letter reaches its target in eight frames, e.g. 11520 / 8 = 1440, about 5.6
				// px per frame.
				homeRunLetterStepX[fielderIndex] = (homeRunLetterTargetX[fielderIndex] - homeRunLetterX[fielderIndex]) / 8;
				homeRunLetterStepY[fielderIndex] = 0;
				spriteVisible[imageSlot] = 1;
				spriteFrame[imageSlot] = (short) (65 + fielderIndex);
				spriteX[imageSlot] = (short) (homeRunLetterX[fielderIndex] >> 8);
				spriteY[imageSlot] = (short) (homeRunLetterY[fielderIndex] >> 8);
				homeRunLetterStates[fielderIndex] = 20;
				break;

			case 20:
				homeRunLetterX[fielderIndex] += homeRunLetterStepX[fielderIndex];
				// Clamped so the letter stops exactly on its target.
				if (homeRunLetterX[fielderIndex] >= homeRunLetterTargetX[fielderIndex]) {
					homeRunLetterX[fielderIndex] = homeRunLetterTargetX[fielderIndex];
					homeRunLetterStates[fielderIndex] = 30;
					homeRunLetterHold[fielderIndex] = 20;
				}
				spriteX[imageSlot] = (short) (homeRunLetterX[fielderIndex] >> 8);
				spriteY[imageSlot] = (short) (homeRunLetterY[fielderIndex] >> 8);
				break;

			case 30:
				homeRunLetterHold[fielderIndex]--;
				if (homeRunLetterHold[fielderIndex] <= 0) {
					homeRunLetterTargetX[fielderIndex] = destXs[fielderIndex];
					homeRunLetterStepX[fielderIndex] = speedsX[fielderIndex];
					homeRunLetterStepY[fielderIndex] = speedsY[fielderIndex];
					homeRunLetterStates[fielderIndex] = 40;
				}
				spriteX[imageSlot] = (short) (homeRunLetterX[fielderIndex] >> 8);
				spriteY[imageSlot] = (short) (homeRunLetterY[fielderIndex] >> 8);
				break;

			case 40:
				homeRunLetterX[fielderIndex] += homeRunLetterStepX[fielderIndex];
				homeRunLetterY[fielderIndex] += homeRunLetterStepY[fielderIndex];
				// The letter is dropped once its pixel position leaves -50..250 on either axis.
				if (homeRunLetterX[fielderIndex] >> 8 > 250 || homeRunLetterX[fielderIndex] >> 8 < -50
						|| homeRunLetterY[fielderIndex] >> 8 > 250
						|| homeRunLetterY[fielderIndex] >> 8 < -50) {
					homeRunLetterStates[fielderIndex] = 0;
					spriteVisible[imageSlot] = 0;
					homeRunLetterStates[fielderIndex] = 0;
				}
				spriteX[imageSlot] = (short) (homeRunLetterX[fielderIndex] >> 8);
				spriteY[imageSlot] = (short) (homeRunLetterY[fielderIndex] >> 8);
				break;
			}
		}

	}



    /**
     * Advances both state machines by one tick. A state that sets up and then falls into the next
     * case does its first step of work on the same tick.
     */
    void updatePitcherAndBatter() {
        int[] swingFrames = {100, 101, 102, 103, 104, 105};
        byte[] runFrames = {1, 2, 3, 4, 72, 73};
        // Entries 0..3 time the pitch itself and entries 4..5 time the fatigue loop; frameDelays
        // and the two offset tables are indexed the same way.
        byte[] frameDelays = {10, 6, 4, 2, 2, 2};
        byte[] frameOffsetX = {0, -2, 3, -6, 1, 2};
        byte[] frameOffsetY = {0, -1, 3, 2, 0, 0};
        // Indexed by pitchType >> 8, so the high byte of pitchType must be 0..12.
        byte[] pitchImageNumbers = {0, 1, 6, 12, 13, 2, 7, 3, 8, 9, 4, 10, 5};

        // pitcher side
        switch (pitcherState) {
            case 5:
                spriteVisible[4] = 1;
                spriteFrame[4] = 113;
                spriteX[4] = 119;
                spriteY[4] = 42;
                spriteVisible[1] = 1;
                spriteFrame[1] = 1;
                spriteX[1] = (short) (106 + frameOffsetX[0]);
                spriteY[1] = (short) (105 + frameOffsetY[0]);
                break;
            case 10:
                animStep = 0;
                animTick = 0;
                spriteVisible[4] = 1;
                spriteFrame[4] = 113;
                spriteX[4] = 119;
                spriteY[4] = 42;
                fatigueAnimSteps = 0;
                // The fatigue loop length depends on the level: level 2 gives 8 frame changes
                // (about 24 ticks), level 1 gives 3, and other levels skip the fatigue loop.
                if (pitcherFatigue[battingSide ^ 1] == 2) {
                    fatigueAnimSteps = 8;
                } else if (pitcherFatigue[battingSide ^ 1] == 1) {
                    fatigueAnimSteps = 3;
                }
                pitcherState = 20;
                spriteVisible[1] = 1;
                // fall through
            case 20:
                // fatigue loop animation
                spriteX[1] = (short) (106 + frameOffsetX[animStep + 4]);
                spriteY[1] = (short) (105 + frameOffsetY[animStep + 4]);
                spriteFrame[1] = runFrames[animStep + 4];
                if (fatigueAnimSteps <= 0) {
                    // battingSide 0 means the human bats and the computer pitches. This is why
                    // the pitcher's tables are indexed with battingSide ^ 1.
                    if (battingSide != 0) {
                        pitcherState = 50;
                    } else {
                        pitcherState = 500;
                    }
                    animStep = 0;
                    animTick = 0;
                    spriteFrame[1] = 1;
                    spriteX[1] = (short) (106 + frameOffsetX[0]);
                    spriteY[1] = (short) (105 + frameOffsetY[0]);
                } else {
                    animTick++;
                    if (animTick > frameDelays[animStep + 4]) {
                        animTick = 0;
                        animStep++;
                        fatigueAnimSteps--;
                        if (animStep >= 2) {
                            animStep = 0;
                        }
                    }
                }
                break;
            case 50:
                pitchType = 0;
                pitchSlot = 0;
                spriteVisible[18] = 1;
                spriteFrame[18] = 240;
                spriteX[18] = 100;
                spriteY[18] = 83;
                pitcherState = 60;
                try {
                    images[63] = GraphicsUtil.loadImage("/f0");
                } catch (Exception e) {
                }
                // fall through
            case 60: {
                // player picks the pitch type
                if ((interruptFlags & 1) != 0) {
                    playState = 0;
                    interruptFlags |= 2;
                    pitcherState = 0;
                    break;
                }
                byte previousPitchSlot = pitchSlot;
                cursor = getInputBits();
                // Each direction, or diagonal combination, of the input bits picks a pitch slot.
                // For example, 6 is -x together with +y.
                if (cursor == 8) {
                    pitchType = 256;
                    pitchSlot = 1;
                } else if (cursor == 2) {
                    pitchType = pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][2];
                    pitchSlot = 2;
                } else if (cursor == 6) {
                    pitchType = pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][3];
                    pitchSlot = 3;
                } else if (cursor == 4) {
                    pitchType = pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][4];
                    pitchSlot = 4;
                } else if (cursor == 5) {
                    pitchType = pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][5];
                    pitchSlot = 5;
                } else if (cursor == 1) {
                    pitchType = pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][6];
                    pitchSlot = 6;
                }
                // The image is only reloaded when the choice changes, not on every tick. If the
                // load fails, the previous image stays.
                if (previousPitchSlot != pitchSlot) {
                    try {
                        images[63] = GraphicsUtil.loadImage(new StringBuffer().append("/f").append(pitchImageNumbers[pitchType >> 8]).toString());
                    } catch (Exception e) {}
                }
                // The aim is held at the centre until the pitch is confirmed.
                targetX = 0;
                targetY = 0;
                if ((pressedKeys & 0x10020) != 0) {
                    spriteFrame[18] = 115;
                    spriteX[18] = 120;
                    spriteY[18] = 185;
                    pitcherState = 1000;
                }
                break;
            }
            case 500:
                waitTicks = 10;
                pitcherState = 505;
                break;
            case 505: {
                // computer picks pitch type and target
                if ((interruptFlags & 1) != 0) {
                    playState = 0;
                    interruptFlags |= 2;
                    pitcherState = 0;
                    break;
                }
                waitTicks--;
                if (waitTicks > 0) {
                    break;
                }
                // Seven slots hold the 2 fixed options plus up to 5 from pitcherData, so
                // the array cannot overflow.
                int[] pitchOptions = new int[7];
                int count = 2;
                pitchOptions[0] = 0;
                pitchOptions[1] = 256;
                cursor = 0;
                while (cursor < 5) {
                    // Only bits 8..11 decide whether a pitcherData slot offers a pitch type.
                    if ((pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][2 + cursor] & 0xf00) != 0) {
                        pitchOptions[count] = pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][2 + cursor];
                        count++;
                    }
                    cursor++;
                }
                // count is at least 2, so the modulo is never zero. Math.abs maps Java's signed
                // remainder onto 0..count-1.
                pitchType = (short) pitchOptions[Math.abs(random.nextInt() % count)];
                spriteX[4] = 119;
                spriteY[4] = 42;
                // About 1 in 10 pitches aim wide to the positive side: x is 19..30 and y is -23..23,
                // beyond the batter's ±19 x-reach. Otherwise x is -18..18 and y is -19..19.
                if (Math.abs(random.nextInt() % 10) == 3) {
                    cpuAimX = 20 + Math.abs(random.nextInt() % 10) + random.nextInt() % 2;
                    cpuAimY = random.nextInt() % 24;
                } else {
                    cpuAimX = random.nextInt() % 19;
                    cpuAimY = random.nextInt() % 20;
                }
                targetX = 0;
                targetY = 0;
                cpuAimDirX = 1;
                cpuAimDirY = 1;
                // Aiming always starts from 0, so the direction follows the sign of the aim.
                if (cpuAimX < targetX) {
                    cpuAimDirX = -1;
                }
                if (cpuAimY < targetY) {
                    cpuAimDirY = -1;
                }
                waitTicks = 12;
                try {
                    images[63] = GraphicsUtil.loadImage(new StringBuffer().append("/f").append(pitchImageNumbers[pitchType >> 8]).toString());
                } catch (Exception e) {}
                pitcherState = 1000;
                break;
            }
            case 1000:
                // aiming and pitch animation
                spriteVisible[0] = 0;
                if (battingSide != 0) {
                    int speed = 1;
                    cursor = getInputBits();
                    if (cursor != 0) {
                        holdCount++;
                    } else {
                        holdCount = 0;
                    }
                    if (holdCount > 1) {
                        speed = 4;
                    }
                    // Input bits: 0x1 is +x, 0x2 is -x, 0x4 is +y, 0x8 is -y. Holding a key for
                    // more than one tick raises the speed from 1 to 4.
                    targetX += ((cursor >> 1 & 1) * -1 + (cursor & 1)) * speed;
                    targetY += ((cursor >> 3 & 1) * -1 + (cursor >> 2 & 1)) * speed;
                    if (targetX > 29) {
                        targetX = 29;
                    }
                    if (targetX < -29) {
                        targetX = -29;
                    }
                    if (targetY > 25) {
                        targetY = 25;
                    }
                    if (targetY < -25) {
                        targetY = -25;
                    }
                    spriteX[18] = (short) (120 + targetX);
                    spriteY[18] = (short) (185 + targetY);
                } else {
                    waitTicks--;
                    if (waitTicks <= 0) {
                        waitTicks = 0;
                        // After a 12-tick pause the computer's target moves 6 per tick and snaps
                        // onto the aim when it would pass it.
                        targetX += cpuAimDirX * 6;
                        targetY += cpuAimDirY * 6;
                        if (cpuAimDirX < 0) {
                            if (cpuAimX >= targetX) {
                                targetX = cpuAimX;
                            }
                        } else if (cpuAimX <= targetX) {
                            targetX = cpuAimX;
                        }
                        if (cpuAimDirY < 0) {
                            if (cpuAimY >= targetY) {
                                targetY = cpuAimY;
                            }
                        } else if (cpuAimY <= targetY) {
                            targetY = cpuAimY;
                        }
                    }
                }
                // Sprite 4 moves opposite to the aim horizontally and by half the distance.
                spriteX[4] = (short) (119 - (targetX >> 1));
                spriteY[4] = (short) (42 + (targetY >> 1));
                animTick++;
                if (animTick > frameDelays[animStep]) {
                    animStep++;
                    animTick = 0;
                    spriteFrame[1] = runFrames[animStep];
                    spriteX[1] = (short) (106 + frameOffsetX[animStep]);
                    spriteY[1] = (short) (105 + frameOffsetY[animStep]);
                    // From animStep 0 the frame delays 10, 6 and 4 put the release at step 3 after
                    // 11 + 7 + 5 = 23 ticks.
                    if (animStep == 3) {
                        // the ball is released
                        pitchStaminaCost = 1;
                        // Pitches with a non-zero high byte cost 2 from pitcherData [7] instead
                        // of 1, and the value is floored at 0.
                        if (pitchType >> 8 != 0) {
                            pitchStaminaCost = 2;
                        }
                        playSound(20, 5, 0, 0);
                        pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][7] -= pitchStaminaCost;
                        if (pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][7] < 0) {
                            pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][7] = 0;
                        }
                        int[] missChances = {50, 25, 5};
                        int[] missOffsets = {0, 0, 0, 45, -45};
                        flags &= ~0xf0000;
                        // missChances is indexed by pitcherFatigue, which must be 0..2. The odds of
                        // a miss are about 1 in 50, 25 and 5 for levels 0, 1 and 2.
                        if (Math.abs(random.nextInt() % missChances[pitcherFatigue[battingSide ^ 1]]) == 2) {
                            pitchType = 0;
                            spriteFrame[1] = 125;
                            ballFlags |= 0x400;
                            // Three of the five offsets stay central. The ±45 offsets lie past the
                            // ±29 the player can aim.
                            targetX = missOffsets[Math.abs(random.nextInt() % 5)];
                            targetY = random.nextInt() % 4;
                        } else {
                            targetX += random.nextInt() % 4;
                            targetY += random.nextInt() % 4;
                        }
                        spriteVisible[18] = 0;
                        pitcherState = 1200;
                        ballState = 10;
                        // A swing committed before the release must not count, so bit 0x1 is
                        // cleared at the moment of the pitch.
                        batterFlags &= ~1;
                    }
                }
                break;
            case 1200:
                // By this point targetX is read in 8.8 form, so >> 9 gives half of the strike-zone
                // offset. This matches the >> 1 applied to the unscaled value while aiming.
                spriteX[4] = (short) (119 - (targetX >> 9));
                spriteY[4] = (short) (42 + (targetY >> 9));
                break;
            default:
                break;
        }

        // batter side
        switch (batterState) {
            case 5:
                spriteVisible[5] = 1;
                spriteFrame[5] = 100;
                spriteVisible[10] = 1;
                spriteFrame[10] = 108;
                spriteX[10] = (short) (120 + battingBoxX);
                spriteY[10] = (short) (185 + battingBoxY);
                break;
            case 10:
                spriteVisible[5] = 1;
                spriteFrame[5] = 100;
                spriteVisible[10] = 1;
                spriteFrame[10] = 108;
                spriteX[10] = (short) (120 + battingBoxX);
                spriteY[10] = (short) (185 + battingBoxY);
                cursor = 0;
                while (cursor < 3) {
                    runnerFlags[cursor] = 0;
                    // A path slot holding -1 is empty, and only occupied slots get a lead state
                    // and the sound.
                    if (pathSlotRunner[cursor * 2 + 2] != -1) {
                        runnerLeadStates[cursor] = 10;
                        layerType[0] = 311;
                    }
                    cursor++;
                }
                updateLeadRunners();
                swingFrame = 0;
                holdCount = 0;
                batterFlags = 0;
                // The human batter goes to state 20, and the computer batter to state 500.
                if (battingSide == 0) {
                    batterState = 20;
                    break;
                }
                batterState = 500;
                break;
            case 20: {
                // player controls the batter
                int speed = 2;
                // The previous view is kept in savedSwingMode so that the bunt stance (view 4) can
                // restore it.
                if ((pressedKeys & 0x800) != 0 || (pressedKeys & 0x40000) != 0) {
                    if (swingMode == 0) {
                        swingMode = battingBoxSize;
                    } else {
                        swingMode = 0;
                    }
                    savedSwingMode = swingMode;
                }
                int stealControl = 0;
                if ((buttonMask & 1) != 0) {
                    stealControl = 1;
                }
                if ((buttonMask & 0x400) != 0) {
                    batterState = 100;
                    break;
                }
                cursor = getInputBits();
                if (stealControl == 0) {
                    if (cursor != 0) {
                        holdCount++;
                        batterFlags |= 0x80;
                    } else {
                        holdCount = 0;
                    }
                    if (holdCount > 1) {
                        speed = 6;
                    }
                    battingBoxX += ((cursor >> 1 & 1) * -1 + (cursor & 1)) * speed;
                    battingBoxY += ((cursor >> 3 & 1) * -1 + (cursor >> 2 & 1)) * speed;
                    // Assist: while a pitch is in flight and bit 0x2 of flags is set, the
                    // batter is pulled 4 per tick toward the pitch target, snapping within 3.
                    // Reaching the target, or any direction press (410), sets 0x80 and ends the
                    // assist for that pitch.
                    if ((ballFlags & 0x80) != 0 && (flags & 2) != 0 && (batterFlags & 0x80) == 0) {
                        int pitchX = targetX >> 8;
                        int pitchY = targetY >> 8;
                        if (Math.abs(pitchX - battingBoxX) <= 3) {
                            battingBoxX = pitchX;
                        } else if (pitchX < battingBoxX) {
                            battingBoxX -= 4;
                        } else if (pitchX > battingBoxX) {
                            battingBoxX += 4;
                        }
                        if (Math.abs(pitchY - battingBoxY) <= 3) {
                            battingBoxY = pitchY;
                        } else if (pitchY < battingBoxY) {
                            battingBoxY -= 4;
                        } else if (pitchY > battingBoxY) {
                            battingBoxY += 4;
                        }
                        if (battingBoxX == pitchX && battingBoxY == pitchY) {
                            batterFlags |= 0x80;
                        }
                    }
                    // The clamp runs after the assist, so neither input nor assist can take the
                    // batter beyond ±19 by ±20.
                    if (battingBoxX > 19) {
                        battingBoxX = 19;
                    }
                    if (battingBoxX < -19) {
                        battingBoxX = -19;
                    }
                    if (battingBoxY > 20) {
                        battingBoxY = 20;
                    }
                    if (battingBoxY < -20) {
                        battingBoxY = -20;
                    }
                } else if ((cursor & 8) != 0) {
                    if (runnerFlags[0] == 1) {
                        runnerLeadStates[0] = 20;
                        eventFlags |= 0x1000;
                    }
                } else if ((cursor & 2) != 0) {
                    if (runnerFlags[1] == 1) {
                        runnerLeadStates[1] = 20;
                        eventFlags |= 0x1000;
                    }
                } else if ((cursor & 4) != 0 && runnerFlags[2] == 1) {
                    runnerLeadStates[2] = 20;
                    eventFlags |= 0x1000;
                }
                // If the ball arrives before a swing has set bit 0x1, the batter is beaten and its
                // turn ends.
                if ((ballFlags & 0x100) != 0 && (batterFlags & 1) == 0) {
                    spriteFrame[5] = 105;
                    batterState = 0;
                    break;
                }
                if ((pressedKeys & 0x10020) != 0) {
                    batterState = 1030;
                }
                spriteX[10] = (short) (120 + battingBoxX);
                spriteY[10] = (short) (185 + battingBoxY);
                updateLeadRunners();
                break;
            }
            case 100:
                savedSwingMode = swingMode;
                swingMode = 4;
                spriteFrame[5] = 104;
                buntDirection = 1;
                spriteVisible[9] = 1;
                spriteFrame[9] = (short) (battingBoxX + 25);
                spriteX[9] = 115;
                spriteY[9] = 170;
                batterState = 110;
                // fall through
            case 110:
                if ((ballFlags & 0x100) != 0 && (batterFlags & 1) == 0) {
                    spriteVisible[9] = 0;
                    spriteFrame[5] = 105;
                    batterState = 0;
                } else {
                    batterFlags |= 4;
                    if ((buttonMask & 0x400) == 0) {
                        batterFlags &= ~4;
                        spriteVisible[9] = 0;
                        swingMode = savedSwingMode;
                        // Releasing the bunt stance returns through state 10, which resets the
                        // runner lead states and queues the leads again.
                        batterState = 10;
                        spriteFrame[5] = 100;
                    } else {
                        cursor = getInputBits();
                        if (cursor != 0) {
                            batterFlags |= 0x80;
                        }
                        buntDirection += (cursor >> 1 & 1) * -1 + (cursor & 1);
                        battingBoxY += ((cursor >> 3 & 1) * -1 + (cursor >> 2 & 1)) * 3;
                        if ((ballFlags & 0x80) != 0 && (flags & 2) != 0 && (batterFlags & 0x80) == 0) {
                            int pitchX = targetX >> 8;
                            int pitchY = targetY >> 8;
                            if (Math.abs(pitchX - battingBoxX) <= 3) {
                                battingBoxX = pitchX;
                            } else if (pitchX < battingBoxX) {
                                battingBoxX -= 4;
                            } else if (pitchX > battingBoxX) {
                                battingBoxX += 4;
                            }
                            if (Math.abs(pitchY - battingBoxY) <= 3) {
                                battingBoxY = pitchY;
                            } else if (pitchY < battingBoxY) {
                                battingBoxY -= 4;
                            } else if (pitchY > battingBoxY) {
                                battingBoxY += 4;
                            }
                            if (battingBoxX == pitchX && battingBoxY == pitchY) {
                                batterFlags |= 0x80;
                            }
                        }
                        if (battingBoxY > 20) {
                            battingBoxY = 20;
                        }
                        if (battingBoxY < -20) {
                            battingBoxY = -20;
                        }
                        if (buntDirection > 2) {
                            buntDirection = 2;
                        }
                        if (buntDirection < 0) {
                            buntDirection = 0;
                        }
                        spriteFrame[9] = (short) (buntDirection + 25);
                        spriteY[9] = (short) (170 + battingBoxY);
                        // In the bunt stance the batter's x is locked; only y moves, 3 per tick.
                        spriteX[10] = 120;
                        spriteY[10] = (short) (185 + battingBoxY);
                        updateLeadRunners();
                    }
                }
                break;
            case 500:
                // computer batter setup
                if (strikesBallsOuts[0] <= 1 && swingMode != 0) {
                    swingMode = 0;
                    savedSwingMode = swingMode;
                } else if (strikesBallsOuts[0] == 2 && swingMode == 0) {
                    swingMode = battingBoxSize;
                    savedSwingMode = swingMode;
                }
                if (strikesBallsOuts[2] <= 1 && runnerFlags[0] == 1 && runnerFlags[1] == 0) {
                    // A runner that is ready may steal early, with odds of about 1 in 3 when the
                    // first runner's stat [7] is 4, and about 1 in 4 when it is 3.
                    if (playerData[battingSide][runnerPlayer[0]][7] == 4 && Math.abs(random.nextInt() % 3) == 1) {
                        runnerLeadStates[0] = 20;
                        eventFlags |= 0x1000;
                    } else if (playerData[battingSide][runnerPlayer[0]][7] == 3 && Math.abs(random.nextInt() % 4) == 2) {
                        runnerLeadStates[0] = 20;
                        eventFlags |= 0x1000;
                    }
                }
                batterState = 510;
                break;
            case 510:
                if ((ballFlags & 0x80) != 0) {
                    // Bit 0x40 makes the guess run once per pitch. Bit 0x40 is cleared by the reset
                    // at 380.
                    if ((batterFlags & 0x40) == 0) {
                        // guess the pitch from the recent history
                        short previous = -1;
                        candidateCount = 0;
                        cursor = 0;
                        while (cursor < 5) {
                            candidatePitches[candidateCount] = pitchHistory[cursor];
                            candidateCount++;
                            if (previous == pitchHistory[cursor]) {
                                candidatePitches[candidateCount] = pitchHistory[cursor];
                                candidateCount++;
                            }
                            previous = pitchHistory[cursor];
                            cursor++;
                        }
                        cursor = 0;
                        while (cursor < candidateCount) {
                            workValue = Math.abs(random.nextInt() % candidateCount);
                            short swap = candidatePitches[cursor];
                            candidatePitches[cursor] = candidatePitches[workValue];
                            candidatePitches[workValue] = swap;
                            cursor++;
                        }
                        // candidateCount is at least 5, so the modulo never divides by zero.
                        short predicted = candidatePitches[Math.abs(random.nextInt() % candidateCount)];
                        // Order matters: the current reactionDelay is filed under the real pitch's
                        // type before it is replaced by the delay stored for the predicted type.
                        // pitchType >> 8 must stay within 0..12 to fit the 13-entry table.
                        reactionDelayByPitch[pitchType >> 8] = reactionDelay;
                        guessMode = 1;
                        // guessMode 0 means the batter read the pitch: either the guess was right,
                        // or the pitch was a flagged miss (0x400) and a coin flip allowed it.
                        // Otherwise the delay comes from the predicted type, plus -1..1.
                        if (pitchType != predicted && ((ballFlags & 0x400) == 0 || Math.abs(random.nextInt() % 2) != 0)) {
                            reactionDelay = reactionDelayByPitch[predicted >> 8];
                            reactionDelay += random.nextInt() % 2;
                        } else {
                            guessMode = 0;
                        }
                        if (selectedTeams[battingSide] == 3) {
                            if (guessMode == 0) {
                                cpuAimX >>= 8;
                                cpuAimY >>= 8;
                                reactionDelay += random.nextInt() % 3;
                                // The aim error grows with playerData[..][1]. For a stat of 2 the
                                // x error spans -7..7, because Java's % keeps the sign of the
                                // dividend.
                                cpuAimX += random.nextInt() % (playerData[battingSide][currentBatter][1] + 6);
                                cpuAimY += random.nextInt() % (playerData[battingSide][currentBatter][1] + 4);
                            } else {
                                cpuAimX = targetX >> 8;
                                cpuAimY = targetY >> 8;
                                cursor = Math.abs(random.nextInt() % 5);
                                if (cursor == 1) {
                                    // guessMode 3 sets 0x10, so the batter never swings. guessMode
                                    // 2 skips the 4-per-tick step at 718. Each has roughly a 1 in
                                    // 5 chance here.
                                    guessMode = 3;
                                    batterFlags |= 0x10;
                                } else if (cursor == 2) {
                                    guessMode = 2;
                                }
                                cpuAimX += random.nextInt() % (playerData[battingSide][currentBatter][1] + 8);
                                cpuAimY += random.nextInt() % (playerData[battingSide][currentBatter][1] + 6);
                            }
                        } else if (selectedTeams[battingSide] != 2 && selectedTeams[battingSide] != 0) {
                            if (selectedTeams[battingSide] == 1) {
                                // At level 1 the read-pitch branch only applies on one tick in 20.
                                // Otherwise the batter aims at the real target with a wider error.
                                if (guessMode == 0 && tickCount % 20 == 10) {
                                    cpuAimX >>= 8;
                                    cpuAimY >>= 8;
                                    reactionDelay += random.nextInt() % 4;
                                    cpuAimX += random.nextInt() % (playerData[battingSide][currentBatter][1] + 6);
                                    cpuAimY += random.nextInt() % (playerData[battingSide][currentBatter][1] + 4);
                                } else {
                                    cpuAimX = targetX >> 8;
                                    cpuAimY = targetY >> 8;
                                    cursor = Math.abs(random.nextInt() % 5);
                                    if (cursor == 1) {
                                        guessMode = 3;
                                        batterFlags |= 0x10;
                                    } else if (cursor == 2) {
                                        guessMode = 2;
                                    }
                                    cpuAimX += random.nextInt() % (playerData[battingSide][currentBatter][1] + 10);
                                    cpuAimY += random.nextInt() % (playerData[battingSide][currentBatter][1] + 8);
                                }
                            }
                        } else if (guessMode == 0) {
                            cpuAimX >>= 8;
                            cpuAimY >>= 8;
                            reactionDelay += random.nextInt() % 4;
                            cpuAimX += random.nextInt() % (playerData[battingSide][currentBatter][1] + 6);
                            cpuAimY += random.nextInt() % (playerData[battingSide][currentBatter][1] + 4);
                        } else {
                            cpuAimX = targetX >> 8;
                            cpuAimY = targetY >> 8;
                            // Levels 0 and 2 use %3 instead of %5, so guessModes 3 and 2 come up
                            // roughly 1 in 3 each.
                            cursor = Math.abs(random.nextInt() % 3);
                            if (cursor == 1) {
                                guessMode = 3;
                                batterFlags |= 0x10;
                            } else if (cursor == 2) {
                                guessMode = 2;
                            }
                            cpuAimX += random.nextInt() % (playerData[battingSide][currentBatter][1] + 8);
                            cpuAimY += random.nextInt() % (playerData[battingSide][currentBatter][1] + 6);
                        }
                        // If the aim lies beyond the ±19/±20 reach, less a random margin of 0..2,
                        // bit 0x20 marks the pitch as unreachable and the swing is withheld.
                        if (Math.abs(cpuAimX) > 19 - Math.abs(random.nextInt() % 3)
                                || Math.abs(cpuAimY) > 20 - Math.abs(random.nextInt() % 3)) {
                            batterFlags |= 0x20;
                        }
                        batterFlags |= 0x40;
                        cpuAimDirX = 1;
                        cpuAimDirY = 1;
                        if (cpuAimX < battingBoxX) {
                            cpuAimDirX = -1;
                        }
                        if (cpuAimY < battingBoxY) {
                            cpuAimDirY = -1;
                        }
                        // Shifts the history down one slot, dropping the oldest of the 5 entries;
                        // the newest pitch goes into slot 0.
                        cursor = 3;
                        while (cursor >= 0) {
                            pitchHistory[cursor + 1] = pitchHistory[cursor];
                            cursor--;
                        }
                        pitchHistory[0] = pitchType;
                        // Once a runner is stealing (0x1000), the computer batter does not
                        // swing at this pitch.
                        if ((eventFlags & 0x1000) != 0) {
                            batterFlags |= 0x10;
                        }
                    }
                    // An occasional computer tactic: send the runners and switch to the bunt stance
                    // in state 600.
                    if (strikesBallsOuts[2] <= 1 && strikesBallsOuts[0] <= 1 && runnerFlags[2] == 0 && playerData[battingSide][currentBatter][1] >= 1 && playerData[battingSide][currentBatter][5] <= 2
                            && Math.abs(random.nextInt() % 5) == 2 && (runnerFlags[0] == 1 || runnerFlags[1] == 1)) {
                        if (runnerFlags[0] == 1) {
                            runnerLeadStates[0] = 20;
                            eventFlags |= 0x1000;
                        }
                        if (runnerFlags[1] == 1) {
                            runnerLeadStates[1] = 20;
                            eventFlags |= 0x1000;
                        }
                        updateLeadRunners();
                        batterState = 600;
                        break;
                    }
                    if (guessMode != 0) {
                        cpuAimX = targetX >> 8;
                        cpuAimY = targetY >> 8;
                        cpuAimDirX = 1;
                        cpuAimDirY = 1;
                        if (cpuAimX < battingBoxX) {
                            cpuAimDirX = -1;
                        }
                        if (cpuAimY < battingBoxY) {
                            cpuAimDirY = -1;
                        }
                        // A reachable target gives a 1 in 3 chance per tick to lift the
                        // out-of-reach block.
                        if (Math.abs(targetX >> 8) <= 19 && Math.abs(targetY >> 8) <= 20 && Math.abs(random.nextInt() % 3) == 1) {
                            batterFlags &= ~0x20;
                        }
                    }
                    if (guessMode != 2) {
                        battingBoxX += cpuAimDirX * 4;
                        battingBoxY += cpuAimDirY * 4;
                    }
                    // The batter steps 4 per tick toward the aim and snaps onto it rather than
                    // overshooting; the clamp below then keeps it within ±19 by ±20.
                    if (cpuAimDirX < 0) {
                        if (cpuAimX >= battingBoxX) {
                            battingBoxX = cpuAimX;
                        }
                    } else if (cpuAimX <= battingBoxX) {
                        battingBoxX = cpuAimX;
                    }
                    if (cpuAimDirY < 0) {
                        if (cpuAimY >= battingBoxY) {
                            battingBoxY = cpuAimY;
                        }
                    } else if (cpuAimY <= battingBoxY) {
                        battingBoxY = cpuAimY;
                    }
                    if (battingBoxX > 19) {
                        battingBoxX = 19;
                    }
                    if (battingBoxX < -19) {
                        battingBoxX = -19;
                    }
                    if (battingBoxY > 20) {
                        battingBoxY = 20;
                    }
                    if (battingBoxY < -20) {
                        battingBoxY = -20;
                    }
                    if ((ballFlags & 0x100) != 0 && (batterFlags & 1) == 0) {
                        spriteVisible[9] = 0;
                        spriteFrame[5] = 105;
                        batterState = 0;
                        break;
                    }
                    // swing once the ball is close enough
                    if ((batterFlags & 0x10) == 0 && (batterFlags & 0x20) == 0 && (reactionDelay - 4) * speedFactor >> 8 <= pitchProgress) {
                        batterState = 1030;
                    }
                    spriteX[10] = (short) (120 + battingBoxX);
                    spriteY[10] = (short) (185 + battingBoxY);
                    updateLeadRunners();
                }
                break;
            case 600:
                savedSwingMode = swingMode;
                swingMode = 4;
                spriteFrame[5] = 104;
                buntDirection = Math.abs(random.nextInt() % 3);
                batterState = 610;
                // fall through
            case 610:
                if ((ballFlags & 0x100) != 0 && (batterFlags & 1) == 0) {
                    spriteVisible[9] = 0;
                    spriteFrame[5] = 105;
                    batterState = 0;
                    break;
                }
                cpuAimY = targetY >> 8;
                cpuAimDirY = 1;
                if (cpuAimY < battingBoxY) {
                    cpuAimDirY = -1;
                }
                battingBoxY += cpuAimDirY * 4;
                if (cpuAimDirY < 0) {
                    if (cpuAimY >= battingBoxY) {
                        battingBoxY = cpuAimY;
                    }
                } else if (cpuAimY <= battingBoxY) {
                    battingBoxY = cpuAimY;
                }
                if (battingBoxY > 20) {
                    battingBoxY = 20;
                }
                if (battingBoxY < -20) {
                    battingBoxY = -20;
                }
                batterFlags |= 4;
                spriteX[10] = 120;
                spriteY[10] = (short) (185 + battingBoxY);
                updateLeadRunners();
                break;
            case 1030:
                // swing animation
                swingFrame++;
                if ((ballFlags & 0x100) != 0 && (batterFlags & 1) == 0) {
                    spriteFrame[5] = 105;
                    batterState = 0;
                    break;
                }
                poseIndex = 1;
                // The swing row is chosen by height: above -7 is row 0, below +7 is row 2, and
                // anything in between is row 1.
                if (battingBoxY < -7) {
                    poseIndex = 0;
                } else if (battingBoxY > 7) {
                    poseIndex = 2;
                }
                // Bit 0x2 is a one-tick pulse on swing frame 2. Bit 0x1 stays set, and it
                // suppresses the beaten check in states 20 and 1030.
                if (swingFrame == 2) {
                    batterFlags |= 1;
                    batterFlags |= 2;
                } else {
                    batterFlags &= ~2;
                }
                // Frames advance 1, 2, 3; the next tick clamps back to 3 and holds that frame in
                // state 1040.
                if (swingFrame >= 4) {
                    swingFrame = 3;
                    swingHoldTimer = 0;
                    batterState = 1040;
                    batterFlags |= 1;
                }
                spriteFrame[5] = (short) swingFrames[swingFrame];
                break;
            case 1040:
                swingHoldTimer++;
                // The swing pose is held for 11 ticks. The human batter then returns to control;
                // the computer batter stops.
                if (swingHoldTimer > 10) {
                    swingFrame = 0;
                    spriteFrame[5] = (short) swingFrames[swingFrame];
                    if (battingSide == 0) {
                        batterState = 20;
                        break;
                    }
                    batterState = 0;
                }
                break;
            default:
                break;
        }
    }



    /**
     * Projects the point (pointX, pointY) onto the direction (landingX, landingY) and stores the
     * result in interceptX/interceptY. landingX and landingY must not both be zero, or the denominator is zero and
     * the long division throws ArithmeticException.
     */
    void projectOntoBallLine(int pointX, int pointY) {
        long fx = landingX, fy = landingY;
        long px = pointX, py = pointY;

        // interceptX = (landingX*landingY*pointY + landingX^2*pointX) / (landingY^2 + landingX^2)  [fixed-point 24.8]
        long t1 = fixedMath(MULTIPLY, fx, fx);                   // landingX^2
        long t2 = fixedMath(MULTIPLY, fy, fy);                   // landingY^2
        long t3 = fixedMath(MULTIPLY, fx, fy);                   // landingX * landingY
        t3 = fixedMath(MULTIPLY, t3, py);                         // landingX * landingY * pointY
        long t4 = fixedMath(MULTIPLY, t1, px);                    // landingX^2 * pointX
        long a = fixedMath(ADD, t3, t4);                          // numerator
        a = fixedMath(DIVIDE, a, fixedMath(ADD, t2, t1));         // / (landingY^2 + landingX^2)
        interceptX = (int) a;

        // interceptY = landingY/landingX * interceptX  (slope projection)
        long r;
        // A vertical direction has no finite slope; projected onto it, the whole Y of the point stays.
        if (fx == 0) r = 0;
        else          r = fixedMath(DIVIDE, fy, fx);              // landingY / landingX
        if (fx == 0) interceptY = pointY;
        else if (r == 0) interceptY = 0;
        else        interceptY = (int) fixedMath(MULTIPLY, r, interceptX);
    }
    /**
     * Operands and results carry 8 fractional bits, so 0x100 is 1.0. DIVIDE with b == 0 throws
     * ArithmeticException.
     */
    private long fixedMath(int op, long a, long b) {
        // 24.8 fixed-point arithmetic
        long result;
        if (op == ADD) {
            if (a < 0 && b < 0)
                result = ((a * (-1)) + b * (-1)) * (-1);
            else
                result = a + b;
        }
        else if (op == SUBTRACT) result = a - b;
        else if (op == MULTIPLY) result = (((a >> 8) * (b >> 8)) << 8) + (((a & 0xff) * (b & 0xff)) >> 8) + (a >> 8) * (b & 0xff) + (a & 0xff) * (b >> 8);
        else {
            // The integer quotient comes first, then the shifted remainder gives the fraction. For
            // 0x300 / 0x200: 1 << 8, plus (0x100 << 8) / 0x200 = 0x80, giving 0x180 (1.5).
            long quotient =  a / b;
            result = (quotient << 8) + (((a - (b * quotient)) << 8) / b);
        }
        return result;
    }
    
    
    // =========================================================================
    // updateBall — ball flight + wall collision
    // =========================================================================
    void updateBall() {
        // Rows are picked by the high byte of pitchType, which must be 0..12. Column 0 is the
        // pitchProgress value where the curve starts. Columns 1 and 2 are the X and Y curve strength, and
        // column 3 is subtracted from pitchSpeed.
        short[][] table = {
            { 5,  0,   0,   35, 5},
            { 5,  0,   0,    0, 5},
            { 5, 64,   0,   15, 5},
            { 5, 64,   0,   10, 5},
            {12, 64,   0,    5, 5},
            { 5, 40,  40,   15, 10},
            { 5, 40,  40,   30,  5},
            { 5,  0,  64,   15,  5},
            {12,  0,  64,    8,  5},
            { 5,  0,  64,   25,  5},
            { 5,-40, 40, 25, 5},
            { 5,-40, 40, 15, 5},
            { 5,-64, 0, 10, 5}
        };
        // State 10 sets up a pitch and moves to 20 (flight). 40 falls into 45. 100 falls through
        // 110 into 115 (bouncing), which moves to 120. 500 hides the ball sprites.
        switch (ballState) {
        case 10:
            spriteVisible[3] = 1;
            spriteFrame[3] = 0x6f;
            spriteVisible[2] = 1;
            spriteX[2] = 0x78;
            spriteY[2] = 0x87;
            spriteFrame[2] = 0x74;
            spriteVisible[7] = 1;
            spriteFrame[7] = 0x73;
            aimX2 = 0;
            aimY = 0;
            aimZ = 0;
            pitchProgress = 0;
            accumulator = 0;
            shadowOffsetY = 0;
            prevSlopeX = 0;
            prevSlopeY = 0;
            // The + 1 keeps cursor non-zero for non-negative playerData values, since cursor
            // divides dirB and cursorB below.
            cursor = playerData[battingSide ^ 1][pitcherRow[battingSide ^ 1]][1] + 1;
            breakStart = table[pitchType >> 8][0];
            // 0x32 + n * 0x32 is 50 * (n + 1), so the low nibble n scales the curve. With column
            // value 64, nibble 1 and cursor 1: 64 * 100 / 100 = 64.
            dirB = (table[pitchType >> 8][1] *  (0x32 + (pitchType & 0x0f) * 0x32)) / (0x64 * cursor);
            cursorB = (table[pitchType >> 8][2] * (0x32 + (pitchType & 0x0f) * 0x32)) / (0x64 * cursor);
            pitchSpeed = pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][1] - table[pitchType >> 8][3];
            pitchSpeed = pitchSpeed - playerData[battingSide ^ 1][pitcherRow[battingSide ^ 1]][1] * 4 - Math.abs((random.nextInt() % 3));
            if (pitcherFatigue[battingSide ^ 1] == 2) {
                pitchSpeed = pitchSpeed - (7 + Math.abs((random.nextInt() % 3)));
                dirB = dirB >> 1;
                cursorB = cursorB >> 1;
            }
            // The floor of 90 keeps speedFactor at 0x200 or more, which the dry-run loop and every
            // flight step need in order to advance.
            if (pitchSpeed < 90) pitchSpeed = (90 + Math.abs((random.nextInt() % 3)));
            // Result has 8 fractional bits. 90 gives 0x200 (2.0); 96 gives 0x200 + 6 * 256 / 12 =
            // 0x280 (2.5).
            speedFactor = 0x200 + ((pitchSpeed - 90) * 0x100) / 12;
            int steps = 40;
            // The flight is spread over 40 steps: 0x3700 / 40 = 352 per step, before speedFactor
            // is applied.
            ballVelZ = 0x3700 / steps;
            ballVelX = ((targetX - aimX2) << 8) / steps;
            ballVelY = ((targetY - aimY) << 8) /steps;
            spriteX[3] = (short)(0x78 + (aimX2 >> 8));
            spriteY[3] = (short)(0x82 + (aimZ >> 8) + (aimY >> 8));
            shadowStepY = 0x5000 / steps;
            // Sprite 7 is placed from the plain pixel target before targetX/targetY are shifted to
            // 8 fractional bits below, so these lines must stay ahead of the shift.
            spriteX[7] = (short)(0x78 + targetX);
            spriteY[7] = (short)(0xb9 + targetY);
            targetX = targetX << 8;
            targetY = targetY << 8;
            cpuAimX = targetX;
            cpuAimY = targetY;
            reactionDelay = 0;
            // Dry run of the curve that state 20 applies, so cpuAimX/cpuAimY end where the target will
            // land. Each pass raises pitchProgress by at least 2, so the loop ends within 20 passes.
            // reactionDelay counts the passes. The state is cleared afterwards so state 20 replays
            // the curve from zero.
            do {
                accumulator += speedFactor;
                pitchProgress = accumulator >> 8;
                reactionDelay += 1;
                if (breakStart <= pitchProgress) {
                    if (pitchProgress <= 0x28) {
                        // Adding the new offset minus the previous one keeps the total
                        // displacement equal to dirB * (pitchProgress - breakStart), not a running sum of
                        // those products.
                        cpuAimX += dirB * (pitchProgress - breakStart) - prevSlopeX;
                        cpuAimY += cursorB * (pitchProgress - breakStart) - prevSlopeY;
                    }
                    prevSlopeX = dirB * (pitchProgress - breakStart);
                    prevSlopeY = cursorB * (pitchProgress - breakStart);
                }
            } while (pitchProgress < 0x28);
            pitchProgress = 0;
            accumulator = 0;
            prevSlopeX = 0;
            prevSlopeY = 0;
            // Flag 0x80 releases the lead runner sprites, whose state 20 waits for it.
            ballFlags |= 0x80;
            ballState = 0x14;
            break;
        case 20:
            // pitchProgress is the integer part of accumulator, so flight length and curve both scale with
            // speedFactor.
            accumulator += speedFactor;
            pitchProgress = accumulator >> 8;
            aimZ += (ballVelZ * speedFactor) >> 8;
            if (breakStart <= pitchProgress) {
                int breakProgress = pitchProgress - breakStart;
                aimX2 += ((ballVelX * speedFactor)  >> 8) + ((dirB * breakProgress) - prevSlopeX);
                aimY += ((ballVelY * speedFactor) >> 8) + ((cursorB * breakProgress) - prevSlopeY);
                if (pitchProgress <= 0x28) {
                    targetX += dirB * breakProgress - prevSlopeX;
                    targetY += cursorB * breakProgress - prevSlopeY;
                    spriteX[7] = (short)(0x78 + (targetX >> 8));
                    spriteY[7] = (short)(0xb9 + (targetY >> 8));
                }
                prevSlopeX = dirB * breakProgress;
                prevSlopeY = cursorB * breakProgress;
            }
            else {
                aimX2 += ((ballVelX * speedFactor)  >> 8);
                aimY += ((ballVelY * speedFactor) >> 8);
            }
            // Passing x ±0x26 on the batter's own half after pitchProgress exceeds 0x28, with bit 0 of
            // batterFlags clear, ends the flight with flag 0x100. The break skips the sprite update.
            if (((targetX >> 8) < -0x26 && battingHand == 0 || (targetX >> 8) > 0x26 && battingHand == 1) &&
    pitchProgress > 0x28 && (batterFlags & 1) == 0) {
                spriteVisible[2] = 0;
                spriteVisible[3] = 0;
                aimZ = 0;
                aimX2 = 0;
                pitchProgress = 0;
                ballState = 0x1d;
                ballFlags |= 0x100;
                break;
            }
            shadowOffsetY += (shadowStepY * speedFactor) >> 8;
            spriteX[3] = (short)(0x78 + (aimX2 >> 8));
            spriteY[3] = (short)(0x82 + (aimZ >> 8) + (aimY >> 8));
            spriteX[2] = spriteX[3];
            spriteY[2] = (short)(0x87 + (shadowOffsetY >> 8));
            if (pitchProgress > 20)
                spriteFrame[3] = 110;
            if (pitchProgress > 0x46) {
                spriteVisible[2] = 0;
                spriteVisible[3] = 0;
                aimZ = 0;
                aimX2 = 0;
                pitchProgress = 0;
                ballState = 0x1d;
                    playSound(0, 2, 0, 0);
            }

            break;
        case 40:
            // shadowOffsetY becomes whole pixels here because state 45 adds it without shifting.
            shadowOffsetY = (shadowOffsetY - aimZ + aimY) >> 8;
            ballState = 0x2d;
        // Falls through, so the first state-45 step runs in the same tick as this setup.
        case 45:
            aimZ -= ((ballVelZ * speedFactor) >> 8) - ((ballVelZ * speedFactor) >> 10);
            aimX2 += ((ballVelX * speedFactor) >> 8) - ((ballVelX * speedFactor) >> 10);
            aimY -= ((ballVelY * speedFactor) >> 8) - ((ballVelY * speedFactor) >> 10);
            spriteX[3] = (short)(0x78 + (aimX2 >> 8));
            spriteY[3] = (short)(0x87 + (aimZ >> 8) + (aimY >> 8));
            spriteX[2] = spriteX[3];
            spriteY[2] = (short)(0x87 + (aimZ >> 8) + shadowOffsetY);
            break;
        case 100:
            spriteVisible[15] = 1;
            spriteX[15] = 0x78;
            spriteY[15] = 0xeb;
            spriteFrame[15] = 0x70;
            spriteVisible[0] = 1;
            spriteX[0] = 0x78;
            spriteY[0] = 0xeb;
            spriteFrame[0] = 0x76;
            scrollX = 0;
            scrollY = 0;
            ballScreenX = 0;
            ballScreenY = 0;
            aimZ = -ballVelZ * 2;
            aimX2 = ballVelX * 2;
            aimY = 2 * ballVelY + 0x500;
            lastX = 0;
            lastY = 0;
            clampCamera();
        // States 100 and 110 fall through, so the first bounce step runs in the setup tick. ballState
        // 115 makes later ticks skip both setups.
        case 110:
            spriteVisible[15] = 1;
            spriteVisible[0] = 1;
            ballState = 115;
        case 115:
            aimZ -= ballVelZ;
            aimY += ballVelY;
            aimX2 += ballVelX;
            if (aimY <= 0) {
                if ((ballFlags & 8) != 0) {
                    aimY = 0;
                    ballState = 0x78;
                    spriteVisible[15] = 0;
                    spriteVisible[0] = 0;
                    break;
                }
                // A ground bounce keeps 60/256 of the vertical speed and reverses it: -0x400
                // becomes 240. Horizontal speeds keep bounceDamping/256 (225/256) per bounce.
                ballVelY = (ballVelY * 60 >> 8) * -1;
                aimY = 0;
                ballFlags |= 1;
                if (ballVelZ != 0 || ballVelX != 0) {
                    ballVelZ = (ballVelZ * bounceDamping) >> 8;
                    ballVelX = (ballVelX * bounceDamping) >> 8;
                }
            }
            else if ((ballFlags & 0x10) == 0) ballVelY -= 0x108;
            else ballVelY--;
            int mx;
            if (aimX2 < 0) mx = (((0x8300 + aimX2) * -0x30) >> 8) - 0xb900;
            else mx = (((-0x8300 + aimX2) * 0x30) >> 8) - 0xb900;
            if (aimZ > mx) ballFlags &= ~0x800;
            else ballFlags |= 0x800;
            if ((ballFlags & 8) == 0) {
                // Seven wall segments lie between eight x breakpoints. Segment seg covers
                // [wallXs[seg], wallXs[seg + 1]). Its wall position is wallOffsets[seg] plus slope
                // (8 fractional bits) times the distance into the segment. Outside ±0x16000 no
                // segment matches.
                int[] wallXs = {-0x16000, -0xec00, -0x8c00, -0x3100, 0x3200, 0x9100, 0xef00, 0x16000};
                int[] wallSlopes = {-0x80, -0x45, -0x25, 0, 0x25, 0x45, 0x80};
                int[] wallOffsets = {-0xdc00, -0x11700, -0x13100, -0x13e00, -0x13e00, -0x13100, -0x11700};
                for (int seg = 0; seg < 7; seg++) {
                    if (aimX2 >= wallXs[seg] && aimX2 < wallXs[seg + 1]) {
                        int wallx = (wallSlopes[seg] * (-wallXs[seg] + aimX2) >> 8) + wallOffsets[seg];
                        // wallx > aimZ means the ball has passed the wall. Above height 0xd00 the
                        // ball gets flag 8, which stops later wall tests. Otherwise Z reverses,
                        // both speeds keep 20/256, and aimZ snaps onto the wall.
                        if (wallx > aimZ) {
                            if (aimY > 0xd00) ballFlags |= 8;
                            else {
                                ballVelZ = ballVelZ * -1;
                                ballVelZ = (ballVelZ * 20) >> 8;
                                ballVelX = (ballVelX * 20) >> 8;
                                aimZ = wallx;
                                ballFlags |= 2;
                            }
                            ballFlags |= 0x20;
                            if (aimX2 < -0x13700 || aimX2 > 0x13900) ballFlags |= 4;
                        }
                    }
                }
            }
            if ((ballFlags & 0x20) == 0 && (ballFlags & 3) != 0 && (ballFlags & 0x10) == 0) {
                int mx2;
                if (aimX2 < 0) mx2 = ((0xc7 * (0x13900 + aimX2)) >> 8) - 0xf100;
                else mx2 = ((-0xc7 * (-0x13900 + aimX2)) >> 8) - 0xf100;
                if (aimZ < mx2) {
                    if (aimZ < -0x6800) ballFlags |= 0x20;
                }
                else ballFlags |= 0x24;
            }
            clampCamera();
            spriteX[15] = (short)ballScreenX;
            spriteY[15] = (short)(ballScreenY - 2);
            spriteX[0] = spriteX[15];
            spriteY[0] = (short)(ballScreenY + (aimY >> 8));
            if (aimY <= 0 && (ballFlags & 8) != 0) {
                aimY = 0;
                ballState = 0x78;
                }
            // A zero Z speed also ends the bounce stage.
            if (ballVelZ == 0) ballState = 0x78;
            break;
        case 120:
            clampCamera();
            spriteX[15] = (short)ballScreenX;
            spriteY[15] = (short)(ballScreenY - 2);
            spriteX[0] = spriteX[15];
            spriteY[0] = (short)(ballScreenY + (aimY >> 8));
            break;
        case 500:
            spriteVisible[15] = 0;
            spriteVisible[0] = 0;
            spriteFrame[15] = 0x70;
            spriteFrame[0] = 0x76;
        }
    }
    
    // =========================================================================
    // updateLeadRunners
    // Moves three sprites from one path point to the next
    // =========================================================================
    void updateLeadRunners() {

        for (runnerIndex = 0; runnerIndex < 3; runnerIndex++) {
            short ci = runnerIndex;
            short spriteSlot =  (short)(runnerIndex + 0x13);
            short[] frames = {0xe4, 0xe6};
            // There are four path points for three sprites: sprite ci runs from point ci to point
            // ci + 1.
            short[] startXs = {0x3700, 0x1f00, 0xc00, 0x2200};
            short[] startYs = {0x1600, 0xe00, 0x1900, 0x2800};
            // playerData[...][7] must be 0..4 to index this table.
            byte[] delays = {24, 28, 32, 36, 40};

            switch (runnerLeadStates[ci]) {
            case 10:
                runnerPlayer[ci] = playerOnBase[ci + 1];
                runnerSpeed[ci] = delays[playerData[battingSide][runnerPlayer[ci]][7]];
                // stepX and stepY are read right after computeStep and kept as the entity's
                // per-tick step.
                computeStep(startXs[ci], startYs[ci], startXs[ci + 1], startYs[ci + 1], runnerSpeed[ci]);
                runnerTargetX[ci] = startXs[ci + 1];
                runnerTargetY[ci] = startYs[ci + 1];
                runnerStepX[ci] = stepX;
                runnerStepY[ci] = stepY;
                runnerFlags[ci] = 1;
                runnerX[ci] = startXs[ci];
                runnerY[ci] = startYs[ci];
                spriteVisible[spriteSlot] = 1;
                spriteFrame[spriteSlot] = 0xe2;
                spriteX[spriteSlot] = (short)(runnerX[ci] >> 8);
                spriteY[spriteSlot] = (short)(runnerY[ci] >> 8);
                stealTicks[ci] = 0;
                // No case here handles 11, so the sprite stays put until runnerLeadStates[ci] becomes 20.
                runnerLeadStates[ci] = 11;
                break;
            case 20:
                if ((ballFlags & 0x80) != 0) runnerLeadStates[ci] = 50;
                break;
            case 50:
                // Flag 0x2000 freezes movement while the animation keeps cycling.
                if ((eventFlags & 0x2000) == 0) {
                    stealTicks[ci]++;
                    runnerX[ci] = runnerX[ci] + runnerStepX[ci];
                    runnerY[ci] = runnerY[ci] + runnerStepY[ci];
                }
                animFrame[ci] = (byte)((animFrame[ci] + 1) % 2);
                spriteFrame[spriteSlot] = frames[animFrame[ci]];
                spriteX[spriteSlot] = (short)(runnerX[ci] >> 8);
                spriteY[spriteSlot] = (short)(runnerY[ci] >> 8);
            }
        }
    }

    // =========================================================================
    // updateRunners
    // =========================================================================
    void updateRunners() {
        short[] frames = {0xda, 0xdc, 0xde, 0xe0};
        short[] runSpeeds = {0x200, 0x210, 0x220, 0x230, 0x260};
        for (runnerIndex = 0; runnerIndex < 4; runnerIndex++) { // signed 8-bit index
            short ci = runnerIndex;
            short spriteSlot = (short)(runnerIndex + 11);
            switch (runnerStates[runnerIndex]) {
            case 10:
                runnerX[ci] = runnerBaseX[ci];
                runnerY[ci] = runnerBaseY[ci];
                runnerFlags[ci] |= 1;
                runnerPlayer[ci] = (playerOnBase[ci]);
                runnerSpeed[ci] = runSpeeds[playerData[battingSide][runnerPlayer[ci]][7]];
                runnerFlags[ci] |= 1;
                // Path slots run 0..7. Runner ci starts in slot ci * 2, and slot >> 1 picks the base.
                runnerPathSlot[ci] = (byte)(ci * 2);
                spriteVisible[spriteSlot] = 1;
                spriteFrame[spriteSlot] = 0xd8; // 216
                spriteX[spriteSlot] = (short)(runnerX[ci] >> 8);
                spriteY[spriteSlot] = (short)(runnerY[ci] >> 8);
                break;
            case 100:
                int step = 1;
                // Removed: free the path slot and hide the sprite
                if ((runnerFlags[ci] & 16) != 0) {
                    runnerFlags[ci] &= ~1;
                    pathSlotRunner[runnerPathSlot[ci]] = -1;
                    runnerStates[ci] = 0;
                    spriteVisible[spriteSlot] = 0;
                    break;
                }
                // Proximity flags from the distance to the target
                cursor = distanceBetween(runnerX[ci], runnerY[ci], runnerTargetX[ci], runnerTargetY[ci]);
                // Both proximity flags are cleared before one is set, so at most one of 0x80
                // (within 0x24) and 0x100 (within 0x32) holds.
                if (cursor <= 0x24) {
                    runnerFlags[ci] &= ~0x180;
                    runnerFlags[ci] |= 0x80;
                }
                else if (cursor <= 0x32) {
                    runnerFlags[ci] &= ~0x180;
                    runnerFlags[ci] |= 0x100;
                }
                else runnerFlags[ci] &= ~0x180;
                // Flag 4 reverses direction, so the path slot below is checked instead of the one
                // above.
                if ((runnerFlags[ci] & 4) != 0) step = -1;
                // Advance unless the next path slot is taken nearby
                if (((ballFlags & 3) == 0 || (runnerFlags[ci] & 8) != 0 || (runnerFlags[ci] & 0x20) == 0
                        || Math.abs(runnerX[ci] - runnerBaseX[(((runnerPathSlot[ci] + step) >> 1) % 4)]) >= 0x1800
                        || runnerPathSlot[ci] + step != ci * 2)
                        && (pathSlotRunner[(runnerPathSlot[ci] + step) % 8] == -1
                        || Math.abs(runnerX[ci] - runnerBaseX[(((runnerPathSlot[ci] + step) >> 1) % 4)]) > 0x1800)
                        && (step == -1 || (runnerFlags[ci] & 8) == 0
                        || (runnerFlags[ci] & 8) != 0 && (runnerFlags[ci] & 0x80) == 0)) {
                    runnerX[ci] = runnerX[ci] + runnerStepX[ci];
                    runnerY[ci] = runnerY[ci] + runnerStepY[ci];
                }
                animFrame[ci] = (byte)((animFrame[ci] + 1) % 2);
                int frameOffset = 0;
                // Frames 2 and 3 are used while runnerStepY is negative.
                if (runnerStepY[ci] < 0) frameOffset = 2;
                spriteFrame[spriteSlot] = frames[animFrame[ci] + frameOffset];
                // Target reached: move to the next path slot
                if ((runnerStepY[ci] <= 0 && runnerY[ci] <= runnerTargetY[ci] || runnerStepY[ci] >= 0 && runnerY[ci] >= runnerTargetY[ci])
                        && (runnerStepX[ci] <= 0 && runnerX[ci] <= runnerTargetX[ci] || runnerStepX[ci] >= 0 && runnerX[ci] >= runnerTargetX[ci])) {
                    // Overshoot counts as arrival because each axis is tested in the direction of
                    // its step. The position then snaps to the target.
                    runnerX[ci] = runnerTargetX[ci];
                    runnerY[ci] = runnerTargetY[ci];
                    // The old slot is released before the new one is claimed, so each runner holds
                    // one slot in pathSlotRunner.
                    pathSlotRunner[runnerPathSlot[ci]] = -1;
                    if ((runnerFlags[ci] & 4) != 0) {
                        runnerPathSlot[ci]--;
                    } else {
                        runnerPathSlot[ci] = (byte)((runnerPathSlot[ci] + 1) % 8);
                    }
                    pathSlotRunner[runnerPathSlot[ci]] = runnerIndex;
                    if ((runnerFlags[ci] & 8) != 0 && runnerPathSlot[ci] == ci * 2) {
                        runnerFlags[ci] &= ~8;
                    }
                    if ((runnerFlags[ci] & 0x20) != 0 && runnerPathSlot[ci] != ci * 2) {
                        runnerFlags[ci] &= ~0x20;
                        forcedRunners[ci] = -1;
                    }
                    // State 500 pauses the runner. Flag 4 is cleared so the next leg runs forward.
                    runnerStates[ci] = 500;
                    runnerFlags[ci] &= ~4;
                    runnerFlags[ci] |= 0x42;
                    arrivalTicks[ci] = 0;
                }
                spriteX[spriteSlot] = (short)(runnerX[ci] >> 8);
                spriteY[spriteSlot] = (short)(runnerY[ci] >> 8);
                break;

                // -------------------------------------------------------------------------
                // State 500: short wait after arriving, then the idle frame
                // -------------------------------------------------------------------------
                case 500:
                    arrivalTicks[ci]++;
                    // arrivalTicks is clamped at 4 so the byte never wraps. The idle frame shows
                    // from the fifth tick on.
                    if (arrivalTicks[ci] > 4) {
                        arrivalTicks[ci] = 4;
                        spriteFrame[spriteSlot] = 0xd8;
                    }
                    if ((runnerFlags[ci] & 0x10) != 0) {
                        runnerFlags[ci] &= ~1;
                        pathSlotRunner[runnerPathSlot[ci]] = -1;
                        runnerStates[ci] = 0;
                        spriteVisible[spriteSlot] = 0;
                    }
                    break;
            }

            // ------------------------------------------------------------------------
            // Small marker sprite for this runner
            // ------------------------------------------------------------------------
            spriteVisible[18 + ci] = (short)(runnerFlags[ci] & 1);
            spriteX[18 + ci] = (short)(0xc7 + ((runnerX[ci] >> 8) / 5));
            spriteY[18 + ci] = (short)(0xe9 + ((runnerY[ci] >> 8) / 5));
        }
    }



   void updateFielders() {
      short[] walkSprites = new short[]{204, 206, 208, 210};
      short[] seqSprites = new short[]{200, 212, 214};
      byte[] seqDelays = new byte[]{3, 3, 10};
      byte[] seqDelaysBack = new byte[]{4, 7, 10};
      short[] homeX = new short[]{0, 0, 130, 77, -77, -130, -166, 0, 166};
      short[] homeY = new short[]{-106, 10, -110, -167, -167, -110, -237, -270, -237};
      fielderIndex = 0;

      while(fielderIndex < 9) {
         // Fielders occupy sprite slots 2 to 10.
         short slot = (short)(fielderIndex + 2);
         int dirOffset;
         byte delay;
         switch(fielderStates[fielderIndex]) {
         case 10:
            // Home spots are in whole units; << 8 turns them into fixed point, e.g. 130 becomes
            // 33280.
            fielderX[fielderIndex] = homeX[fielderIndex] << 8;
            fielderY[fielderIndex] = homeY[fielderIndex] << 8;
            fielderFlags[fielderIndex] = 0;
            animCounters[fielderIndex] = 0;
            spriteVisible[slot] = 1;
            spriteFrame[slot] = 200;
            // >> 8 drops the fraction and rounds down, e.g. -1 (fixed) becomes -1.
            spriteX[slot] = (short)(fielderX[fielderIndex] >> 8);
            spriteY[slot] = (short)(fielderY[fielderIndex] >> 8);
            if(fielderIndex == 1) {}
            break;
         case 100:
            if((fielderFlags[fielderIndex] & 2) != 0) {
               fielderStates[fielderIndex] = 200;
            } else {
               fielderStates[fielderIndex] = 1000;
            }

            // Counter toggles 0 and 1. An offset of 2 while moving toward negative Y picks 208 and
            // 210 instead of 204 and 206.
            animCounters[fielderIndex] = (byte)((animCounters[fielderIndex] + 1) % 2);
            dirOffset = 0;
            if(dirY[fielderIndex] < 0) {
               dirOffset = 2;
            }

            spriteFrame[slot] = walkSprites[animCounters[fielderIndex] + dirOffset];
            spriteX[slot] = (short)(fielderX[fielderIndex] >> 8);
            spriteY[slot] = (short)(fielderY[fielderIndex] >> 8);
            break;
         case 200:  //走动
            // With bits 2 and 4 both clear the walk is cancelled and the fielder stands.
            if((fielderFlags[fielderIndex] & 6) == 0) {
               spriteFrame[slot] = 200;
               fielderStates[fielderIndex] = 1000;
               break;
            }

            fielderX[fielderIndex] = fielderX[fielderIndex] + dirX[fielderIndex];
            fielderY[fielderIndex] = fielderY[fielderIndex] + dirY[fielderIndex];
            animCounters[fielderIndex] = (byte)((animCounters[fielderIndex] + 1) % 2);
            dirOffset = 0;
            if(dirY[fielderIndex] < 0) {
               dirOffset = 2;
            }

            spriteFrame[slot] = walkSprites[animCounters[fielderIndex] + dirOffset];
            if(fielderIndex == 1) {}

            // Only taken while ballHolder is -1. Setting ballHolder to this fielder blocks every
            // later index in the same pass, so at most one fielder per frame, the lowest index hit,
            // is picked.
            if(canCatchBall(aimX2, aimY, aimZ, fielderX[fielderIndex], fielderY[fielderIndex]) == 1 && ballHolder == -1 && (ballFlags & 0x10) == 0) {
               if((ballFlags & 3) == 0 && fielderIndex < 6) {
                  playSound(0, 2, 0, 0);
                  stopBallAtFielder();
                  this.ballState = 500;
                  fielderFlags[fielderIndex] |= 1;
                  ballHolder = fielderIndex;
                  if((ballFlags & 0x13) == 0) {
                     cursor = 1;

                     while(cursor < 4) {
                        // Reads only the odd entries 3, 5 and 7. -1 marks an empty entry, and any
                        // other value indexes runnerFlags, so it must be 0 to 3.
                        if(pathSlotRunner[cursor * 2 + 1] != -1) {
                           runnerFlags[pathSlotRunner[cursor * 2 + 1]] |= 8;
                        }

                        cursor++;
                     }

                     eventFlags |= 0x40;
                  }
               } else {
                  // Chance of a misplay uses the player of the opposite side (battingSide ^ 1). On a
                  // misplay the fielder waits in state 2000, then fielderResumeStates 200 makes it walk on.
                  if((ballFlags & 0x10) == 0 && rollChance(playerData[battingSide ^ 1][positionToPlayer[fielderIndex]][12]) == 0 && (flags & 0x10) == 0) {
                     fielderStates[fielderIndex] = 2000;
                     fielderResumeStates[fielderIndex] = 200;
                     misplayTimers[fielderIndex] = 18;
                     // Arithmetic shift quarters the aim and rounds toward negative infinity, e.g.
                     // -5 >> 2 is -2.
                     ballVelX >>= 2;
                     ballVelZ >>= 2;
                     scheduleVoice(12, 3);
                     eventFlags &= ~9;
                     break;
                  }

                  playSound(0, 2, 0, 0);
                  stopBallAtFielder();
                  this.ballState = 500;
                  fielderFlags[fielderIndex] |= 1;
                  ballHolder = fielderIndex;
                  if((ballFlags & 0x13) == 0) {
                     cursor = 1;

                     while(cursor < 4) {
                        if(pathSlotRunner[cursor * 2 + 1] != -1) {
                           runnerFlags[pathSlotRunner[cursor * 2 + 1]] |= 8;
                        }

                        cursor++;
                     }

                     eventFlags |= 0x40;
                  }
               }
            }

            // Arrival is tested per axis: an axis passes once it reaches or passes its target in
            // its direction of travel, and an axis with zero speed always passes. Snapping to the
            // target below removes the overshoot of the last step.
            if((dirY[fielderIndex] <= 0 && fielderY[fielderIndex] <= destY[fielderIndex] || dirY[fielderIndex] >= 0 && fielderY[fielderIndex] >= destY[fielderIndex])
                  && (dirX[fielderIndex] <= 0 && fielderX[fielderIndex] <= destX[fielderIndex] || dirX[fielderIndex] >= 0 && fielderX[fielderIndex] >= destX[fielderIndex])) {
               fielderX[fielderIndex] = destX[fielderIndex];
               fielderY[fielderIndex] = destY[fielderIndex];
               fielderStates[fielderIndex] = 1000;
               fielderFlags[fielderIndex] |= 4;
               // Sprite 202 is kept only for chasingFielder while eventFlags bit 1 is set.
               if((ballFlags & 0x13) == 0 && chasingFielder == fielderIndex && (eventFlags & 1) != 0) {
                  spriteFrame[slot] = 202;
               } else {
                  eventFlags &= ~8;
                  spriteFrame[slot] = 200;
               }
            }

            spriteX[slot] = (short)(fielderX[fielderIndex] >> 8);
            spriteY[slot] = (short)(fielderY[fielderIndex] >> 8);
            break;
         case 300:
            frameTicks[fielderIndex] = 0;
            animCounters[fielderIndex] = 0;
            fielderStates[fielderIndex] = 310;
            spriteFrame[slot] = seqSprites[animCounters[fielderIndex]];
         // Case 300 falls through on purpose, so the first frame of the sequence is already
         // counted in the frame it starts.
         case 310:
            frameTicks[fielderIndex]++;
            delay = seqDelays[animCounters[fielderIndex]];
            // Fielders 6 to 8 use the slower delays.
            if(fielderIndex >= 6) {
               delay = seqDelaysBack[animCounters[fielderIndex]];
            } else if(fielderIndex == 2) {
               delay = seqDelays[animCounters[fielderIndex]];
            }

            if(frameTicks[fielderIndex] >= delay) {
               animCounters[fielderIndex]++;
               // After the third frame the counter is left at 3 and the sprite stays at 214.
               if(animCounters[fielderIndex] < 3) {
                  spriteFrame[slot] = seqSprites[animCounters[fielderIndex]];
                  frameTicks[fielderIndex] = 0;
                  // The last frame of the sequence sets eventFlags bit 2.
                  if(animCounters[fielderIndex] == 2) {
                     eventFlags |= 2;
                  }
               } else {
                  fielderStates[fielderIndex] = 1000;
               }
            }
            break;
         case 1000:  //停止
            // Bit 2 set with bit 4 clear means a walk is pending. Bit 4 is set on arrival, so the
            // fielder does not walk to the same target again until bit 4 is cleared.
            if((fielderFlags[fielderIndex] & 6) == 2) {
               fielderStates[fielderIndex] = 200;
               break;
            }
            //可以打我
            if(canCatchBall(aimX2, aimY, aimZ, fielderX[fielderIndex], fielderY[fielderIndex]) == 1 && ballHolder == -1) {
               // While ballFlags bit 0x10 is set, only receiver can be picked.
               if((ballFlags & 0x10) == 0) {
                  if((ballFlags & 3) == 0 && fielderIndex < 6) {
                     stopBallAtFielder();
                     // State 999 has no case here, so the picked fielder stays frozen.
                     fielderStates[fielderIndex] = 999;
                     this.ballState = 500;
                     fielderFlags[fielderIndex] |= 1;
                     ballHolder = fielderIndex;
                     playSound(0, 2, 0, 0);
                     if((ballFlags & 0x13) == 0) {
                        cursor = 1;

                        while(cursor < 4) {
                           if(pathSlotRunner[cursor * 2 + 1] != -1) {
                              runnerFlags[pathSlotRunner[cursor * 2 + 1]] |= 8;
                           }

                           cursor++;
                        }

                        eventFlags |= 0x40;
                     }
                     break;
                  }

                  // As when walking, option bit 0x10 (no errors) blocks the misplay. fielderResumeStates
                  // 1000 returns the fielder to standing.
                  if(rollChance(playerData[battingSide ^ 1][positionToPlayer[fielderIndex]][12]) == 0 && (flags & 0x10) == 0) {
                     fielderStates[fielderIndex] = 2000;
                     fielderResumeStates[fielderIndex] = 1000;
                     misplayTimers[fielderIndex] = 10;
                     ballVelX >>= 2;
                     ballVelZ >>= 2;
                     eventFlags &= ~9;
                     scheduleVoice(12, 3);
                     break;
                  }

                  stopBallAtFielder();
                  fielderStates[fielderIndex] = 999;
                  this.ballState = 500;
                  fielderFlags[fielderIndex] |= 1;
                  ballHolder = fielderIndex;
                  playSound(0, 2, 0, 0);
                  if((ballFlags & 0x13) == 0) {
                     cursor = 1;

                     while(cursor < 4) {
                        if(pathSlotRunner[cursor * 2 + 1] != -1) {
                           runnerFlags[pathSlotRunner[cursor * 2 + 1]] |= 8;
                        }

                        cursor++;
                     }

                     eventFlags |= 0x40;
                  }
                  break;
               }

               if(receiver == fielderIndex) {
                  stopBallAtFielder();
                  fielderStates[fielderIndex] = 999;
                  this.ballState = 500;
                  fielderFlags[fielderIndex] |= 1;
                  ballHolder = fielderIndex;
                  playSound(0, 2, 0, 0);
                  if((ballFlags & 0x13) == 0) {
                     cursor = 1;

                     while(cursor < 4) {
                        if(pathSlotRunner[cursor * 2 + 1] != -1) {
                           runnerFlags[pathSlotRunner[cursor * 2 + 1]] |= 8;
                        }

                        cursor++;
                     }

                     eventFlags |= 0x40;
                  }
               }
            }
            break;
         case 2000:
            // Post-decrement runs the check before counting down, so a timer of 18 shows sprite
            // 199 for 19 frames (18 down to 0) and resumes on the 20th; a timer of 10 gives 11
            // frames.
            if(misplayTimers[fielderIndex]-- < 0) {
               fielderStates[fielderIndex] = fielderResumeStates[fielderIndex];
               spriteFrame[slot] = 200;
               break;
            }

            spriteFrame[slot] = 199;
            spriteX[slot] = (short)(fielderX[fielderIndex] >> 8);
            spriteY[slot] = (short)(fielderY[fielderIndex] >> 8);
            break;
         case 5000:  //出生
            // Spawn point in fixed point: -12800 is -50 and -7680 is -30 whole units.
            fielderX[fielderIndex] = -12800;
            fielderY[fielderIndex] = -7680;
            destX[fielderIndex] = homeX[fielderIndex] << 8;
            destY[fielderIndex] = homeY[fielderIndex] << 8;
            computeStep(fielderX[fielderIndex], fielderY[fielderIndex], destX[fielderIndex], destY[fielderIndex], fielderRunSpeed(fielderIndex));
            // Outfielders 6 to 8 take double the step left by computeStep in stepX and stepY, so
            // they reach their home spot in about half the frames.
            if(fielderIndex >= 6) {
               stepX *= 2;
               stepY *= 2;
            }

            dirX[fielderIndex] = stepX;
            dirY[fielderIndex] = stepY;
            fielderFlags[fielderIndex] = 0;
            animCounters[fielderIndex] = 0;
            spriteVisible[slot] = 1;
            spriteFrame[slot] = 200;
            spriteX[slot] = (short)(fielderX[fielderIndex] >> 8);
            spriteY[slot] = (short)(fielderY[fielderIndex] >> 8);
            fielderStates[fielderIndex] = 5010;
            break;
         case 5010:
            fielderX[fielderIndex] = fielderX[fielderIndex] + dirX[fielderIndex];
            fielderY[fielderIndex] = fielderY[fielderIndex] + dirY[fielderIndex];
            animCounters[fielderIndex] = (byte)((animCounters[fielderIndex] + 1) % 2);
            dirOffset = 0;
            if(dirY[fielderIndex] < 0) {
               dirOffset = 2;
            }

            spriteFrame[slot] = walkSprites[animCounters[fielderIndex] + dirOffset];
            if((dirY[fielderIndex] <= 0 && fielderY[fielderIndex] <= destY[fielderIndex] || dirY[fielderIndex] >= 0 && fielderY[fielderIndex] >= destY[fielderIndex])
                  && (dirX[fielderIndex] <= 0 && fielderX[fielderIndex] <= destX[fielderIndex] || dirX[fielderIndex] >= 0 && fielderX[fielderIndex] >= destX[fielderIndex])) {
               spriteFrame[slot] = 200;
               // State 0 has no case, so the fielder idles. The position is not snapped here, so
               // it can end up to one step past the target.
               fielderStates[fielderIndex] = 0;
            }

            spriteX[slot] = (short)(fielderX[fielderIndex] >> 8);
            spriteY[slot] = (short)(fielderY[fielderIndex] >> 8);
            break;
         default:
            break;
         }

         fielderIndex++;
      }
   }

   // The fielder fielderIndex takes the ball: it stops where he stands.
   void stopBallAtFielder() {
      aimX2 = fielderX[fielderIndex];
      aimZ = fielderY[fielderIndex];
      ballVelX = 0;
      ballVelY = 0;
      ballVelZ = 0;
   }



    /**
     * Per-frame state machine keyed on playState; each case sets the next state, and most
     * return after one step, so a sequence of states spreads over several calls.
     */
    void updateAtBat() {
        switch (this.playState) {
            case 10:
                cursor = 0;
                while (cursor < 8) {
                    pathSlotRunner[cursor] = -1;
                    cursor++;
                }
                playerOnBase[0] = -1;
                playerOnBase[1] = -1;
                playerOnBase[2] = -1;
                playerOnBase[3] = -1;
                strikesBallsOuts[0] = 0;
                strikesBallsOuts[1] = 0;
                strikesBallsOuts[2] = 0;
                this.playState = 12;
                this.ballState = 0;
                // Every path slot starts at -1, which the later checks treat as empty; score data
                // is computed for the side not at bat (battingSide ^ 1).
                loadTeamImages(battingSide);
                loadBatterImages(battingSide);
                computeFieldingRatings(battingSide ^ 1);
                return;
            case 12:
                layerState[0] = 1000;
                layerType[0] = 310;
                currentBatter = battingOrderIndex[battingSide];
                playerOnBase[0] = currentBatter;
                // Fields 10, 11 and 6 of the current batter set batterTrajectory, battingHand and battingBoxSize;
                // battingBoxSize also sets swingMode, which indexes hitZones rows 0..4, so
                // field 6 must be 0..3.
                batterTrajectory = (byte) playerData[battingSide][currentBatter][10];
                battingHand = (byte) playerData[battingSide][currentBatter][11];
                battingBoxSize = (byte) (playerData[battingSide][currentBatter][6] + 1);
                swingMode = battingBoxSize;
                savedSwingMode = battingBoxSize;
                battingBoxX = 0;
                battingBoxY = 0;
                this.pitcherState = 5;
                this.playState = 13;
                return;
            case 13:
                try {
                    // A failed load is ignored and images[54] keeps whatever it held before.
                    images[54] = GraphicsUtil.loadImage("/mc_" + (battingBoxSize + 1));
                } catch (Exception e) {
                }

                this.batterState = 5;
                this.playState = 15;
                return;
            case 15:
                layerState[0] = 1000;
                layerType[0] = 310;
                battingBoxX = 0;
                battingBoxY = 0;
                cursor = 0;
                while (cursor < 8) {
                    // Snapshot of the path slots; state 2010 copies it back when ballFlags bit 4 is set.
                    savedSlots[cursor] = pathSlotRunner[cursor];
                    cursor++;
                }
                spriteVisible[0] = 1;
                spriteFrame[0] = 340;
                aimX2 = 0;
                aimY = 0;
                aimZ = 0;
                pitchProgress = 0;
                shadowOffsetY = 0;
                batterFlags = 0;
                ballFlags = 0;
                swingMode = savedSwingMode;
                runnerIndex = 0;
                while (runnerIndex < 3) {
                    runnerLeadStates[runnerIndex] = 0;
                    stealTicks[runnerIndex] = 0;
                    runnerIndex++;
                }
                // fatigue level of the fielding side's current pitcher
                pitcherFatigue[battingSide ^ 1] = 0;
                if (pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][0] * 10 / 100 > pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][7]) {
                    pitcherFatigue[battingSide ^ 1] = 2;
                } else if (pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][0] * 30 / 100 > pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][7]) {
                    pitcherFatigue[battingSide ^ 1] = 1;
                }
                // Bit 0x40 is cleared before anything else so this branch runs once; the wait then
                // lasts 11 calls (countdown 10) before state 17.
                if ((interruptFlags & 0x40) != 0) {
                    interruptFlags &= ~0x40;
                    try {
                        images[30] = GraphicsUtil.loadImage("/p0");
                    } catch (Exception e) {
                    }
                    spriteVisible[15] = 1000;
                    spriteFrame[15] = 30;
                    spriteX[15] = 76;
                    spriteY[15] = 130;
                    playSound(7, 5, 0, 0);
                    playState = 9999;
                    countdown = 10;
                    nextState = 17;
                } else {
                    playState = 18;
                    batterState = 10;
                    pitcherState = 10;
                    idleFrames = 0;
                }
                eventFlags = 0;
                break;
            case 17:
                playState = 18;
                batterState = 10;
                pitcherState = 10;
                idleFrames = 0;
                break;
            case 18:
                {
                    spriteVisible[15] = 0;
                    resultCode = 0;
                    resultEffectState = 10;
                    int relieverIndex = 0;
                    pitcherChanged = 0;
                    if (battingSide == 0) {
                        // Each divisor d makes the roll hit about 1 time in d; selectedTeams[1] must
                        // be 0..3 to index it.
                        int[] chanceDivisors = {3, 5, 5, 3};
                        slideCount = pitcherRow[1];
                        // && binds tighter than ||, so a field-7 value of 1 or less forces the
                        // change even without fatigue level 2 or a winning roll.
                        if (pitcherFatigue[1] == 2 && Math.abs(random.nextInt() % chanceDivisors[selectedTeams[1]]) == 0 || pitcherData[1][currentPitcher[1]][7] <= 1) {
                            if (inning < 6) {
                                // The reliever's index is the high byte of field 2 minus 1; a
                                // candidate qualifies only with bit 0 of field 0 clear and field 7
                                // above 20.
                                relieverIndex = (playerData[1][12][2] >> 8 & 0xff) - 1;
                                if ((playerData[1][12][0] & 1) == 0 && pitcherData[1][relieverIndex][7] > 20) {
                                    subInSlot = 12;
                                    pitcherChanged = 1;
                                } else {
                                    relieverIndex = (playerData[1][13][2] >> 8 & 0xff) - 1;
                                    if ((playerData[1][13][0] & 1) == 0 && pitcherData[1][relieverIndex][7] > 20) {
                                        subInSlot = 13;
                                        pitcherChanged = 1;
                                    }
                                }
                            } else {
                                relieverIndex = (playerData[1][13][2] >> 8 & 0xff) - 1;
                                if ((playerData[1][13][0] & 1) == 0 && pitcherData[1][relieverIndex][7] > 20) {
                                    subInSlot = 13;
                                    pitcherChanged = 1;
                                } else {
                                    relieverIndex = (playerData[1][12][2] >> 8 & 0xff) - 1;
                                    if ((playerData[1][12][0] & 1) == 0 && pitcherData[1][relieverIndex][7] > 20) {
                                        subInSlot = 12;
                                        pitcherChanged = 1;
                                    }
                                }
                            }
                        }
                        // relieverIndex may hold a rejected candidate, so it is applied only when
                        // pitcherChanged is 1.
                        if (pitcherChanged == 1) {
                            substitutePlayer(1, slideCount, subInSlot);
                            currentPitcher[1] = (byte) relieverIndex;
                            setSoftKeyLabels(matchLabelCode);
                            // Setting bit 1 here sends the next check to state 0 instead of 20.
                            interruptFlags |= 5;
                            playSound(2, 1, 0, 0);
                        }
                    }
                    // State 0 falls to the default case and does nothing here; bit 2 is raised
                    // alongside.
                    if ((interruptFlags & 1) != 0) {
                        playState = 0;
                        interruptFlags |= 2;
                        break;
                    }
                    playState = 20;
                    break;
                }
            case 20:
                {
                    int horizontalSign = 1;
                    int depthSign = -1;
                    int horizontalIndex = 0;
                    int depthIndex = 0;
                    int heightIndex = 0;
                    short[] horizontalAngles = {90, 80, 60, 40};
                    short[] depthAngles = {5, 35, 55, 85};
                    short[] heightThresholds = {20, 27, 34, 41, 47, 55};
                    short[] heightAngles = {-45, -30, 0, 30, 45};
                    short[] heightPower = {96, 240, 256, 160, -512};
                    short[] offsetPower = {384, 240, -256, -512};
                    short[] buntPower = {-256, -240, 256, 512};
                    short[] tierAngle = {0, 20, 30, 40};
                    short[] tierPower = {96, 64, 32, 0};
                    short[] angleDivisor = {1, 3, 5, 100};
                    // ballState reaching 29 ends the pitch without contact and hands judging to state
                    // 30.
                    if (ballState == 29) {
                        playState = 30;
                        ballState = 0;
                        break;
                    }
                    // With swing bit 4, a ball reaching 39 sets bit 1, which state 30 counts like
                    // a ball inside the zone.
                    if (pitchProgress >= 39 && (batterFlags & 4) != 0) {
                        batterFlags |= 1;
                    }
                    if ((batterFlags & 4) != 0 && pitchProgress >= 34 && pitchProgress <= 45) {
                        // Targets are 8.8 fixed point; >> 8 drops the fraction, e.g. 0x0A80
                        // becomes 10.
                        int depthDiff = (targetY >> 8) - battingBoxY;
                        int sideDiff = (targetX >> 8) - battingBoxX;
                        if (depthDiff <= 0) {
                            depthDiff *= -1;
                            depthSign = 1;
                        }
                        if (sideDiff < 0) {
                            sideDiff *= -1;
                        }
                        // The outer window for a bit-4 swing always uses row 4; the depth tiers
                        // below still use the swingMode row.
                        if (sideDiff <= hitZones[4][4] && depthDiff <= hitZones[4][5]) {
                            hitQuality = 0;
                            batterFlags |= 8;
                            heightIndex = 2;
                            depthIndex = 3;
                            if (depthDiff <= 1) {
                                depthIndex = 0;
                            } else if (depthDiff <= hitZones[swingMode][1]) {
                                depthIndex = 1;
                            } else if (depthDiff <= hitZones[swingMode][3]) {
                                depthIndex = 2;
                            }
                            horizontalSign = 1;
                            horizontalIndex = 0;
                            if (buntDirection == 0) {
                                horizontalIndex = 3;
                                horizontalSign = -1;
                            } else if (buntDirection == 2) {
                                horizontalIndex = 3;
                                horizontalSign = 1;
                            }
                            // nextInt() % 64 lies in -63..63, so depth tier 0 gives 832 - 256 =
                            // 576 plus or minus 63.
                            hitPower = 832 + buntPower[depthIndex] + random.nextInt() % 64;
                            eventFlags |= 4;
                            playSound(23, 5, 0, 0);
                        }
                    }
                    if ((batterFlags & 2) != 0) {
                        int sideDiff = (targetX >> 8) - battingBoxX;
                        int depthDiff = (targetY >> 8) - battingBoxY;
                        if (sideDiff < 0) {
                            sideDiff *= -1;
                            horizontalSign = -1;
                        }
                        if (depthDiff <= 0) {
                            depthDiff *= -1;
                            depthSign = 1;
                        }
                        // Contact only when the ball is strictly between 20 and 55 and both
                        // offsets fit the swingMode row's window.
                        if (sideDiff <= hitZones[swingMode][4] && depthDiff <= hitZones[swingMode][5] && pitchProgress > heightThresholds[0] && pitchProgress < heightThresholds[5]) {
                            batterFlags |= 8;
                            hitQuality = 1;
                            horizontalIndex = 3;
                            // hitQuality ends 0 for a side offset of 2 or less or depth tier 2,
                            // otherwise 1; line 402 may raise it to 2.
                            if (sideDiff <= 2) {
                                horizontalIndex = 0;
                                hitQuality = 0;
                            } else if (sideDiff <= hitZones[swingMode][0]) {
                                horizontalIndex = 1;
                            } else if (sideDiff <= hitZones[swingMode][2]) {
                                horizontalIndex = 2;
                            }
                            depthIndex = 3;
                            if (depthDiff <= 2) {
                                depthIndex = 0;
                            } else if (depthDiff <= hitZones[swingMode][1]) {
                                depthIndex = 1;
                            } else if (depthDiff <= hitZones[swingMode][3]) {
                                depthIndex = 2;
                                hitQuality = 0;
                            }
                            // Height tiers: up to 27 gives 0, up to 34 gives 1, up to 41 gives 2,
                            // up to 47 gives 3, else 4; indexes 0 and 5 only bound the window.
                            if (pitchProgress <= heightThresholds[1]) {
                                heightIndex = 0;
                            } else if (pitchProgress <= heightThresholds[2]) {
                                heightIndex = 1;
                            } else if (pitchProgress <= heightThresholds[3]) {
                                heightIndex = 2;
                            } else if (pitchProgress <= heightThresholds[4]) {
                                heightIndex = 3;
                            } else {
                                heightIndex = 4;
                            }
                            // offsetPower serves both the side and depth tiers. Example: field 5 =
                            // 3, height tier 2, both tiers 0 give 1856 + 255 + 256 + 384 + 384 =
                            // 3135, minus 0..159.
                            hitPower = 1856 + playerData[battingSide][currentBatter][5] * 85 + heightPower[heightIndex] + offsetPower[horizontalIndex] + offsetPower[depthIndex] - Math.abs(random.nextInt() % 160);
                            if (swingMode == 0) {
                                hitPower += 96 + Math.abs(random.nextInt() % 128);
                            }
                            // Subtracts 16..111 times (field 1 + 1), so a larger field 1 widens
                            // the loss.
                            hitPower -= (Math.abs(random.nextInt() % 96) + 16) * (playerData[battingSide][currentBatter][1] + 1);
                            hitPower += tierPower[batterTrajectory];
                            // 2032 picks effect 21 over 23; state 1000 uses 2112 and 2176 for its
                            // messages.
                            if (hitPower >= 2032) {
                                playSound(21, 5, 0, 0);
                            } else {
                                playSound(23, 5, 0, 0);
                            }
                        }
                    }
                    if ((batterFlags & 8) != 0) {
                        int sideSign = 1;
                        if (battingHand == 1) {
                            sideSign = -1;
                        }
                        // nextInt() % 20 adds -19..19 degrees and % 10 adds -9..9.
                        int yaw = horizontalAngles[horizontalIndex] * horizontalSign + random.nextInt() % 20;
                        int pitch = depthAngles[depthIndex] * depthSign + random.nextInt() % 10;
                        int adjustedYaw = yaw - heightAngles[heightIndex] * sideSign;
                        // A hit whose horizontal sign differs from sideSign turns quality 1 into
                        // 2.
                        if (horizontalSign * sideSign < 0 && hitQuality == 1) {
                            hitQuality = 2;
                        }
                        // hitHeight is 1 for height tier 0, 2 for tier 4, 0 otherwise.
                        hitHeight = 0;
                        if (heightIndex == 0) {
                            hitHeight = 1;
                        } else if (heightIndex == 4) {
                            hitHeight = 2;
                        }
                        if ((batterFlags & 4) != 0) {
                            // The product is taken before % 30, so the jitter is -29..29 and is
                            // zero for side tiers 0 and 1.
                            adjustedYaw -= (horizontalIndex >> 1) * horizontalSign * random.nextInt() % 30;
                        } else {
                            pitch += tierAngle[batterTrajectory] / angleDivisor[depthIndex];
                        }
                        // Angles go in as absolute values; horizontalSign and depthSign restore
                        // direction afterwards. The vertical part is scaled by 224 instead of 256.
                        velocityComponents[0] = 256 * cosDegrees(Math.abs(adjustedYaw)) >> 8;
                        velocityComponents[2] = 256 * sinDegrees(Math.abs(adjustedYaw)) >> 8;
                        velocityComponents[0] = velocityComponents[0] * cosDegrees(Math.abs(pitch)) >> 8;
                        velocityComponents[2] = velocityComponents[2] * cosDegrees(Math.abs(pitch)) >> 8;
                        velocityComponents[1] = 224 * sinDegrees(Math.abs(pitch)) >> 8;
                        ballVelX = (velocityComponents[0] * hitPower >> 8) * horizontalSign;
                        ballVelY = (velocityComponents[1] * hitPower >> 8) * depthSign;
                        ballVelZ = velocityComponents[2] * hitPower >> 8;
                        // Each component grows by half, e.g. 100 becomes 150.
                        ballVelX += ballVelX >> 1;
                        ballVelY += ballVelY >> 1;
                        ballVelZ += ballVelZ >> 1;
                        // The forward component is never left at zero or below.
                        if (ballVelZ <= 0) {
                            ballVelZ = 10;
                        }
                        int verticalVel = ballVelY;
                        landingY = -ballVelZ * 2;
                        landingX = ballVelX * 2;
                        int height = ballVelY * 2 + 1280;
                        flightFrames = 0;
                        // step the flight until the ball comes down, counting frames
                        while (true) {
                            landingY -= ballVelZ;
                            landingX += ballVelX;
                            height += verticalVel;
                            verticalVel -= 264;
                            if (height >> 8 <= 8) {
                                eventFlags &= ~0x1000;
                                ballState = 40;
                                batterState = 0;
                                pitcherState = 0;
                                playState = 1000;
                                break;
                            }
                            flightFrames++;
                        }
                    }
                    break;
                }
            case 30:
                batterState = 0;
                if ((ballFlags & 0x100) != 0) {
                    playState = 50;
                    spriteVisible[10] = 0;
                    break;
                }
                spriteVisible[0] = 1;
                // Inside 19 side and 20 depth units, e.g. targetX 4864 (19), counts on
                // strikesBallsOuts[0]; outside counts on strikesBallsOuts[1].
                if (Math.abs(targetX >> 8) <= 19 && Math.abs(targetY >> 8) <= 20 || (batterFlags & 1) != 0) {
                    resultCode = 6;
                    strikesBallsOuts[0]++;
                    if ((batterFlags & 1) != 0) {
                        scheduleVoice(13, 8);
                    }
                } else {
                    resultCode = 7;
                    strikesBallsOuts[1]++;
                }
                playState = 9999;
                // countdown 3 means 4 calls in state 9999 before state 35.
                countdown = 3;
                nextState = 35;
                break;
            case 35:
                eventFlags |= 0x2000;
                spriteVisible[9] = 0;
                spriteVisible[10] = 0;
                spriteVisible[7] = 1;
                spriteFrame[7] = 241;
                spriteX[7] = 95;
                spriteY[7] = 170;
                playState = 9999;
                countdown = 9;
                nextState = 50;
                break;
            case 50:
                spriteVisible[7] = 0;
                if ((ballFlags & 0x100) != 0) {
                    resultCode = 8;
                    eventFlags |= 0x4000;
                    playState = 9999;
                    nextState = 100;
                    countdown = 10;
                    break;
                }
                // strikesBallsOuts[0] is checked before strikesBallsOuts[1]; 3 of the first or 4 of the
                // second end the at-bat.
                if (strikesBallsOuts[0] >= 3) {
                    resultCode = 9;
                    playState = 9999;
                    nextState = 80;
                    countdown = 9;
                    strikesBallsOuts[2]++;
                    break;
                }
                if (strikesBallsOuts[1] >= 4) {
                    resultCode = 10;
                    playState = 9999;
                    nextState = 100;
                    countdown = 10;
                    break;
                }
                playState = 80;
                ballState = 0;
                break;
            case 80:
                eventFlags &= ~0x2000;
                // Order matters: strikesBallsOuts[2] at 3 wins over a pending 0x1000 play, which wins
                // over strikesBallsOuts[0].
                if (strikesBallsOuts[2] >= 3) {
                    playState = 2000;
                    break;
                }
                if ((eventFlags & 0x1000) != 0) {
                    playState = 110;
                    break;
                }
                if (strikesBallsOuts[0] >= 3) {
                    playState = 2000;
                    break;
                }
                playState = 15;
                break;
            case 100:
                clearSpritesAndLayers(0);
                layerState[0] = 1000;
                layerX[0] = -44;
                layerY[0] = -75;
                layerType[0] = 200;
                scrollX = 0;
                scrollY = 0;
                chasingFielder = -1;
                batterState = 0;
                pitcherState = 0;
                fieldingState = 3000;
                baseRunningState = 3000;
                playState = 1100;
                break;
            case 110:
                clearSpritesAndLayers(0);
                runnerIndex = 0;
                while (runnerIndex < 3) {
                    runnerLeadStates[runnerIndex] = 0;
                    runnerIndex++;
                }
                batterState = 0;
                pitcherState = 0;
                layerState[0] = 1000;
                layerX[0] = -44;
                layerY[0] = -75;
                layerType[0] = 200;
                scrollX = 0;
                scrollY = 0;
                chasingFielder = 1;
                ballScreenX = 0;
                ballScreenY = 0;
                lastX = 0;
                lastY = 0;
                ballState = 500;
                // Larger fieldingState and baseRunningState values are used than in state 100.
                fieldingState = 3500;
                baseRunningState = 3500;
                playState = 1100;
                resultEffectState = 10;
                break;
            case 1000:
                clearSpritesAndLayers(0);
                layerState[0] = 1000;
                layerX[0] = -44;
                layerY[0] = -75;
                layerType[0] = 200;
                scrollX = 0;
                scrollY = 0;
                chasingFielder = -1;
                ballHolder = -1;
                runnerIndex = 0;
                while (runnerIndex < 3) {
                    runnerLeadStates[runnerIndex] = 0;
                    runnerIndex++;
                }
                playState = 1100;
                ballState = 100;
                fieldingState = 10;
                baseRunningState = 10;
                eventFlags |= 0x80000;
                buntNoCatchTicks = 3;
                // Bit-4 swings show message 18 and skip the power messages.
                if ((batterFlags & 4) != 0) {
                    scheduleVoice(18, 2);
                    break;
                }
                if (strikesBallsOuts[0] == 0 && strikesBallsOuts[1] == 0) {
                    scheduleVoice(15, 2);
                } else if (hitPower >= 2176) {
                    scheduleVoice(16, 2);
                } else if (hitPower > 1856 && hitPower < 2112 && hitQuality == 2) {
                    scheduleVoice(17, 2);
                }
                if (hitPower >= 2112) {
                    playSound(5, 2, 0, 0);
                }
                break;
            case 1100:
                {
                    if ((eventFlags & 4) != 0) {
                        buntNoCatchTicks--;
                        if (buntNoCatchTicks <= 0) {
                            eventFlags &= ~4;
                        }
                    }
                    // Runs only while bit 8 is set and bits 4 and 0x8000 are clear; setting 0x8000
                    // keeps it to once per play, costing the fielding pitcher 2 from field 7.
                    if ((ballFlags & 0x800c) == 8) {
                        fieldingState = 0;
                        baseRunningState = 4000;
                        resultCode = 100;
                        scheduleVoice(22, 0);
                        playSound(5, 2, 0, 0);
                        pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][7] -= 2;
                        ballFlags |= 0x8000;
                    }
                    if ((ballFlags & 4) != 0) {
                        // strikesBallsOuts[0] stops at 2 here, so this path alone never reaches 3.
                        if ((batterFlags & 4) != 0 && strikesBallsOuts[0] >= 2) {
                            strikesBallsOuts[2]++;
                            resultCode = 2;
                            ballFlags |= 0x200;
                        } else {
                            if (strikesBallsOuts[0] < 2) {
                                strikesBallsOuts[0]++;
                            }
                            resultCode = 3;
                        }
                        nextState = 2000;
                        countdown = 9;
                        playState = 9999;
                        break;
                    }
                    // Setting 0x40 keeps this from firing again in the same play; every pending
                    // entry is reset to -1.
                    if ((ballFlags & 0x43) == 0 && ballHolder != -1 && (fielderFlags[ballHolder] & 1) != 0) {
                        resultCode = 2;
                        scheduleVoice(19, 5);
                        strikesBallsOuts[2]++;
                        ballFlags |= 0x40;
                        runnerFlags[0] |= 0x10;
                        runnerIndex = 0;
                        while (runnerIndex < 4) {
                            forcedRunners[runnerIndex] = -1;
                            runnerIndex++;
                        }
                    }
                    // Needs the same fielder catching and covering, fielderFlags bits 2 and 4 both
                    // set, and event bit 0x10, which is cleared after one use.
                    if (ballHolder != -1 && ballHolder == receiver && (fielderFlags[ballHolder] & 6) == 6 && (eventFlags & 0x10) != 0) {
                        if (pathSlotRunner[receiverSlot * 2] != -1) {
                            resultCode = 1;
                        } else {
                            if ((ballFlags & 0x40) != 0 && (runnerFlags[receiverSlot] & 9) == 9) {
                                runnerFlags[receiverSlot] |= 0x10;
                                resultCode = 2;
                                strikesBallsOuts[2]++;
                            }
                            // (receiverSlot + 3) % 4 is the base before receiverSlot, e.g. 0 gives 3;
                            // -2 marks an entry already handled.
                            byte forcedRunner = forcedRunners[(receiverSlot + 3) % 4];
                            // Masking 0x22 gives 32 for bit 0x20 alone and 34 for both bits.
                            if (forcedRunner >= 0 && ((runnerFlags[forcedRunner] & 0x22) == 32 || runnerPathSlot[forcedRunner] == forcedRunner * 2 && (runnerFlags[forcedRunner] & 0x22) == 34)) {
                                resultCode = 2;
                                strikesBallsOuts[2]++;
                                runnerFlags[forcedRunner] |= 0x10;
                                forcedRunners[(receiverSlot + 3) % 4] = -2;
                            }
                        }
                        eventFlags &= ~0x10;
                    }
                    runnerIndex = 0;
                    while (runnerIndex < 4) {
                        // 67 means bits 0x40, 0x02 and 0x01 all set.
                        if ((runnerFlags[runnerIndex] & 0x43) == 67) {
                            if ((fielderFlags[baseCoverers[runnerPathSlot[runnerIndex] >> 1]] & 7) == 7) {
                                runnerFlags[runnerIndex] = 0;
                                runnerFlags[runnerIndex] |= 0x10;
                                resultCode = 2;
                                strikesBallsOuts[2]++;
                            } else {
                                runnerFlags[runnerIndex] &= ~0x40;
                                if (runnerPathSlot[runnerIndex] == 0) {
                                    runnerFlags[runnerIndex] |= 0x10;
                                    pendingRuns++;
                                }
                            }
                        }
                        runnerIndex++;
                    }
                    // Runs stay pending while path slot 1 is occupied or strikesBallsOuts[2] has
                    // reached 3; both totals are bytes clamped to 99 after adding.
                    if (pathSlotRunner[1] == -1 && strikesBallsOuts[2] < 3 && pendingRuns > 0) {
                        resultCode = 5;
                        playSound(2, 1, 0, 0);
                        inningRuns[battingSide][inning] += pendingRuns;
                        totalRuns[battingSide] += pendingRuns;
                        pendingRuns = 0;
                        if (totalRuns[battingSide] > 99) {
                            totalRuns[battingSide] = 99;
                        }
                        if (inningRuns[battingSide][inning] > 99) {
                            inningRuns[battingSide][inning] = 99;
                        }
                    }
                    // inningCounts picks 9, 6, 3 or 1 from flags bits 8-9, so the last inning index
                    // is 8, 5, 2 or 0; flags 14 gives 8. Flag 0x20 also ends on a 10-run gap.
                    if (halfInning == 1 && (inningCounts[flags >> 8 & 3] - 1 <= inning && totalRuns[firstTeam] < totalRuns[firstTeam ^ 1]
                            || (flags & 0x20) != 0 && totalRuns[firstTeam] + 10 <= totalRuns[firstTeam ^ 1])) {
                        interruptFlags |= 0x10;
                        countdown = 15;
                        playState = 9999;
                        nextState = 2000;
                        break;
                    }
                    if (strikesBallsOuts[2] >= 3) {
                        idleFrames = 0;
                        playState = 1110;
                        break;
                    }
                    // More than 20 calls in a row with every odd path slot at -1 end the play and
                    // zero fieldingState and baseRunningState.
                    int hasRunner = 0;
                    cursor = 0;
                    while (cursor < 4) {
                        if (pathSlotRunner[cursor * 2 + 1] != -1) {
                            hasRunner = 1;
                        }
                        cursor++;
                    }
                    if (hasRunner == 0) {
                        idleFrames++;
                    } else {
                        idleFrames = 0;
                    }
                    if (idleFrames > 20) {
                        playState = 2000;
                        fieldingState = 0;
                        baseRunningState = 0;
                    }
                    // When no runnerFlags entry has bit 0 set, the play ends after 9 waiting calls.
                    if (((runnerFlags[0] | runnerFlags[1] | runnerFlags[2] | runnerFlags[3]) & 1) == 0) {
                        countdown = 8;
                        playState = 9999;
                        nextState = 2000;
                    }
                    break;
                }
            case 1110:
                playState = 2000;
                break;
            case 1120:
                countdown = 15;
                playState = 9999;
                nextState = 2000;
                break;
            case 2000:
                playState = 2010;
                fielderIndex = 0;
                while (fielderIndex < 9) {
                    fielderStates[fielderIndex] = 0;
                    fielderIndex++;
                }
                runnerIndex = 0;
                while (runnerIndex < 4) {
                    runnerStates[runnerIndex] = 0;
                    runnerIndex++;
                }
                fieldingState = 0;
                baseRunningState = 0;
                ballState = 0;
                break;
            case 2010:
                // Bit 4 puts the path slots back to the state-15 snapshot; bit 0x200 also starts a
                // new batter at state 12.
                if ((ballFlags & 4) != 0) {
                    cursor = 0;
                    while (cursor < 8) {
                        pathSlotRunner[cursor] = savedSlots[cursor];
                        cursor++;
                    }
                    if ((ballFlags & 0x200) != 0) {
                        playState = 12;
                        strikesBallsOuts[0] = 0;
                        strikesBallsOuts[1] = 0;
                    } else {
                        playState = 15;
                    }
                } else if ((eventFlags & 0x1000) != 0 && strikesBallsOuts[0] < 3 && (eventFlags & 0x4000) == 0) {
                    playState = 15;
                } else {
                    playState = 12;
                    strikesBallsOuts[0] = 0;
                    strikesBallsOuts[1] = 0;
                    eventFlags &= ~0x1000;
                    // Field 7 of the fielding pitcher drops by 1 unless some entry was marked -2
                    // this play.
                    if (forcedRunners[0] != -2 && forcedRunners[1] != -2 && forcedRunners[2] != -2 && forcedRunners[3] != -2) {
                        pitcherData[battingSide ^ 1][currentPitcher[battingSide ^ 1]][7]--;
                    }
                }
                if ((ballFlags & 0x204) != 4 && (eventFlags & 0x1000) == 0 || (eventFlags & 0x4000) != 0) {
                    // The batting order index wraps at 9, e.g. 8 becomes 0.
                    battingOrderIndex[battingSide] = (byte) ((battingOrderIndex[battingSide] + 1) % 9);
                    flags &= ~0x8000;
                    eventFlags &= ~0x4000;
                }
                cursor = 1;
                while (cursor < 4) {
                    playerOnBase[cursor] = -1;
                    if (pathSlotRunner[cursor * 2] != -1) {
                        playerOnBase[cursor] = runnerPlayer[pathSlotRunner[cursor * 2]];
                    }
                    cursor++;
                }
                if (strikesBallsOuts[2] >= 3) {
                    if (inningCounts[flags >> 8 & 3] - 1 <= inning) {
                        if (halfInning == 0 && totalRuns[firstTeam] < totalRuns[firstTeam ^ 1]) {
                            interruptFlags |= 0x30;
                            halfInning = 1;
                        } else if (halfInning == 1 && ((flags >> 8 & 3) != 0 || totalRuns[firstTeam] != totalRuns[firstTeam ^ 1] || inning >= 11)) {
                            interruptFlags |= 0x20;
                        }
                    }
                    if ((flags & 0x20) != 0 && halfInning == 1 && totalRuns[firstTeam ^ 1] + 10 <= totalRuns[firstTeam]) {
                        interruptFlags |= 0x30;
                        halfInning = 1;
                    }
                    // Bit 0x20 gives resultCode 11 and leaves strikesBallsOuts[2] as it is; otherwise
                    // the count resets.
                    if ((interruptFlags & 0x20) != 0) {
                        resultCode = 11;
                    } else {
                        resultCode = 4;
                        strikesBallsOuts[2] = 0;
                    }
                    // Read before battingSide flips so it holds the side that just finished;
                    // inning advances only when halfInning returns to 0.
                    lastInningRuns = inningRuns[battingSide][inning];
                    countdown = 15;
                    playState = 9999;
                    nextState = 2020;
                    halfInning ^= 1;
                    battingSide ^= 1;
                    if (halfInning == 0) {
                        inning++;
                    }
                    break;
                }
                if ((interruptFlags & 0x10) != 0) {
                    interruptFlags |= 0x20;
                    resultCode = 11;
                    countdown = 20;
                    playState = 9999;
                    nextState = 2020;
                    lastInningRuns = inningRuns[battingSide][inning];
                    halfInning ^= 1;
                    battingSide ^= 1;
                    if (halfInning == 0) {
                        inning++;
                    }
                    break;
                }
                clearSpritesAndLayers(0);
                break;
            case 2020:
                // Waits here until resultEffectState is 10 or 0 and resultCode has been cleared.
                if (resultEffectState != 10 && resultEffectState != 0 || resultCode != 0) {
                    break;
                }
                pendingRuns = 0;
                clearSpritesAndLayers(0);
                flags &= ~0x8000;
                playState = 0;
                break;
            case 9999:
                // wait for the countdown, then switch to nextState
                countdown--;
                if (countdown < 0) {
                    playState = nextState;
                }
                break;
            default:
                break;
        }
    }



	void updateFieldingAndRunning() {
		switch (fieldingState) {
		case 10: {
			// rows: index, time to aim, step x/y, intercept x/y, time to intercept, step x/y
			int[][] rows = new int[9][9];
			int rowIndex = -1;
			int useFallback = 0;
			fielderIndex = 0;
			while (fielderIndex < 9) {
				fielderStates[fielderIndex] = 10;
				fielderIndex++;
			}
			updateFielders();
			// Doubled velocities, with 1280 added to Y, and the plain ones both go to
			// simulateBall.
			int aVz = -ballVelZ * 2;
			int aVx = ballVelX * 2;
			int aVy = ballVelY * 2 + 1280;
			int bVz = ballVelZ;
			int bVx = ballVelX;
			int bVy = ballVelY;
			for (int i = 0; i < 9; i++) {
				rows[i][0] = i;
				rows[i][1] = computeStep(fielderX[i], fielderY[i], landingX, landingY + 1536, fielderRunSpeed(i));
				rows[i][2] = stepX;
				rows[i][3] = stepY;
				projectOntoBallLine(fielderX[i], fielderY[i]);
				rows[i][4] = interceptX;
				rows[i][5] = interceptY;
				rows[i][6] = computeStep(fielderX[i], fielderY[i], interceptX, interceptY, fielderRunSpeed(i));
				rows[i][7] = stepX;
				rows[i][8] = stepY;
			}
			sortRows(rows, 1, 9);
			chasingFielder = -1;
			// The intercept search runs only if the ball reaches the aim point more than 3 ticks
			// before the fastest player. Example: arrival 10 against 14 gives 10 < 11, so search;
			// against 13, 10 < 10 fails, so rush.
			if (flightFrames < rows[0][1] - 3) {
				sortRows(rows, 6, 9);
				int[][] fallback = new int[9][3];
				cursor = 0;
				while (cursor < 9) {
					// Can certainly intercept
					if (flightFrames > rows[cursor][6] + 2 && landingY >= rows[cursor][5]) {
						chasingFielder = (byte) rows[cursor][0];
						rowIndex = cursor;
						eventFlags |= 8;
						break;
					}
					// simY is read just after simulateBall for this row's intercept
					// time minus 2.
					simulateBall(aVx, aVy, aVz, bVx, bVy, bVz, rows[cursor][6] - 2);
					fallback[cursor][0] = rows[cursor][0];
					fallback[cursor][1] = cursor;
					// Column 2 holds the distance from this intercept point to the aim point. When
					// no row qualifies, the fallback uses this to block the aim point instead.
					fallback[cursor][2] = distanceBetween(rows[cursor][4], rows[cursor][5], landingX, landingY);
					if (rows[cursor][5] < simY && landingY >= rows[cursor][5]) {
						chasingFielder = (byte) rows[cursor][0];
						rowIndex = cursor;
						eventFlags |= 8;
						break;
					}
					cursor++;
				}
				if (chasingFielder == -1) {
					eventFlags &= ~8;
					cursor = 0;
					while (cursor < 9) {
						if (landingY >= rows[cursor][5]) {
							chasingFielder = (byte) rows[cursor][0];
							rowIndex = cursor;
							break;
						}
						cursor++;
					}
					if (chasingFielder == -1) {
						sortRows(fallback, 2, 3);
						chasingFielder = (byte) fallback[0][0];
						// Taken when no player can reach a Y at or before landingY. The chosen player
						// moves to block the aim point.
						rowIndex = fallback[1][0];
						useFallback = 1;
					}
				}
				if (useFallback == 0) {
					destX[chasingFielder] = rows[rowIndex][4];
					destY[chasingFielder] = rows[rowIndex][5];
					dirX[chasingFielder] = rows[rowIndex][7];
					dirY[chasingFielder] = rows[rowIndex][8];
					fielderFlags[chasingFielder] |= 2;
				} else {
					// Block the aim point
					computeStep(fielderX[chasingFielder], fielderY[chasingFielder], landingX, landingY, fielderRunSpeed(chasingFielder));
					destX[chasingFielder] = landingX;
					destY[chasingFielder] = landingY;
					dirX[chasingFielder] = stepX;
					dirY[chasingFielder] = stepY;
					fielderFlags[chasingFielder] |= 2;
				}
			} else {
				// Time to rush
				chasingFielder = (byte) rows[0][0];
				destX[chasingFielder] = landingX;
				destY[chasingFielder] = landingY + 1536;
				dirX[chasingFielder] = rows[0][2];
				dirY[chasingFielder] = rows[0][3];
				fielderFlags[chasingFielder] |= 2;
				// Bit 1 stops the chase in state 20 and starts runner moves in baseRunningState 50.
				// Bit 8 also stops the chase.
				eventFlags |= 9;
			}

			// baseCoverers slots default to players 1, 2, 3 or 4, and 5. A slot whose default is
			// the chosen defender gets player 0, so no player has both jobs.
			baseCoverers[0] = 1;
			if (chasingFielder == 1) {
				baseCoverers[0] = 0;
			}
			baseCoverers[1] = 2;
			if (chasingFielder == 2) {
				baseCoverers[1] = 0;
			}
			baseCoverers[3] = 5;
			if (chasingFielder == 5) {
				baseCoverers[3] = 0;
			}
			if (chasingFielder == 3)
				baseCoverers[2] = 4;
			else if (chasingFielder == 4)
				baseCoverers[2] = 3;
			else if (ballVelX < 0)
				baseCoverers[2] = 3;
			else
				baseCoverers[2] = 4;

			cursor = 0;
			while (cursor < 4) {
				computeStep(fielderX[baseCoverers[cursor]], fielderY[baseCoverers[cursor]], baseCoverX[cursor],
						baseCoverY[cursor], 768);
				destX[baseCoverers[cursor]] = baseCoverX[cursor];
				destY[baseCoverers[cursor]] = baseCoverY[cursor];
				dirX[baseCoverers[cursor]] = stepX;
				dirY[baseCoverers[cursor]] = stepY;
				// Base coverers jump 16 steps at once. The test below snaps them onto the
				// base-cover point if that jump passed it on both axes. A zero step counts as
				// reached on that axis.
				fielderX[baseCoverers[cursor]] += dirX[baseCoverers[cursor]] * 16;
				fielderY[baseCoverers[cursor]] += dirY[baseCoverers[cursor]] * 16;
				if (((dirY[baseCoverers[cursor]] <= 0
						&& fielderY[baseCoverers[cursor]] <= destY[baseCoverers[cursor]])
						|| (dirY[baseCoverers[cursor]] >= 0
								&& fielderY[baseCoverers[cursor]] >= destY[baseCoverers[cursor]]))
						&& ((dirX[baseCoverers[cursor]] <= 0
								&& fielderX[baseCoverers[cursor]] <= destX[baseCoverers[cursor]])
								|| (dirX[baseCoverers[cursor]] >= 0
										&& fielderX[baseCoverers[cursor]] >= destX[baseCoverers[cursor]]))) {
					fielderX[baseCoverers[cursor]] = destX[baseCoverers[cursor]];
					fielderY[baseCoverers[cursor]] = destY[baseCoverers[cursor]];
				}
				fielderFlags[baseCoverers[cursor]] |= 2;
				cursor++;
			}
			fielderIndex = 0;
			while (fielderIndex < 9) {
				fielderStates[fielderIndex] = 100;
				fielderIndex++;
			}
			updateFielders();
			fieldingState = 20;
			break;
		}
		case 20: {
			// Chase the ball with the nearest player not covering a base
			if ((eventFlags & 9) == 0 && (tickCount & 1) == 0) {
				int[][] rows = new int[9][9];
				cursor = 0;
				while (cursor < 9) {
					rows[cursor][0] = cursor;
					rows[cursor][1] = distanceBetween(fielderX[cursor], fielderY[cursor], aimX2, aimZ);
					cursor++;
				}
				sortRows(rows, 1, 2);
				cursor = 0;
				do {
					workValue = rows[cursor][0];
					// Base coverers never chase. With ballFlags 0x800 only players 6 to 8 may.
					// If no row qualifies, chasingFielder stays as it was.
					if (workValue != baseCoverers[0] && workValue != baseCoverers[1]
							&& workValue != baseCoverers[2] && workValue != baseCoverers[3]
							&& ((ballFlags & 0x800) == 0 || (ballFlags & 0x800) != 0 && workValue >= 6)) {
						// The old chaser loses its move bits before the new one takes over, so
						// only one player follows the ball.
						fielderFlags[chasingFielder] &= ~6;
						chasingFielder = (byte) workValue;
						break;
					}
					cursor++;
				} while (cursor < 9);
				computeStep(fielderX[chasingFielder], fielderY[chasingFielder], aimX2, aimZ, fielderRunSpeed(chasingFielder));
				destX[chasingFielder] = aimX2;
				destY[chasingFielder] = aimZ;
				dirX[chasingFielder] = stepX;
				dirY[chasingFielder] = stepY;
				fielderFlags[chasingFielder] |= 2;
			}
			updateFielders();
			// Bit 1 of fielderFlags marks the ball holder. A holder not covering a base goes to a
			// throw choice: human (state 100) when battingSide is 1 and flags bit 4 is clear, else
			// computer (500). A base-covering holder goes to 700 first.
			if (ballHolder != -1 && (fielderFlags[ballHolder] & 1) != 0) {
				fielderFlags[chasingFielder] &= ~6;
				eventFlags &= ~2;
				if (ballHolder != baseCoverers[0] && ballHolder != baseCoverers[1]
						&& ballHolder != baseCoverers[2] && ballHolder != baseCoverers[3]) {
					if (battingSide == 1 && (flags & 4) == 0) {
						fieldingState = 100;
						break;
					}
					fieldingState = 500;
					break;
				}
				if (ballHolder == baseCoverers[0]) {
					receiverSlot = 0;
				}
				if (ballHolder == baseCoverers[1]) {
					receiverSlot = 1;
				}
				if (ballHolder == baseCoverers[2]) {
					receiverSlot = 2;
				}
				if (ballHolder == baseCoverers[3]) {
					receiverSlot = 3;
				}
				receiver = ballHolder;
				eventFlags |= 0x10;
				fieldingState = 700;
			}
			break;
		}
		case 100: {
			// The player picks the throw direction
			if ((buttonMask & 0xf154) != 0) {
				// 0xf154 is the union of these four masks, so one branch always matches here.
				if ((buttonMask & 0x4040) != 0)
					throwBase = 1;
				else if ((buttonMask & 0x1004) != 0)
					throwBase = 2;
				else if ((buttonMask & 0x2010) != 0)
					throwBase = 3;
				else if ((buttonMask & 0x8100) != 0)
					throwBase = 0;
				// A throw is made only to another player whose fielderFlags bits 2 and 4 are both
				// set. Otherwise the button is ignored and the state holds.
				if (ballHolder != baseCoverers[throwBase] && (fielderFlags[baseCoverers[throwBase]] & 6) == 6) {
					fielderStates[ballHolder] = 300;
					fieldingState = 800;
				}
			}
			updateFielders();
			break;
		}
		case 500: {
			// The computer picks the throw direction
			throwBase = -1;
			cursor = 3;
			while (cursor >= 0) {
				byte runner = pathSlotRunner[cursor * 2 + 1];
				if (runner != -1 && (runnerFlags[runner] & 8) != 0) {
					// The third loop may overwrite throwBase from this loop. -2 means a throw was
					// weighed and declined. Only -1 lets a holder not covering a base fall back to
					// slot 2 below.
					byte slot = (byte) (runnerPathSlot[runner] >> 1);
					// The flight is timed from 2048 above the holder to 1536 above the receiver.
					// It must beat the runner to its base with 5 ticks to spare. Example: throw
					// 20, runner 25 passes; throw 21 does not.
					if (computeStep(fielderX[ballHolder], fielderY[ballHolder] - 2048, fielderX[baseCoverers[slot]],
							fielderY[baseCoverers[slot]] - 1536, throwSpeed(ballHolder)) + 5
							<= computeStep(runnerX[runner], runnerY[runner], runnerBaseX[slot], runnerBaseY[slot], runnerSpeed[runner])) {
						throwBase = slot;
						break;
					}
				}
				cursor--;
			}
			cursor = 3;
			while (cursor >= 0) {
				if (forcedRunners[cursor] >= 0) {
					byte runner = forcedRunners[cursor];
					byte slot = (byte) ((forcedRunners[cursor] + 1) % 4);
					int throwTime = computeStep(fielderX[ballHolder], fielderY[ballHolder] - 2048, fielderX[baseCoverers[slot]],
							fielderY[baseCoverers[slot]] - 1536, throwSpeed(ballHolder));
					int runTime = computeStep(fielderX[ballHolder], fielderY[ballHolder], baseCoverX[(cursor + 1) % 4],
							baseCoverY[(cursor + 1) % 4], fielderRunSpeed(ballHolder));
					int runStepX = stepX;
					int runStepY = stepY;
					int runnerTime = computeStep(runnerX[runner], runnerY[runner], runnerBaseX[(cursor + 1) % 4],
							runnerBaseY[(cursor + 1) % 4], runnerSpeed[runner]);
					// If the next receiver is not yet set and the holder reaches the next base
					// no later than the runner reaches its base, the holder runs there itself. The
					// receiver's move bits are cleared and the state goes to 700.
					if ((fielderFlags[baseCoverers[slot]] & 6) != 6 && runTime <= runnerTime) {
						destX[ballHolder] = baseCoverX[(cursor + 1) % 4];
						destY[ballHolder] = baseCoverY[(cursor + 1) % 4];
						dirX[ballHolder] = runStepX;
						dirY[ballHolder] = runStepY;
						fielderFlags[ballHolder] |= 2;
						receiver = ballHolder;
						eventFlags |= 0x10;
						fielderFlags[baseCoverers[slot]] &= ~6;
						receiverSlot = slot;
						fieldingState = 700;
						break;
					}
					// Otherwise a throw is taken with at least 2 ticks to spare.
					if (throwTime + 2 <= runnerTime) {
						throwBase = slot;
						break;
					}
				}
				cursor--;
			}
			if (throwBase == -1) {
				cursor = 3;
				while (cursor >= 0) {
					byte runner = pathSlotRunner[cursor * 2 + 1];
					if (runner != -1 && ((runnerFlags[runner] & 4) == 0
							|| (runnerFlags[runner] & 0x180) != 0 && (runnerFlags[runner] & 4) != 0)) {
						// A runner flagged 4 makes the target the same slot instead of the next
						// one, and uses its current base for the defend time.
						byte slot = (byte) ((cursor + 1 - ((runnerFlags[runner] & 4) >> 2)) % 4);
						int baseOffset = 1;
						if ((runnerFlags[runner] & 4) != 0) {
							baseOffset = 0;
						}
						int throwTime = computeStep(fielderX[ballHolder], fielderY[ballHolder] - 2048, fielderX[baseCoverers[slot]],
								fielderY[baseCoverers[slot]] - 1536, throwSpeed(ballHolder));
						int defendTime = computeStep(runnerX[runner], runnerY[runner], runnerBaseX[((runnerPathSlot[runner] >> 1) + baseOffset) % 4],
								runnerBaseY[((runnerPathSlot[runner] >> 1) + baseOffset) % 4], runnerSpeed[runner]);
						if (throwTime <= defendTime) {
							if ((eventFlags & 0x20) != 0 || baseCoverers[0] != ballHolder && baseCoverers[0] != ballHolder
									&& baseCoverers[0] != ballHolder && baseCoverers[0] != ballHolder) {
								// Bit 0x20, set at the steal start, makes the first throw that
								// wins the race go ahead, and is then cleared.
								eventFlags &= ~0x20;
								throwBase = slot;
								break;
							}
							throwBase = -2;
							// Once declined, a throw is still taken if the race is close. Example:
							// throw 10, defend 15 gives 17 >= 15, so throw; defend 18 does not.
							if (throwTime + 7 >= defendTime) {
								throwBase = slot;
								break;
							}
						}
					}
					cursor--;
				}
			}
			if (throwBase == -1 && baseCoverers[0] != ballHolder && baseCoverers[1] != ballHolder
					&& baseCoverers[2] != ballHolder && baseCoverers[3] != ballHolder) {
				throwBase = 2;
			}
			// throwBase >= 0 leaves out both -1 (nothing found) and -2 (declined).
			if (throwBase >= 0 && ballHolder != baseCoverers[throwBase]
					&& (fielderFlags[baseCoverers[throwBase]] & 6) == 6) {
				fielderStates[ballHolder] = 300;
				fieldingState = 800;
			}
			updateFielders();
			break;
		}
		case 700: {
			updateFielders();
			// A running holder stops deciding until its bits 2 and 4 are both set again.
			if ((fielderFlags[ballHolder] & 6) == 6) {
				if (battingSide == 1 && (flags & 4) == 0) {
					fieldingState = 100;
					break;
				}
				fieldingState = 500;
			}
			break;
		}
		case 800: {
			// Launch the throw towards the chosen base coverer
			updateFielders();
			if ((eventFlags & 2) != 0) {
				workValue = computeStep(fielderX[ballHolder], fielderY[ballHolder] - 2048, fielderX[baseCoverers[throwBase]],
						fielderY[baseCoverers[throwBase]] - 1536, throwSpeed(ballHolder));
				// The ball leaves from the holder's spot at height 2048, moving along the step
				// toward the receiver. candidate keeps the flight time.
				ballFlags |= 0x10;
				ballState = 110;
				receiver = baseCoverers[throwBase];
				receiverSlot = throwBase;
				ballVelX = stepX;
				ballVelZ = -stepY;
				ballVelY = 0;
				aimX2 = fielderX[ballHolder];
				aimZ = fielderY[ballHolder];
				aimY = 2048;
				fielderFlags[ballHolder] &= ~1;
				ballHolder = -1;
				eventFlags |= 0x10;
				fieldingState = 1000;
			}
			break;
		}
		case 1000: {
			updateFielders();
			// Once the receiver gets bit 1, it becomes the holder and a new throw choice starts.
			if ((fielderFlags[receiver] & 1) != 0) {
				fielderFlags[receiver] |= 1;
				ballHolder = receiver;
				eventFlags &= ~2;
				if (battingSide == 1 && (flags & 4) == 0) {
					fieldingState = 100;
					break;
				}
				fieldingState = 500;
			}
			break;
		}
		case 3000: {
			fielderIndex = 0;
			while (fielderIndex < 9) {
				fielderStates[fielderIndex] = 10;
				fielderIndex++;
			}
			updateFielders();
			break;
		}
		case 3500: {
			// Bit 0x20 makes the computer take its first winning throw, see state 500.
			eventFlags |= 0x20;
			fielderIndex = 0;
			while (fielderIndex < 9) {
				fielderStates[fielderIndex] = 10;
				fielderIndex++;
			}
			updateFielders();
			ballHolder = 1;
			chasingFielder = 0;
			fielderX[1] = baseCoverX[0];
			fielderY[1] = baseCoverY[0];
			// Steal start: player 1 holds the ball at base 0 with bits 1, 2 and 4 set. Slots 1 to
			// 3 are placed straight on their base-cover points, so the snap test always matches.
			fielderFlags[1] |= 7;
			baseCoverers[0] = 1;
			baseCoverers[1] = 2;
			baseCoverers[3] = 5;
			baseCoverers[2] = 4;

			cursor = 1;
			while (cursor < 4) {
				computeStep(fielderX[baseCoverers[cursor]], fielderY[baseCoverers[cursor]], baseCoverX[cursor],
						baseCoverY[cursor], 768);
				fielderX[baseCoverers[cursor]] = baseCoverX[cursor];
				fielderY[baseCoverers[cursor]] = baseCoverY[cursor];
				destX[baseCoverers[cursor]] = baseCoverX[cursor];
				destY[baseCoverers[cursor]] = baseCoverY[cursor];
				dirX[baseCoverers[cursor]] = stepX;
				dirY[baseCoverers[cursor]] = stepY;
				if (((dirY[baseCoverers[cursor]] <= 0
						&& fielderY[baseCoverers[cursor]] <= destY[baseCoverers[cursor]])
						|| (dirY[baseCoverers[cursor]] >= 0
								&& fielderY[baseCoverers[cursor]] >= destY[baseCoverers[cursor]]))
						&& ((dirX[baseCoverers[cursor]] <= 0
								&& fielderX[baseCoverers[cursor]] <= destX[baseCoverers[cursor]])
								|| (dirX[baseCoverers[cursor]] >= 0
										&& fielderX[baseCoverers[cursor]] >= destX[baseCoverers[cursor]]))) {
					fielderX[baseCoverers[cursor]] = destX[baseCoverers[cursor]];
					fielderY[baseCoverers[cursor]] = destY[baseCoverers[cursor]];
				}
				fielderFlags[baseCoverers[cursor]] |= 2;
				cursor++;
			}

			ballFlags |= 1;

			fielderIndex = 0;
			while (fielderIndex < 9) {
				fielderStates[fielderIndex] = 100;
				fielderIndex++;
			}
			updateFielders();
			fieldingState = 20;
			break;
		}
		default:
			break;
		}
		switch (baseRunningState) {
		case 10: {
			spriteVisible[17] = 1;
			spriteX[17] = 170;
			spriteY[17] = 195;
			spriteFrame[17] = 28;
			spriteFrame[18] = (short) (120 + battingSide);
			spriteFrame[19] = (short) (120 + battingSide);
			spriteFrame[20] = (short) (120 + battingSide);
			spriteFrame[21] = (short) (120 + battingSide);
			pathSlotRunner[0] = 0;
			playerOnBase[0] = currentBatter;

			int nextStarter = 0;
			runnerIndex = 0;
			while (runnerIndex < 4) {
				runnerFlags[runnerIndex] = 0;
				forcedRunners[runnerIndex] = -1;
				if (pathSlotRunner[runnerIndex * 2] != -1) {
					pathSlotRunner[runnerIndex * 2] = runnerIndex;
					runnerStates[runnerIndex] = 10;
					// Only the runners in the leading run of occupied bases start
					if (nextStarter == runnerIndex) {
						runnerFlags[runnerIndex] = 32;
						forcedRunners[runnerIndex] = runnerIndex;
						nextStarter++;
					}
				}
				runnerIndex++;
			}

			updateRunners();
			runnerIndex = 0;
			while (runnerIndex < 4) {
				if ((runnerFlags[runnerIndex] & 1) != 0) {
					computeStep(runnerBaseX[runnerIndex], runnerBaseY[runnerIndex], runnerBaseX[(runnerIndex + 1) % 4], runnerBaseY[(runnerIndex + 1) % 4],
							runnerSpeed[runnerIndex]);
					runnerTargetX[runnerIndex] = runnerBaseX[(runnerIndex + 1) % 4];
					runnerTargetY[runnerIndex] = runnerBaseY[(runnerIndex + 1) % 4];
					runnerStepX[runnerIndex] = stepX;
					runnerStepY[runnerIndex] = stepY;
					if (runnerIndex != 0) {
						// Runners after 0 start 12 steps ahead plus half the previous runner's lead.
						// Example: lead 8 gives 16 steps. Runner 0 starts 10 steps ahead.
						runnerX[runnerIndex] += runnerStepX[runnerIndex] * (12 + stealTicks[runnerIndex - 1] / 2);
						runnerY[runnerIndex] += runnerStepY[runnerIndex] * (12 + stealTicks[runnerIndex - 1] / 2);
					} else {
						runnerX[runnerIndex] += runnerStepX[runnerIndex] * 10;
						runnerY[runnerIndex] += runnerStepY[runnerIndex] * 10;
					}
					runnerPathSlot[runnerIndex]++;
					// Even pathSlotRunner entries are runners waiting at a base. Odd entries are
					// runners moving from that base to the next.
					pathSlotRunner[runnerIndex * 2] = -1;
					pathSlotRunner[runnerIndex * 2 + 1] = runnerIndex;
					runnerStates[runnerIndex] = 100;
				}
				runnerIndex++;
			}
			updateRunners();
			baseRunningState = 50;
			break;
		}
		case 50: {
			// After a rush, commands 10 and 0 run at once, and 0x10000 stays set to send runners
			// in slots 2 to 6 forward later.
			if ((eventFlags & 1) != 0) {
				eventFlags |= 0x10000;
				runnerCommand = 10;
				applyPendingMove();
				runnerCommand = 0;
				applyPendingMove();
			}
			// Human runners only when battingSide is 0 and flags bit 8 is clear.
			if (battingSide == 0 && (flags & 8) == 0) {
				baseRunningState = 100;
			} else {
				baseRunningState = 500;
			}
			updateRunners();
			break;
		}
		case 100: {
			// The player moves the runners
			if ((eventFlags & 0x10000) != 0 && (ballFlags & 3) != 0) {
				eventFlags &= ~0x10000;
				runnerCommand = 2;
				applyPendingMove();
				runnerCommand = 4;
				applyPendingMove();
				runnerCommand = 6;
				applyPendingMove();
			}

			if ((eventFlags & 0x40) != 0) {
				cursor = 1;
				while (cursor < 4) {
					if (pathSlotRunner[cursor * 2 + 1] != -1 && (runnerFlags[pathSlotRunner[cursor * 2 + 1]] & 9) == 9) {
						// Commands 10 + 2k act on the moving runner in slot k, whose flags have bits
						// 1 and 8 set. The computer uses the same code to move a runner back. Plain
						// 2k moves the waiting runner in slot k forward.
						runnerCommand = (byte) (10 + cursor * 2);
						applyPendingMove();
					}
					cursor++;
				}
				eventFlags &= ~0x40;
			}
			if ((buttonMask & 0x4040) != 0) {
				runnerCommand = -1;
			} else if ((buttonMask & 0x1004) != 0) {
				runnerCommand = 2;
			} else if ((buttonMask & 0x2010) != 0) {
				runnerCommand = 4;
			} else if ((buttonMask & 0x8100) != 0) {
				runnerCommand = 6;
			}

			// The key press overrides any direction button this tick.
			if ((pressedKeys & 0x10020) != 0) {
				runnerCommand = 10;
			}
			applyPendingMove();
			updateRunners();
			break;
		}
		case 500: {
			// The computer moves the runners
			if ((eventFlags & 0x10000) == 0 || (ballFlags & 3) == 0) {
				cursor = 1;
				while (cursor < 4) {
					if (pathSlotRunner[cursor * 2 + 1] != -1 && (runnerFlags[pathSlotRunner[cursor * 2 + 1]] & 9) == 9) {
						runnerCommand = (byte) (10 + cursor * 2);
						applyPendingMove();
					} else if (pathSlotRunner[cursor * 2] != -1 && pathSlotRunner[cursor * 2 + 1] == -1
							&& pathSlotRunner[(cursor * 2 + 2) % 8] == -1) {
						// With the ball loose, no throw in flight (ballFlags 0x10) and no pending
						// start, the runner just advances.
						if (ballHolder == -1 && (ballFlags & 0x10) == 0 && (eventFlags & 0x10000) == 0) {
							runnerCommand = (byte) (cursor * 2);
							applyPendingMove();
						} else if (ballHolder != -1) {
							int runnerTime = computeStep(runnerBaseX[cursor], runnerBaseY[cursor], runnerBaseX[(cursor + 1) % 4],
									runnerBaseY[(cursor + 1) % 4], runnerSpeed[pathSlotRunner[cursor * 2]]);
							int holderTime;
							// A holder already covering that base counts as time 0, so the runner
							// is not sent.
							if (ballHolder == baseCoverers[(cursor + 1) % 4]) {
								holderTime = 0;
							} else {
								holderTime = computeStep(fielderX[ballHolder], fielderY[ballHolder], baseCoverX[(cursor + 1) % 4],
										baseCoverY[(cursor + 1) % 4], throwSpeed(ballHolder));
							}
							if (runnerTime < holderTime) {
								runnerCommand = (byte) (cursor * 2);
								applyPendingMove();
							}
						}
					} else if (pathSlotRunner[cursor * 2 + 1] != -1) {
						runnerIndex = pathSlotRunner[cursor * 2 + 1];
						if (pathSlotRunner[(cursor * 2 + 2) % 8] == -1) {
							if (ballHolder != -1) {
								int nextTime = computeStep(runnerX[runnerIndex], runnerY[runnerIndex], runnerBaseX[(cursor + 1) % 4],
										runnerBaseY[(cursor + 1) % 4], runnerSpeed[runnerIndex]);
								int backTime = computeStep(runnerX[runnerIndex], runnerY[runnerIndex], runnerBaseX[cursor], runnerBaseY[cursor],
										runnerSpeed[runnerIndex]);
								int holderNextTime;
								if (ballHolder == baseCoverers[(cursor + 1) % 4]) {
									holderNextTime = 0;
								} else {
									holderNextTime = computeStep(fielderX[ballHolder], fielderY[ballHolder],
											baseCoverX[(cursor + 1) % 4], baseCoverY[(cursor + 1) % 4],
											throwSpeed(ballHolder));
								}
								int holderBackTime;
								if (ballHolder == baseCoverers[cursor]) {
									holderBackTime = 0;
								} else {
									holderBackTime = computeStep(fielderX[ballHolder], fielderY[ballHolder], baseCoverX[cursor],
											baseCoverY[cursor], throwSpeed(ballHolder));
								}
								// 1 = move forward, 2 = move back
								int move = 0;
								if (nextTime < holderNextTime) {
									if (pathSlotRunner[(cursor * 2 + 2) % 8] == -1 && (runnerFlags[runnerIndex] & 4) == 0) {
										move = 1;
									}
								} else if (backTime < holderBackTime && pathSlotRunner[cursor * 2] == -1
										&& (runnerFlags[runnerIndex] & 0x20) == 0) {
									move = 2;
								}
								// Blocking wins over timing: an occupied next waiting slot forces
								// a move back. An occupied own waiting slot then forces forward,
								// and that check comes last.
								if (pathSlotRunner[(cursor * 2 + 2) % 8] != -1) {
									move = 2;
								}
								if (pathSlotRunner[cursor * 2] != -1) {
									move = 1;
								}
								if (move == 1) {
									runnerCommand = (byte) (cursor * 2);
									applyPendingMove();
								} else if (move == 2) {
									runnerCommand = (byte) (10 + cursor * 2);
									applyPendingMove();
								}
							}
						} else {
							// A moving runner whose next waiting slot is taken is always sent back.
							runnerCommand = (byte) (10 + cursor * 2);
							applyPendingMove();
						}
					}
					cursor++;
				}
			} else {
				eventFlags &= ~0x10000;
				runnerCommand = 2;
				applyPendingMove();
				runnerCommand = 4;
				applyPendingMove();
				runnerCommand = 6;
				applyPendingMove();
			}
			updateRunners();
			break;
		}
		case 3000: {
			spriteVisible[17] = 1;
			spriteX[17] = 170;
			spriteY[17] = 195;
			spriteFrame[17] = 28;
			spriteFrame[18] = (short) (120 + battingSide);
			spriteFrame[19] = (short) (120 + battingSide);
			spriteFrame[20] = (short) (120 + battingSide);
			spriteFrame[21] = (short) (120 + battingSide);
			pathSlotRunner[0] = 0;

			runnerIndex = 0;
			while (runnerIndex < 4) {
				runnerFlags[runnerIndex] = 0;
				if (pathSlotRunner[runnerIndex * 2] != -1) {
					pathSlotRunner[runnerIndex * 2] = runnerIndex;
					runnerStates[runnerIndex] = 10;
				}
				runnerIndex++;
			}

			updateRunners();
			int slot = 0;
			// Runners start in slot order at speed 640 with the step doubled. The loop stops at
			// the first empty waiting slot.
			do {
				runnerIndex = pathSlotRunner[slot * 2];
				if (runnerIndex == -1) {
					break;
				}
				computeStep(runnerBaseX[runnerIndex], runnerBaseY[runnerIndex], runnerBaseX[(runnerIndex + 1) % 4], runnerBaseY[(runnerIndex + 1) % 4], 640);
				runnerTargetX[runnerIndex] = runnerBaseX[(runnerIndex + 1) % 4];
				runnerTargetY[runnerIndex] = runnerBaseY[(runnerIndex + 1) % 4];
				runnerStepX[runnerIndex] = stepX * 2;
				runnerStepY[runnerIndex] = stepY * 2;
				runnerPathSlot[runnerIndex]++;
				pathSlotRunner[runnerIndex * 2] = -1;
				pathSlotRunner[runnerIndex * 2 + 1] = runnerIndex;
				runnerStates[runnerIndex] = 100;
			} while (++slot < 4);
			baseRunningState = 3010;
			break;
		}
		case 3010: {
			updateRunners();
			break;
		}
		case 3500: {
			spriteVisible[17] = 1;
			spriteX[17] = 170;
			spriteY[17] = 195;
			spriteFrame[17] = 28;
			spriteFrame[18] = (short) (120 + battingSide);
			spriteFrame[19] = (short) (120 + battingSide);
			spriteFrame[20] = (short) (120 + battingSide);
			spriteFrame[21] = (short) (120 + battingSide);

			runnerIndex = 0;
			while (runnerIndex < 4) {
				runnerFlags[runnerIndex] = 0;
				forcedRunners[runnerIndex] = -1;
				if (pathSlotRunner[runnerIndex * 2] != -1) {
					pathSlotRunner[runnerIndex * 2] = runnerIndex;
					runnerStates[runnerIndex] = 10;
				}
				runnerIndex++;
			}

			updateRunners();
			runnerIndex = 1;
			while (runnerIndex < 4) {
				if (stealTicks[runnerIndex - 1] > 0) {
					computeStep(runnerBaseX[runnerIndex], runnerBaseY[runnerIndex], runnerBaseX[(runnerIndex + 1) % 4], runnerBaseY[(runnerIndex + 1) % 4],
							runnerSpeed[runnerIndex]);
					runnerTargetX[runnerIndex] = runnerBaseX[(runnerIndex + 1) % 4];
					runnerTargetY[runnerIndex] = runnerBaseY[(runnerIndex + 1) % 4];
					runnerStepX[runnerIndex] = stepX;
					runnerStepY[runnerIndex] = stepY;
					// Runners 1 to 3 with a positive lead start 12 + lead*10/13 steps ahead.
					// Example: lead 13 gives 22.
					runnerX[runnerIndex] += runnerStepX[runnerIndex] * (12 + stealTicks[runnerIndex - 1] * 10 / 13);
					runnerY[runnerIndex] += runnerStepY[runnerIndex] * (12 + stealTicks[runnerIndex - 1] * 10 / 13);
					runnerPathSlot[runnerIndex]++;
					pathSlotRunner[runnerIndex * 2] = -1;
					pathSlotRunner[runnerIndex * 2 + 1] = runnerIndex;
					runnerStates[runnerIndex] = 100;
				}
				runnerIndex++;
			}
			updateRunners();
			baseRunningState = 50;
			break;
		}
		case 4000: {
			// Each tick one waiting runner moves on, the highest slot first.
			if (pathSlotRunner[6] != -1) {
				runnerCommand = 6;
				applyPendingMove();
			} else if (pathSlotRunner[4] != -1) {
				runnerCommand = 4;
				applyPendingMove();
			} else if (pathSlotRunner[2] != -1) {
				runnerCommand = 2;
				applyPendingMove();
			}
			// Scoring waits for an empty moving slot 1, any key, and resultEffectState 10.
			if (pathSlotRunner[1] == -1 && pressedKeys != 0 && resultEffectState == 10) {
				// Count the finished runners, capped at 99
				cursor = 0;
				while (cursor < 4) {
					if ((runnerFlags[cursor] & 1) != 0) {
						// Finished runners (flag 1) move to flag 0x10, so each is counted once.
						runnerFlags[cursor] |= 0x10;
						runnerFlags[cursor] &= ~1;
						inningRuns[battingSide][inning]++;
						totalRuns[battingSide]++;
						// Capping after each increment keeps the byte totals at 99 or less, well
						// under 127.
						if (totalRuns[battingSide] > 99) {
							totalRuns[battingSide] = 99;
						}
						if (inningRuns[battingSide][inning] > 99) {
							inningRuns[battingSide][inning] = 99;
						}
					}
					cursor++;
				}
				resultCode = 5;
				playSound(2, 1, 0, 0);
				baseRunningState = 0;
			}
			updateRunners();
			break;
		}
		default:
			break;
		}
	}



    /**
     * runnerCommand codes: 0-9 act on pathSlotRunner[runnerCommand] and the slot after it, 10 acts on slots
     * 3, 5 and 7 together, and above 10 uses slot runnerCommand - 10. The move is consumed, so
     * runnerCommand is always -1 afterwards.
     */
    void applyPendingMove() {
        if (runnerCommand >= 0 && runnerCommand < 10) {
            if (pathSlotRunner[(runnerCommand + 1) % 8] != -1 && (runnerFlags[pathSlotRunner[(runnerCommand + 1) % 8]] & 4) == 4
                    && ((runnerFlags[pathSlotRunner[(runnerCommand + 1) % 8]] & 0x80) == 0 || pathSlotRunner[runnerCommand] != -1
                    || (runnerFlags[pathSlotRunner[(runnerCommand + 1) % 8]] & 0x20) != 0)) {
                byte runner = pathSlotRunner[runnerCommand + 1];
                // Negating both step components reverses the runner's direction, and the target is
                // reset to match.
                runnerStepX[runner] *= -1;
                runnerStepY[runner] *= -1;
                runnerFlags[runner] &= ~6;
                runnerTargetX[runner] = runnerBaseX[(runnerCommand / 2 + 1) % 4];
                runnerTargetY[runner] = runnerBaseY[(runnerCommand / 2 + 1) % 4];
            } else if (pathSlotRunner[runnerCommand] != -1 && pathSlotRunner[runnerCommand + 1] == -1) {
                byte runner = pathSlotRunner[runnerCommand];
                computeStep(runnerBaseX[runnerCommand / 2], runnerBaseY[runnerCommand / 2], runnerBaseX[(runnerCommand / 2 + 1) % 4], runnerBaseY[(runnerCommand / 2 + 1) % 4], runnerSpeed[runner]);
                runnerTargetX[runner] = runnerBaseX[(runnerCommand / 2 + 1) % 4];
                runnerTargetY[runner] = runnerBaseY[(runnerCommand / 2 + 1) % 4];
                runnerStepX[runner] = stepX;
                runnerStepY[runner] = stepY;
                runnerFlags[runner] &= ~6;
                // Order matters here: the old slot is cleared through runnerPathSlot before runnerPathSlot
                // is advanced, and only then is the runner stored in its new slot.
                pathSlotRunner[runnerPathSlot[runner]] = -1;
                runnerPathSlot[runner]++;
                pathSlotRunner[runnerPathSlot[runner]] = runner;
                // runnerStates is per instance, unlike the other runner arrays, which are static.
                runnerStates[runner] = 100;
            }
        } else if (runnerCommand == 10) {
            for (baseIndex = 0; baseIndex < 3; baseIndex++) {
                byte runner = pathSlotRunner[3 + baseIndex * 2];
                if (runner != -1 && ((runnerFlags[runner] & 0x84) == 0 || pathSlotRunner[(3 + baseIndex * 2 + 1) % 8] != -1)) {
                    runnerStepX[runner] *= -1;
                    runnerStepY[runner] *= -1;
                    runnerFlags[runner] |= 4;
                    runnerTargetX[runner] = runnerBaseX[1 + baseIndex];
                    runnerTargetY[runner] = runnerBaseY[1 + baseIndex];
                }
            }
        } else if (runnerCommand > 10) {
            baseIndex = runnerCommand - 10;
            if (pathSlotRunner[(baseIndex + 1) % 8] != -1 && (runnerFlags[pathSlotRunner[(baseIndex + 1) % 8]] & 4) == 0) {
                byte runner = pathSlotRunner[baseIndex + 1];
                runnerStepX[runner] *= -1;
                runnerStepY[runner] *= -1;
                runnerFlags[runner] |= 4;
                runnerTargetX[runner] = runnerBaseX[baseIndex / 2 % 4];
                runnerTargetY[runner] = runnerBaseY[baseIndex / 2 % 4];
            }
        }
        runnerCommand = -1;
    }

    /**
     * Fills positionToPlayer for the given side and stores a score in column 12 for each of the first nine
     * players. Column 4 is a 1-based position, column 9 indexes ratings (0-4), and column 3 packs
     * up to three 4-bit positions, where a 7 matches any position of 7 or more. A match in the
     * first nibble costs nothing, a match in the second or third costs 1, and no match costs 10;
     * column 1 is also subtracted. Example: rating index 2, a second-nibble match and column 1 = 3
     * give 97 - 1 - 3 = 93.
     */
    void computeFieldingRatings(int side) {
        int[] ratings = new int[]{92, 94, 97, 98, 99};

        for (byte player = 0; player < 9; ++player) {
            // positionToPlayer is 0-based, hence the - 1.
            positionToPlayer[playerData[side][player][4] - 1] = player;
            int rating = ratings[playerData[side][player][9]];
            short positions = playerData[side][player][3];
            short position = playerData[side][player][4];
            int penalty;
            if ((positions & 0xf) != position && ((positions & 0xf) != 7 || position < 7)) {
                if (((positions >> 4) & 0xf) != position && (((positions >> 4) & 0xf) != 7 || position < 7)) {
                    if (((positions >> 8) & 0xf) != position && (((positions >> 8) & 0xf) != 7 || position < 7)) {
                        penalty = -10;
                    } else {
                        penalty = -1;
                    }
                } else {
                    penalty = -1;
                }
            } else {
                penalty = 0;
            }
            int resultScore = penalty - playerData[side][player][1];
            playerData[side][player][12] = (short) (rating + resultScore);
        }
    }

    /**
     * Steps the ball numSteps times, with z as height and y moving opposite to vy. Results go to
     * the sim fields.
     */
    void simulateBall(int x, int z, int y, int vx, int vz, int vy, int numSteps) {
        for (int step = 0; step < numSteps; step++) {
            y -= vy;
            x += vx;
            z += vz;
            if (z <= 0) {
                // ground contact: bounce back up and damp the horizontal speed
                vz = (vz * 60 >> 8) * -1;
                z = 0;
                if (vy != 0 || vx != 0) {
                    vy = vy * bounceDamping >> 8;
                    vx = vx * bounceDamping >> 8;
                }
            } else {
                // Gravity takes 264 off vz on every step the ball is in the air.
                vz -= 264;
            }
        }
        simX = x;
        simZ = z;
        simY = y;
        simVx = vx;
        simVz = vz;
        simVy = vy;
    }

    /**
     * Bubble sort, ascending on column, over exactly nine rows, so data needs at least nine rows.
     * Whole rows swap across the first numColumns columns, and the strict > keeps equal rows in
     * their order.
     */
    void sortRows(int[][] data, int column, int numColumns) {
        for (int pass = 0; pass < 8; pass++) {
            for (int row = 0; row < 8 - pass; row++) {
                if (data[row][column] > data[row + 1][column]) {
                    for (int col = 0; col < numColumns; col++) {
                        int tmp = data[row][col];
                        data[row][col] = data[row + 1][col];
                        data[row + 1][col] = tmp;
                    }
                }
            }
        }
    }

    /**
     * keepMode 1 keeps the sprites, keepMode 2 keeps the layers, and any other value clears both.
     */
    void clearSpritesAndLayers(int keepMode) {
        if (keepMode != 1) {
            for (int i = 0; i < 27; i++) {
                spriteVisible[i] = 0;
            }
        }
        if (keepMode != 2) {
            for (int i = 0; i < 10; i++) {
                layerState[i] = 0;
            }
        }
    }

    void drawShadowedText(Graphics g, String text, int x, int y,
            int shadowR, int shadowG, int shadowB, int mainR, int mainG, int mainB) {
        // 20 is Graphics.TOP | Graphics.LEFT.
        drawShadowedTextAt(g, text, x, y, shadowR, shadowG, shadowB, mainR, mainG, mainB, 20);
    }

    /**
     * The shadow is drawn first, one pixel down, so the main text overwrites it. Each colour is
     * drawn twice, one pixel apart, for a bold look.
     */
    void drawShadowedTextAt(Graphics g, String text, int x, int y,
            int shadowR, int shadowG, int shadowB, int mainR, int mainG, int mainB, int anchor) {
        g.setColor(shadowR, shadowG, shadowB);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(mainR, mainG, mainB);
        g.drawString(text, x, y, anchor);
        g.drawString(text, x + 1, y, anchor);
    }

    /**
     * Four one-pixel offsets in the outline colour, then the fill on top.
     */
    void drawOutlinedText(Graphics g, String text, int x, int y,
            int fillR, int fillG, int fillB, int outlineR, int outlineG, int outlineB) {
        g.setColor(outlineR, outlineG, outlineB);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x, y + 1, 20);
        g.drawString(text, x, y - 1, 20);
        g.setColor(fillR, fillG, fillB);
        g.drawString(text, x, y, 20);
    }

    void drawBoldText(Graphics g, String text, int x, int y,
            int fillR, int fillG, int fillB, int outlineR, int outlineG, int outlineB) {
        g.setColor(outlineR, outlineG, outlineB);
        // The right offset is 2 because the fill below is drawn at both x and x + 1.
        g.drawString(text, x + 2, y, 20);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x, y + 1, 20);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x + 1, y + 1, 20);
        g.drawString(text, x + 1, y - 1, 20);
        g.setColor(fillR, fillG, fillB);
        g.drawString(text, x, y, 20);
        g.drawString(text, x + 1, y, 20);
    }

    /**
     * The icon is four 4-pixel rows. singlePosition 0 decodes positionCode as packed nibbles and
     * draws 40 pixels wide, while singlePosition 1 gives 15. Palettes 4 and 5 always draw two
     * 20-pixel halves, whatever the width.
     */
    void drawPositionIcon(Graphics g, int positionCode, int x, int y, int singlePosition) {
        // Icon palettes: 4 color types x 4 rows x 3 RGB components
        // Type 0: red, type 1: cyan, type 2: yellow, type 3: green
        short[][] colors = new short[][]{
            {240, 168, 168, 240, 128, 128, 232, 88, 88, 208, 72, 72},
            {144, 240, 240, 80, 232, 232, 56, 208, 208, 40, 184, 184},
            {255, 255, 144, 240, 240, 80, 216, 216, 56, 192, 192, 40},
            {160, 240, 160, 120, 224, 120, 80, 200, 80, 56, 168, 56}
        };
        short[][] twoColorPairs = new short[][]{
            {2, 3}, // left=yellow, right=green
            {1, 2} // left=cyan, right=yellow
        };

        int leftType = -1;
        int rightType = -1;
        int cornerType = -1;
        int paletteIndex = 0;

        if (singlePosition == 0) {
            // Packed mode: up to three 4-bit values select the palette
            int l = positionCode & 0xf;
            if (l == 1) {
                leftType = 0; // red
            } else if (l == 2) {
                leftType = 1; // cyan
            } else if (l == 7) {
                leftType = 3; // green
            } else {
                leftType = 2; // yellow
            }
            l = (positionCode >> 4) & 0xf;
            if (l == 1) {
                rightType = 0;
            } else if (l == 2) {
                rightType = 1;
            } else if (l == 7) {
                rightType = 3;
            } else if (l == 0) {
                rightType = -1;
            } else {
                rightType = 2;
            }
            l = (positionCode >> 8) & 0xf;
            if (l == 1) {
                cornerType = 0;
            } else if (l == 2) {
                cornerType = 1;
            } else if (l == 7) {
                cornerType = 3;
            } else if (l == 0) {
                cornerType = -1;
            } else {
                cornerType = 2;
            }

            // Determine palette by combining types
            if (rightType == -1) {
                // Single value -> solid color
                paletteIndex = leftType;
            } else if ((leftType == 1 && rightType == 2) || (leftType == 2 && rightType == 1)) {
                paletteIndex = 5; // cyan + yellow
            } else if ((leftType == 2 && rightType == 3) || (leftType == 3 && rightType == 2)) {
                paletteIndex = 4; // yellow + green
            } else if (leftType == rightType) {
                // Same type -> third value decides
                if (cornerType == 1) {
                    paletteIndex = 5; // cyan + yellow
                } else if (cornerType == 3) {
                    paletteIndex = 4; // yellow + green
                } else {
                    paletteIndex = 2; // yellow
                }
            }
        } else {
            // Plain value selects the palette
            if (positionCode == 1) {
                paletteIndex = 0;
            } else if (positionCode == 2) {
                paletteIndex = 1;
            } else if (positionCode >= 3 && positionCode <= 6) {
                paletteIndex = 2;
            } else {
                paletteIndex = 3;
            }
        }

        for (int ry = 0; ry < 4; ry++) {
            if (paletteIndex <= 3) {
                g.setColor(colors[paletteIndex][ry * 3 + 0], colors[paletteIndex][ry * 3 + 1], colors[paletteIndex][ry * 3 + 2]);
                GraphicsUtil.fillRect(g, x, y + ry * 4, 40 - singlePosition * 25, 4);
            } else {
                int ci;
                ci = twoColorPairs[paletteIndex - 4][0];
                g.setColor(colors[ci][ry * 3 + 0], colors[ci][ry * 3 + 1], colors[ci][ry * 3 + 2]);
                GraphicsUtil.fillRect(g, x, y + ry * 4, 20, 4);
                ci = twoColorPairs[paletteIndex - 4][1];
                g.setColor(colors[ci][ry * 3 + 0], colors[ci][ry * 3 + 1], colors[ci][ry * 3 + 2]);
                GraphicsUtil.fillRect(g, x + 20, y + ry * 4, 20, 4);
            }
        }
    }

    /**
     * Both points are cut to whole pixels before squaring, so the result is in pixels. From base 0
     * to base 1 the points are 132 and 110 pixels apart, giving 171.
     */
    int distanceBetween(int fpX1, int fpY1, int fpX2, int fpY2) {
        int px1 = fpX2 >> 8, px2 = fpX1 >> 8, py1 = fpY2 >> 8, py2 = fpY1 >> 8;
        return isqrt((px1 - px2) * (px1 - px2) + (py1 - py2) * (py1 - py2));
    }

    int fielderRunSpeed(int fielder) {
        int speed = 544;
        if (fielder >= 6) {
            speed = 416;
        }
        return speed;
    }

    /**
     * The speed of a throw by the fielder at that position on the side given by battingSide ^ 1.
     * Column 8 of that player indexes the offset tables and must be 0-4. fielder is 0-based, like
     * positionToPlayer.
     */
    int throwSpeed(int fielder) {
        int speed;
        int[] offsets = new int[]{0, 64, 128, 192, 224};
        int[] farOffsets = new int[]{0, 32, 96, 160, 240};
        if (fielder >= 6) {
            speed = 1536 + farOffsets[playerData[battingSide ^ 1][positionToPlayer[fielder]][8]];
        } else if (fielder == 1) {
            speed = 1792 + offsets[playerData[battingSide ^ 1][positionToPlayer[fielder]][8]];
        } else if (baseCoverers[0] != fielder && baseCoverers[1] != fielder && baseCoverers[2] != fielder && baseCoverers[3] != fielder) {
            speed = 2176 + offsets[playerData[battingSide ^ 1][positionToPlayer[fielder]][8]];
        } else {
            speed = 2304 + offsets[playerData[battingSide ^ 1][positionToPlayer[fielder]][8]];
        }
        return speed;
    }

    /**
     * Moves ballScreenX and ballScreenY by how far the ball's screen point moved since the last call, and
     * scrolls when it leaves the 80-160 by 60-180 window. Scroll is capped at ±200 horizontally
     * and 0-140 vertically; once it is capped, the camera may pass the window edge. Any scroll
     * sets layerState[0] to 1000.
     */
    void clampCamera() {
        short targetX = (short) (120 + (aimX2 >> 8));
        // Height lifts the point up the screen.
        short targetY = (short) (235 + (aimZ >> 8) - (aimY >> 8));
        ballScreenX += targetX - lastX;
        ballScreenY += targetY - lastY;

        if (ballScreenX < 80) {
            scrollX -= ballScreenX - 80;
            if (scrollX >= 200) {
                scrollX = 200;
            } else {
                ballScreenX = 80;
            }
            layerState[0] = 1000;
        } else if (ballScreenX > 160) {
            scrollX -= ballScreenX - 160;
            if (scrollX <= -200) {
                scrollX = -200;
            } else {
                ballScreenX = 160;
            }
            layerState[0] = 1000;
        }

        // Stored after use so the next call sees only the change.
        lastX = targetX;
        if (ballScreenY < 60) {
            scrollY -= ballScreenY - 60;
            if (scrollY > 140) {
                scrollY = 140;
            } else {
                ballScreenY = 60;
            }
            layerState[0] = 1000;
        } else if (ballScreenY > 180) {
            scrollY -= ballScreenY - 180;
            if (scrollY < 0) {
                scrollY = 0;
            } else {
                ballScreenY = 180;
            }
            layerState[0] = 1000;
        }
        lastY = targetY;
    }

    /**
     * The axis with the larger distance moves at full speed per step and the other is scaled to
     * match. Results go to stepX and stepY, and the return value is the number of steps along the
     * major axis. From base 0 to base 1 at speed 256: dx is 33792 and dy is -28160, giving stepX
     * 256, stepY -213 and 132 steps.
     */
    int computeStep(int fpX1, int fpY1, int fpX2, int fpY2, int speed) {
        int steps;
        if (Math.abs(fpY2 - fpY1) > Math.abs(fpX2 - fpX1)) {
            stepY = speed;
            if (fpY2 < fpY1) {
                stepY = -speed;
            }
            int dyAbs = Math.abs(fpY2 - fpY1);
            if (dyAbs == 0) {
                dyAbs = 1;
            }
            stepX = (fpX2 - fpX1) * speed / dyAbs;
            if (stepX == 0) {
                stepX = 1;
            }
            steps = (fpY2 - fpY1) / stepY;
        } else {
            stepX = speed;
            if (fpX2 < fpX1) {
                stepX = -speed;
            }
            int dxAbs = Math.abs(fpX2 - fpX1);
            // A zero distance is treated as 1 so the division cannot fail when both points
            // coincide.
            if (dxAbs == 0) {
                dxAbs = 1;
            }
            stepY = (fpY2 - fpY1) * speed / Math.abs(dxAbs);
            if (stepX == 0) {
                stepX = 1;
            }
            steps = (fpX2 - fpX1) / stepX;
        }
        return steps;
    }

    /**
     * Returns 1 only when ballX is within 2304 of fielderPosX, ballDepth lies between fielderPosY -
     * 5632 and fielderPosY + 1280, and ballHeight does not exceed 5120 minus how far ballDepth is
     * below fielderPosY. The 4 bit
     * of eventFlags forces 0.
     */
    int canCatchBall(int ballX, int ballHeight, int ballDepth, int fielderPosX, int fielderPosY) {
        if ((eventFlags & 4) != 0) {
            return 0;
        }
        if (fielderPosX - 2304 <= ballX && fielderPosX + 2304 >= ballX && fielderPosY + 1280 >= ballDepth && fielderPosY - 5632 <= ballDepth
                && ballHeight <= 5120 - (fielderPosY - ballDepth)) {
            return 1;
        }
        return 0;
    }

    /**
     * Counts up to the ceiling of the root, then ten Newton steps bring it down to the floor. Zero
     * returns early so value / result never divides by zero. The counting loop runs about
     * sqrt(value) times.
     */
    int isqrt(long value) {
        long result = 0L;
        int iterations = 10;

        if (value == 0L) {
            return 0;
        } else {
            do {
                ++result;
            } while (result * result < value);

            for (int i = 0; i < iterations; ++i) {
                result = (result + value / result) / 2L;
            }

            return (int) result;
        }
    }

    /**
     * Converts degrees to 8.8 fixed-point radians: 804 is pi times 256, 46080 is 180 times 256,
     * and 1608 is a full turn. A seventh-order Taylor series then gives the sine, with 256 meaning
     * 1.0. For 90 degrees, a is 402 and the terms give 402 - 165 + 20 - 1 = 256. The product degrees *
     * 804 << 8 fits in an int only for |degrees| up to about 10 400.
     */
    int sinDegrees(int degrees) {
        int a = degrees * 804 << 8;
        a /= 46080;
        a %= 1608;
        int v = -1;
        // Outside (-pi, pi] the angle is moved by half a turn and the sign is flipped, since
        // sin(a) = -sin(a - pi).
        if (a > -804 && a <= 804) {
            v = 1;
        } else {
            a %= 804;
        }
        int a2 = a * a >> 8;
        int a3 = a2 * a >> 8;
        int a5 = a3 * a2 >> 8;
        int a7 = a5 * a2 >> 8;
        return v * (a - a3 / 6 + a5 / 120 - a7 / 5040);
    }

    int cosDegrees(int degrees) {
        return sinDegrees(90 - degrees);
    }

    /**
     * Packs the indexes of rows 9-11 into benchSlots[0] and rows 12-13 into benchSlots[1] when bit 0
     * of column 0 is clear, front first, with -1 for the rest. Entries 3 and 4 are then set from
     * which slots are filled.
     */
    void buildBenchSlots() {
        byte i = 0;
        byte w = 0;

        for (int l = 0; l < 3; l++) {

            // Writing -1 at l before the packed entry is harmless because i never exceeds l, so an
            // entry placed at i == l is not overwritten.
            benchSlots[0][l] = -1;
            benchSlots[1][l] = -1;
            if ((playerData[0][l + 9][0] & 1) == 0) {
                benchSlots[0][i] = (byte) l;
                i++;
            }
            if (l < 2) {
                if ((playerData[0][l + 12][0] & 1) == 0) {
                    benchSlots[1][w] = (byte) l;
                    w++;
                }
            }
        }

        benchSlots[1][3] = 0;
        if (benchSlots[1][0] != -1) {
            benchSlots[1][3] = 1;
        }
        benchSlots[1][4] = 0;
        if (benchSlots[1][1] != -1) {
            benchSlots[1][4] = 1;
        }

        benchSlots[0][3] = 0;

        if (benchSlots[0][0] != -1) {
            benchSlots[0][3]++;
        }

        if (benchSlots[0][2] != -1) {
            benchSlots[0][3]++;
        }

        benchSlots[0][4] = 0;
        if (benchSlots[0][1] != -1) {
            benchSlots[0][4] = 1;
        }
    }

    /**
     * Layout: the int at 0 is launchCount, 4 is soundLevel, 8 is savedFlags, then the settings
     * block runs from 12 to 52 and match data starts at 56. Mode 2 writes only offsets 4 and 8,
     * mode 1 adds launchCount and the settings block, and mode 0 writes everything. Every mode ends
     * with saveRecord.
     */
    private void saveState(int mode) {
        try {
            writeInt(4, soundLevel);
            writeInt(8, savedFlags);
            if (mode != 2) {
                writeInt(0, launchCount);
                // offset is pre-incremented, so the first of the eleven fields lands at 12 and the
                // last at 52.
                int offset = 8;
                MainMidlet.writeInt(saveBuffer, offset += 4, dayCounter);
                MainMidlet.writeInt(saveBuffer, offset += 4, (teamRecords[0][0] << 16) + (teamRecords[0][1] << 8) + teamRecords[0][2]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (teamRecords[1][0] << 16) + (teamRecords[1][1] << 8) + teamRecords[1][2]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (teamRecords[2][0] << 16) + (teamRecords[2][1] << 8) + teamRecords[2][2]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (teamRecords[3][0] << 16) + (teamRecords[3][1] << 8) + teamRecords[3][2]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (opponentMeetings[0] << 24) + (opponentMeetings[1] << 16) + (opponentMeetings[2] << 8) + opponentMeetings[3]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (headToHeadRecords[0][0] << 16) + (headToHeadRecords[0][1] << 8) + headToHeadRecords[0][2]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (headToHeadRecords[1][0] << 16) + (headToHeadRecords[1][1] << 8) + headToHeadRecords[1][2]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (headToHeadRecords[2][0] << 16) + (headToHeadRecords[2][1] << 8) + headToHeadRecords[2][2]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (headToHeadRecords[3][0] << 16) + (headToHeadRecords[3][1] << 8) + headToHeadRecords[3][2]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (selectedTeams[0] << 16) + selectedTeams[1]);
            }

            if (mode == 0) {
                // Starting at 52 means the first pre-increment writes at 56, directly after the
                // settings block.
                int offset = 52;
                MainMidlet.writeInt(saveBuffer, offset += 4, (inningRuns[0][0] << 24) + (inningRuns[0][1] << 16) + (inningRuns[0][2] << 8) + inningRuns[0][3]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (inningRuns[0][4] << 24) + (inningRuns[0][5] << 16) + (inningRuns[0][6] << 8) + inningRuns[0][7]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (inningRuns[0][8] << 24) + (inningRuns[0][9] << 16) + (inningRuns[0][10] << 8) + inningRuns[0][11]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (inningRuns[1][0] << 24) + (inningRuns[1][1] << 16) + (inningRuns[1][2] << 8) + inningRuns[1][3]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (inningRuns[1][4] << 24) + (inningRuns[1][5] << 16) + (inningRuns[1][6] << 8) + inningRuns[1][7]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (inningRuns[1][8] << 24) + (inningRuns[1][9] << 16) + (inningRuns[1][10] << 8) + inningRuns[1][11]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (totalRuns[0] << 16) + totalRuns[1]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (halfInning << 24) + (firstTeam << 16) + (battingSide << 8) + inning);
                MainMidlet.writeInt(saveBuffer, offset += 4, (battingOrderIndex[0] << 16) + battingOrderIndex[1]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (currentPitcher[0] << 16) + currentPitcher[1]);
                MainMidlet.writeInt(saveBuffer, offset += 4, (pitcherRow[0] << 16) + pitcherRow[1]);

                for (int row = 0; row < 14; row++) {
                    for (int col = 0; col < 13; col++) {
                        // Each int holds team 0's value in the high 16 bits and team 1's in the
                        // low 16 bits. 14 x 13 player entries are followed by 3 x 8 record
                        // entries.
                        MainMidlet.writeInt(saveBuffer, offset += 4, (playerData[0][row][col] << 16) + playerData[1][row][col]);
                    }
                }
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 8; col++) MainMidlet.writeInt(saveBuffer, offset += 4, (pitcherData[0][row][col] << 16) + pitcherData[1][row][col]);
                }
            }
            saveRecord();
        } catch (Exception ex) {
        }
    }



    // Unpacks the saved record; the extended part is read only when mode is 0.
    private void loadGameData(int mode) {
        // Any exception ends the unpacking silently; fields already read keep their new values and
        // the rest keep their old ones.
        try {
            openRecord(0);
            launchCount = readInt(0);
            soundLevel = readInt(4);
            savedFlags = readInt(8);
            // Record layout, four bytes per int: 0 load count, 4 soundLevel, 8 savedFlags,
            // 12 dayCounter, 16-28 teamRecords, 32 opponentMeetings, 36-48 headToHeadRecords, 52 selectedTeams. The
            // extended part starts at 56.
            int off = 8;
            int packed;
            off += 4;
            dayCounter = (byte) MainMidlet.readInt(saveBuffer, off);
            for (int i = 0; i < 4; i++) {
                off += 4;
                packed = MainMidlet.readInt(saveBuffer, off);
                // Each row is packed into the low 24 bits of one int; the top byte is ignored.
                teamRecords[i][0] = (byte) (packed >> 16 & 0xff);
                teamRecords[i][1] = (byte) (packed >> 8 & 0xff);
                teamRecords[i][2] = (byte) (packed & 0xff);
            }
            off += 4;
            packed = MainMidlet.readInt(saveBuffer, off);
            opponentMeetings[0] = (byte) (packed >> 24 & 0xff);
            opponentMeetings[1] = (byte) (packed >> 16 & 0xff);
            opponentMeetings[2] = (byte) (packed >> 8 & 0xff);
            opponentMeetings[3] = (byte) (packed & 0xff);
            for (int i = 0; i < 4; i++) {
                off += 4;
                packed = MainMidlet.readInt(saveBuffer, off);
                headToHeadRecords[i][0] = (byte) (packed >> 16 & 0xff);
                headToHeadRecords[i][1] = (byte) (packed >> 8 & 0xff);
                headToHeadRecords[i][2] = (byte) (packed & 0xff);
            }
            off += 4;
            packed = MainMidlet.readInt(saveBuffer, off);
            // Only bits 16-23 and 0-7 are used; the other two bytes of this int are ignored.
            selectedTeams[0] = (byte) (packed >> 16 & 0xff);
            selectedTeams[1] = (byte) (packed & 0xff);
            // The extended part runs from offset 56 to 923: 6 field-cell ints, 5 single ints, 182
            // player ints and 24 ball ints. A full record is therefore 231 ints, or 924 bytes.
            if (mode == 0) {
                for (int a = 0; a < 2; a++) {
                    for (int b = 0; b < 3; b++) {
                        off += 4;
                        packed = MainMidlet.readInt(saveBuffer, off);
                        inningRuns[a][b * 4 + 0] = (byte) (packed >> 24 & 0xff);
                        inningRuns[a][b * 4 + 1] = (byte) (packed >> 16 & 0xff);
                        inningRuns[a][b * 4 + 2] = (byte) (packed >> 8 & 0xff);
                        inningRuns[a][b * 4 + 3] = (byte) (packed & 0xff);
                    }
                }
                off += 4;
                packed = MainMidlet.readInt(saveBuffer, off);
                totalRuns[0] = (byte) (packed >> 16 & 0xff);
                totalRuns[1] = (byte) (packed & 0xff);
                off += 4;
                packed = MainMidlet.readInt(saveBuffer, off);
                halfInning = (byte) (packed >> 24 & 0xff);
                firstTeam = (byte) (packed >> 16 & 0xff);
                battingSide = (byte) (packed >> 8 & 0xff);
                inning = (byte) (packed & 0xff);
                off += 4;
                packed = MainMidlet.readInt(saveBuffer, off);
                battingOrderIndex[0] = (byte) (packed >> 16 & 0xff);
                battingOrderIndex[1] = (byte) (packed & 0xff);
                off += 4;
                packed = MainMidlet.readInt(saveBuffer, off);
                currentPitcher[0] = (byte) (packed >> 16 & 0xff);
                currentPitcher[1] = (byte) (packed & 0xff);
                off += 4;
                packed = MainMidlet.readInt(saveBuffer, off);
                pitcherRow[0] = (byte) (packed >> 16 & 0xff);
                pitcherRow[1] = (byte) (packed & 0xff);
                for (int a = 0; a < 14; a++) {
                    for (int b = 0; b < 13; b++) {
                        off += 4;
                        packed = MainMidlet.readInt(saveBuffer, off);
                        // The high half of each int belongs to side 0 and the low half to side 1,
                        // so both sides share one 14x13 grid of ints.
                        playerData[0][a][b] = (short) (packed >> 16 & 0xffff);
                        playerData[1][a][b] = (short) (packed & 0xffff);
                    }
                }
                for (int a = 0; a < 3; a++) {
                    for (int b = 0; b < 8; b++) {
                        off += 4;
                        packed = MainMidlet.readInt(saveBuffer, off);
                        pitcherData[0][a][b] = (short) (packed >> 16 & 0xffff);
                        pitcherData[1][a][b] = (short) (packed & 0xffff);
                    }
                }
                for (int a = 0; a < 14; a++) {
                    // Only the low byte of entry 2 is used as the index, so it is always 0 to 255.
                    int idx0 = playerData[0][a][2] & 0xff;
                    playerNames[0][a] = TextResources.playerNameGlyphs[idx0];
                    int idx1 = playerData[1][a][2] & 0xff;
                    playerNames[1][a] = TextResources.playerNameGlyphs[idx1];
                }
                return;
            }
            return;
        } catch (Exception e) {}
    }

    /**
     * slot is not used and the result is always 0; the buffer becomes whatever the record "PAWA"
     * yields, which loadAllAssets treats as absent when null or empty.
     */
    private int openRecord(int slot) {
        saveBuffer = MainMidlet.loadRecord("PAWA");
        return 0;
    }

    private void saveRecord() {
        MainMidlet.saveRecord("PAWA", saveBuffer);
    }

    private int readInt(int off) { return MainMidlet.readInt(saveBuffer, off); }
    private void writeInt(int off, int val) { MainMidlet.writeInt(saveBuffer, off, val); }

    /**
     * Returns 1 for about percent out of 100 calls. The table holds exactly percent ones (all for
     * 100 or more, none for 0 or less), shuffled by 100 random swaps and read at elapsedFrames
     * mod 100. For percent 30, 30 of the 100 cells are 1.
     */
    int rollChance(int percent) {
        byte[] tbl = new byte[100];
        for (int i = 0; i < 100; i++) {
            if (i < percent) {
                tbl[i] = 1;
            } else {
                tbl[i] = 0;
            }
        }
        for (int i = 0; i < 100; i++) {
            // The remainder lies in -99..99, so abs gives an index from 0 to 99.
            int idx = Math.abs(random.nextInt() % 100);
            byte t = tbl[idx];
            tbl[idx] = tbl[i];
            tbl[i] = t;
        }
        return tbl[elapsedFrames % 100];
    }

    /**
     * Each mask pairs a digit-key bit with a game-action bit in keyPressed's layout, e.g. 0x1004
     * is '2' (4) or UP (0x1000). Results are ORed, so '2' with '4' gives 8|2 = 10, the same as '1'
     * alone.
     */
    int getInputBits() {
        int bits = 0;
        if ((buttonMask & 0x1004) != 0) {
            bits |= 8;
        }
        if ((buttonMask & 0x8100) != 0) {
            bits |= 4;
        }
        if ((buttonMask & 0x2010) != 0) {
            bits |= 2;
        }
        if ((buttonMask & 0x4040) != 0) {
            bits |= 1;
        }
        if ((buttonMask & 0x80) != 0) {
            bits |= 6;
        }
        if ((buttonMask & 0x200) != 0) {
            bits |= 5;
        }
        if ((buttonMask & 8) != 0) {
            bits |= 9;
        }
        if ((buttonMask & 2) != 0) {
            bits |= 10;
        }
        return bits;
    }

    /**
     * Result codes: 0 stays 0, 99 stays 99, any negative becomes 100; other positive results leave
     * screenMode unchanged.
     */
    public void startLoading() {
        midlet.setScreen(this);
        glyphSheet = GraphicsUtil.loadImage("/word");
        int r = loadAllAssets();
        if (r == 0) {
            screenMode = 0;
        } else if (r == 99) {
            screenMode = 99;
        } else if (r < 0) {
            screenMode = 100;
        }
    }

    int loadAllAssets() {
        loadSteps = 30;
        loadProgress = 0;
        repaint();
        serviceRepaints();
        try {
            openRecord(0);
            // A missing or empty record gets a zeroed 924-byte buffer, the full size
            // loadGameData(0) reads, and saveState(1) runs on it at once.
            if (saveBuffer == null || saveBuffer.length == 0) {
                saveBuffer = new byte[924];
                launchCount = 0;
                dayCounter = 0;
                cursor = 0;
                while (cursor < 4) {
                    teamRecords[cursor][0] = 0;
                    teamRecords[cursor][1] = 0;
                    teamRecords[cursor][2] = 0;
                    opponentMeetings[cursor] = 0;
                    headToHeadRecords[cursor][0] = 0;
                    headToHeadRecords[cursor][1] = 0;
                    headToHeadRecords[cursor][2] = 0;
                    cursor++;
                }
                saveState(1);
            }
        } catch (Exception ex) {
            // Failing to open the record returns before any sound or image is loaded.
            return -1;
        }
        // Mode 1 reads only the header, offsets 0 to 55.
        loadGameData(1);
        int r = 0;
        if (r != 0 && r != 203) {
            return 99;
        }
        String[] names = {"s_09","s_01","s_02","s_03","s_04","s_05","s_06","s_07","s_12","s_13","s_14","57","32","46","58","05","03","01","08","28","99","hit1","18","hit0","bashi","ouenka13","kettei","select","boo","kansei","ed1_v3gc","selectBGM_v3gc"};
        GraphicsUtil.initSounds(names);
        int done = 2;
        // Queues sound ids 0 to 23, repainting after each so the loading screen (state 30) is
        // redrawn; ids 24 and 29 are queued separately after the loop.
        for (int soundId = 0; soundId < soundCount; soundId++) {
            GraphicsUtil.preloadSound((byte) soundId, (byte) done);
            repaint();
            serviceRepaints();
        }
        GraphicsUtil.preloadSound((byte) 24, (byte) done);
        GraphicsUtil.preloadSound((byte) 29, (byte) done);
        repaint();
        serviceRepaints();
        GraphicsUtil.prefetchSounds();
        loadProgress++;
        try {
            // Any failed load returns -5; images loaded before the failure stay in their slots.
            images[0] = GraphicsUtil.loadImage("/up");
            images[11] = GraphicsUtil.loadImage("/pit_data");
            images[12] = GraphicsUtil.loadImage("/rr1_b3_u");
            images[13] = GraphicsUtil.loadImage("/rr1_b3_m");
            images[14] = GraphicsUtil.loadImage("/rr1_b3_d");
            {
                images[18] = GraphicsUtil.loadImage("/fld_data");
                images[19] = GraphicsUtil.loadImage("/score");
                images[20] = GraphicsUtil.loadImage("/r_wdw");
                images[21] = GraphicsUtil.loadImage("/ball_ss");
                images[22] = GraphicsUtil.loadImage("/ball_s");
                images[23] = GraphicsUtil.loadImage("/ball_l");
                images[24] = GraphicsUtil.loadImage("/mc_1");
                images[25] = GraphicsUtil.loadImage("/bant_0");
                images[26] = GraphicsUtil.loadImage("/bant_1");
                images[27] = GraphicsUtil.loadImage("/bant_2");
                images[28] = GraphicsUtil.loadImage("/dia");
                images[29] = GraphicsUtil.loadImage("/ct0");
                System.gc();
            }
            {
                images[40] = GraphicsUtil.loadImage("/lg01");
                images[41] = GraphicsUtil.loadImage("/lg02");
                images[42] = GraphicsUtil.loadImage("/lg03");
                images[43] = GraphicsUtil.loadImage("/lg04");
                images[44] = GraphicsUtil.loadImage("/lg05");
                images[45] = null;
                images[46] = null;
                images[47] = GraphicsUtil.loadImage("/lg08");
                images[48] = GraphicsUtil.loadImage("/lg09");
                images[49] = GraphicsUtil.loadImage("/lg10");
                images[50] = GraphicsUtil.loadImage("/lg11");
                images[51] = GraphicsUtil.loadImage("/lg12");
                images[52] = null;
                images[53] = null;
                images[60] = GraphicsUtil.loadImage("/c0");
                images[61] = GraphicsUtil.loadImage("/c1");
                images[62] = GraphicsUtil.loadImage("/c2");
                images[64] = GraphicsUtil.loadImage("/pit_miss");
                images[65] = GraphicsUtil.loadImage("/h_1");
                images[66] = GraphicsUtil.loadImage("/h_2");
                images[67] = GraphicsUtil.loadImage("/h_3");
                images[68] = GraphicsUtil.loadImage("/h_4");
                images[69] = GraphicsUtil.loadImage("/h_5");
                System.gc();
            }
            {
                images[70] = GraphicsUtil.loadImage("/mc_5");
                images[71] = GraphicsUtil.loadImage("/mit");
                images[74] = GraphicsUtil.loadImage("/c_bg");
                images[75] = GraphicsUtil.loadImage("/m_opt");
                images[76] = GraphicsUtil.loadImage("/bat_wdw");
                images[77] = GraphicsUtil.loadImage("/m0");
                images[78] = GraphicsUtil.loadImage("/m1");
                images[79] = GraphicsUtil.loadImage("/m2");
                images[80] = GraphicsUtil.loadImage("/m3");
                images[81] = GraphicsUtil.loadImage("/title_bg");
                images[82] = GraphicsUtil.loadImage("/title");
                images[83] = GraphicsUtil.loadImage("/m_opn");
                images[84] = GraphicsUtil.loadImage("/m_pnt");
                images[85] = GraphicsUtil.loadImage("/m_rnk");
                images[92] = null;
                images[93] = null;
                images[94] = null;
            }
        } catch (Exception _e) {
            return -5;
        }
        cursor = 0;
        // 29 frames at 110 ms keep the loading screen up for about 3.2 seconds, with loadProgress
        // stepping once per frame.
        while (cursor < 29) {
            repaint();
            serviceRepaints();
            loadProgress++;
            try {
                Thread.sleep(110L);
            } catch (Exception _e) {
            }
            cursor++;
        }
        flowState = 10;
        System.gc();
        // The load count rises once per successful load and is passed on to saveState(1).
        launchCount++;
        saveState(1);
        return 0;
    }

    void loadTeamImages(int battingTeam) {
        // battingTeam picks the prefix by parity: 0 loads "/bp0" and "/rm9", 1 loads "/rp0" and "/bm9".
        // battingTeam 2 and above load only their own side's set, so slots 55-59 keep earlier images.
        int idx = battingTeam % 2;
        String[] pfx = {"b", "r"};
        // An exception stops loading silently; slots filled before the failure hold new images,
        // later ones keep the previous images.
        try {
            images[1] = GraphicsUtil.loadImage("/" + pfx[idx] + "p0");
            images[2] = GraphicsUtil.loadImage("/" + pfx[idx] + "p1");
            images[3] = GraphicsUtil.loadImage("/" + pfx[idx] + "p2");
            images[4] = GraphicsUtil.loadImage("/" + pfx[idx] + "p3");
            images[72] = GraphicsUtil.loadImage("/" + pfx[idx] + "p4");
            images[73] = GraphicsUtil.loadImage("/" + pfx[idx] + "p5");
            images[31] = GraphicsUtil.loadImage("/" + pfx[idx] + "m8");
            images[32] = GraphicsUtil.loadImage("/" + pfx[idx] + "m0");
            images[33] = GraphicsUtil.loadImage("/" + pfx[idx] + "m1");
            images[34] = GraphicsUtil.loadImage("/" + pfx[idx] + "m2");
            images[35] = GraphicsUtil.loadImage("/" + pfx[idx] + "m3");
            images[36] = GraphicsUtil.loadImage("/" + pfx[idx] + "m4");
            images[37] = GraphicsUtil.loadImage("/" + pfx[idx] + "m5");
            images[38] = GraphicsUtil.loadImage("/" + pfx[idx] + "m6");
            images[39] = GraphicsUtil.loadImage("/" + pfx[idx] + "m7");
            if (battingTeam < 2) {
                int other = (idx + 1) % 2;
                images[55] = GraphicsUtil.loadImage("/" + pfx[other] + "m9");
                images[56] = GraphicsUtil.loadImage("/" + pfx[other] + "m10");
                images[57] = GraphicsUtil.loadImage("/" + pfx[other] + "m11");
                images[58] = GraphicsUtil.loadImage("/" + pfx[other] + "m12");
                images[59] = GraphicsUtil.loadImage("/" + pfx[other] + "m13");
            }
        } catch (Exception _e) {}
        System.gc();
    }

    void loadBatterImages(int battingTeam) {
        // Prefixes run in the opposite order to loadTeamImages: battingTeam 0 gives "/rr1_1" here but
        // "/bp0" there. Only 0 and 1 index this array.
        String[] pfx = {"r", "b"};
        try {
            images[5] = GraphicsUtil.loadImage("/" + pfx[battingTeam] + "r1_1");
            images[6] = GraphicsUtil.loadImage("/" + pfx[battingTeam] + "r1_2");
            images[7] = GraphicsUtil.loadImage("/" + pfx[battingTeam] + "r1_3");
            images[8] = GraphicsUtil.loadImage("/" + pfx[battingTeam] + "r1_4");
            images[9] = GraphicsUtil.loadImage("/" + pfx[battingTeam] + "r2");
            images[10] = GraphicsUtil.loadImage("/" + pfx[battingTeam] + "r3");
            System.gc();
            // Slots 86 to 91 are cleared so their images can be reclaimed by the following gc.
            images[86] = null;
            images[87] = null;
            images[88] = null;
            images[89] = null;
            images[90] = null;
            images[91] = null;
            System.gc();
        } catch (Exception _e) {}
    }

    static void playSound(int soundId, int channel, int stopAll, int looping) {
        // Nothing is queued while soundLevel is 1.
        if (soundLevel == 1) {
            return;
        }
        GraphicsUtil.requestSound(soundId, channel, stopAll, looping, soundLevel);
    }

    /**
     * voiceId goes to delayedVoiceId and delayFrames to delayTimer; the delay machine restarts at
     * state 10 on each call.
     */
    void scheduleVoice(int voiceId, int delayFrames) {
        delayTimer = delayFrames;
        delayedVoiceId = voiceId;
        delayState = 10;
    }

    void substitutePlayer(int side, int toRow, int fromRow) {
        // Copies row fromRow into row toRow of the side, skipping index 4, which stays unchanged. Source entry
        // 0 gets bit 0 set only after it is copied, so row toRow receives it without that bit unless
        // it was already set.
        for (int i = 0; i < 13; i++) {
            if (i == 4) {
                i++;
            }
            playerData[side][toRow][i] = playerData[side][fromRow][i];
            playerNames[side][toRow] = playerNames[side][fromRow];
            playerData[side][fromRow][0] = (short) (playerData[side][fromRow][0] | 1);
        }
    }

    /**
     * Digits, '*', '#', 101 and 102 are matched before getGameAction, so a digit the device maps
     * to a direction still sets its digit bit; getInputBits accepts both. UP, LEFT, RIGHT, DOWN
     * and FIRE set 0x1000, 0x2000, 0x4000, 0x8000 and 0x10000.
     */
    protected void keyPressed(int key) {
        switch (key) {
            case 48: // '0'
                eventKeysHeld |= 1;
                eventKeysPressed |= 1;
                break;
            case 49: // '1'
                eventKeysHeld |= 2;
                eventKeysPressed |= 2;
                break;
            case 50: // '2'
                eventKeysHeld |= 4;
                eventKeysPressed |= 4;
                break;
            case 51: // '3'
                eventKeysHeld |= 8;
                eventKeysPressed |= 8;
                break;
            case 52: // '4'
                eventKeysHeld |= 16;
                eventKeysPressed |= 16;
                break;
            case 53: // '5'
                eventKeysHeld |= 32;
                eventKeysPressed |= 32;
                break;
            case 54: // '6'
                eventKeysHeld |= 64;
                eventKeysPressed |= 64;
                break;
            case 55: // '7'
                eventKeysHeld |= 128;
                eventKeysPressed |= 128;
                break;
            case 56: // '8'
                eventKeysHeld |= 256;
                eventKeysPressed |= 256;
                break;
            case 57: // '9'
                eventKeysHeld |= 512;
                eventKeysPressed |= 512;
                break;
            case 42: // '*'
                eventKeysHeld |= 0x400;
                eventKeysPressed |= 0x400;
                break;
            case 35: // '#'
                eventKeysHeld |= 0x800;
                eventKeysPressed |= 0x800;
                break;
            case 101:
                eventKeysHeld |= 0x20000;
                eventKeysPressed |= 0x20000;
                // extraKeys holds only the last of 101 or 102 pressed; releasing either resets it
                // to 0.
                MainMidlet.extraKeys = 0x20000;
                break;
            case 102:
                eventKeysHeld |= 0x40000;
                eventKeysPressed |= 0x40000;
                MainMidlet.extraKeys = 0x40000;
                break;
            default:
                switch (getGameAction(key)) {
                    case 1: // '\001'
                        eventKeysHeld |= 0x1000;
                        eventKeysPressed |= 0x1000;
                        break;
                    case 6: // '\006'
                        eventKeysHeld |= 0x8000;
                        eventKeysPressed |= 0x8000;
                        break;
                    case 5: // '\005'
                        eventKeysHeld |= 0x4000;
                        eventKeysPressed |= 0x4000;
                        break;
                    case 2: // '\002'
                        eventKeysHeld |= 0x2000;
                        eventKeysPressed |= 0x2000;
                        break;
                    case 8: // '\b'
                        eventKeysHeld |= 0x10000;
                        eventKeysPressed |= 0x10000;
                        break;
                }
                break;
        }
    }


    /**
     * Only eventKeysHeld is cleared, so a press stays recorded in eventKeysPressed after release. Each
     * mask is the complement of the bit keyPressed sets, e.g. 0xfffffffe clears '0' (1).
     */
    protected void keyReleased(int key) {
        switch (key) {
            case 48: // '0'
                eventKeysHeld &= 0xfffffffe;
                break;
            case 49: // '1'
                eventKeysHeld &= 0xfffffffd;
                break;
            case 50: // '2'
                eventKeysHeld &= 0xfffffffb;
                break;
            case 51: // '3'
                eventKeysHeld &= 0xfffffff7;
                break;
            case 52: // '4'
                eventKeysHeld &= 0xffffffef;
                break;
            case 53: // '5'
                eventKeysHeld &= 0xffffffdf;
                break;
            case 54: // '6'
                eventKeysHeld &= 0xffffffbf;
                break;
            case 55: // '7'
                eventKeysHeld &= 0xffffff7f;
                break;
            case 56: // '8'
                eventKeysHeld &= 0xfffffeff;
                break;
            case 57: // '9'
                eventKeysHeld &= 0xfffffdff;
                break;
            case 42: // '*'
                eventKeysHeld &= 0xfffffbff;
                break;
            case 35: // '#'
                eventKeysHeld &= 0xfffff7ff;
                break;
            case 101:
                eventKeysHeld &= 0xfffdffff;
                MainMidlet.extraKeys = 0;
                break;
            case 102:
                eventKeysHeld &= 0xfffbffff;
                MainMidlet.extraKeys = 0;
                break;
            default:
                switch (getGameAction(key)) {
                    case 1: // '\001'
                        eventKeysHeld &= 0xffffefff;
                        break;
                    case 6: // '\006'
                        eventKeysHeld &= 0xffff7fff;
                        break;
                    case 5: // '\005'
                        eventKeysHeld &= 0xffffbfff;
                        break;
                    case 2: // '\002'
                        eventKeysHeld &= 0xffffdfff;
                        break;
                    case 8: // '\b'
                        eventKeysHeld &= 0xfffeffff;
                        break;
                }
                break;
        }
    }


    /**
     * Soft key 0 gets the label's text and soft key 1 a second one. Label code 2 leaves exitKeyShown
     * as it was, 6 sets it, and every other code clears it.
     */
    public static final void setSoftKeyLabels(byte labelCode) {
        if (labelCode == 6) {
            MainMidlet.playTrack(0, TextResources.texts[0]);
            MainMidlet.playTrack(1, TextResources.texts[6]);
            exitKeyShown = true;
        } else if (labelCode == 2) {
            MainMidlet.playTrack(0, TextResources.texts[labelCode]);
            MainMidlet.playTrack(1, TextResources.texts[57]);
        } else {
            MainMidlet.playTrack(0, TextResources.texts[labelCode]);
            MainMidlet.playTrack(1, TextResources.texts[0]);
            exitKeyShown = false;
        }
    }

    /**
     * The labelCode argument is not used; both soft keys get texts[0].
     */
    public static final void clearSoftKeyLabels(byte labelCode) {
        MainMidlet.playTrack(0, TextResources.texts[0]);
        MainMidlet.playTrack(1, TextResources.texts[0]);
        exitKeyShown = false;
    }

    // Draws one 14x14 glyph per byte of glyphCodes, most significant byte first.
    void drawGlyphs(Graphics g, int glyphCodes, int x, int y, int textR, int textG, int textB, int edgeR, int edgeG, int edgeB) {
        // Only g, glyphCodes, x and y affect drawing; the colours are not read.
        int t = glyphCodes;
        int col = 0;

        // Counts bytes up to the highest non-zero one, so 0x1100 gives 2; glyphCodes of 0 or below
        // draws nothing.
        while (t > 0) {
            t >>= 8;
            col++;
        }

        int drawX = x;
        // Glyphs are drawn one pixel above y.
        y--;

        for (int i = 0; i < col; i++) {
            int shift = 8 * (col - i - 1);
            // The sheet holds 15 glyphs of 14x14 per row: byte 17 is at x 28, y 14.
            int srcX = ((glyphCodes >> shift) & 0xff) % 15 * 14;
            int srcY = ((glyphCodes >> shift) & 0xff) / 15 * 14;
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            GraphicsUtil.drawImageRegion(g, glyphSheet, srcX, srcY,
                14, 14, 0, drawX, y, 20);
            // Steps 13 pixels, so neighbouring glyphs overlap by one column.
            drawX += 13;
        }
    }

    /**
     * Draws value as 7x14 digits from the top row of glyphSheet and returns how many were drawn.
     * value must be below 1000000, since powers covers six digits. 0 and -1 draw one cell; any
     * other negative draws nothing and returns 0.
     */
    int drawNumber(Graphics g, int value, int x, int y, int textR, int textG, int textB, int edgeR, int edgeG, int edgeB) {
        int t = value;
        int[] powers = { 1, 10, 100, 1000, 10000, 100000 };
        int digits = 0;

        if (value != 0 && value != -1) {
            while (t > 0) {
                t /= 10;
                digits++;
            }
        } else {
            digits = 1;
        }

        int drawX = x;
        for (int i = 0; i < digits; i++) {
            // For 305 the digits come out as 3, 0, 5, each taken by dividing by the next lower
            // power of ten.
            int digit = value / powers[digits - i - 1];
            // Digit d sits at x 28 + 7d, so 3 is at 49 and -1 gives 21.
            int srcX = 28 + digit * 7;
            GraphicsUtil.drawImageRegion(g, glyphSheet, srcX, 0, 7, 14, 0, drawX, y, 20);
            drawX += 7;
            value %= powers[digits - i - 1];
        }
        return digits;
    }

    private static int measureText(String s) {
        return ScreenFont.font.stringWidth(s);
    }
}
