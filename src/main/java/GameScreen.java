import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This screen runs on its own thread. It shows a timed splash sequence, then runs a frame loop
 * that reads keys, repaints and paces frames until the midlet is done.
 */
public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont
{

    Image gameImage = null;

    static int duplicateBonus;

    private static byte[] buffer = null;

    private Image konamiImage = null;
    private Image[] frameImages = null;
    private int frameCount = 0;
    private int frameLimit = 0;
    private int frameDelayMs = 167;
    private byte[] bounceOffsets = {-1, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3};
    private int phaseTicks = 0;
    private boolean loaded = false;
    static int loadCount;
    static int loadProgress;
    static int tickCount;
    static int targetFrameMs;
    static int soundCount;
    static int gridSize;
    static int bounceDamping;
    static int cursorX;
    static int actionCode;
    static int cursorTimer;
    static byte shotKind2;
    static byte edgeKind;
    static byte needsIntro;
    static byte slideCount;
    static byte bonusLevel;
    static byte pendingSlot;
    static byte mode;
    static long now;
    static long lastFrameTime;
    static long startTime;
    static long timeBase;
    static int animFrame2;
    static int offsetX2;
    static int offsetY2;
    static int pauseTicks;
    static int prevKeys;
    static int buttonMask;
    static int pressedKeys;
    static int heldKeys;
    static int drawCounter;
    static byte repeatCount;
    static Random random;

    static
    {
        duplicateBonus = 0;
        loadCount = 0;
        loadProgress = 0;
        tickCount = 0;
        targetFrameMs = 0;
        soundCount = 24;
        gridSize = 10;
        bounceDamping = 225;
        cursorX = 0;
        actionCode = 0;
        cursorTimer = 0;
        shotKind2 = 0;
        edgeKind = 0;
        needsIntro = 0;
        slideCount = 0;
        bonusLevel = 0;
        pendingSlot = 0;
        mode = 0;
        now = 0L;
        lastFrameTime = 0L;
        startTime = 0L;
        timeBase = 0L;
        animFrame2 = 0;
        offsetX2 = 0;
        offsetY2 = 0;
        pauseTicks = 0;
        prevKeys = 0;
        buttonMask = 0;
        pressedKeys = 0;
        heldKeys = 0;
        drawCounter = 0;
        repeatCount = 0;
        random = new Random();
    }

    private static int heldKeys2 = 0;
    private static int pendingKeys = 0;

    private static bas midlet = null;
    private static boolean exitRequested = false;


    static byte clearMode;
    static short[] cooldowns2 = new short[10];
    static short[] slotX = new short[10];
    static short[] slotY = new short[10];
    static short[] slotType = new short[10];
    static short[] spriteVisible = new short[27];
    static short[] spriteX = new short[27];
    static short[] spriteY = new short[27];
    static short[] spriteFrame = new short[27];
    static Image[] images = new Image[96];
    static int soundLevel = 0;
    static int difficulty2 = 14;
    static int flags = 14;
    static int shotPower = 0;
    static Image backBuffer;
    static Graphics bufferGraphics;
    static short screenMode = 1;
    static byte activeSlot;
    static byte pendingActions;
    static byte[] cursorState = new byte[3];
    byte phase = 1;
    byte menuSound = 2;

    static byte dayCounter;
    static byte[][] paletteA = new byte[4][3];
    static byte[] flagBytes = new byte[4];
    static byte[][] paletteB = new byte[4][3];

    int phase2;
    int domain;
    int returnState;
    static byte alertFlag = 0;
    int nextState2;
    int pendingMoves;
    int nextState;
    int delay;
    int stateTimer;
    int menuIndex;
    int menuOffset;
    int itemCount;
    int selection;
    int scrollPos;
    int subState;
    int[] slotValues = {0, 0, 0, 0, 0};
    int[] cellValues = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] resumeStates = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] countdowns = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] laneValues = {0, 0, 0, 0};
    int[] tripleValues = {0, 0, 0};
    int cursorRow;
    int cursorCol;
    int cursorValue;

    static short cflashState = 0;
    static short menuCursor = 0;
    static byte[] buttonState = new byte[3];
    static byte stageIndex;
    static byte roundIndex;
    static byte turnIndex;
    static byte menuPage;
    static byte levelIndex;
    static byte bgIndex;
    static byte bonusIndex;
    static byte[][] playerItems = new byte[2][5];
    static short stageTimer;
    static short bonusTimer;
    static byte gameState;
    static int scoreBonus = 0;

    static int[] velocityComponents = {0, 0, 0};
    static int aimX2, aimY, aimZ2;
    static int lastX;
    static int hitCount;
    static int ballY, accumulator, speedFactor, baseSpeed;
    static int ballVelX, ballVelY, ballVelZ;
    static int dirB, cursorB;
    static int prevSlopeX, prevSlopeY;
    static int rowCount, trailCount, accelY;
    static int targetX, targetY, curX2, curY2;
    static int waitTicks;
    static byte dirX2, dirY2, colorIndex, shotKind;
    static byte[] cardLevels = new byte[13];
    static short[] cardPoints = new short[5];
    static short[] shuffleBuf = new short[10];
    static short shuffleLen;
    static int aimX, aimY2, frameCount2, posX2;
    static int velY2, remainX, frame, angleStep;
    static int stepSize, stepX, stepY;
    static int goalX, goalY;
    static int depth;
    static int drawX, drawY;
    static short scrollX;
    static short scrollY;
    static int offsetX;
    static int offsetY;
    static int eventFlags = 0;
    static byte freezeCounter = 0;
    static byte lane;
    static byte[] counters = new byte[5];
    static byte[] counterFlags = new byte[5];
    static int[] curX = new int[5];
    static int[] curY = new int[5];
    static int[] scores = new int[5];
    static int[] velY = new int[5];
    static int[] targetX3 = new int[5];
    static int[] ballTimers = new int[5];
    static byte slot;
    static byte[] timers = new byte[9];
    static byte[] frames = new byte[9];
    static int[] posX = new int[9];
    static int[] posY = new int[9];
    static int[] dirX = new int[9];
    static int[] dirY = new int[9];
    static int[] destX = new int[9];
    static int[] destY = new int[9];
    static short[] cardFlags = new short[9];
    static byte index;
    static byte[] animCount = new byte[4];
    static byte[] animFrame = new byte[4];
    static byte[] cardTypes = new byte[4];
    static byte[] cardColorMap = new byte[4];
    static int[] entityX = new int[4];
    static int[] entityY = new int[4];
    static int[] entityDelay = new int[4];
    static int[] entityDx = new int[4];
    static int[] entityDy = new int[4];
    static int[] cardStates = new int[4];
    static int[] entityTimers = new int[4];
    static int[] entityModes = new int[4];
    static int[] cardTotals = new int[3];
    static byte[] cardShown = new byte[4];
    static byte[] laneOwner = new byte[8];
    static byte[] savedSlots = new byte[8];
    static short levelConfig;
    static byte pickedKind;
    static byte[] digitOffsets = new byte[2];
    static byte cardSetIndex, difficultyTier, doubleFlag, modeB;
    static byte activePlayer, count;
    static byte[] numbers = new byte[2];
    static byte[][] cardSlots = new byte[2][12];
    static int[][] pairs = new int[2][2];
    static byte activeTank, claimedSlot, modeFlag, cardSlotPos;
    static byte[] cardGroupIndex = new byte[4];
    static byte[] cardPendingStates = new byte[4];
    /**
     * The first and last waypoints are the same point, so the path ends where it starts.
     */
    static int[] waypointX = {0, 0x8700, 0x0200, -0x8600, 0};
    static int[] waypointY = {0x0500, -0x6a00, -0xb300, -0x6a00, 0x0500};
    static int[] cornerX = {0, 0x8400, 0, -0x8300, 0};
    static int[] cornerY = {0x0500, -0x6900, -0xb200, -0x6900, 0x0500};
    byte[][] levelTable = {{3, 3, 4, 4, 5, 5}, {4, 3, 7, 5, 9, 6}, {5, 3, 9, 5, 12, 7}, {6, 4, 10, 6, 14, 8},
            {0, 3, 0, 4, 19, 4}};

    static byte currentSide;
    static byte savedLevel;
    static byte chosenSide;
    static byte drawSlot;
    static int streak;

    int gridCols = 3;
    int gridTop = 40;
    int panelX = 106;
    int listTop = 40;
    int listX = 106;
    int listBottom = 145;
    byte[] stepWeights = {9, 6, 3, 1};
    static int[][] tableValues = new int[3][14];
    static byte[] pairFlags = new byte[2];
    static short[][][] layoutData = new short[3][14][13];
    static short[][][] pathData = new short[2][3][8];
    static byte[] tierFlags = new byte[3];
    static byte[] sideFlags = new byte[2];
    static byte[] tierCounts = new byte[3];
    static byte[] cellFlags = new byte[9];
    static int selectedCell;
    short[][] rewardTable = {{25, 4}, {10, 2}, {20, 3}, {30, 6}};
    static int[] frameIds = {67, 68, 69, 70, 72, 71, 76, 122, 75};
    static int menuTimer = 0;
    static int blinkTimer = 0;
    static int fadeTimer = 0;
    static int waitTimer = 0;

    GameScreen(bas midlet)
    {
        this.midlet = midlet;
        this.backBuffer = Image.createImage(240, 240);
        this.bufferGraphics = this.backBuffer.getGraphics();
        this.bufferGraphics.setFont(font);
        this.screenMode = 1;
        // This centres the 240×240 back buffer. On a screen smaller than 240 the offset becomes
        // negative, for example (176 − 240) / 2 = −32.
        this.offsetX2 = (iScreen.Command.DisplayInfo.screenWidth - 240) / 2;
        this.offsetY2 = (iScreen.Command.DisplayInfo.screenHeight - 240) / 2;
        // The seed is taken from the clock, so random sequences differ between runs.
        random.setSeed(System.currentTimeMillis());
    }

    public void run()
    {
        try
        {
            // A failed load is ignored and leaves konamiImage null, and the splash sequence still
            // runs.
            konamiImage = GraphicsUtil.loadImage("/konami");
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
            while (now - lastFrameTime <= (long) frameDelayMs);

            lastFrameTime = now;
            frameCount++;
        }

        // These references are dropped before loading so the splash images can be collected.
        konamiImage = null;
        for (int i = 0; i < 4; i++)
        {
            frameImages[i] = null;
        }
        frameImages = null;

        startLoading();

        while (!midlet.isDone())
        {
            // These values are the single bits 1 << 17 and 1 << 18. They are cleared from
            // bas.pendingEvent once read, so each event is merged into buttonMask for one frame
            // only.
            if (bas.pendingEvent == 131072)
            {
                pendingKeys = 131072;
                bas.pendingEvent = 0;
                heldKeys2 = 0;
            }
            if (bas.pendingEvent == 262144)
            {
                pendingKeys = 262144;
                bas.pendingEvent = 0;
                heldKeys2 = 0;
                // When exit has been requested, the second event ends the loop: markDone is
                // called, and continue skips input and drawing for that pass.
                if (exitRequested)
                {
                    midlet.markDone();
                    continue;
                }
            }

            pressedKeys = 0;
            heldKeys = 0;
            prevKeys = buttonMask;
            buttonMask = GraphicsUtil.getStatus();

            // Keys read from the device take priority. The injected event bits are used only on
            // frames where nothing is pressed, and a real press clears heldKeys2.
            if (buttonMask == 0)
            {
                buttonMask = pendingKeys | heldKeys2;
            }
            else
            {
                heldKeys2 = 0;
            }

            // Injected keys last for one frame and are not carried into the next read.
            pendingKeys = 0;
            // drawCounter holds the previous frame's mask, so pressedKeys is set only on frames
            // where the mask changes. A release makes it zero.
            if (drawCounter != buttonMask)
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
            drawCounter = buttonMask;
            animFrame2++;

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
                if (now - lastFrameTime < (long) targetFrameMs)
                {
                    waitMs = (long) targetFrameMs - (now - lastFrameTime);
                }
                try
                {
                    Thread.sleep(waitMs);
                }
                catch (Throwable e) {}
                // now was read before the sleep, so the next frame's elapsed time includes this
                // sleep.
                lastFrameTime = now;
            }

            GraphicsUtil.flushPending();
            midlet.present(this);
        }

        midlet.exit();
    }

}
