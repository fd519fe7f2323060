import javax.microedition.lcdui.Graphics;

public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont {

    static int _loadCount = 0, _tickCount = 0, _bounceDamping = 225, _stateCounter = 0;
    static short[] timers = new short[10], stats = new short[27];
    static int savedSetting = 0, savedOption = 14;
    static byte modeFlag;
    static byte[][] primaryTriples = new byte[4][3];
    static byte[] optionBytes = new byte[4];
    static byte[][] secondaryTriples = new byte[4][3];
    int baseIndex, auxIndex, advanceTimers[];
    {
        advanceTimers = new int[]{0, 0, 0, 0};
    }
    static byte phaseByte;
    static byte[][] slotMaps = new byte[2][5];
    static int ballX, ballZ, ballY, lastTargetX, lastTargetY, simX, simZ, simY, simVx, simVz, simVy, stepX, stepY;
    static short scrollX, scrollY;
    static int cameraX, cameraY;
    static int gameFlags = 0;
    static byte[] runnerBase = new byte[4];
    static int[] runnerSpeed = new int[4], runnerStepX = new int[4], runnerStepY = new int[4], runnerTargetX = new int[4],
            runnerTargetY = new int[4], runnerFlags = new int[4];
    static byte[] baseSlots = new byte[8];
    static byte[] progressPair = new byte[2];
    static byte matchState;
    static byte matchPhase;
    static byte activePlayer;
    static byte matchTurn;
    static byte[] countPair = new byte[2];
    static byte[][] teamConfig = new byte[2][12];
    static byte[] selectedPlayers = new byte[4];
    /**
     * Coordinates carry 8 fraction bits. Entry 4 repeats entry 0, so an index of pendingMove / 2
     * up to 4 stays in range.
     */
    static int[] baseX = new int[]{0, 33792, 0, -33536, 0}, baseY = new int[]{1280, -26880, -45568, -26880, 1280};
    static byte pendingMove;
    static byte[] sidePair = new byte[2];
    static short[][][] playerData = new short[3][14][13], teamRecords = new short[2][3][8];
    static byte[] recordFlags = new byte[3], recordCounts = new byte[3], positionToPlayer = new byte[9];
    private static MainMidlet midlet = null;
    private static byte[] buffer = null;

    /**
     * pendingMove codes: 0-9 act on baseSlots[pendingMove] and the slot after it, 10 acts on slots
     * 3, 5 and 7 together, and above 10 uses slot pendingMove - 10. The move is consumed, so
     * pendingMove is always -1 afterwards.
     */
    void applyPendingMove() {
        if (pendingMove >= 0 && pendingMove < 10) {
            if (baseSlots[(pendingMove + 1) % 8] != -1 && (runnerFlags[baseSlots[(pendingMove + 1) % 8]] & 4) == 4
                    && ((runnerFlags[baseSlots[(pendingMove + 1) % 8]] & 0x80) == 0 || baseSlots[pendingMove] != -1
                    || (runnerFlags[baseSlots[(pendingMove + 1) % 8]] & 0x20) != 0)) {
                byte runner = baseSlots[pendingMove + 1];
                // Negating both step components reverses the runner's direction, and the target is
                // reset to match.
                runnerStepX[runner] *= -1;
                runnerStepY[runner] *= -1;
                runnerFlags[runner] &= ~6;
                runnerTargetX[runner] = baseX[(pendingMove / 2 + 1) % 4];
                runnerTargetY[runner] = baseY[(pendingMove / 2 + 1) % 4];
            } else if (baseSlots[pendingMove] != -1 && baseSlots[pendingMove + 1] == -1) {
                byte runner = baseSlots[pendingMove];
                computeStep(baseX[pendingMove / 2], baseY[pendingMove / 2], baseX[(pendingMove / 2 + 1) % 4], baseY[(pendingMove / 2 + 1) % 4], runnerSpeed[runner]);
                runnerTargetX[runner] = baseX[(pendingMove / 2 + 1) % 4];
                runnerTargetY[runner] = baseY[(pendingMove / 2 + 1) % 4];
                runnerStepX[runner] = stepX;
                runnerStepY[runner] = stepY;
                runnerFlags[runner] &= ~6;
                // Order matters here: the old slot is cleared through runnerBase before runnerBase
                // is advanced, and only then is the runner stored in its new slot.
                baseSlots[runnerBase[runner]] = -1;
                runnerBase[runner]++;
                baseSlots[runnerBase[runner]] = runner;
                // advanceTimers is per instance, unlike the other runner arrays, which are static.
                advanceTimers[runner] = 100;
            }
        } else if (pendingMove == 10) {
            for (baseIndex = 0; baseIndex < 3; baseIndex++) {
                byte runner = baseSlots[3 + baseIndex * 2];
                if (runner != -1 && ((runnerFlags[runner] & 0x84) == 0 || baseSlots[(3 + baseIndex * 2 + 1) % 8] != -1)) {
                    runnerStepX[runner] *= -1;
                    runnerStepY[runner] *= -1;
                    runnerFlags[runner] |= 4;
                    runnerTargetX[runner] = baseX[1 + baseIndex];
                    runnerTargetY[runner] = baseY[1 + baseIndex];
                }
            }
        } else if (pendingMove > 10) {
            baseIndex = pendingMove - 10;
            if (baseSlots[(baseIndex + 1) % 8] != -1 && (runnerFlags[baseSlots[(baseIndex + 1) % 8]] & 4) == 0) {
                byte runner = baseSlots[baseIndex + 1];
                runnerStepX[runner] *= -1;
                runnerStepY[runner] *= -1;
                runnerFlags[runner] |= 4;
                runnerTargetX[runner] = baseX[baseIndex / 2 % 4];
                runnerTargetY[runner] = baseY[baseIndex / 2 % 4];
            }
        }
        pendingMove = -1;
    }

    /**
     * Fills positionToPlayer for team i and stores a score in column 12 for each of the first nine
     * players. Column 4 is a 1-based position, column 9 indexes ratings (0-4), and column 3 packs
     * up to three 4-bit positions, where a 7 matches any position of 7 or more. A match in the
     * first nibble costs nothing, a match in the second or third costs 1, and no match costs 10;
     * column 1 is also subtracted. Example: rating index 2, a second-nibble match and column 1 = 3
     * give 97 - 1 - 3 = 93.
     */
    void computeScores(int i) {
        int[] ratings = new int[]{92, 94, 97, 98, 99};
        int acc0 = 0;
        int acc1 = 0;
        int acc2 = 0;
        int acc3 = 0;

        for (byte player = 0; player < 9; ++player) {
            // positionToPlayer is 0-based, hence the - 1.
            positionToPlayer[playerData[i][player][4] - 1] = player;
            int rating = ratings[playerData[i][player][9]];
            short positions = playerData[i][player][3];
            short position = playerData[i][player][4];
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
            int resultScore = penalty - playerData[i][player][1];
            playerData[i][player][12] = (short) (rating + resultScore);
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
                    vy = vy * _bounceDamping >> 8;
                    vx = vx * _bounceDamping >> 8;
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
     * param 1 keeps stats, param 2 keeps timers, and any other value clears both.
     */
    void resetFlags(int param) {
        if (param != 1) {
            for (int i = 0; i < 27; i++) {
                stats[i] = 0;
            }
        }
        if (param != 2) {
            for (int i = 0; i < 10; i++) {
                timers[i] = 0;
            }
        }
    }

    void drawShadowedText(Graphics buffer, String text, int x, int y,
            int shadowR, int shadowG, int shadowB, int mainR, int mainG, int mainB) {
        // 20 is Graphics.TOP | Graphics.LEFT.
        drawShadowedTextAt(buffer, text, x, y, shadowR, shadowG, shadowB, mainR, mainG, mainB, 20);
    }

    /**
     * The shadow is drawn first, one pixel down, so the main text overwrites it. Each colour is
     * drawn twice, one pixel apart, for a bold look.
     */
    void drawShadowedTextAt(Graphics buffer, String text, int x, int y,
            int shadowR, int shadowG, int shadowB, int mainR, int mainG, int mainB, int anchor) {
        int px = x * 1 / 1;
        int py = y * 1 / 1;
        buffer.setColor(shadowR, shadowG, shadowB);
        buffer.drawString(text, px, py + 1, anchor);
        buffer.drawString(text, px + 1, py + 1, anchor);
        buffer.setColor(mainR, mainG, mainB);
        buffer.drawString(text, px, py, anchor);
        buffer.drawString(text, px + 1, py, anchor);
    }

    /**
     * Four one-pixel offsets in the outline colour, then the fill on top.
     */
    void drawOutlinedText(Graphics buffer, String text, int x, int y,
            int fillR, int fillG, int fillB, int outlineR, int outlineG, int outlineB) {
        int px = x * 1 / 1;
        int py = y * 1 / 1;
        buffer.setColor(outlineR, outlineG, outlineB);
        buffer.drawString(text, px + 1, py, 20);
        buffer.drawString(text, px - 1, py, 20);
        buffer.drawString(text, px, py + 1, 20);
        buffer.drawString(text, px, py - 1, 20);
        buffer.setColor(fillR, fillG, fillB);
        buffer.drawString(text, px, py, 20);
    }

    void drawBoldText(Graphics buffer, String text, int x, int y,
            int fillR, int fillG, int fillB, int outlineR, int outlineG, int outlineB) {
        int px = x * 1 / 1;
        int py = y * 1 / 1;
        buffer.setColor(outlineR, outlineG, outlineB);
        // The right offset is 2 because the fill below is drawn at both px and px + 1.
        buffer.drawString(text, px + 2, py, 20);
        buffer.drawString(text, px - 1, py, 20);
        buffer.drawString(text, px, py + 1, 20);
        buffer.drawString(text, px, py - 1, 20);
        buffer.drawString(text, px + 1, py + 1, 20);
        buffer.drawString(text, px + 1, py - 1, 20);
        buffer.setColor(fillR, fillG, fillB);
        buffer.drawString(text, px, py, 20);
        buffer.drawString(text, px + 1, py, 20);
    }

    /**
     * The icon is four 4-pixel rows. Width 0 decodes pieceType as packed nibbles and draws 40
     * pixels wide, while width 1 gives 15. Palettes 4 and 5 always draw two 20-pixel halves,
     * whatever the width.
     */
    void drawPieceIcon(Graphics buffer, int pieceType, int x, int y, int width) {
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

        if (width == 0) {
            // Packed mode: up to three 4-bit values select the palette
            int l = pieceType & 0xf;
            if (l == 1) {
                leftType = 0; // red
            } else if (l == 2) {
                leftType = 1; // cyan
            } else if (l == 7) {
                leftType = 3; // green
            } else {
                leftType = 2; // yellow
            }
            l = (pieceType >> 4) & 0xf;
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
            l = (pieceType >> 8) & 0xf;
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
            if (pieceType == 1) {
                paletteIndex = 0;
            } else if (pieceType == 2) {
                paletteIndex = 1;
            } else if (pieceType >= 3 && pieceType <= 6) {
                paletteIndex = 2;
            } else {
                paletteIndex = 3;
            }
        }

        for (int ry = 0; ry < 4; ry++) {
            if (paletteIndex <= 3) {
                buffer.setColor(colors[paletteIndex][ry * 3 + 0], colors[paletteIndex][ry * 3 + 1], colors[paletteIndex][ry * 3 + 2]);
                GraphicsUtil.fillRect(buffer, x, y + ry * 4, 40 - width * 25, 4);
            } else {
                int ci;
                ci = twoColorPairs[paletteIndex - 4][0];
                buffer.setColor(colors[ci][ry * 3 + 0], colors[ci][ry * 3 + 1], colors[ci][ry * 3 + 2]);
                GraphicsUtil.fillRect(buffer, x, y + ry * 4, 20, 4);
                ci = twoColorPairs[paletteIndex - 4][1];
                buffer.setColor(colors[ci][ry * 3 + 0], colors[ci][ry * 3 + 1], colors[ci][ry * 3 + 2]);
                GraphicsUtil.fillRect(buffer, x + 20, y + ry * 4, 20, 4);
            }
        }
    }

    /**
     * Both points are cut to whole pixels before squaring, so the result is in pixels. From base 0
     * to base 1 the points are 132 and 110 pixels apart, giving 171.
     */
    int distanceBetween(int fpX1, int fpY1, int fpX2, int fpY2) {
        int px1 = fpX2 >> 8, px2 = fpX1 >> 8, py1 = fpY2 >> 8, py2 = fpY1 >> 8;
        return isqrt((long) ((px1 - px2) * (px1 - px2) + (py1 - py2) * (py1 - py2)));
    }

    int trackHeight(int index) {
        int trackHeight = 544;
        if (index >= 6) {
            trackHeight = 416;
        }
        return trackHeight;
    }

    /**
     * Picks a sprite base for position id on the side given by activePlayer ^ 1. Column 8 of that
     * player indexes the offset tables and must be 0-4. id is 0-based, like positionToPlayer.
     */
    int spriteIndex(int id) {
        int sprIndex;
        int[] offsets = new int[]{0, 64, 128, 192, 224};
        int[] farOffsets = new int[]{0, 32, 96, 160, 240};
        if (id >= 6) {
            sprIndex = 1536 + farOffsets[playerData[activePlayer ^ 1][positionToPlayer[id]][8]];
        } else if (id == 1) {
            sprIndex = 1792 + offsets[playerData[activePlayer ^ 1][positionToPlayer[id]][8]];
        } else if (selectedPlayers[0] != id && selectedPlayers[1] != id && selectedPlayers[2] != id && selectedPlayers[3] != id) {
            sprIndex = 2176 + offsets[playerData[activePlayer ^ 1][positionToPlayer[id]][8]];
        } else {
            sprIndex = 2304 + offsets[playerData[activePlayer ^ 1][positionToPlayer[id]][8]];
        }
        return sprIndex;
    }

    /**
     * Moves cameraX and cameraY by how far the ball's screen point moved since the last call, and
     * scrolls when it leaves the 80-160 by 60-180 window. Scroll is capped at ±200 horizontally
     * and 0-140 vertically; once it is capped, the camera may pass the window edge. Any scroll
     * sets timers[0] to 1000.
     */
    void clampCamera() {
        short targetX = (short) (120 + (ballX >> 8));
        // Height lifts the point up the screen.
        short targetY = (short) (235 + (ballY >> 8) - (ballZ >> 8));
        cameraX += targetX - lastTargetX;
        cameraY += targetY - lastTargetY;

        if (cameraX < 80) {
            scrollX -= cameraX - 80;
            if (scrollX >= 200) {
                scrollX = 200;
            } else {
                cameraX = 80;
            }
            timers[0] = 1000;
        } else if (cameraX > 160) {
            scrollX -= cameraX - 160;
            if (scrollX <= -200) {
                scrollX = -200;
            } else {
                cameraX = 160;
            }
            timers[0] = 1000;
        }

        // Stored after use so the next call sees only the change.
        lastTargetX = targetX;
        if (cameraY < 60) {
            scrollY -= cameraY - 60;
            if (scrollY > 140) {
                scrollY = 140;
            } else {
                cameraY = 60;
            }
            timers[0] = 1000;
        } else if (cameraY > 180) {
            scrollY -= cameraY - 180;
            if (scrollY < 0) {
                scrollY = 0;
            } else {
                cameraY = 180;
            }
            timers[0] = 1000;
        }
        lastTargetY = targetY;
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
     * Returns 1 only when fpx is within 2304 of fpwidth, fpw lies between fplength - 5632 and
     * fplength + 1280, and fpy does not exceed 5120 minus how far fpw is below fplength. The 4 bit
     * of gameFlags forces 0.
     */
    int canPlaceAt(int fpx, int fpy, int fpw, int fpwidth, int fplength) {
        if ((gameFlags & 4) != 0) {
            return 0;
        }
        if (fpwidth - 2304 <= fpx && fpwidth + 2304 >= fpx && fplength + 1280 >= fpw && fplength - 5632 <= fpw
                && fpy <= 5120 - (fplength - fpw)) {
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
     * 1.0. For 90 degrees, a is 402 and the terms give 402 - 165 + 20 - 1 = 256. The product f *
     * 804 << 8 fits in an int only for |f| up to about 10 400.
     */
    int sinDegrees(int f) {
        int a = f * 804 << 8;
        a /= 46080 * 1;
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

    int cosDegrees(int dis) {
        return sinDegrees(90 - dis);
    }

    /**
     * Packs the indexes of rows 9-11 into slotMaps[0] and rows 12-13 into slotMaps[1] when bit 0
     * of column 0 is clear, front first, with -1 for the rest. Entries 3 and 4 are then set from
     * which slots are filled.
     */
    void buildSlotMaps() {
        byte i = 0;
        byte w = 0;

        for (int l = 0; l < 3; l++) {

            // Writing -1 at l before the packed entry is harmless because i never exceeds l, so an
            // entry placed at i == l is not overwritten.
            slotMaps[0][l] = -1;
            slotMaps[1][l] = -1;
            if ((playerData[0][l + 9][0] & 1) == 0) {
                slotMaps[0][i] = (byte) l;
                i++;
            }
            if (l < 2) {
                if ((playerData[0][l + 12][0] & 1) == 0) {
                    slotMaps[1][w] = (byte) l;
                    w++;
                }
            }
        }

        slotMaps[1][3] = 0;
        if (slotMaps[1][0] != -1) {
            slotMaps[1][3] = 1;
        }
        slotMaps[1][4] = 0;
        if (slotMaps[1][1] != -1) {
            slotMaps[1][4] = 1;
        }

        slotMaps[0][3] = 0;

        if (slotMaps[0][0] != -1) {
            slotMaps[0][3]++;
        }

        if (slotMaps[0][2] != -1) {
            slotMaps[0][3]++;
        }

        slotMaps[0][4] = 0;
        if (slotMaps[0][1] != -1) {
            slotMaps[0][4] = 1;
        }
    }

    /**
     * Layout: the int at 0 is _loadCount, 4 is savedSetting, 8 is savedOption, then the settings
     * block runs from 12 to 52 and match data starts at 56. Mode 2 writes only offsets 4 and 8,
     * mode 1 adds _loadCount and the settings block, and mode 0 writes everything. Every mode ends
     * with saveRecord.
     */
    private void saveState(int mode) {
        int mode2 = 1;
        try {
            writeInt(4, savedSetting);
            writeInt(8, savedOption);
            if (mode != 2) {
                writeInt(0, _loadCount);
                // offset is pre-incremented, so the first of the eleven fields lands at 12 and the
                // last at 52.
                int offset = 8;
                {
                    int __v = modeFlag;
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (primaryTriples[0][0] << 16) + (primaryTriples[0][1] << 8) + primaryTriples[0][2];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (primaryTriples[1][0] << 16) + (primaryTriples[1][1] << 8) + primaryTriples[1][2];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (primaryTriples[2][0] << 16) + (primaryTriples[2][1] << 8) + primaryTriples[2][2];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (primaryTriples[3][0] << 16) + (primaryTriples[3][1] << 8) + primaryTriples[3][2];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (optionBytes[0] << 24) + (optionBytes[1] << 16) + (optionBytes[2] << 8) + optionBytes[3];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (secondaryTriples[0][0] << 16) + (secondaryTriples[0][1] << 8) + secondaryTriples[0][2];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (secondaryTriples[1][0] << 16) + (secondaryTriples[1][1] << 8) + secondaryTriples[1][2];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (secondaryTriples[2][0] << 16) + (secondaryTriples[2][1] << 8) + secondaryTriples[2][2];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (secondaryTriples[3][0] << 16) + (secondaryTriples[3][1] << 8) + secondaryTriples[3][2];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (sidePair[0] << 16) + sidePair[1];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
            }

            if (mode == 0) {
                // Starting at 52 means the first pre-increment writes at 56, directly after the
                // settings block.
                int offset = 52;
                {
                    int __v = (teamConfig[0][0] << 24) + (teamConfig[0][1] << 16) + (teamConfig[0][2] << 8) + teamConfig[0][3];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (teamConfig[0][4] << 24) + (teamConfig[0][5] << 16) + (teamConfig[0][6] << 8) + teamConfig[0][7];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (teamConfig[0][8] << 24) + (teamConfig[0][9] << 16) + (teamConfig[0][10] << 8) + teamConfig[0][11];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (teamConfig[1][0] << 24) + (teamConfig[1][1] << 16) + (teamConfig[1][2] << 8) + teamConfig[1][3];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (teamConfig[1][4] << 24) + (teamConfig[1][5] << 16) + (teamConfig[1][6] << 8) + teamConfig[1][7];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (teamConfig[1][8] << 24) + (teamConfig[1][9] << 16) + (teamConfig[1][10] << 8) + teamConfig[1][11];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (countPair[0] << 16) + countPair[1];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (matchState << 24) + (matchPhase << 16) + (activePlayer << 8) + matchTurn;
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (progressPair[0] << 16) + progressPair[1];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (recordFlags[0] << 16) + recordFlags[1];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }
                {
                    int __v = (recordCounts[0] << 16) + recordCounts[1];
                    MainMidlet.putInt(buffer, offset += 4, __v);
                }

                for (int row = 0; row < 14; row++) {
                    for (int col = 0; col < 13; col++) {
                        // Each int holds team 0's value in the high 16 bits and team 1's in the
                        // low 16 bits. 14 x 13 player entries are followed by 3 x 8 record
                        // entries.
                        int __v = (playerData[0][row][col] << 16) + playerData[1][row][col];
                        MainMidlet.putInt(buffer, offset += 4, __v);
                    }
                }
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 8; col++) {
                        int __v = (teamRecords[0][row][col] << 16) + teamRecords[1][row][col];
                        MainMidlet.putInt(buffer, offset += 4, __v);
                    }
                }
            }
            saveRecord();
        } catch (Exception ex) {
        }
    }

}
