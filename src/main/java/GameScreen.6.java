import java.util.Random;

/**
 * Runs per-tick state machines for the ball (keyed by delay), three side sprites (cooldowns) and
 * four walkers (columnScores). All of them write into the shared static sprite tables by slot
 * number.
 */
public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont {

    static int tickCount = 0;
    static int dx = 225;
    static int drawCounter = 0;
    static Random random = new Random();
    /**
     * There are 27 sprite slots. The methods here use slots 0, 2, 3, 7, 11 to 15 and 18 to 21.
     */
    static short[] spriteVisible = new short[27];
    static short[] spriteX = new short[27];
    static short[] spriteY = new short[27];
    static short[] spriteFrame = new short[27];
    byte phase = 1;
    int cursor;
    int delay;
    int[] columnScores = {0, 0, 0, 0};
    int[] cooldowns = {0, 0, 0};
    static byte side;
    static byte aiFlags2;
    static int aiFlags = 0;
    static int aimX2, aimY, aimZ;
    static int lastX;
    static int hitCount;
    static int ballY;
    static int accumulator;
    static int speedFactor;
    static int baseSpeed;
    static int ballVelX, ballVelY, ballVelZ;
    static int dirB, dirA;
    static int prevSlopeX, prevSlopeY;
    static int startFrame;
    static int trailCount;
    static int accelY;
    static int targetX, targetY;
    static int curX2, curY2;
    static byte colorIndex;
    static int aimX, aimY2;
    static int stepX, stepY;
    static int goalX, goalY;
    static short scrollX, scrollY;
    static int drawX, drawY;
    static int gameFlags = 0;
    static int[] scores = new int[5];
    static byte index;
    static byte[] arrivalTicks = new byte[4];
    static byte[] animFrame = new byte[4];
    static byte[] cardTypes = new byte[4];
    static byte[] cardColorMap = new byte[4];
    static int[] entityX = new int[4];
    static int[] entityY = new int[4];
    static int[] entityDelay = new int[4];
    static int[] entityDx = new int[4];
    static int[] entityDy = new int[4];
    static int[] targetX2 = new int[4];
    static int[] targetY2 = new int[4];
    static int[] cardStates = new int[4];
    static int[] cardTotals = new int[3];
    static byte[] cardShown = new byte[4];
    static byte[] laneOwner = new byte[8];          // walker index per lane, -1 when free
    static short levelConfig;
    static byte activePlayer;
    static byte[] cardPendingStates = new byte[4];
    /**
     * Walker corner points with 8 fractional bits. Walker code only indexes them with 0..3: a
     * walker's index, or lane >> 1 taken mod 4.
     */
    static int[] cornerX = {0, 0x8400, 0, -0x8300, 0};
    static int[] cornerY = {0x500, -0x6900, -0xb200, -0x6900, 0x500};
    static short[][][] cardData = new short[3][0xe][0xd];
    static short[][][] cellExtra = new short[2][3][8];
    static byte[] cardPower = new byte[3];
    static byte[] difficulty = new byte[2];
    static byte[] bonusTable = new byte[3];

    /**
     * Projects the force vector (forceX, forceY) onto the direction (aimX, aimY2) and stores the
     * result in goalX/goalY. aimX and aimY2 must not both be zero, or the denominator is zero and
     * the long division throws ArithmeticException.
     */
    void updateVelocity(int forceX, int forceY) {
        long fx = (long) aimX, fy = (long) aimY2;
        long px = (long) forceX, py = (long) forceY;

        // goalX = (velX*velY*forceY + velX^2*forceX) / (velY^2 + velX^2)  [fixed-point 24.8]
        long t1 = fixedMath(MULTIPLY, fx, fx);                   // velX^2
        long t2 = fixedMath(MULTIPLY, fy, fy);                   // velY^2
        long t3 = fixedMath(MULTIPLY, fx, fy);                   // velX * velY
        t3 = fixedMath(MULTIPLY, t3, py);                         // velX * velY * forceY
        long t4 = fixedMath(MULTIPLY, t1, px);                    // velX^2 * forceX
        long a = fixedMath(ADD, t3, t4);                          // numerator
        a = fixedMath(DIVIDE, a, fixedMath(ADD, t2, t1));         // / (velY^2 + velX^2)
        goalX = (int) a;

        // goalY = velY/velX * goalX  (slope projection)
        long r;
        // A vertical direction has no finite slope, so goalY is forced to 0 instead of dividing by
        // zero.
        if (fx == 0) r = 0;
        else          r = fixedMath(DIVIDE, fy, fx);              // velY / velX
        if (r == 0) goalY = 0;
        else        goalY = (int) fixedMath(MULTIPLY, r, (long) goalX);
    }

    private static final int ADD = 1, SUBTRACT = 2, MULTIPLY = 3, DIVIDE = 4;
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
        else if (op == MULTIPLY) result = (((a >> 8) * (b >> 8)) << 8) + (((a & 0xff) * (b & 0xff)) >> 4) + (a >> 8) * (b & 0xff) + (a & 0xff) * (b >> 8);
        else {
            // The integer quotient comes first, then the shifted remainder gives the fraction. For
            // 0x300 / 0x200: 1 << 8, plus (0x100 << 8) / 0x200 = 0x80, giving 0x180 (1.5).
            long quotient =  a / b;
            result = (quotient << 8) + (((a - (b * quotient)) << 8) / b);
        }
        return result;
    }
    
    
    // =========================================================================
    // updateState — ball flight + wall collision
    // =========================================================================
    void updateState() {
        // Rows are picked by the high byte of levelConfig, which must be 0..12. Column 0 is the
        // ballY value where the curve starts. Columns 1 and 2 are the X and Y curve strength, and
        // column 3 is subtracted from baseSpeed.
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
        // State 10 sets up a shot and moves to 20 (flight). 40 falls into 45. 100 falls through
        // 110 into 115 (bouncing), which moves to 120. 500 hides the ball sprites.
        switch (delay) {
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
            ballY = 0;
            accumulator = 0;
            trailCount = 0;
            prevSlopeX = 0;
            prevSlopeY = 0;
            // The + 1 keeps cursor non-zero for non-negative card values, since cursor divides
            // dirB and dirA below.
            cursor = cardData[activePlayer ^ 1][bonusTable[activePlayer ^ 1]][1] + 1;
            startFrame = table[levelConfig >> 8][0];
            // 0x32 + n * 0x32 is 50 * (n + 1), so the low nibble n scales the curve. With column
            // value 64, nibble 1 and cursor 1: 64 * 100 / 100 = 64.
            dirB = (table[levelConfig >> 8][1] *  (0x32 + (levelConfig & 0x0f) * 0x32)) / (0x64 * cursor);
            dirA = (table[levelConfig >> 8][2] * (0x32 + (levelConfig & 0x0f) * 0x32)) / (0x64 * cursor);
            baseSpeed = cellExtra[activePlayer ^ 1][cardPower[activePlayer ^ 1]][1] - table[levelConfig >> 8][3];
            baseSpeed = baseSpeed - cardData[activePlayer ^ 1][bonusTable[activePlayer ^ 1]][1] * 4 - Math.abs((random.nextInt() % 3));
            if (difficulty[activePlayer ^ 1] == 2) {
                baseSpeed = baseSpeed - (7 + Math.abs((random.nextInt() % 3)));
                dirB = dirB >> 1;
                dirA = dirA >> 1;
            }
            // The floor of 90 keeps speedFactor at 0x200 or more, which the dry-run loop and every
            // flight step need in order to advance.
            if (baseSpeed < 90) baseSpeed = (90 + Math.abs((random.nextInt() % 3)));
            // Result has 8 fractional bits. 90 gives 0x200 (2.0); 96 gives 0x200 + 6 * 256 / 12 =
            // 0x280 (2.5).
            speedFactor = 0x200 + ((baseSpeed - 90) * 0x100) / 12;
            int steps = 40;
            // The flight is spread over 40 steps: 0x3700 / 40 = 352 per step, before speedFactor
            // is applied.
            ballVelZ = 0x3700 / steps;
            ballVelX = ((targetX - aimX2) << 8) / steps;
            ballVelY = ((targetY - aimY) << 8) /steps;
            spriteX[3] = (short)(0x78 + (aimX2 >> 8));
            spriteY[3] = (short)(0x82 + (aimZ >> 8) + (aimY >> 8));
            accelY = 0x5000 / steps;
            // Sprite 7 is placed from the plain pixel target before targetX/targetY are shifted to
            // 8 fractional bits below, so these lines must stay ahead of the shift.
            spriteX[7] = (short)(0x78 + targetX);
            spriteY[7] = (short)(0xb9 + targetY);
            targetX = targetX << 8;
            targetY = targetY << 8;
            curX2 = targetX;
            curY2 = targetY;
            colorIndex = 0;
            // Dry run of the curve that state 20 applies, so curX2/curY2 end where the target will
            // land. Each pass raises ballY by at least 2, so the loop ends within 20 passes.
            // colorIndex counts the passes. The state is cleared afterwards so state 20 replays
            // the curve from zero.
            do {
                accumulator += speedFactor;
                ballY = accumulator >> 8;
                colorIndex += 1;
                if (startFrame <= ballY) {
                    if (ballY <= 0x28) {
                        // Adding the new offset minus the previous one keeps the total
                        // displacement equal to dirB * (ballY - startFrame), not a running sum of
                        // those products.
                        curX2 += dirB * (ballY - startFrame) - prevSlopeX;
                        curY2 += dirA * (ballY - startFrame) - prevSlopeY;
                    }
                    prevSlopeX = dirB * (ballY - startFrame);
                    prevSlopeY = dirA * (ballY - startFrame);
                }
            } while (ballY < 0x28);
            ballY = 0;
            accumulator = 0;
            prevSlopeX = 0;
            prevSlopeY = 0;
            // Flag 0x80 releases the side sprites, whose state 20 waits for it.
            aiFlags |= 0x80;
            delay = 0x14;
            break;
        case 20:
            // ballY is the integer part of accumulator, so flight length and curve both scale with
            // speedFactor.
            accumulator += speedFactor;
            ballY = accumulator >> 8;
            aimZ += (ballVelZ * speedFactor) >> 8;
            if (startFrame <= ballY) {
                int slope_t = ballY - startFrame;
                aimX2 += ((ballVelX * speedFactor)  >> 8) + ((dirB * slope_t) - prevSlopeX);
                aimY += ((ballVelY * speedFactor) >> 8) + ((dirA * slope_t) - prevSlopeY);
                if (ballY <= 0x28) {
                    targetX += dirB * slope_t - prevSlopeX;
                    targetY += dirA * slope_t - prevSlopeY;
                    spriteX[7] = (short)(0x78 + (targetX >> 8));
                    spriteY[7] = (short)(0xb9 + (targetY >> 8));
                }
                prevSlopeX = dirB * slope_t;
                prevSlopeY = dirA * slope_t;
            }
            else {
                aimX2 += ((ballVelX * speedFactor)  >> 8);
                aimY += ((ballVelY * speedFactor) >> 8);
            }
            // Passing x ±0x26 on the side's own half after ballY exceeds 0x28, with bit 0 of
            // aiFlags2 clear, ends the flight with flag 0x100. The break skips the sprite update.
            if (((targetX >> 8) < -0x26 && side == 0 || (targetX >> 8) > 0x26 && side == 1) &&
    ballY > 0x28 && (aiFlags2 & 1) == 0) {
                spriteVisible[2] = 0;
                spriteVisible[3] = 0;
                aimZ = 0;
                aimX2 = 0;
                ballY = 0;
                delay = 0x1d;
                aiFlags |= 0x100;
                break;
            }
            trailCount += (accelY * speedFactor) >> 8;
            spriteX[3] = (short)(0x78 + (aimX2 >> 8));
            spriteY[3] = (short)(0x82 + (aimZ >> 8) + (aimY >> 8));
            spriteX[2] = spriteX[3];
            spriteY[2] = (short)(0x87 + (trailCount >> 8));
            if (ballY > 20)
                spriteFrame[3] = 110;
            if (ballY > 0x46) {
                spriteVisible[2] = 0;
                spriteVisible[3] = 0;
                aimZ = 0;
                aimX2 = 0;
                ballY = 0;
                delay = 0x1d;
                    drawSprite(0, 2, 0, 0);
            }

            break;
        case 40:
            // trailCount becomes whole pixels here because state 45 adds it without shifting.
            trailCount = (trailCount - aimZ + aimY) >> 8;
            delay = 0x2d;
        // Falls through, so the first state-45 step runs in the same tick as this setup.
        case 45:
            aimZ -= ((ballVelZ * speedFactor) >> 8) - ((ballVelZ * speedFactor) >> 10);
            aimX2 += ((ballVelX * speedFactor) >> 8) - ((ballVelZ * speedFactor) >> 10);
            aimY -= ((ballVelY * speedFactor) >> 8) - ((ballVelZ * speedFactor) >> 10);
            spriteX[3] = (short)(0x78 + (aimX2 >> 8));
            spriteY[3] = (short)(0x87 + (aimZ >> 8) + (aimY >> 8));
            spriteX[2] = spriteX[3];
            spriteY[2] = (short)(0x87 + (aimZ >> 8) + trailCount);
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
            drawX = 0;
            drawY = 0;
            aimZ = -ballVelZ * 2;
            aimX2 = ballVelX * 2;
            aimY = 2 * ballVelY + 0x500;
            lastX = 0;
            hitCount = 0;
            clampCamera();
        // States 100 and 110 fall through, so the first bounce step runs in the setup tick. delay
        // 115 makes later ticks skip both setups.
        case 110:
            spriteVisible[15] = 1;
            spriteVisible[0] = 1;
            delay = 115;
        case 115:
            aimZ -= ballVelZ;
            aimY += ballVelY;
            aimX2 += ballVelX;
            if (aimY <= 0) {
                if ((aiFlags & 8) != 0) {
                    aimY = 0;
                    delay = 0x78;
                    spriteVisible[15] = 0;
                    spriteVisible[0] = 0;
                    break;
                }
                // A ground bounce keeps 60/256 of the vertical speed and reverses it: -0x400
                // becomes 240. Horizontal speeds keep dx/256 (225/256) per bounce.
                ballVelY = (ballVelY * 60 >> 8) * -1;
                aimY = 0;
                aiFlags |= 1;
                if (ballVelZ != 0 || ballVelX != 0) {
                    ballVelZ = (ballVelZ * dx) >> 8;
                    ballVelX = (ballVelX * dx) >> 8;
                }
            }
            else if ((aiFlags & 0x10) == 0) ballVelY -= 0x108;
            else ballVelY--;
            int mx;
            if (aimX2 < 0) mx = (((0x8300 + aimX2) * -0x30) >> 8) - 0xb900;
            else mx = (((-0x8300 + aimX2) * 0x30) >> 8) - 0xb900;
            if (aimZ > mx) aiFlags &= ~0x800;
            else aiFlags |= 0x800;
            if ((aiFlags & 8) == 0) {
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
                            if (aimY > 0xd00) aiFlags |= 8;
                            else {
                                ballVelZ = ballVelZ * -1;
                                ballVelZ = (ballVelZ * 20) >> 8;
                                ballVelX = (ballVelX * 20) >> 8;
                                aimZ = wallx;
                                aiFlags |= 2;
                            }
                            aiFlags |= 0x20;
                            if (aimX2 < -0x13700 || aimX2 > 0x13900) aiFlags |= 4;
                        }
                    }
                }
            }
            if ((aiFlags & 0x20) == 0 && (aiFlags & 3) != 0 && (aiFlags & 0x10) == 0) {
                int mx2;
                if (aimX2 < 0) mx2 = ((0xc7 * (0x13900 + aimX2)) >> 8) - 0xf100;
                else mx2 = ((-0xc7 * (-0x13900 + aimX2)) >> 8) - 0xf100;
                if (aimZ < mx2) {
                    if (aimZ < -0x6800) aiFlags |= 0x20;
                }
                else aiFlags |= 0x24;
            }
            clampCamera();
            spriteX[15] = (short)drawX;
            spriteY[15] = (short)(drawY - 2);
            spriteX[0] = spriteX[15];
            spriteY[0] = (short)(drawY + (aimY >> 8));
            if (aimY <= 0 && (aiFlags & 8) != 0) {
                aimY = 0;
                delay = 0x78;
                }
            // A zero Z speed also ends the bounce stage.
            if (ballVelZ == 0) delay = 0x78;
            break;
        case 120:
            clampCamera();
            spriteX[15] = (short)drawX;
            spriteY[15] = (short)(drawY - 2);
            spriteX[0] = spriteX[15];
            spriteY[0] = (short)(drawY + (aimY >> 8));
            break;
        case 500:
            spriteVisible[15] = 0;
            spriteVisible[0] = 0;
            spriteFrame[15] = 0x70;
            spriteFrame[0] = 0x76;
        }
    }
    
    // =========================================================================
    // updateSideEntities
    // Moves three sprites from one path point to the next
    // =========================================================================
    void updateSideEntities() {

        for (index = 0; index < 3; index++) {
            short ci = index;
            short spriteSlot =  (short)(index + 0x13);
            short[] frames = {0xe4, 0xe6};
            // There are four path points for three sprites: sprite ci runs from point ci to point
            // ci + 1.
            short[] startXs = {0x3700, 0x1f00, 0xc00, 0x2200};
            short[] startYs = {0x1600, 0xe00, 0x1900, 0x2800};
            // cardData[...][7] must be 0..4 to index this table.
            byte[] delays = {24, 28, 32, 36, 40};

            switch (cooldowns[ci]) {
            case 10:
                cardColorMap[ci] = cardShown[ci + 1];
                entityDelay[ci] = delays[cardData[activePlayer][cardColorMap[ci]][7]];
                // stepX and stepY are read right after computeStep and kept as the entity's
                // per-tick step.
                computeStep(startXs[ci], startYs[ci], startXs[ci + 1], startYs[ci + 1], entityDelay[ci]);
                targetX2[ci] = startXs[ci + 1];
                targetY2[ci] = startYs[ci + 1];
                entityDx[ci] = stepX;
                entityDy[ci] = stepY;
                cardStates[ci] = 1;
                entityX[ci] = startXs[ci];
                entityY[ci] = startYs[ci];
                spriteVisible[spriteSlot] = 1;
                spriteFrame[spriteSlot] = 0xe2;
                spriteX[spriteSlot] = (short)(entityX[ci] >> 8);
                spriteY[spriteSlot] = (short)(entityY[ci] >> 8);
                cardTotals[ci] = 0;
                // No case here handles 11, so the sprite stays put until cooldowns[ci] becomes 20.
                cooldowns[ci] = 11;
                break;
            case 20:
                if ((aiFlags & 0x80) != 0) cooldowns[ci] = 50;
                break;
            case 50:
                // Flag 0x2000 freezes movement while the animation keeps cycling.
                if ((gameFlags & 0x2000) == 0) {
                    cardTotals[ci]++;
                    entityX[ci] = entityX[ci] + entityDx[ci];
                    entityY[ci] = entityY[ci] + entityDy[ci];
                }
                animFrame[ci] = (byte)((animFrame[ci] + 1) % 2);
                spriteFrame[spriteSlot] = frames[animFrame[ci]];
                spriteX[spriteSlot] = (short)(entityX[ci] >> 8);
                spriteY[spriteSlot] = (short)(entityY[ci] >> 8);
            }
        }
    }

    // =========================================================================
    // updateWalkers
    // =========================================================================
    void updateWalkers() {
        short[] frames = {0xda, 0xdc, 0xde, 0xe0};
        short[] cardDelays = {0x200, 0x210, 0x220, 0x230, 0x260};
        for (index = 0; index < 4; index++) { // signed 8-bit index
            short ci = index;
            short spriteSlot = (short)(index + 11);
            switch (columnScores[index]) {
            case 10:
                entityX[ci] = cornerX[ci];
                entityY[ci] = cornerY[ci];
                cardStates[ci] |= 1;
                cardColorMap[ci] = (cardShown[ci]);
                entityDelay[ci] = cardDelays[cardData[activePlayer][cardColorMap[ci]][7]];
                cardStates[ci] |= 1;
                // Lanes run 0..7. Walker ci starts in lane ci * 2, and lane >> 1 picks the corner.
                cardTypes[ci] = (byte)(ci * 2);
                spriteVisible[spriteSlot] = 1;
                spriteFrame[spriteSlot] = 0xd8; // 216
                spriteX[spriteSlot] = (short)(entityX[ci] >> 8);
                spriteY[spriteSlot] = (short)(entityY[ci] >> 8);
                break;
            case 100:
                int step = 1;
                // Removed: free the lane and hide the sprite
                if ((cardStates[ci] & 16) != 0) {
                    cardStates[ci] &= ~1;
                    laneOwner[cardTypes[ci]] = -1;
                    columnScores[ci] = 0;
                    spriteVisible[spriteSlot] = 0;
                    break;
                }
                // Proximity flags from the distance to the target
                cursor = distanceBetween(entityX[ci], entityY[ci], targetX2[ci], targetY2[ci]);
                // Both proximity flags are cleared before one is set, so at most one of 0x80
                // (within 0x24) and 0x100 (within 0x32) holds.
                if (cursor <= 0x24) {
                    cardStates[ci] &= ~0x180;
                    cardStates[ci] |= 0x80;
                }
                else if (cursor <= 0x32) {
                    cardStates[ci] &= ~0x180;
                    cardStates[ci] |= 0x100;
                }
                else cardStates[ci] &= ~0x180;
                // Flag 4 reverses direction, so the lane below is checked instead of the one
                // above.
                if ((cardStates[ci] & 4) != 0) step = -1;
                // Advance unless the next lane is taken nearby
                if (((aiFlags & 3) == 0 || (cardStates[ci] & 8) != 0 || (cardStates[ci] & 0x20) == 0
                        || Math.abs(entityX[ci] - cornerX[(((cardTypes[ci] + step) >> 1) % 4)]) >= 0x1800
                        || cardTypes[ci] + step != ci * 2)
                        && (laneOwner[(cardTypes[ci] + step) % 8] == -1
                        || Math.abs(entityX[ci] - cornerX[(((cardTypes[ci] + step) >> 1) % 4)]) > 0x1800)
                        && (step == -1 || (cardStates[ci] & 8) == 0
                        || (cardStates[ci] & 8) != 0 && (cardStates[ci] & 0x80) == 0)) {
                    entityX[ci] = entityX[ci] + entityDx[ci];
                    entityY[ci] = entityY[ci] + entityDy[ci];
                }
                animFrame[ci] = (byte)((animFrame[ci] + 1) % 2);
                int frameOffset = 0;
                // Frames 2 and 3 are used while entityDy is negative.
                if (entityDy[ci] < 0) frameOffset = 2;
                spriteFrame[spriteSlot] = frames[animFrame[ci] + frameOffset];
                // Target reached: move to the next lane
                if ((entityDy[ci] <= 0 && entityY[ci] <= targetY2[ci] || entityDy[ci] >= 0 && entityY[ci] >= targetY2[ci])
                        && (entityDx[ci] <= 0 && entityX[ci] <= targetX2[ci] || entityDx[ci] >= 0 && entityX[ci] >= targetX2[ci])) {
                    // Overshoot counts as arrival because each axis is tested in the direction of
                    // its step. The position then snaps to the target.
                    entityX[ci] = targetX2[ci];
                    entityY[ci] = targetY2[ci];
                    // The old lane is released before the new one is claimed, so each walker holds
                    // one lane in laneOwner.
                    laneOwner[cardTypes[ci]] = -1;
                    if ((cardStates[ci] & 4) != 0) {
                        cardTypes[ci]--;
                    } else {
                        cardTypes[ci] = (byte)((cardTypes[ci] + 1) % 8);
                    }
                    laneOwner[cardTypes[ci]] = index;
                    if ((cardStates[ci] & 8) != 0 && cardTypes[ci] == ci * 2) {
                        cardStates[ci] &= ~8;
                    }
                    if ((cardStates[ci] & 0x20) != 0 && cardTypes[ci] != ci * 2) {
                        cardStates[ci] &= ~0x20;
                        cardPendingStates[ci] = -1;
                    }
                    // State 500 pauses the walker. Flag 4 is cleared so the next leg runs forward.
                    columnScores[ci] = 500;
                    cardStates[ci] &= ~4;
                    cardStates[ci] |= 0x42;
                    arrivalTicks[ci] = 0;
                }
                spriteX[spriteSlot] = (short)(entityX[ci] >> 8);
                spriteY[spriteSlot] = (short)(entityY[ci] >> 8);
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
                    if ((cardStates[ci] & 0x10) != 0) {
                        cardStates[ci] &= ~1;
                        laneOwner[cardTypes[ci]] = -1;
                        columnScores[ci] = 0;
                        spriteVisible[spriteSlot] = 0;
                    }
                    break;
            }

            // ------------------------------------------------------------------------
            // Small marker sprite for this walker
            // ------------------------------------------------------------------------
            spriteVisible[18 + ci] = (short)(cardStates[ci] & 1);
            spriteX[18 + ci] = (short)(0xc7 + ((entityX[ci] >> 8) / 5));
            spriteY[18 + ci] = (short)(0xe9 + ((entityY[ci] >> 8) / 5));
        }
    }

}
