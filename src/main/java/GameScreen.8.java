import iScreen.BaseScreen;
import java.util.Random;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen implements Runnable, ScreenFont {
    static int pendingRuns = 0;
    static int tickCount = 0;
    static byte hitQuality = 0;
    static byte hitHeight = 0;
    static byte lastInningRuns = 0;
    static byte subOutSlot = 0;
    static byte subInSlot = 0;
    static byte pitcherChanged = 0;
    static int drawCounter = 0;
    static Random random = new Random();
    static short[] cooldowns2 = new short[10];
    static short[] slotX = new short[10];
    static short[] slotY = new short[10];
    static short[] slotType = new short[10];
    static short[] spriteVisible = new short[27];
    static short[] spriteX = new short[27];
    static short[] spriteY = new short[27];
    static short[] spriteFrame = new short[27];
    static Image[] images = new Image[96];
    static int flags = 14;
    static int shotPower = 0;
    static byte needsIntro;
    byte phase = 1;
    byte menuSound = 2;
    int cursor;
    int pendingMoves;
    int nextState;
    int comboA;
    int comboB;
    int delay;
    int viewState;
    int replayTimer;
    int fieldTimer;
    int[] cellValues = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] columnScores = {0, 0, 0, 0};
    int[] cooldowns = {0, 0, 0};
    int countdown;
    int idleFrames;
    static byte[] buttonState = new byte[3];
    static byte side;
    static byte altValue;
    static byte resultCode;
    static byte swingFlags;
    static int aiFlags = 0;
    static int[] velocityComponents = {0, 0, 0};
    static int aimX2;
    static int aimY;
    static int aimZ;
    static int lastX;
    static int hitCount;
    static int ballY;
    static int ballVelX;
    static int ballVelY;
    static int ballVelZ;
    static int trailCount;
    static int targetX;
    static int targetY;
    static int aimX;
    static int aimY2;
    static int frameCount2;
    static int frame;
    static int offsetY;
    static int offsetX;
    static int swingDirection;
    static short scrollX;
    static short scrollY;
    static int catchX;
    static int catchY;
    static int eventFlags = 0;
    static byte shotCountdown = 0;
    static byte index;
    static short[] cardFlags = new short[9];
    static byte loopIndex;
    static byte[] cardTypes = new byte[4];
    static byte[] cardColorMap = new byte[4];
    static int[] cardStates = new int[4];
    static int[] cardTotals = new int[3];
    static byte[] cardShown = new byte[4];
    static byte[] laneOwner = new byte[8];
    static byte[] savedSlots = new byte[8];
    static byte[] digitOffsets = new byte[2];
    static byte cardSetIndex;
    static byte difficultyTier;
    static byte halfInning;
    static byte homeTeam;
    static byte activePlayer;
    static byte inning;
    static byte[] numbers = new byte[2];
    static byte[][] cardSlots = new byte[2][12];
    static byte chaseDirection;
    static byte catchingFielder;
    static byte coveringFielder;
    static byte targetBase;
    static byte[] cardGroupIndex = new byte[4];
    static byte[] cardPendingStates = new byte[4];
    byte[][] difficultyTable = {{3, 3, 4, 4, 5, 5}, {4, 3, 7, 5, 9, 6}, {5, 3, 9, 5, 12, 7}, {6, 4, 10, 6, 14, 8},
            {0, 3, 0, 4, 19, 4}};
    static byte currentSide;
    static byte savedLevel;
    byte[] cycleTable = {9, 6, 3, 1};
    static byte[] animOffsets = new byte[2];
    static short[][][] cardData = new short[3][14][13];
    static short[][][] cellExtra = new short[2][3][8];
    static byte[] cardPower = new byte[3];
    static byte[] difficulty = new byte[2];
    static byte[] bonusTable = new byte[3];

    /**
     * Per-frame state machine keyed on pendingMoves; each case sets the next state, and most
     * return after one step, so a sequence of states spreads over several calls.
     */
    void update() {
        switch (this.pendingMoves) {
            case 10:
                cursor = 0;
                while (cursor < 8) {
                    laneOwner[cursor] = -1;
                    cursor++;
                }
                cardShown[0] = -1;
                cardShown[1] = -1;
                cardShown[2] = -1;
                cardShown[3] = -1;
                buttonState[0] = 0;
                buttonState[1] = 0;
                buttonState[2] = 0;
                this.pendingMoves = 12;
                this.delay = 0;
                // Every lane starts at -1, which the later checks treat as empty; score data is
                // computed for the side not at bat (activePlayer ^ 1).
                loadTeamImages(activePlayer);
                loadStageImages(activePlayer);
                computeScores(activePlayer ^ 1);
                return;
            case 12:
                cooldowns2[0] = 1000;
                slotType[0] = 310;
                cardSetIndex = digitOffsets[activePlayer];
                cardShown[0] = cardSetIndex;
                // Fields 10, 11 and 6 of the current card set difficultyTier, side and altValue;
                // altValue also sets currentSide, which indexes difficultyTable rows 0..4, so
                // field 6 must be 0..3.
                difficultyTier = (byte) cardData[activePlayer][cardSetIndex][10];
                side = (byte) cardData[activePlayer][cardSetIndex][11];
                altValue = (byte) (cardData[activePlayer][cardSetIndex][6] + 1);
                currentSide = altValue;
                savedLevel = altValue;
                offsetX = 0;
                offsetY = 0;
                this.comboB = 5;
                this.pendingMoves = 13;
                return;
            case 13:
                try {
                    // A failed load is ignored and images[54] keeps whatever it held before.
                    images[54] = GraphicsUtil.loadImage("/mc_" + (altValue + 1));
                } catch (Exception e) {
                }

                this.comboA = 5;
                this.pendingMoves = 15;
                return;
            case 15:
                cooldowns2[0] = 1000;
                slotType[0] = 310;
                offsetX = 0;
                offsetY = 0;
                cursor = 0;
                while (cursor < 8) {
                    // Snapshot of the lanes; state 2010 copies it back when aiFlags bit 4 is set.
                    savedSlots[cursor] = laneOwner[cursor];
                    cursor++;
                }
                spriteVisible[0] = 1;
                spriteFrame[0] = 340;
                aimX2 = 0;
                aimY = 0;
                aimZ = 0;
                ballY = 0;
                trailCount = 0;
                swingFlags = 0;
                aiFlags = 0;
                currentSide = savedLevel;
                loopIndex = 0;
                while (loopIndex < 3) {
                    cooldowns[loopIndex] = 0;
                    cardTotals[loopIndex] = 0;
                    loopIndex++;
                }
                // fatigue level of the fielding side's current pitcher
                difficulty[activePlayer ^ 1] = 0;
                if (cellExtra[activePlayer ^ 1][cardPower[activePlayer ^ 1]][0] * 10 / 100 > cellExtra[activePlayer ^ 1][cardPower[activePlayer ^ 1]][7]) {
                    difficulty[activePlayer ^ 1] = 2;
                } else if (cellExtra[activePlayer ^ 1][cardPower[activePlayer ^ 1]][0] * 30 / 100 > cellExtra[activePlayer ^ 1][cardPower[activePlayer ^ 1]][7]) {
                    difficulty[activePlayer ^ 1] = 1;
                }
                // Bit 0x40 is cleared before anything else so this branch runs once; the wait then
                // lasts 11 calls (countdown 10) before state 17.
                if ((needsIntro & 0x40) != 0) {
                    needsIntro &= ~0x40;
                    try {
                        images[30] = GraphicsUtil.loadImage("/p0");
                    } catch (Exception e) {
                    }
                    spriteVisible[15] = 1000;
                    spriteFrame[15] = 30;
                    spriteX[15] = 76;
                    spriteY[15] = 130;
                    startEffect(7, 5, 0, 0);
                    pendingMoves = 9999;
                    countdown = 10;
                    nextState = 17;
                } else {
                    pendingMoves = 18;
                    comboA = 10;
                    comboB = 10;
                    idleFrames = 0;
                }
                eventFlags = 0;
                break;
            case 17:
                pendingMoves = 18;
                comboA = 10;
                comboB = 10;
                idleFrames = 0;
                break;
            case 18:
                {
                    spriteVisible[15] = 0;
                    resultCode = 0;
                    viewState = 10;
                    int relieverIndex = 0;
                    pitcherChanged = 0;
                    if (activePlayer == 0) {
                        // Each divisor d makes the roll hit about 1 time in d; animOffsets[1] must
                        // be 0..3 to index it.
                        int[] chanceDivisors = {3, 5, 5, 3};
                        subOutSlot = bonusTable[1];
                        // && binds tighter than ||, so a field-7 value of 1 or less forces the
                        // change even without fatigue level 2 or a winning roll.
                        if (difficulty[1] == 2 && Math.abs(random.nextInt() % chanceDivisors[animOffsets[1]]) == 0 || cellExtra[1][cardPower[1]][7] <= 1) {
                            if (inning < 6) {
                                // The reliever's index is the high byte of field 2 minus 1; a
                                // candidate qualifies only with bit 0 of field 0 clear and field 7
                                // above 20.
                                relieverIndex = (cardData[1][12][2] >> 8 & 0xff) - 1;
                                if ((cardData[1][12][0] & 1) == 0 && cellExtra[1][relieverIndex][7] > 20) {
                                    subInSlot = 12;
                                    pitcherChanged = 1;
                                } else {
                                    relieverIndex = (cardData[1][13][2] >> 8 & 0xff) - 1;
                                    if ((cardData[1][13][0] & 1) == 0 && cellExtra[1][relieverIndex][7] > 20) {
                                        subInSlot = 13;
                                        pitcherChanged = 1;
                                    }
                                }
                            } else {
                                relieverIndex = (cardData[1][13][2] >> 8 & 0xff) - 1;
                                if ((cardData[1][13][0] & 1) == 0 && cellExtra[1][relieverIndex][7] > 20) {
                                    subInSlot = 13;
                                    pitcherChanged = 1;
                                } else {
                                    relieverIndex = (cardData[1][12][2] >> 8 & 0xff) - 1;
                                    if ((cardData[1][12][0] & 1) == 0 && cellExtra[1][relieverIndex][7] > 20) {
                                        subInSlot = 12;
                                        pitcherChanged = 1;
                                    }
                                }
                            }
                        }
                        // relieverIndex may hold a rejected candidate, so it is applied only when
                        // pitcherChanged is 1.
                        if (pitcherChanged == 1) {
                            substitutePlayer(1, subOutSlot, subInSlot);
                            cardPower[1] = (byte) relieverIndex;
                            playMusic(menuSound);
                            // Setting bit 1 here sends the next check to state 0 instead of 20.
                            needsIntro |= 5;
                            startEffect(2, 1, 0, 0);
                        }
                    }
                    // State 0 falls to the default case and does nothing here; bit 2 is raised
                    // alongside.
                    if ((needsIntro & 1) != 0) {
                        pendingMoves = 0;
                        needsIntro |= 2;
                        break;
                    }
                    pendingMoves = 20;
                    break;
                }
            case 20:
                {
                    int horizontalSign = 1;
                    int depthSign = -1;
                    int horizontalIndex = 0;
                    int depthIndex = 0;
                    int heightIndex = 0;
                    int[] offsets = {0, 0, 0};
                    int spareX = 0;
                    int spareY = 0;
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
                    // delay reaching 29 ends the pitch without contact and hands judging to state
                    // 30.
                    if (delay == 29) {
                        pendingMoves = 30;
                        delay = 0;
                        break;
                    }
                    // With swing bit 4, a ball reaching 39 sets bit 1, which state 30 counts like
                    // a ball inside the zone.
                    if (ballY >= 39 && (swingFlags & 4) != 0) {
                        swingFlags |= 1;
                    }
                    if ((swingFlags & 4) != 0 && ballY >= 34 && ballY <= 45) {
                        // Targets are 8.8 fixed point; >> 8 drops the fraction, e.g. 0x0A80
                        // becomes 10.
                        int depthDiff = (targetY >> 8) - offsetY;
                        int sideDiff = (targetX >> 8) - offsetX;
                        if (depthDiff <= 0) {
                            depthDiff *= -1;
                            depthSign = 1;
                        }
                        if (sideDiff < 0) {
                            sideDiff *= -1;
                        }
                        // The outer window for a bit-4 swing always uses row 4; the depth tiers
                        // below still use the currentSide row.
                        if (sideDiff <= difficultyTable[4][4] && depthDiff <= difficultyTable[4][5]) {
                            hitQuality = 0;
                            swingFlags |= 8;
                            heightIndex = 2;
                            depthIndex = 3;
                            if (depthDiff <= 1) {
                                depthIndex = 0;
                            } else if (depthDiff <= difficultyTable[currentSide][1]) {
                                depthIndex = 1;
                            } else if (depthDiff <= difficultyTable[currentSide][3]) {
                                depthIndex = 2;
                            }
                            horizontalSign = 1;
                            horizontalIndex = 0;
                            if (swingDirection == 0) {
                                horizontalIndex = 3;
                                horizontalSign = -1;
                            } else if (swingDirection == 2) {
                                horizontalIndex = 3;
                                horizontalSign = 1;
                            }
                            // nextInt() % 64 lies in -63..63, so depth tier 0 gives 832 - 256 =
                            // 576 plus or minus 63.
                            shotPower = 832 + buntPower[depthIndex] + random.nextInt() % 64;
                            eventFlags |= 4;
                            startEffect(23, 5, 0, 0);
                        }
                    }
                    if ((swingFlags & 2) != 0) {
                        int sideDiff = (targetX >> 8) - offsetX;
                        int depthDiff = (targetY >> 8) - offsetY;
                        int heightDiff = (ballY >> 8) - 40;
                        if (sideDiff < 0) {
                            sideDiff *= -1;
                            horizontalSign = -1;
                        }
                        if (depthDiff <= 0) {
                            depthDiff *= -1;
                            depthSign = 1;
                        }
                        // Contact only when the ball is strictly between 20 and 55 and both
                        // offsets fit the currentSide row's window.
                        if (sideDiff <= difficultyTable[currentSide][4] && depthDiff <= difficultyTable[currentSide][5] && ballY > heightThresholds[0] && ballY < heightThresholds[5]) {
                            swingFlags |= 8;
                            hitQuality = 1;
                            horizontalIndex = 3;
                            // hitQuality ends 0 for a side offset of 2 or less or depth tier 2,
                            // otherwise 1; line 402 may raise it to 2.
                            if (sideDiff <= 2) {
                                horizontalIndex = 0;
                                hitQuality = 0;
                            } else if (sideDiff <= difficultyTable[currentSide][0]) {
                                horizontalIndex = 1;
                            } else if (sideDiff <= difficultyTable[currentSide][2]) {
                                horizontalIndex = 2;
                            }
                            depthIndex = 3;
                            if (depthDiff <= 2) {
                                depthIndex = 0;
                            } else if (depthDiff <= difficultyTable[currentSide][1]) {
                                depthIndex = 1;
                            } else if (depthDiff <= difficultyTable[currentSide][3]) {
                                depthIndex = 2;
                                hitQuality = 0;
                            }
                            // Height tiers: up to 27 gives 0, up to 34 gives 1, up to 41 gives 2,
                            // up to 47 gives 3, else 4; indexes 0 and 5 only bound the window.
                            if (ballY <= heightThresholds[1]) {
                                heightIndex = 0;
                            } else if (ballY <= heightThresholds[2]) {
                                heightIndex = 1;
                            } else if (ballY <= heightThresholds[3]) {
                                heightIndex = 2;
                            } else if (ballY <= heightThresholds[4]) {
                                heightIndex = 3;
                            } else {
                                heightIndex = 4;
                            }
                            // offsetPower serves both the side and depth tiers. Example: field 5 =
                            // 3, height tier 2, both tiers 0 give 1856 + 255 + 256 + 384 + 384 =
                            // 3135, minus 0..159.
                            shotPower = 1856 + cardData[activePlayer][cardSetIndex][5] * 85 + heightPower[heightIndex] + offsetPower[horizontalIndex] + offsetPower[depthIndex] - Math.abs(random.nextInt() % 160);
                            if (currentSide == 0) {
                                shotPower += 96 + Math.abs(random.nextInt() % 128);
                            }
                            // Subtracts 16..111 times (field 1 + 1), so a larger field 1 widens
                            // the loss.
                            shotPower -= (Math.abs(random.nextInt() % 96) + 16) * (cardData[activePlayer][cardSetIndex][1] + 1);
                            shotPower += tierPower[difficultyTier];
                            // 2032 picks effect 21 over 23; state 1000 uses 2112 and 2176 for its
                            // messages.
                            if (shotPower >= 2032) {
                                startEffect(21, 5, 0, 0);
                            } else {
                                startEffect(23, 5, 0, 0);
                            }
                        }
                    }
                    if ((swingFlags & 8) != 0) {
                        int sideSign = 1;
                        if (side == 1) {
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
                        if ((swingFlags & 4) != 0) {
                            // The product is taken before % 30, so the jitter is -29..29 and is
                            // zero for side tiers 0 and 1.
                            adjustedYaw -= (horizontalIndex >> 1) * horizontalSign * random.nextInt() % 30;
                        } else {
                            pitch += tierAngle[difficultyTier] / angleDivisor[depthIndex];
                        }
                        // Angles go in as absolute values; horizontalSign and depthSign restore
                        // direction afterwards. The vertical part is scaled by 224 instead of 256.
                        velocityComponents[0] = 256 * cos(Math.abs(adjustedYaw)) >> 8;
                        velocityComponents[2] = 256 * sin(Math.abs(adjustedYaw)) >> 8;
                        velocityComponents[0] = velocityComponents[0] * cos(Math.abs(pitch)) >> 8;
                        velocityComponents[2] = velocityComponents[2] * cos(Math.abs(pitch)) >> 8;
                        velocityComponents[1] = 224 * sin(Math.abs(pitch)) >> 8;
                        ballVelX = (velocityComponents[0] * shotPower >> 8) * horizontalSign;
                        ballVelY = (velocityComponents[1] * shotPower >> 8) * depthSign;
                        ballVelZ = velocityComponents[2] * shotPower >> 8;
                        // Each component grows by half, e.g. 100 becomes 150.
                        ballVelX += ballVelX >> 1;
                        ballVelY += ballVelY >> 1;
                        ballVelZ += ballVelZ >> 1;
                        // The forward component is never left at zero or below.
                        if (ballVelZ <= 0) {
                            ballVelZ = 10;
                        }
                        int verticalVel = ballVelY;
                        aimY2 = -ballVelZ * 2;
                        aimX = ballVelX * 2;
                        int height = ballVelY * 2 + 1280;
                        frameCount2 = 0;
                        // step the flight until the ball comes down, counting frames
                        while (true) {
                            aimY2 -= ballVelZ;
                            aimX += ballVelX;
                            height += verticalVel;
                            verticalVel -= 264;
                            if (height >> 8 <= 8) {
                                eventFlags &= ~0x1000;
                                delay = 40;
                                comboA = 0;
                                comboB = 0;
                                pendingMoves = 1000;
                                break;
                            }
                            frameCount2++;
                        }
                    }
                    break;
                }
            case 30:
                comboA = 0;
                if ((aiFlags & 0x100) != 0) {
                    pendingMoves = 50;
                    spriteVisible[10] = 0;
                    break;
                }
                spriteVisible[0] = 1;
                // Inside 19 side and 20 depth units, e.g. targetX 4864 (19), counts on
                // buttonState[0]; outside counts on buttonState[1].
                if (Math.abs(targetX >> 8) <= 19 && Math.abs(targetY >> 8) <= 20 || (swingFlags & 1) != 0) {
                    resultCode = 6;
                    buttonState[0]++;
                    if ((swingFlags & 1) != 0) {
                        showMessage(13, 8);
                    }
                } else {
                    resultCode = 7;
                    buttonState[1]++;
                }
                pendingMoves = 9999;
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
                pendingMoves = 9999;
                countdown = 9;
                nextState = 50;
                break;
            case 50:
                spriteVisible[7] = 0;
                if ((aiFlags & 0x100) != 0) {
                    resultCode = 8;
                    eventFlags |= 0x4000;
                    pendingMoves = 9999;
                    nextState = 100;
                    countdown = 10;
                    break;
                }
                // buttonState[0] is checked before buttonState[1]; 3 of the first or 4 of the
                // second end the at-bat.
                if (buttonState[0] >= 3) {
                    resultCode = 9;
                    pendingMoves = 9999;
                    nextState = 80;
                    countdown = 9;
                    buttonState[2]++;
                    break;
                }
                if (buttonState[1] >= 4) {
                    resultCode = 10;
                    pendingMoves = 9999;
                    nextState = 100;
                    countdown = 10;
                    break;
                }
                pendingMoves = 80;
                delay = 0;
                break;
            case 80:
                eventFlags &= ~0x2000;
                // Order matters: buttonState[2] at 3 wins over a pending 0x1000 play, which wins
                // over buttonState[0].
                if (buttonState[2] >= 3) {
                    pendingMoves = 2000;
                    break;
                }
                if ((eventFlags & 0x1000) != 0) {
                    pendingMoves = 110;
                    break;
                }
                if (buttonState[0] >= 3) {
                    pendingMoves = 2000;
                    break;
                }
                pendingMoves = 15;
                break;
            case 100:
                resetView(0);
                cooldowns2[0] = 1000;
                slotX[0] = -44;
                slotY[0] = -75;
                slotType[0] = 200;
                scrollX = 0;
                scrollY = 0;
                chaseDirection = -1;
                comboA = 0;
                comboB = 0;
                replayTimer = 3000;
                fieldTimer = 3000;
                pendingMoves = 1100;
                break;
            case 110:
                resetView(0);
                loopIndex = 0;
                while (loopIndex < 3) {
                    cooldowns[loopIndex] = 0;
                    loopIndex++;
                }
                comboA = 0;
                comboB = 0;
                cooldowns2[0] = 1000;
                slotX[0] = -44;
                slotY[0] = -75;
                slotType[0] = 200;
                scrollX = 0;
                scrollY = 0;
                chaseDirection = 1;
                catchX = 0;
                catchY = 0;
                lastX = 0;
                hitCount = 0;
                delay = 500;
                // A larger delay and timers are used than in state 100.
                replayTimer = 3500;
                fieldTimer = 3500;
                pendingMoves = 1100;
                viewState = 10;
                break;
            case 1000:
                resetView(0);
                cooldowns2[0] = 1000;
                slotX[0] = -44;
                slotY[0] = -75;
                slotType[0] = 200;
                scrollX = 0;
                scrollY = 0;
                chaseDirection = -1;
                catchingFielder = -1;
                loopIndex = 0;
                while (loopIndex < 3) {
                    cooldowns[loopIndex] = 0;
                    loopIndex++;
                }
                pendingMoves = 1100;
                delay = 100;
                replayTimer = 10;
                fieldTimer = 10;
                eventFlags |= 0x80000;
                shotCountdown = 3;
                // Bit-4 swings show message 18 and skip the power messages.
                if ((swingFlags & 4) != 0) {
                    showMessage(18, 2);
                    break;
                }
                if (buttonState[0] == 0 && buttonState[1] == 0) {
                    showMessage(15, 2);
                } else if (shotPower >= 2176) {
                    showMessage(16, 2);
                } else if (shotPower > 1856 && shotPower < 2112 && hitQuality == 2) {
                    showMessage(17, 2);
                }
                if (shotPower >= 2112) {
                    startEffect(5, 2, 0, 0);
                }
                break;
            case 1100:
                {
                    if ((eventFlags & 4) != 0) {
                        shotCountdown--;
                        if (shotCountdown <= 0) {
                            eventFlags &= ~4;
                        }
                    }
                    // Runs only while bit 8 is set and bits 4 and 0x8000 are clear; setting 0x8000
                    // keeps it to once per play, costing the fielding pitcher 2 from field 7.
                    if ((aiFlags & 0x800c) == 8) {
                        replayTimer = 0;
                        fieldTimer = 4000;
                        resultCode = 100;
                        showMessage(22, 0);
                        startEffect(5, 2, 0, 0);
                        cellExtra[activePlayer ^ 1][cardPower[activePlayer ^ 1]][7] -= 2;
                        aiFlags |= 0x8000;
                    }
                    if ((aiFlags & 4) != 0) {
                        // buttonState[0] stops at 2 here, so this path alone never reaches 3.
                        if ((swingFlags & 4) != 0 && buttonState[0] >= 2) {
                            buttonState[2]++;
                            resultCode = 2;
                            aiFlags |= 0x200;
                        } else {
                            if (buttonState[0] < 2) {
                                buttonState[0]++;
                            }
                            resultCode = 3;
                        }
                        nextState = 2000;
                        countdown = 9;
                        pendingMoves = 9999;
                        break;
                    }
                    // Setting 0x40 keeps this from firing again in the same play; every pending
                    // entry is reset to -1.
                    if ((aiFlags & 0x43) == 0 && catchingFielder != -1 && (cardFlags[catchingFielder] & 1) != 0) {
                        resultCode = 2;
                        showMessage(19, 5);
                        buttonState[2]++;
                        aiFlags |= 0x40;
                        cardStates[0] |= 0x10;
                        loopIndex = 0;
                        while (loopIndex < 4) {
                            cardPendingStates[loopIndex] = -1;
                            loopIndex++;
                        }
                    }
                    // Needs the same fielder catching and covering, cardFlags bits 2 and 4 both
                    // set, and event bit 0x10, which is cleared after one use.
                    if (catchingFielder != -1 && catchingFielder == coveringFielder && (cardFlags[catchingFielder] & 6) == 6 && (eventFlags & 0x10) != 0) {
                        if (laneOwner[targetBase * 2] != -1) {
                            resultCode = 1;
                        } else {
                            if ((aiFlags & 0x40) != 0 && (cardStates[targetBase] & 9) == 9) {
                                cardStates[targetBase] |= 0x10;
                                resultCode = 2;
                                buttonState[2]++;
                            }
                            // (targetBase + 3) % 4 is the base before targetBase, e.g. 0 gives 3;
                            // -2 marks an entry already handled.
                            byte forcedRunner = cardPendingStates[(targetBase + 3) % 4];
                            // Masking 0x22 gives 32 for bit 0x20 alone and 34 for both bits.
                            if (forcedRunner >= 0 && ((cardStates[forcedRunner] & 0x22) == 32 || cardTypes[forcedRunner] == forcedRunner * 2 && (cardStates[forcedRunner] & 0x22) == 34)) {
                                resultCode = 2;
                                buttonState[2]++;
                                cardStates[forcedRunner] |= 0x10;
                                cardPendingStates[(targetBase + 3) % 4] = -2;
                            }
                        }
                        eventFlags &= ~0x10;
                    }
                    loopIndex = 0;
                    while (loopIndex < 4) {
                        // 67 means bits 0x40, 0x02 and 0x01 all set.
                        if ((cardStates[loopIndex] & 0x43) == 67) {
                            if ((cardFlags[cardGroupIndex[cardTypes[loopIndex] >> 1]] & 7) == 7) {
                                cardStates[loopIndex] = 0;
                                cardStates[loopIndex] |= 0x10;
                                resultCode = 2;
                                buttonState[2]++;
                            } else {
                                cardStates[loopIndex] &= ~0x40;
                                if (cardTypes[loopIndex] == 0) {
                                    cardStates[loopIndex] |= 0x10;
                                    pendingRuns++;
                                }
                            }
                        }
                        loopIndex++;
                    }
                    // Runs stay pending while lane 1 is occupied or buttonState[2] has reached 3;
                    // both totals are bytes clamped to 99 after adding.
                    if (laneOwner[1] == -1 && buttonState[2] < 3 && pendingRuns > 0) {
                        resultCode = 5;
                        startEffect(2, 1, 0, 0);
                        cardSlots[activePlayer][inning] += pendingRuns;
                        numbers[activePlayer] += pendingRuns;
                        pendingRuns = 0;
                        if (numbers[activePlayer] > 99) {
                            numbers[activePlayer] = 99;
                        }
                        if (cardSlots[activePlayer][inning] > 99) {
                            cardSlots[activePlayer][inning] = 99;
                        }
                    }
                    // cycleTable picks 9, 6, 3 or 1 from flags bits 8-9, so the last inning index
                    // is 8, 5, 2 or 0; flags 14 gives 8. Flag 0x20 also ends on a 10-run gap.
                    if (halfInning == 1 && (cycleTable[flags >> 8 & 3] - 1 <= inning && numbers[homeTeam] < numbers[homeTeam ^ 1]
                            || (flags & 0x20) != 0 && numbers[homeTeam] + 10 <= numbers[homeTeam ^ 1])) {
                        needsIntro |= 0x10;
                        countdown = 15;
                        pendingMoves = 9999;
                        nextState = 2000;
                        break;
                    }
                    if (buttonState[2] >= 3) {
                        idleFrames = 0;
                        pendingMoves = 1110;
                        break;
                    }
                    // More than 20 calls in a row with every odd lane at -1 end the play and zero
                    // both timers.
                    int hasRunner = 0;
                    int hasLaneOwner = 0;
                    cursor = 0;
                    while (cursor < 4) {
                        if (laneOwner[cursor * 2 + 1] != -1) {
                            hasRunner = 1;
                        }
                        if (laneOwner[cursor * 2] != -1) {
                            int occupied = 1;
                        }
                        cursor++;
                    }
                    if (hasRunner == 0) {
                        idleFrames++;
                    } else {
                        idleFrames = 0;
                    }
                    if (idleFrames > 20) {
                        pendingMoves = 2000;
                        replayTimer = 0;
                        fieldTimer = 0;
                    }
                    // When no card state has bit 0 set, the play ends after 9 waiting calls.
                    if (((cardStates[0] | cardStates[1] | cardStates[2] | cardStates[3]) & 1) == 0) {
                        countdown = 8;
                        pendingMoves = 9999;
                        nextState = 2000;
                    }
                    break;
                }
            case 1110:
                pendingMoves = 2000;
                break;
            case 1120:
                countdown = 15;
                pendingMoves = 9999;
                nextState = 2000;
                break;
            case 2000:
                pendingMoves = 2010;
                index = 0;
                while (index < 9) {
                    cellValues[index] = 0;
                    index++;
                }
                loopIndex = 0;
                while (loopIndex < 4) {
                    columnScores[loopIndex] = 0;
                    loopIndex++;
                }
                replayTimer = 0;
                fieldTimer = 0;
                delay = 0;
                break;
            case 2010:
                // Bit 4 puts the lanes back to the state-15 snapshot; bit 0x200 also starts a new
                // card at state 12.
                if ((aiFlags & 4) != 0) {
                    cursor = 0;
                    while (cursor < 8) {
                        laneOwner[cursor] = savedSlots[cursor];
                        cursor++;
                    }
                    if ((aiFlags & 0x200) != 0) {
                        pendingMoves = 12;
                        buttonState[0] = 0;
                        buttonState[1] = 0;
                    } else {
                        pendingMoves = 15;
                    }
                } else if ((eventFlags & 0x1000) != 0 && buttonState[0] < 3 && (eventFlags & 0x4000) == 0) {
                    pendingMoves = 15;
                } else {
                    pendingMoves = 12;
                    buttonState[0] = 0;
                    buttonState[1] = 0;
                    eventFlags &= ~0x1000;
                    // Field 7 of the fielding pitcher drops by 1 unless some entry was marked -2
                    // this play.
                    if (cardPendingStates[0] != -2 && cardPendingStates[1] != -2 && cardPendingStates[2] != -2 && cardPendingStates[3] != -2) {
                        cellExtra[activePlayer ^ 1][cardPower[activePlayer ^ 1]][7]--;
                    }
                }
                if ((aiFlags & 0x204) != 4 && (eventFlags & 0x1000) == 0 || (eventFlags & 0x4000) != 0) {
                    // The card index wraps at 9, e.g. 8 becomes 0.
                    digitOffsets[activePlayer] = (byte) ((digitOffsets[activePlayer] + 1) % 9);
                    flags &= ~0x8000;
                    eventFlags &= ~0x4000;
                }
                cursor = 1;
                while (cursor < 4) {
                    cardShown[cursor] = -1;
                    if (laneOwner[cursor * 2] != -1) {
                        cardShown[cursor] = cardColorMap[laneOwner[cursor * 2]];
                    }
                    cursor++;
                }
                if (buttonState[2] >= 3) {
                    if (cycleTable[flags >> 8 & 3] - 1 <= inning) {
                        if (halfInning == 0 && numbers[homeTeam] < numbers[homeTeam ^ 1]) {
                            needsIntro |= 0x30;
                            halfInning = 1;
                        } else if (halfInning == 1 && ((flags >> 8 & 3) != 0 || numbers[homeTeam] != numbers[homeTeam ^ 1] || inning >= 11)) {
                            needsIntro |= 0x20;
                        }
                    }
                    if ((flags & 0x20) != 0 && halfInning == 1 && numbers[homeTeam ^ 1] + 10 <= numbers[homeTeam]) {
                        needsIntro |= 0x30;
                        halfInning = 1;
                    }
                    // Bit 0x20 gives resultCode 11 and leaves buttonState[2] as it is; otherwise
                    // the count resets.
                    if ((needsIntro & 0x20) != 0) {
                        resultCode = 11;
                    } else {
                        resultCode = 4;
                        buttonState[2] = 0;
                    }
                    // Read before activePlayer flips so it holds the side that just finished;
                    // inning advances only when halfInning returns to 0.
                    lastInningRuns = cardSlots[activePlayer][inning];
                    countdown = 15;
                    pendingMoves = 9999;
                    nextState = 2020;
                    halfInning ^= 1;
                    activePlayer ^= 1;
                    if (halfInning == 0) {
                        inning++;
                    }
                    break;
                }
                if ((needsIntro & 0x10) != 0) {
                    needsIntro |= 0x20;
                    resultCode = 11;
                    countdown = 20;
                    pendingMoves = 9999;
                    nextState = 2020;
                    lastInningRuns = cardSlots[activePlayer][inning];
                    halfInning ^= 1;
                    activePlayer ^= 1;
                    if (halfInning == 0) {
                        inning++;
                    }
                    break;
                }
                resetView(0);
                break;
            case 2020:
                // Waits here until viewState is 10 or 0 and resultCode has been cleared.
                if (viewState != 10 && viewState != 0 || resultCode != 0) {
                    break;
                }
                pendingRuns = 0;
                resetView(0);
                flags &= ~0x8000;
                pendingMoves = 0;
                break;
            case 9999:
                // wait for the countdown, then switch to nextState
                countdown--;
                if (countdown < 0) {
                    pendingMoves = nextState;
                }
                break;
            default:
                break;
        }
    }
}
