import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * Drives one penalty or free-kick exchange as two per-tick state machines, one for the kicker and
 * one for the keeper, communicating through the static shot and flag fields.
 */
public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont {
    static int gameMode = 0;
    static int tickCount = 0;
    static int heldKeys = 0;
    static int pressedKeys = 0;
    static Random random = new Random();
    static short[] pendingSounds = new short[10];
    /**
     * The sprite arrays are parallel and indexed by sprite slot 0..26.
     */
    static short[] spriteVisible = new short[27];
    static short[] spriteX = new short[27];
    static short[] spriteY = new short[27];
    static short[] spriteFrame = new short[27];
    static Image[] images = new Image[96];
    /**
     * The starting value 14 has bit 0x2 set, so keeper assist begins enabled.
     */
    static int optionFlags = 14;
    static byte interruptFlags;
    byte activeFlag = 1;
    int temp;
    int swapIndex;
    int damage;
    int pendingAction;
    int keeperState;
    int kickerState;
    int shotTimer;
    int[] jumpTimers = {0, 0, 0};
    static byte[] skillLevels = new byte[3];
    static byte altViewMode;
    static byte diveFrame;
    static byte diveTimer;
    static byte animStep;
    static byte animTick;
    static byte keeperFlags;
    static int shotFlags = 0;
    static int ballProgress;
    static int delayScale;
    static int targetX;
    static int targetY;
    static int aimX;
    static int aimY;
    static int waitTimer;
    static byte stepX;
    static byte stepY;
    static byte reactionDelay;
    static byte guessMode;
    static byte[] reactionDelays = new byte[13];
    static short[] shotHistory = new short[5];
    static short[] candidateShots = new short[10];
    static short candidateCount;
    static int keeperY;
    static int keeperX;
    static int sideStep;
    static int eventFlags = 0;
    static byte diveRow;
    static int[] counters = new int[5];
    static byte[] lineup = new byte[4];
    static int[] wallStates = new int[4];
    static byte[] wallSlots = new byte[8];
    static short shotType;
    static byte selectedShot;
    static byte activePlayer;
    static byte playerSide;
    static byte viewMode;
    static byte savedViewMode;
    static int holdCount;
    static byte[] aiLevels = new byte[2];
    static short[][][] playerStats = new short[3][14][13];
    static short[][][] kickerStats = new short[2][3][8];
    static byte[] currentKicker = new byte[3];
    static byte[] kickerLevels = new byte[2];
    static int runUpSteps;
    private static MainMidlet host = null;

    /**
     * Advances both state machines by one tick. A state that sets up and then falls into the next
     * case does its first step of work on the same tick.
     */
    void update() {
        int[] diveFrames = {100, 101, 102, 103, 104, 105};
        byte[] runFrames = {1, 2, 3, 4, 72, 73};
        // Entries 0..3 time the kick itself and entries 4..5 time the run-up loop; frameDelays and
        // the two offset tables are indexed the same way.
        byte[] frameDelays = {10, 6, 4, 2, 2, 2};
        byte[] frameOffsetX = {0, -2, 3, -6, 1, 2};
        byte[] frameOffsetY = {0, -1, 3, 2, 0, 0};
        // Indexed by shotType >> 8, so the high byte of shotType must be 0..12.
        byte[] shotImages = {0, 1, 6, 12, 13, 2, 7, 3, 8, 9, 4, 10, 5};

        // kicker side
        switch (kickerState) {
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
                runUpSteps = 0;
                // The run-up length depends on the level: level 2 gives 8 frame changes (about 24
                // ticks), level 1 gives 3, and other levels skip the run-up.
                if (kickerLevels[playerSide ^ 1] == 2) {
                    runUpSteps = 8;
                } else if (kickerLevels[playerSide ^ 1] == 1) {
                    runUpSteps = 3;
                }
                kickerState = 20;
                spriteVisible[1] = 1;
                // fall through
            case 20:
                // run-up animation
                spriteX[1] = (short) (106 + frameOffsetX[animStep + 4]);
                spriteY[1] = (short) (105 + frameOffsetY[animStep + 4]);
                spriteFrame[1] = (short) runFrames[animStep + 4];
                if (runUpSteps <= 0) {
                    // playerSide 0 means the human keeps goal and the computer kicks. This is why
                    // the kicker's tables are indexed with playerSide ^ 1.
                    if (playerSide != 0) {
                        kickerState = 50;
                    } else {
                        kickerState = 500;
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
                        runUpSteps--;
                        if (animStep >= 2) {
                            animStep = 0;
                        }
                    }
                }
                break;
            case 50:
                shotType = 0;
                selectedShot = 0;
                spriteVisible[18] = 1;
                spriteFrame[18] = 240;
                spriteX[18] = 100;
                spriteY[18] = 83;
                kickerState = 60;
                try {
                    images[63] = ImageLoader.loadImage("/f0");
                } catch (Exception e) {
                }
                // fall through
            case 60: {
                // player picks the shot type
                if ((interruptFlags & 1) != 0) {
                    pendingAction = 0;
                    interruptFlags |= 2;
                    kickerState = 0;
                    break;
                }
                byte previousShot = selectedShot;
                temp = getInputBits();
                // Each direction, or diagonal combination, of the input bits picks a shot slot.
                // For example, 6 is -x together with +y.
                if (temp == 8) {
                    shotType = 256;
                    selectedShot = 1;
                } else if (temp == 2) {
                    shotType = kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][2];
                    selectedShot = 2;
                } else if (temp == 6) {
                    shotType = kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][3];
                    selectedShot = 3;
                } else if (temp == 4) {
                    shotType = kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][4];
                    selectedShot = 4;
                } else if (temp == 5) {
                    shotType = kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][5];
                    selectedShot = 5;
                } else if (temp == 1) {
                    shotType = kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][6];
                    selectedShot = 6;
                }
                // The image is only reloaded when the choice changes, not on every tick. If the
                // load fails, the previous image stays.
                if (previousShot != selectedShot) {
                    try {
                        images[63] = ImageLoader.loadImage(new StringBuffer().append("/f").append(shotImages[shotType >> 8]).toString());
                    } catch (Exception e) {}
                }
                // The aim is held at the centre until the shot is confirmed.
                targetX = 0;
                targetY = 0;
                if ((pressedKeys & 0x10020) != 0) {
                    spriteFrame[18] = 115;
                    spriteX[18] = 120;
                    spriteY[18] = 185;
                    kickerState = 1000;
                }
                break;
            }
            case 500:
                waitTimer = 10;
                kickerState = 505;
                break;
            case 505: {
                // computer picks shot type and target
                if ((interruptFlags & 1) != 0) {
                    pendingAction = 0;
                    interruptFlags |= 2;
                    kickerState = 0;
                    break;
                }
                waitTimer--;
                if (waitTimer > 0) {
                    break;
                }
                // Seven slots hold the 2 fixed options plus up to 5 from the kicker's stats, so
                // the array cannot overflow.
                int[] shotOptions = new int[7];
                int count = 2;
                shotOptions[0] = 0;
                shotOptions[1] = 256;
                temp = 0;
                while (temp < 5) {
                    // Only bits 8..11 decide whether a stat slot offers a shot type.
                    if ((kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][2 + temp] & 0xf00) != 0) {
                        shotOptions[count] = kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][2 + temp];
                        count++;
                    }
                    temp++;
                }
                // count is at least 2, so the modulo is never zero. Math.abs maps Java's signed
                // remainder onto 0..count-1.
                shotType = (short) shotOptions[Math.abs(random.nextInt() % count)];
                spriteX[4] = 119;
                spriteY[4] = 42;
                // About 1 in 10 shots aim wide to the positive side: x is 19..30 and y is -23..23,
                // beyond the keeper's ±19 x-reach. Otherwise x is -18..18 and y is -19..19.
                if (Math.abs(random.nextInt() % 10) == 3) {
                    aimX = 20 + Math.abs(random.nextInt() % 10) + random.nextInt() % 2;
                    aimY = random.nextInt() % 24;
                } else {
                    aimX = random.nextInt() % 19;
                    aimY = random.nextInt() % 20;
                }
                targetX = 0;
                targetY = 0;
                stepX = 1;
                stepY = 1;
                // Aiming always starts from 0, so the direction follows the sign of the aim.
                if (aimX < targetX) {
                    stepX = -1;
                }
                if (aimY < targetY) {
                    stepY = -1;
                }
                waitTimer = 12;
                try {
                    images[63] = ImageLoader.loadImage(new StringBuffer().append("/f").append(shotImages[shotType >> 8]).toString());
                } catch (Exception e) {}
                kickerState = 1000;
                break;
            }
            case 1000:
                // aiming and shot animation
                spriteVisible[0] = 0;
                if (playerSide != 0) {
                    int speed = 1;
                    temp = getInputBits();
                    if (temp != 0) {
                        holdCount++;
                    } else {
                        holdCount = 0;
                    }
                    if (holdCount > 1) {
                        speed = 4;
                    }
                    // Input bits: 0x1 is +x, 0x2 is -x, 0x4 is +y, 0x8 is -y. Holding a key for
                    // more than one tick raises the speed from 1 to 4.
                    targetX += ((temp >> 1 & 1) * -1 + (temp & 1)) * speed;
                    targetY += ((temp >> 3 & 1) * -1 + (temp >> 2 & 1)) * speed;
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
                    waitTimer--;
                    if (waitTimer <= 0) {
                        waitTimer = 0;
                        // After a 12-tick pause the computer's target moves 6 per tick and snaps
                        // onto the aim when it would pass it.
                        targetX += stepX * 6;
                        targetY += stepY * 6;
                        if (stepX < 0) {
                            if (aimX >= targetX) {
                                targetX = aimX;
                            }
                        } else if (aimX <= targetX) {
                            targetX = aimX;
                        }
                        if (stepY < 0) {
                            if (aimY >= targetY) {
                                targetY = aimY;
                            }
                        } else if (aimY <= targetY) {
                            targetY = aimY;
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
                    spriteFrame[1] = (short) runFrames[animStep];
                    spriteX[1] = (short) (106 + frameOffsetX[animStep]);
                    spriteY[1] = (short) (105 + frameOffsetY[animStep]);
                    // From animStep 0 the frame delays 10, 6 and 4 put the strike at step 3 after
                    // 11 + 7 + 5 = 23 ticks.
                    if (animStep == 3) {
                        // the ball is struck
                        damage = 1;
                        // Shots with a non-zero high byte cost 2 from stat [7] instead of 1, and
                        // the stat is floored at 0.
                        if (shotType >> 8 != 0) {
                            damage = 2;
                        }
                        drawSprite(20, 5, 0, 0);
                        kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][7] -= damage;
                        if (kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][7] < 0) {
                            kickerStats[playerSide ^ 1][currentKicker[playerSide ^ 1]][7] = 0;
                        }
                        int[] missChances = {50, 25, 5};
                        int[] missOffsets = {0, 0, 0, 45, -45};
                        optionFlags &= ~0xf0000;
                        // missChances is indexed by kickerLevels, which must be 0..2. The odds of
                        // a miss are about 1 in 50, 25 and 5 for levels 0, 1 and 2.
                        if (Math.abs(random.nextInt() % missChances[kickerLevels[playerSide ^ 1]]) == 2) {
                            shotType = 0;
                            spriteFrame[1] = 125;
                            shotFlags |= 0x400;
                            // Three of the five offsets stay central. The ±45 offsets lie past the
                            // ±29 the player can aim.
                            targetX = missOffsets[Math.abs(random.nextInt() % 5)];
                            targetY = random.nextInt() % 4;
                        } else {
                            targetX += random.nextInt() % 4;
                            targetY += random.nextInt() % 4;
                        }
                        spriteVisible[18] = 0;
                        kickerState = 1200;
                        shotTimer = 10;
                        // A dive committed before the strike must not count, so bit 0x1 is cleared
                        // at the moment of the kick.
                        keeperFlags &= ~1;
                    }
                }
                break;
            case 1200:
                // By this point targetX is read in 8.8 form, so >> 9 gives half of the goal
                // offset. This matches the >> 1 applied to the unscaled value while aiming.
                spriteX[4] = (short) (119 - (targetX >> 9));
                spriteY[4] = (short) (42 + (targetY >> 9));
                break;
            default:
                break;
        }

        // keeper side
        switch (keeperState) {
            case 5:
                spriteVisible[5] = 1;
                spriteFrame[5] = 100;
                spriteVisible[10] = 1;
                spriteFrame[10] = 108;
                spriteX[10] = (short) (120 + keeperX);
                spriteY[10] = (short) (185 + keeperY);
                break;
            case 10:
                spriteVisible[5] = 1;
                spriteFrame[5] = 100;
                spriteVisible[10] = 1;
                spriteFrame[10] = 108;
                spriteX[10] = (short) (120 + keeperX);
                spriteY[10] = (short) (185 + keeperY);
                temp = 0;
                while (temp < 3) {
                    wallStates[temp] = 0;
                    // A wall slot holding -1 is empty, and only occupied slots get a jump timer
                    // and the sound.
                    if (wallSlots[temp * 2 + 2] != -1) {
                        jumpTimers[temp] = 10;
                        pendingSounds[0] = 311;
                    }
                    temp++;
                }
                updateSideEntities();
                diveFrame = 0;
                holdCount = 0;
                keeperFlags = 0;
                // The human keeper goes to state 20, and the computer keeper to state 500.
                if (playerSide == 0) {
                    keeperState = 20;
                    break;
                }
                keeperState = 500;
                break;
            case 20: {
                // player controls the keeper
                int speed = 2;
                // The previous view is kept in savedViewMode so that side-step mode (view 4) can
                // restore it.
                if ((pressedKeys & 0x800) != 0 || (pressedKeys & 0x40000) != 0) {
                    if (viewMode == 0) {
                        viewMode = altViewMode;
                    } else {
                        viewMode = 0;
                    }
                    savedViewMode = viewMode;
                }
                int wallControl = 0;
                if ((heldKeys & 1) != 0) {
                    wallControl = 1;
                }
                if ((heldKeys & 0x400) != 0) {
                    keeperState = 100;
                    break;
                }
                temp = getInputBits();
                if (wallControl == 0) {
                    if (temp != 0) {
                        holdCount++;
                        keeperFlags |= 0x80;
                    } else {
                        holdCount = 0;
                    }
                    if (holdCount > 1) {
                        speed = 6;
                    }
                    keeperX += ((temp >> 1 & 1) * -1 + (temp & 1)) * speed;
                    keeperY += ((temp >> 3 & 1) * -1 + (temp >> 2 & 1)) * speed;
                    // Assist: while a shot is in flight and bit 0x2 of optionFlags is set, the
                    // keeper is pulled 4 per tick toward the shot target, snapping within 3.
                    // Reaching the target, or any direction press (410), sets 0x80 and ends the
                    // assist for that shot.
                    if ((shotFlags & 0x80) != 0 && (optionFlags & 2) != 0 && (keeperFlags & 0x80) == 0) {
                        int goalX = targetX >> 8;
                        int goalY = targetY >> 8;
                        if (Math.abs(goalX - keeperX) <= 3) {
                            keeperX = goalX;
                        } else if (goalX < keeperX) {
                            keeperX -= 4;
                        } else if (goalX > keeperX) {
                            keeperX += 4;
                        }
                        if (Math.abs(goalY - keeperY) <= 3) {
                            keeperY = goalY;
                        } else if (goalY < keeperY) {
                            keeperY -= 4;
                        } else if (goalY > keeperY) {
                            keeperY += 4;
                        }
                        if (keeperX == goalX && keeperY == goalY) {
                            keeperFlags |= 0x80;
                        }
                    }
                    // The clamp runs after the assist, so neither input nor assist can take the
                    // keeper beyond ±19 by ±20.
                    if (keeperX > 19) {
                        keeperX = 19;
                    }
                    if (keeperX < -19) {
                        keeperX = -19;
                    }
                    if (keeperY > 20) {
                        keeperY = 20;
                    }
                    if (keeperY < -20) {
                        keeperY = -20;
                    }
                } else if ((temp & 8) != 0) {
                    if (wallStates[0] == 1) {
                        jumpTimers[0] = 20;
                        eventFlags |= 0x1000;
                    }
                } else if ((temp & 2) != 0) {
                    if (wallStates[1] == 1) {
                        jumpTimers[1] = 20;
                        eventFlags |= 0x1000;
                    }
                } else if ((temp & 4) != 0 && wallStates[2] == 1) {
                    jumpTimers[2] = 20;
                    eventFlags |= 0x1000;
                }
                // If the ball arrives before a dive has set bit 0x1, the keeper is beaten and its
                // turn ends.
                if ((shotFlags & 0x100) != 0 && (keeperFlags & 1) == 0) {
                    spriteFrame[5] = 105;
                    keeperState = 0;
                    break;
                }
                if ((pressedKeys & 0x10020) != 0) {
                    keeperState = 1030;
                }
                spriteX[10] = (short) (120 + keeperX);
                spriteY[10] = (short) (185 + keeperY);
                updateSideEntities();
                break;
            }
            case 100:
                savedViewMode = viewMode;
                viewMode = 4;
                spriteFrame[5] = 104;
                sideStep = 1;
                spriteVisible[9] = 1;
                spriteFrame[9] = (short) (keeperX + 25);
                spriteX[9] = 115;
                spriteY[9] = 170;
                keeperState = 110;
                // fall through
            case 110:
                if ((shotFlags & 0x100) != 0 && (keeperFlags & 1) == 0) {
                    spriteVisible[9] = 0;
                    spriteFrame[5] = 105;
                    keeperState = 0;
                } else {
                    keeperFlags |= 4;
                    if ((heldKeys & 0x400) == 0) {
                        keeperFlags &= ~4;
                        spriteVisible[9] = 0;
                        viewMode = savedViewMode;
                        // Releasing the side-step returns through state 10, which resets the wall
                        // states and queues the wall jumps again.
                        keeperState = 10;
                        spriteFrame[5] = 100;
                    } else {
                        temp = getInputBits();
                        if (temp != 0) {
                            shotFlags |= 0x80;
                        }
                        sideStep += (temp >> 1 & 1) * -1 + (temp & 1);
                        keeperY += ((temp >> 3 & 1) * -1 + (temp >> 2 & 1)) * 3;
                        if ((shotFlags & 0x80) != 0 && (optionFlags & 2) != 0 && (keeperFlags & 0x80) == 0) {
                            int goalX = targetX >> 8;
                            int goalY = targetY >> 8;
                            if (Math.abs(goalX - keeperX) <= 3) {
                                keeperX = goalX;
                            } else if (goalX < keeperX) {
                                keeperX -= 4;
                            } else if (goalX > keeperX) {
                                keeperX += 4;
                            }
                            if (Math.abs(goalY - keeperY) <= 3) {
                                keeperY = goalY;
                            } else if (goalY < keeperY) {
                                keeperY -= 4;
                            } else if (goalY > keeperY) {
                                keeperY += 4;
                            }
                            if (keeperX == goalX && keeperY == goalY) {
                                keeperFlags |= 0x80;
                            }
                        }
                        if (keeperY > 20) {
                            keeperY = 20;
                        }
                        if (keeperY < -20) {
                            keeperY = -20;
                        }
                        if (sideStep > 2) {
                            sideStep = 2;
                        }
                        if (sideStep < 0) {
                            sideStep = 0;
                        }
                        spriteFrame[9] = (short) (sideStep + 25);
                        spriteY[9] = (short) (170 + keeperY);
                        // In side-step mode the keeper's x is locked; only y moves, 3 per tick.
                        spriteX[10] = 120;
                        spriteY[10] = (short) (185 + keeperY);
                        updateSideEntities();
                    }
                }
                break;
            case 500:
                // computer keeper setup
                if (skillLevels[0] <= 1 && viewMode != 0) {
                    viewMode = 0;
                    savedViewMode = viewMode;
                } else if (skillLevels[0] == 2 && viewMode == 0) {
                    viewMode = altViewMode;
                    savedViewMode = viewMode;
                }
                if (skillLevels[2] <= 1 && wallStates[0] == 1 && wallStates[1] == 0) {
                    // A wall that is ready may jump early, with odds of about 1 in 3 when the
                    // first member's stat [7] is 4, and about 1 in 4 when it is 3.
                    if (playerStats[playerSide][lineup[0]][7] == 4 && Math.abs(random.nextInt() % 3) == 1) {
                        jumpTimers[0] = 20;
                        eventFlags |= 0x1000;
                    } else if (playerStats[playerSide][lineup[0]][7] == 3 && Math.abs(random.nextInt() % 4) == 2) {
                        jumpTimers[0] = 20;
                        eventFlags |= 0x1000;
                    }
                }
                keeperState = 510;
                break;
            case 510:
                if ((shotFlags & 0x80) != 0) {
                    // Bit 0x40 makes the guess run once per shot. Bit 0x40 is cleared by the reset
                    // at 380.
                    if ((keeperFlags & 0x40) == 0) {
                        // guess the shot from the recent history
                        short previous = -1;
                        candidateCount = 0;
                        temp = 0;
                        while (temp < 5) {
                            candidateShots[candidateCount] = shotHistory[temp];
                            candidateCount++;
                            if (previous == shotHistory[temp]) {
                                candidateShots[candidateCount] = shotHistory[temp];
                                candidateCount++;
                            }
                            previous = shotHistory[temp];
                            temp++;
                        }
                        temp = 0;
                        while (temp < candidateCount) {
                            swapIndex = Math.abs(random.nextInt() % candidateCount);
                            short swap = candidateShots[temp];
                            candidateShots[temp] = candidateShots[swapIndex];
                            candidateShots[swapIndex] = swap;
                            temp++;
                        }
                        // candidateCount is at least 5, so the modulo never divides by zero.
                        short predicted = candidateShots[Math.abs(random.nextInt() % candidateCount)];
                        // Order matters: the current reactionDelay is filed under the real shot's
                        // type before it is replaced by the delay stored for the predicted type.
                        // shotType >> 8 must stay within 0..12 to fit the 13-entry table.
                        reactionDelays[shotType >> 8] = reactionDelay;
                        guessMode = 1;
                        // guessMode 0 means the keeper read the shot: either the guess was right,
                        // or the shot was a flagged miss (0x400) and a coin flip allowed it.
                        // Otherwise the delay comes from the predicted type, plus -1..1.
                        if (shotType != predicted && ((shotFlags & 0x400) == 0 || Math.abs(random.nextInt() % 2) != 0)) {
                            reactionDelay = reactionDelays[predicted >> 8];
                            reactionDelay += random.nextInt() % 2;
                        } else {
                            guessMode = 0;
                        }
                        if (aiLevels[playerSide] == 3) {
                            if (guessMode == 0) {
                                aimX >>= 8;
                                aimY >>= 8;
                                reactionDelay += random.nextInt() % 3;
                                // The aim error grows with playerStats[..][1]. For a stat of 2 the
                                // x error spans -7..7, because Java's % keeps the sign of the
                                // dividend.
                                aimX += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 6);
                                aimY += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 4);
                            } else {
                                aimX = targetX >> 8;
                                aimY = targetY >> 8;
                                temp = Math.abs(random.nextInt() % 5);
                                if (temp == 1) {
                                    // guessMode 3 sets 0x10, so the keeper never dives. guessMode
                                    // 2 skips the 4-per-tick step at 718. Each has roughly a 1 in
                                    // 5 chance here.
                                    guessMode = 3;
                                    keeperFlags |= 0x10;
                                } else if (temp == 2) {
                                    guessMode = 2;
                                }
                                aimX += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 8);
                                aimY += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 6);
                            }
                        } else if (aiLevels[playerSide] != 2 && aiLevels[playerSide] != 0) {
                            if (aiLevels[playerSide] == 1) {
                                // At level 1 the read-shot branch only applies on one tick in 20.
                                // Otherwise the keeper aims at the real target with a wider error.
                                if (guessMode == 0 && tickCount % 20 == 10) {
                                    aimX >>= 8;
                                    aimY >>= 8;
                                    reactionDelay += random.nextInt() % 4;
                                    aimX += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 6);
                                    aimY += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 4);
                                } else {
                                    aimX = targetX >> 8;
                                    aimY = targetY >> 8;
                                    temp = Math.abs(random.nextInt() % 5);
                                    if (temp == 1) {
                                        guessMode = 3;
                                        keeperFlags |= 0x10;
                                    } else if (temp == 2) {
                                        guessMode = 2;
                                    }
                                    aimX += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 10);
                                    aimY += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 8);
                                }
                            }
                        } else if (guessMode == 0) {
                            aimX >>= 8;
                            aimY >>= 8;
                            reactionDelay += random.nextInt() % 4;
                            aimX += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 6);
                            aimY += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 4);
                        } else {
                            aimX = targetX >> 8;
                            aimY = targetY >> 8;
                            // Levels 0 and 2 use %3 instead of %5, so guessModes 3 and 2 come up
                            // roughly 1 in 3 each.
                            temp = Math.abs(random.nextInt() % 3);
                            if (temp == 1) {
                                guessMode = 3;
                                keeperFlags |= 0x10;
                            } else if (temp == 2) {
                                guessMode = 2;
                            }
                            aimX += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 8);
                            aimY += random.nextInt() % (playerStats[playerSide][activePlayer][1] + 6);
                        }
                        // If the aim lies beyond the ±19/±20 reach, less a random margin of 0..2,
                        // bit 0x20 marks the shot as unreachable and the dive is withheld.
                        if (Math.abs(aimX) > 19 - Math.abs(random.nextInt() % 3)
                                || Math.abs(aimY) > 20 - Math.abs(random.nextInt() % 3)) {
                            keeperFlags |= 0x20;
                        }
                        keeperFlags |= 0x40;
                        stepX = 1;
                        stepY = 1;
                        if (aimX < keeperX) {
                            stepX = -1;
                        }
                        if (aimY < keeperY) {
                            stepY = -1;
                        }
                        // Shifts the history down one slot, dropping the oldest of the 5 entries;
                        // the newest shot goes into slot 0.
                        temp = 3;
                        while (temp >= 0) {
                            shotHistory[temp + 1] = shotHistory[temp];
                            temp--;
                        }
                        shotHistory[0] = shotType;
                        // Once a wall member has jumped (0x1000), the computer keeper does not
                        // dive for this shot.
                        if ((eventFlags & 0x1000) != 0) {
                            keeperFlags |= 0x10;
                        }
                    }
                    // An occasional computer tactic: jump the wall and switch to the side-step in
                    // state 600.
                    if (skillLevels[2] <= 1 && skillLevels[0] <= 1 && wallStates[2] == 0 && playerStats[playerSide][activePlayer][1] >= 1 && playerStats[playerSide][activePlayer][5] <= 2
                            && Math.abs(random.nextInt() % 5) == 2 && (wallStates[0] == 1 || wallStates[1] == 1)) {
                        if (wallStates[0] == 1) {
                            jumpTimers[0] = 20;
                            eventFlags |= 0x1000;
                        }
                        if (wallStates[1] == 1) {
                            jumpTimers[1] = 20;
                            eventFlags |= 0x1000;
                        }
                        updateSideEntities();
                        keeperState = 600;
                        break;
                    }
                    if (guessMode != 0) {
                        aimX = targetX >> 8;
                        aimY = targetY >> 8;
                        stepX = 1;
                        stepY = 1;
                        if (aimX < keeperX) {
                            stepX = -1;
                        }
                        if (aimY < keeperY) {
                            stepY = -1;
                        }
                        // A reachable target gives a 1 in 3 chance per tick to lift the
                        // out-of-reach block.
                        if (Math.abs(targetX >> 8) <= 19 && Math.abs(targetY >> 8) <= 20 && Math.abs(random.nextInt() % 3) == 1) {
                            keeperFlags &= ~0x20;
                        }
                    }
                    if (guessMode != 2) {
                        keeperX += stepX * 4;
                        keeperY += stepY * 4;
                    }
                    // The keeper steps 4 per tick toward the aim and snaps onto it rather than
                    // overshooting; the clamp below then keeps it within ±19 by ±20.
                    if (stepX < 0) {
                        if (aimX >= keeperX) {
                            keeperX = aimX;
                        }
                    } else if (aimX <= keeperX) {
                        keeperX = aimX;
                    }
                    if (stepY < 0) {
                        if (aimY >= keeperY) {
                            keeperY = aimY;
                        }
                    } else if (aimY <= keeperY) {
                        keeperY = aimY;
                    }
                    if (keeperX > 19) {
                        keeperX = 19;
                    }
                    if (keeperX < -19) {
                        keeperX = -19;
                    }
                    if (keeperY > 20) {
                        keeperY = 20;
                    }
                    if (keeperY < -20) {
                        keeperY = -20;
                    }
                    if ((shotFlags & 0x100) != 0 && (keeperFlags & 1) == 0) {
                        spriteVisible[9] = 0;
                        spriteFrame[5] = 105;
                        keeperState = 0;
                        break;
                    }
                    // dive once the ball is close enough
                    if ((keeperFlags & 0x10) == 0 && (keeperFlags & 0x20) == 0 && (reactionDelay - 4) * delayScale >> 8 <= ballProgress) {
                        keeperState = 1030;
                    }
                    spriteX[10] = (short) (120 + keeperX);
                    spriteY[10] = (short) (185 + keeperY);
                    updateSideEntities();
                }
                break;
            case 600:
                savedViewMode = viewMode;
                viewMode = 4;
                spriteFrame[5] = 104;
                sideStep = Math.abs(random.nextInt() % 3);
                keeperState = 610;
                // fall through
            case 610:
                if ((shotFlags & 0x100) != 0 && (keeperFlags & 1) == 0) {
                    spriteVisible[9] = 0;
                    spriteFrame[5] = 105;
                    keeperState = 0;
                    break;
                }
                aimY = targetY >> 8;
                stepY = 1;
                if (aimY < keeperY) {
                    stepY = -1;
                }
                keeperY += stepY * 4;
                if (stepY < 0) {
                    if (aimY >= keeperY) {
                        keeperY = aimY;
                    }
                } else if (aimY <= keeperY) {
                    keeperY = aimY;
                }
                if (keeperY > 20) {
                    keeperY = 20;
                }
                if (keeperY < -20) {
                    keeperY = -20;
                }
                keeperFlags |= 4;
                spriteX[10] = 120;
                spriteY[10] = (short) (185 + keeperY);
                updateSideEntities();
                break;
            case 1030:
                // dive animation
                diveFrame++;
                if ((shotFlags & 0x100) != 0 && (keeperFlags & 1) == 0) {
                    spriteFrame[5] = 105;
                    keeperState = 0;
                    break;
                }
                diveRow = 1;
                // The dive row is chosen by height: above -7 is row 0, below +7 is row 2, and
                // anything in between is row 1.
                if (keeperY < -7) {
                    diveRow = 0;
                } else if (keeperY > 7) {
                    diveRow = 2;
                }
                // Bit 0x2 is a one-tick pulse on dive frame 2. Bit 0x1 stays set, and it
                // suppresses the beaten check in states 20 and 1030.
                if (diveFrame == 2) {
                    keeperFlags |= 1;
                    keeperFlags |= 2;
                } else {
                    keeperFlags &= ~2;
                }
                // Frames advance 1, 2, 3; the next tick clamps back to 3 and holds that frame in
                // state 1040.
                if (diveFrame >= 4) {
                    diveFrame = 3;
                    diveTimer = 0;
                    keeperState = 1040;
                    keeperFlags |= 1;
                }
                spriteFrame[5] = (short) diveFrames[diveFrame];
                break;
            case 1040:
                diveTimer++;
                // The dive pose is held for 11 ticks. The human keeper then returns to control;
                // the computer keeper stops.
                if (diveTimer > 10) {
                    diveFrame = 0;
                    spriteFrame[5] = (short) diveFrames[diveFrame];
                    if (playerSide == 0) {
                        keeperState = 20;
                        break;
                    }
                    keeperState = 0;
                }
                break;
            default:
                break;
        }
    }
}
