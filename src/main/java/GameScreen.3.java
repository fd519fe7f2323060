import java.util.Random;
import javax.microedition.lcdui.Image;

public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont {
    static int tickCount = 0;
    static byte needsIntro = 0;
    static byte slideCount = 0;
    static byte mode = 0;
    static int animFrame2 = 0;
    static int pressedKeys = 0;
    static int heldKeys = 0;
    static int drawCounter = 0;
    static Random random = new Random();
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
    static byte activeSlot;
    static byte actionFlags;
    static byte[] cursorState = new byte[3];
    byte phase = 1;
    byte musicId = 2;
    static byte dayCounter;
    static byte[][] teamRecords = new byte[4][3];
    static byte[] teamCounts = new byte[4];
    static byte[][] teamResults = new byte[4][3];
    int cursor;
    int candidate;
    static byte gameMode = 0;
    int phase2;
    int returnState;
    int nextState2;
    int pendingMoves;
    int comboA;
    int comboB;
    int delay;
    int penalty;
    int bonus;
    int scoreLimit;
    int[] cellValues = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] columnScores = new int[]{0, 0, 0, 0};
    int[] cooldowns = new int[]{0, 0, 0};
    int countdown;
    static short menuCursor = 0;
    static byte layerFlag;
    static byte[][] slotCounts = new byte[2][5];
    static short subCursor;
    static short subMode;
    static int aimX2;
    static int aimY;
    static int aimZ;
    static int ballVelX;
    static int ballVelY;
    static int dirB;
    static int cursorB;
    static byte[] cardLevels = new byte[13];
    static short[] cardPoints = new short[5];
    static short scrollX;
    static short scrollY;
    static byte slot;
    static byte[] cardShown = new byte[4];
    static byte[] digitOffsets = new byte[2];
    static byte cardSetIndex;
    static byte doubleFlag;
    static byte teamIndex;
    static byte activePlayer;
    static byte count;
    static byte[] numbers = new byte[2];
    static byte[][] cardSlots = new byte[2][12];
    static int[][] pairs = new int[2][2];
    int gridCols = 3;
    int gridTop = 40;
    int panelX = 106;
    int panelY = 40;
    static int[][] cardIds = new int[3][14];
    static byte[] selectedTeams = new byte[2];
    static short[][][] cardData = new short[3][14][13];
    static short[][][] cellExtra = new short[2][3][8];
    static byte[] cardPower = new byte[3];
    static byte[] bonusTable = new byte[3];
    short[][] cardRanges = {{25, 4}, {10, 2}, {20, 3}, {30, 6}};

    // Menu, team selection, match flow and lineup editing state machine, advanced once per frame.
    void updateFrame() {
        int[] frames = {1, 2, 3, 3};
        int[] xOffsets = {this.gridCols + 16, this.gridCols + 74, this.panelX + 6, this.panelX + 64};

        switch (this.phase2) {
            case 10:
                difficulty2 = 14;
                teamIndex = 0;
                this.phase2 = 100;
                break;
            case 100:
                aimY = 0;
                playMusic((byte) 6);
                readSaveData(1);
                flags = 14;
                selectedTeams[0] = 0;
                selectedTeams[1] = 0;
                this.phase2 = 110;
                cooldowns2[1] = 1000;
                slotType[1] = 490;
                spriteX[5] = 64;
                drawSprite(100, 0, 1, 0);
                break;
            case 110:
                // Both masks may fire in one frame, leaving aimY unchanged.
                if ((heldKeys & 4100) != 0) {
                    drawSprite(3, 0, 0, 0);
                    aimY--;
                }
                if ((heldKeys & 33024) != 0) {
                    drawSprite(3, 0, 0, 0);
                    aimY++;
                }
                // Java % keeps the sign, so the count is added first: -1 becomes 2 and 3 becomes
                // 0.
                aimY = (aimY + 3) % 3;
                spriteVisible[5] = 8;
                // animFrame2 % 2 alternates frames 252 and 253, and the same pattern appears in
                // every menu.
                spriteFrame[5] = (short) (252 + (animFrame2 % 2));
                spriteY[5] = (short) (113 + 30 * aimY);
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(100, 0, 0, 0);
                    stopMusic((byte) 6);
                    drawSprite(2, 1, 0, 0);
                    if (aimY == 0) {
                        gameMode = 0;
                        this.phase2 = 300;
                    } else if (aimY == 1) {
                        gameMode = 1;

                        // With bit 16384 set, gameMode 1 offers new or continue (200); otherwise
                        // the team choice starts at 300.
                        if ((difficulty2 & 16384) != 0) {
                            this.phase2 = 200;
                        } else {
                            this.phase2 = 300;
                        }
                    } else {
                        this.phase2 = 250;
                    }
                    aimY = 0;
                    resetFlags(0);
                }
                break;
            case 200:
                playMusic(this.phase);
                try {
                    images[1] = GraphicsUtil.loadImage("/level0");
                    images[2] = GraphicsUtil.loadImage("/p_new");
                    images[3] = GraphicsUtil.loadImage("/p_conti");
                    images[4] = GraphicsUtil.loadImage("/m_pnt");
                } catch (Exception ex) {
                }
            case 205:
                cooldowns2[0] = 1000;
                slotType[0] = 499;
                cooldowns2[1] = 1000;
                slotType[1] = 503;
                spriteX[5] = 57;
                this.phase2 = 210;
                aimY = 1;
                break;
            case 210:
                if ((heldKeys & 4100) != 0) {
                    drawSprite(3, 0, 0, 0);
                    aimY--;
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    drawSprite(3, 0, 0, 0);
                }
                aimY = (aimY + 2) % 2;
                spriteVisible[5] = 7;
                spriteFrame[5] = (short) (252 + (animFrame2 % 2));
                spriteY[5] = (short) (73 + 64 * aimY);
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    if (aimY == 0) {
                        difficulty2 = 14;
                        this.phase2 = 300;
                    } else if (aimY == 1) {
                        readSaveData(0);
                        flags = difficulty2;
                        // A loaded save with bit 128 clear starts the next day at 510; with it
                        // set, play resumes directly at 800.
                        if ((flags & 128) == 0) {
                            this.phase2 = 510;
                        } else {
                            stopMusic(this.phase);
                            drawSprite(100, 0, 1, 0);
                            drawSprite(1, 3, 0, 1);
                            this.phase2 = 800;
                        }
                    }
                    // Falls through into 205 after loading images.
                    aimY = 0;
                    resetFlags(0);
                } else if ((pressedKeys & 131072) != 0) {
                    stopMusic(this.phase);
                    drawSprite(2, 1, 0, 0);
                    resetFlags(0);
                    this.phase2 = 100;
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
                readSaveData(1);
                cooldowns2[0] = 1000;
                slotType[0] = 499;
                cooldowns2[1] = 1000;
                slotType[1] = 505;
                this.phase2 = 255;
                break;
            case 255:
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    resetFlags(0);
                    this.phase2 = 100;
                }
                break;
            case 300:
                playMusic(this.phase);
                try {
                    images[1] = GraphicsUtil.loadImage("/level0");
                    images[2] = GraphicsUtil.loadImage("/star");
                    images[3] = GraphicsUtil.loadImage("/fa");
                    images[4] = GraphicsUtil.loadImage("/aa");
                    images[5] = GraphicsUtil.loadImage("/m_tsel");
                } catch (Exception ex) {
                }
            case 305:
                cooldowns2[0] = 1000;
                slotType[0] = 499;
                cooldowns2[1] = 1000;
                slotType[1] = 501;
                spriteX[5] = 35;
                spriteX[2] = 69;
                spriteY[2] = 192;
                if (gameMode == 0) {
                    spriteVisible[1] = 1;
                    spriteFrame[1] = (short) (3 + teamIndex);
                    spriteX[1] = 185;
                    spriteY[1] = 198;
                }
                aimY = selectedTeams[0];
                this.phase2 = 310;
                break;
            case 310:
                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    drawSprite(3, 0, 0, 0);
                }
                aimY = (aimY + 4) % 4;
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    selectedTeams[0] = (byte) aimY;
                    if (gameMode == 0) {
                        spriteVisible[5] = 6;
                        spriteFrame[5] = (short) (252 + (animFrame2 % 2));
                        spriteX[5] = 181;
                        spriteY[5] = 195;
                        this.phase2 = 320;
                    } else {
                        this.phase2 = 500;
                    }
                } else {
                    spriteVisible[5] = 5;
                    spriteFrame[5] = (short) (252 + (animFrame2 % 2));
                    spriteY[5] = (short) (53 + 31 * aimY);
                    spriteVisible[2] = 1;
                    spriteFrame[2] = (short) (77 + aimY);
                    if ((pressedKeys & 131072) != 0) {
                        stopMusic(this.phase);
                        drawSprite(2, 1, 0, 0);
                        resetFlags(0);
                        this.phase2 = 100;
                    }
                }
                break;
            case 320:
                spriteFrame[5] = (short) (252 + (animFrame2 % 2));
                if ((heldKeys & 61780) != 0) {
                    // Any of these keys toggles the side between 0 and 1.
                    teamIndex ^= 1;
                    spriteFrame[1] = (short) (3 + teamIndex);
                    // Falls through into 305 after loading images.
                    drawSprite(3, 0, 0, 0);
                }
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    spriteVisible[1] = 1;
                    // The second team's marker shows the side opposite to teamIndex.
                    spriteFrame[1] = (short) (3 + (teamIndex ^ 1));
                    spriteX[1] = 185;
                    spriteY[1] = 198;
                    cooldowns2[1] = 1000;
                    slotType[1] = 502;
                    spriteVisible[5] = 0;
                    spriteX[5] = 35;
                    spriteVisible[2] = 0;
                    spriteX[2] = 69;
                    spriteY[2] = 192;
                    aimY = selectedTeams[1];
                    this.phase2 = 330;
                }
                if ((pressedKeys & 131072) != 0) {
                    spriteVisible[5] = 0;
                    this.phase2 = 305;
                    drawSprite(2, 1, 0, 0);
                }
                break;
            case 330:
                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    drawSprite(3, 0, 0, 0);
                }
                aimY = (aimY + 4) % 4;
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    stopMusic(this.phase);
                    selectedTeams[1] = (byte) aimY;
                    spriteVisible[5] = 0;
                    this.phase2 = 500;
                    break;
                } else if ((pressedKeys & 131072) != 0) {
                    drawSprite(2, 1, 0, 0);
                    spriteVisible[5] = 0;
                    spriteVisible[2] = 0;
                    this.phase2 = 305;
                }
                // Back reaches this line and redraws the cursor in 305's layout, but 305 still
                // runs on the next frame.
                spriteVisible[5] = 5;
                spriteFrame[5] = (short) (252 + (animFrame2 % 2));
                spriteY[5] = (short) (53 + 31 * aimY);
                spriteVisible[2] = 1;
                spriteFrame[2] = (short) (77 + aimY);
                break;
            case 500:
                resetFlags(0);
                // The options screen returns to 300 on back and continues to 510 on confirm.
                this.nextState2 = 300;
                this.phase2 = 4000;
                this.returnState = 510;
                break;
            case 510:
                if (gameMode == 1) {
                    if ((difficulty2 & 16384) == 0) {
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

                            teamCounts[this.cursor] = 0;

                            teamResults[this.cursor][0] = 0;
                            teamResults[this.cursor][1] = 0;
                            teamResults[this.cursor][2] = 0;
                            this.cursor++;
                        }
                        teamIndex = 0;
                    } else {
                        // Builds the three opponents, skipping the player's own team. For example,
                        // selectedTeams[0] = 1 gives rotation {0, 2, 3}.
                        int[] rotation = new int[3];

                        readSaveData(1);

                        this.candidate = 0;
                        this.cursor = 0;
                        while (this.cursor < 3) {
                            if (selectedTeams[0] == this.cursor) {
                                this.candidate = 1;
                            }
                            rotation[this.cursor] = this.cursor + this.candidate;
                            this.cursor++;
                        }
                        // The opponent cycles every day, and teamIndex flips every three days. For
                        // example, dayCounter 4 gives rotation[1] as the opponent and teamIndex (4
                        // / 3) & 1 = 1.
                        dayCounter++;
                        this.cursor = dayCounter % 3;
                        selectedTeams[1] = (byte) rotation[this.cursor];
                        // teamIndex picks which selectedTeams entry is drawn first in images 16/17
                        // and 6/7.
                        teamIndex = (byte) ((dayCounter / 3) & 1);
                    }
                }
                activePlayer = teamIndex;
                count = 0;
                digitOffsets[0] = 0;
                digitOffsets[1] = 0;
                doubleFlag = 0;
                numbers[0] = 0;
                numbers[1] = 0;

                // Both sides' 12 card slots are cleared before a match.
                this.cursor = 0;
                while (this.cursor < 12) {
                    cardSlots[0][this.cursor] = 0;
                    cardSlots[1][this.cursor] = 0;
                    this.cursor++;
                }

                {
                    byte[] pieceTypes = {1, 0, 2, 1, 1, 0};
                    byte teamA = selectedTeams[0];
                    byte teamB = selectedTeams[1];

                    this.cursor = 0;
                    while (this.cursor < 14) {
                        // Each team owns 14 consecutive entries in TextResources.colors and
                        // GameData.entries, and 3 in GameData.stats.
                        cardIds[0][this.cursor] = TextResources.colors[this.cursor + teamA * 14];
                        cardIds[1][this.cursor] = TextResources.colors[this.cursor + teamB * 14];

                        cardData[0][this.cursor][0] = 0;
                        cardData[1][this.cursor][0] = 0;

                        if (this.cursor == 8) {
                            cardData[0][this.cursor][0] |= 0;
                            cardData[1][this.cursor][0] |= 0;
                        }
                        if (this.cursor == 12) {
                            // Field 0 bits 4..7 hold the power that 3120 reads back with (>> 4) &
                            // 15. Card 12 gets 16, which is power 1, and card 13 gets 32, which is
                            // power 2.
                            cardData[0][this.cursor][0] |= 16;
                            cardData[1][this.cursor][0] |= 16;
                        }
                        if (this.cursor == 13) {
                            cardData[0][this.cursor][0] |= 32;
                            cardData[1][this.cursor][0] |= 32;
                        }

                        this.candidate = 0;
                        while (this.candidate < 10) {
                            // Fields 2..11 come from GameData.entries, field 0 holds the flag bits
                            // and field 1 holds the piece type.
                            cardData[0][this.cursor][2 + this.candidate] = GameData.entries[this.cursor + teamA * 14][this.candidate];
                            cardData[1][this.cursor][2 + this.candidate] = GameData.entries[this.cursor + teamB * 14][this.candidate];
                            this.candidate++;
                        }

                        // Math.abs of a remainder in -5..5 is always 0..5, so the index stays in
                        // range. The table gives value 1 three times in six, 0 twice and 2 once.
                        cardData[0][this.cursor][1] = pieceTypes[Math.abs(random.nextInt() % 6)];
                        cardData[1][this.cursor][1] = pieceTypes[Math.abs(random.nextInt() % 6)];

                        this.cursor++;
                    }

                    this.cursor = 0;
                    while (this.cursor < 3) {
                        this.candidate = 0;
                        while (this.candidate < 7) {
                            cellExtra[0][this.cursor][this.candidate] = GameData.stats[this.cursor + teamA * 3][this.candidate];
                            cellExtra[1][this.cursor][this.candidate] = GameData.stats[this.cursor + teamB * 3][this.candidate];
                            this.candidate++;
                        }
                        cellExtra[1][this.cursor][7] = cellExtra[1][this.cursor][0];

                        // Field 7 starts as a copy of field 0 for side 1 every time. Side 0 keeps
                        // its carried-over field 7 only in gameMode 1 after bit 16384 of
                        // difficulty2 is set.
                        if ((difficulty2 & 16384) == 0 || gameMode == 0) {
                            cellExtra[0][this.cursor][7] = cellExtra[0][this.cursor][0];
                        }
                        this.cursor++;
                    }

                    cardPower[0] = 0;
                    cardPower[1] = 0;

                    // With one chance in two, side 1's cards 8 and 12 trade all fields except
                    // field 4, along with their ids, and side 1 starts with power 1.
                    if (Math.abs(random.nextInt() % 2) == 1) {
                        this.candidate = 0;
                        while (this.candidate < 13) {
                            if (this.candidate != 4) {
                                this.cursor = cardData[1][8][this.candidate];
                                cardData[1][8][this.candidate] = cardData[1][12][this.candidate];
                                cardData[1][12][this.candidate] = (short) this.cursor;
                            }
                            this.candidate++;
                        }
                        int tmp = cardIds[1][8];
                        cardIds[1][8] = cardIds[1][12];
                        cardIds[1][12] = tmp;
                        cardPower[1] = 1;
                    }

                    bonusTable[0] = 8;
                    bonusTable[1] = 8;
                }

                // Slot 2 is a working copy of the side being edited. Cancelling (3150) or
                // reverting (3105 item 3, 3510 item 2) copies it back over activeSlot. Only fields
                // 0..11 are copied, so field 12 is not restored by those paths.
                this.cursor = 0;
                while (this.cursor < 14) {
                    this.candidate = 0;
                    while (this.candidate < 12) {
                        cardData[2][this.cursor][this.candidate] = cardData[activeSlot][this.cursor][this.candidate];
                        this.candidate++;
                    }
                    cardIds[2][this.cursor] = cardIds[activeSlot][this.cursor];
                    this.cursor++;
                }

                cardPower[2] = cardPower[activeSlot];
                bonusTable[2] = bonusTable[activeSlot];

                this.cursor = 0;
                while (this.cursor < 5) {
                    cardPoints[this.cursor] = 0;
                    this.cursor++;
                }

                this.cursor = 0;
                while (this.cursor < 13) {
                    cardLevels[this.cursor] = 10;
                    this.cursor++;
                }
                computeScores(0);
                computeScores(1);
                if (gameMode == 1) {
                    cooldowns2[0] = 1000;
                    slotType[0] = 510;
                    try {
                        images[6] = GraphicsUtil.loadImage("/m" + selectedTeams[teamIndex]);
                        images[7] = GraphicsUtil.loadImage("/m" + selectedTeams[teamIndex ^ 1]);
                    } catch (Exception ex) {
                    }
                    this.phase2 = 515;
                    break;
                } else {
                    // gameMode 0 goes through the lineup editor for the first time before 520, and
                    // back leads to 500.
                    this.nextState2 = 500;
                    this.phase2 = 3000;
                    this.returnState = 520;
                    break;
                }
            case 515:
                if (pressedKeys != 0) {
                    drawSprite(2, 1, 0, 0);
                    // In gameMode 1, backing out of the editor leads to the title at 100.
                    this.nextState2 = 100;
                    this.phase2 = 3000;
                    this.returnState = 520;
                }
                break;
            case 516:
                this.nextState2 = 520;
                this.phase2 = 3000;
                this.returnState = 520;
                break;
            case 520:
                playMusic(this.phase);
                try {
                    images[3] = GraphicsUtil.loadImage("/fa");
                    images[4] = GraphicsUtil.loadImage("/aa");
                    images[16] = GraphicsUtil.loadImage("/k" + selectedTeams[teamIndex]);
                    images[17] = GraphicsUtil.loadImage("/k" + selectedTeams[teamIndex ^ 1]);
                } catch (Exception ex) {
                }
                cooldowns2[0] = 1000;
                slotType[0] = 499;
                cooldowns2[1] = 1000;
                slotType[1] = 491;
                cooldowns2[3] = 1000;
                slotType[3] = 300;
                slotX[3] = 12;
                slotY[3] = 23;
                cooldowns2[4] = 1000;
                slotType[4] = 301;
                slotX[4] = 130;
                slotY[4] = 23;
                this.phase2 = 530;
                aimY = 0;
                spriteY[5] = 218;
                break;
            case 530:
                if ((heldKeys & 8208) != 0) {
                    aimY--;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 16448) != 0) {
                    aimY++;
                    drawSprite(3, 0, 0, 0);
                }
                // Three actions 79 px apart: start, edit lineup and options.
                aimY = (aimY + 3) % 3;
                spriteVisible[5] = 9;
                spriteFrame[5] = (short) (252 + (animFrame2 % 2));
                spriteX[5] = (short) (4 + 79 * aimY);
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    stopMusic(this.phase);
                    resetFlags(0);
                    if (aimY == 0) {
                        this.phase2 = 600;
                        drawSprite(100, 0, 1, 0);
                        drawSprite(1, 3, 0, 1);
                    } else if (aimY == 1) {
                        this.phase2 = 516;
                    } else {
                        this.nextState2 = 520;
                        this.phase2 = 4000;
                        this.returnState = 520;
                    }
                } else if ((pressedKeys & 131072) != 0) {
                    resetFlags(0);
                    stopMusic(this.phase);
                    // Back rebuilds the match at 510, so the random card types and the swap are
                    // rolled again.
                    this.phase2 = 510;
                    drawSprite(2, 1, 0, 0);
                }
                break;
            case 600:
                loadTeamImages(activePlayer);
                try {
                    images[6] = GraphicsUtil.loadImage("/m" + selectedTeams[teamIndex]);
                    images[7] = GraphicsUtil.loadImage("/m" + selectedTeams[teamIndex ^ 1]);
                } catch (Exception ex) {
                }
                cooldowns2[0] = 1000;
                slotType[0] = 101;
                scrollX = 0;
                scrollY = 0;
                spriteVisible[20] = 1;
                spriteFrame[20] = 300;
                slot = 0;
                // Every cell except index 1 gets 5000 for the intro display, and 610 zeroes them
                // all.
                while (slot < 9) {
                    if (slot != 1) {
                        cellValues[slot] = 5000;
                    }
                    slot++;
                }
                updateSprites();
                this.countdown = 0;
                this.phase2 = 610;
                setCursor(11, 2);
                break;
            case 610:
                this.countdown++;
                // The intro ends on confirm or after 50 frames.
                if (((pressedKeys & 65568) != 0) || (this.countdown > 50)) {
                    slot = 0;
                    while (slot < 9) {
                        cellValues[slot] = 0;
                        slot++;
                    }
                    resetFlags(0);
                    clearMode = 2;
                    this.phase2 = 800;
                    break;
                } else {
                    updateSprites();
                }
                break;
            case 800:
                try {
                    images[16] = GraphicsUtil.loadImage("/k" + selectedTeams[teamIndex]);
                    images[17] = GraphicsUtil.loadImage("/k" + selectedTeams[teamIndex ^ 1]);
                } catch (Exception ex) {
                }
                // On the first entry, bit 128 is clear; flags and difficulty2 then get 32896 (128
                // | 32768), and actionFlags bit 64 records it. 210 resumes straight into 800 when
                // a loaded save has bit 128 set.
                actionFlags = 0;
                if ((flags & 128) == 0) {
                    flags |= 32896;
                    actionFlags |= 64;
                    difficulty2 |= flags;
                }
                // Bit 16384 marks that gameMode 1 has passed 800. 110 and 510 branch on it.
                if ((gameMode == 1) && ((difficulty2 & 16384) == 0)) {
                    difficulty2 |= 16384;
                }
                if (((actionFlags & 64) != 0) && (gameMode == 1)) {
                    saveState(0);
                }
            case 900:
                // A value of 10 or more is folded back with % 10; for example, 13 becomes 3. The
                // card at index 13 is copied into that slot if card 12 already has bit 1 of field
                // 0 set, otherwise card 12 is copied.
                if (cardPower[activePlayer ^ 1] >= 10) {
                    if ((cardData[activePlayer ^ 1][12][0] & 1) == 0) {
                        cardPower[activePlayer ^ 1] = (byte) (cardPower[activePlayer ^ 1] % 10);
                        copyCell(activePlayer ^ 1, cardPower[activePlayer ^ 1], 12);
                        // bonusTable takes the high byte of field 2 minus 1. For example, field 2
                        // = 0x0305 gives (0x0305 >> 8) & 255 = 3, so the result is 2.
                        bonusTable[activePlayer ^ 1] = (byte) (((cardData[activePlayer ^ 1][12][2] >> 8) & 255) - 1);

                    } else {
                        cardPower[activePlayer ^ 1] = (byte) (cardPower[activePlayer ^ 1] % 10);
                        copyCell(activePlayer ^ 1, cardPower[activePlayer ^ 1], 13);
                        bonusTable[activePlayer ^ 1] = (byte) (((cardData[activePlayer ^ 1][13][2] >> 8) & 255) - 1);
                    }
                }

                if ((actionFlags & 2) != 0) {
                    // actionFlags bit 2 selects 12 pending moves and reloads the other side,
                    // otherwise 10. The bit is cleared here, so 727 sees it only if something sets
                    // it again.
                    pendingMoves = 12;
                    loadTeamImages(activePlayer);
                    computeScores(activePlayer ^ 1);
                    actionFlags = 0;
                } else {
                    pendingMoves = 10;
                }
                playMusic(musicId);
                this.phase2 = 1000;
            case 1000:
                // actionFlags bit 1 makes the back key act only once per match.
                if (((actionFlags & 1) == 0) && ((pressedKeys & 131072) != 0)) {
                    stopMusic(musicId);
                    actionFlags |= 1;
                    drawSprite(2, 1, 0, 0);
                }

                // When the moves run out, per-match counters are cleared. actionFlags bit 2 leads
                // to the pause menu, bit 32 to results (1200), and otherwise to 1100.
                if (pendingMoves == 0) {
                    comboA = 0;
                    comboB = 0;
                    delay = 0;
                    penalty = 0;
                    bonus = 0;
                    scoreLimit = 0;

                    cursor = 0;
                    while (cursor < 9) {
                        cellValues[cursor] = 0;
                        cursor++;
                    }

                    cursor = 0;
                    while (cursor < 4) {
                        columnScores[cursor] = 0;
                        cursor++;
                    }

                    cursor = 0;
                    while (cursor < 3) {
                        cooldowns[cursor] = 0;
                        cursor++;
                    }

                    if ((actionFlags & 2) != 0) {
                        this.phase2 = 2000;
                    } else {
                        stopMusic(musicId);
                        resetFlags(0);
                        if ((actionFlags & 32) != 0) {
                            this.phase2 = 1200;
                            drawSprite(1, 3, 1, 0);
                        } else {
                            this.phase2 = 1100;
                            drawSprite(1, 3, 1, 0);
                        }
                    }
                }
                break;
            case 1100:
                if (gameMode == 1) {
                    saveState(0);
                }
                // setCursor runs only when needsIntro is 0, and needsIntro is cleared afterwards.
                if (needsIntro == 0) {
                    setCursor(14, 1);
                }
                needsIntro = 0;

                cooldowns2[3] = 1000;
                slotType[3] = 102;
                this.phase2 = 1110;
                break;
            case 1110:
                if (pressedKeys != 0) {
                    resetFlags(0);
                    drawSprite(2, 1, 0, 0);
                    this.phase2 = 900;
                    drawSprite(1, 3, 0, 1);
                }
                break;
            case 1200:
                // -32897 clears bits 128 and 32768 and keeps every other bit.
                flags &= -32897;
                difficulty2 &= -32897;

                cooldowns2[0] = 1000;
                slotType[0] = 499;
                cooldowns2[3] = 1000;
                try {
                    images[5] = GraphicsUtil.loadImage("/m_resl");
                } catch (Exception ex) {
                }
                if (gameMode == 1) {
                    // pairs[*][0] gets the two teams not in this match. For example, with
                    // selectedTeams 0 and 2 they are 1 and 3. Their order flips every four days
                    // via (dayCounter / 4) & 1.
                    this.candidate = 0;
                    this.cursor = 0;
                    while (this.cursor < 4) {
                        if ((this.cursor != selectedTeams[0]) && (this.cursor != selectedTeams[1])) {
                            pairs[this.candidate][0] = this.cursor;
                            this.candidate++;
                        }
                        this.cursor++;
                    }

                    if (((dayCounter / 4) & 1) == 1) {
                        this.candidate = pairs[0][0];
                        pairs[0][0] = pairs[1][0];
                        pairs[1][0] = this.candidate;
                    }

                    pairs[0][1] = 0;
                    pairs[1][1] = 0;

                    // Each pass may overwrite the other match's score. Only the last successful
                    // roll counts, and the score is below cardRanges[team][1], for example 0..3
                    // for team 0.
                    this.cursor = 0;
                    while (this.cursor < count) {
                        if (rollChance(cardRanges[pairs[0][0]][0]) == 1) {
                            pairs[0][1] = Math.abs(random.nextInt() % cardRanges[pairs[0][0]][1]);
                        }

                        // Falls through into 900 and then 1000, so a match starts in the same
                        // frame.
                        if (rollChance(cardRanges[pairs[1][0]][0]) == 1) {
                            pairs[1][1] = Math.abs(random.nextInt() % cardRanges[pairs[1][0]][1]);
                        }
                        this.cursor++;
                    }

                    teamCounts[selectedTeams[1]]++;

                    // Column 0 counts wins, column 1 losses and column 2 draws. numbers[0] belongs
                    // to selectedTeams[0]. teamResults records the player's result against this
                    // opponent in the same column order.
                    if (numbers[0] < numbers[1]) {
                        teamResults[selectedTeams[1]][1]++;
                        teamRecords[selectedTeams[0]][1]++;
                        teamRecords[selectedTeams[1]][0]++;
                    } else if (numbers[0] > numbers[1]) {
                        teamResults[selectedTeams[1]][0]++;
                        teamRecords[selectedTeams[1]][1]++;
                        teamRecords[selectedTeams[0]][0]++;
                    } else {
                        teamResults[selectedTeams[1]][2]++;
                        teamRecords[selectedTeams[1]][2]++;
                        teamRecords[selectedTeams[0]][2]++;
                    }

                    if (pairs[0][1] < pairs[1][1]) {
                        teamRecords[pairs[0][0]][1]++;
                        teamRecords[pairs[1][0]][0]++;
                    } else if (pairs[0][1] > pairs[1][1]) {
                        teamRecords[pairs[1][0]][1]++;
                        teamRecords[pairs[0][0]][0]++;
                    } else {
                        teamRecords[pairs[0][0]][2]++;
                        teamRecords[pairs[1][0]][2]++;
                    }

                    slotType[3] = 504;
                    try {
                        images[2] = GraphicsUtil.loadImage("/ano_g_result");
                        images[3] = GraphicsUtil.loadImage("/k" + pairs[0][0]);
                        images[4] = GraphicsUtil.loadImage("/k" + pairs[1][0]);
                    } catch (Exception ex) {
                    }

                    this.cursor = 0;
                    while (this.cursor < 3) {
                        // After each gameMode 1 result, side 0 regains 120 in field 7, capped at
                        // field 0. For example, 950 with a cap of 1000 becomes 1000.
                        cellExtra[0][this.cursor][7] += 120;
                        if (cellExtra[0][this.cursor][7] > cellExtra[0][this.cursor][0]) {
                            cellExtra[0][this.cursor][7] = cellExtra[0][this.cursor][0];
                        }
                        this.cursor++;
                    }
                } else {
                    try {
                        images[3] = GraphicsUtil.loadImage("/m" + selectedTeams[teamIndex]);
                        images[4] = GraphicsUtil.loadImage("/m" + selectedTeams[teamIndex ^ 1]);
                    } catch (Exception ex) {
                    }
                    slotType[3] = 506;
                }
                this.phase2 = 1210;
            // 1200 falls through, so a key already pressed this frame is acted on at once.
            case 1210:
                if (pressedKeys != 0) {
                    drawSprite(2, 1, 0, 0);
                    resetFlags(0);
                    if (gameMode == 1) {
                        // Day 29 ends the series: the counter and difficulty2 are reset before
                        // saving slot 1, and the ending runs at 2500.
                        if (dayCounter >= 29) {
                            this.phase2 = 2500;
                            dayCounter = 0;
                            subMode = 0;
                            if ((difficulty2 & 768) == 0) {
                                subMode = 1;
                            }
                            difficulty2 = 14;
                            saveState(1);
                            clearMode = 2;
                            break;
                        } else {
                            saveState(0);
                        }
                    }
                    this.phase2 = 100;
                }
                break;
            case 2000:
                resetFlags(0);
                spriteVisible[18] = 0;
                // actionFlags bit 4 shows the banner for 30 frames (2150) instead of the menu.
                if ((actionFlags & 4) != 0) {
                    spriteVisible[16] = 1;
                    spriteFrame[16] = 292;
                    this.phase2 = 2150;
                    menuCursor = 30;
                } else {
                    spriteVisible[16] = 1;
                    spriteFrame[16] = 290;
                    spriteVisible[17] = 1;
                    spriteFrame[17] = 250;
                    spriteX[17] = 83;
                    spriteY[17] = 69;
                    this.phase2 = 2010;
                    menuCursor = 0;
                }
                break;
            case 2010:
                if ((heldKeys & 4100) != 0) {
                    menuCursor--;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    menuCursor++;
                    drawSprite(3, 0, 0, 0);
                }
                // Five menu rows, 20 px apart from y 69.
                menuCursor = (short) ((menuCursor + 5) % 5);

                spriteFrame[17] = (short) (250 + (animFrame2 % 2));
                spriteY[17] = (short) (69 + 20 * menuCursor);
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    if (menuCursor == 0) {
                        spriteVisible[16] = 0;
                        spriteVisible[17] = 0;
                        // Menu row 0 resumes play at 900.
                        this.phase2 = 900;
                    } else if (menuCursor == 1) {
                        // actionFlags bit 64 (set in 800) switches editing to side 1.
                        activeSlot = 0;
                        if ((actionFlags & 64) != 0) {
                            activeSlot = 1;
                        }

                        cursor = 0;
                        while (cursor < 14) {
                            candidate = 0;
                            while (candidate < 12) {
                                cardData[2][cursor][candidate] = cardData[activeSlot][cursor][candidate];
                                candidate++;
                            }
                            cardIds[2][cursor] = cardIds[activeSlot][cursor];
                            cursor++;
                        }

                        cardPower[2] = cardPower[activeSlot];
                        bonusTable[2] = bonusTable[activeSlot];

                        // The lineup editor at 3000 is used when activeSlot differs from
                        // activePlayer, and the one at 3500 when they are equal.
                        if (activeSlot == 0) {
                            this.returnState = 900;
                            if (activePlayer == 1) {
                                this.phase2 = 3000;
                            } else {
                                this.phase2 = 3500;
                            }
                        } else {
                            this.returnState = 900;
                            if (activePlayer == 0) {
                                this.phase2 = 3000;
                            } else {
                                this.phase2 = 3500;
                            }
                        }
                    } else if (menuCursor == 2) {
                        resetFlags(0);
                        this.returnState = 900;
                        this.nextState2 = 900;
                        this.phase2 = 4000;
                    } else if (menuCursor == 3) {
                        resetFlags(0);
                        cooldowns2[2] = 1000;
                        slotType[2] = 507;
                        this.phase2 = 2200;
                    } else {
                        spriteVisible[17] = 0;
                        spriteY[17] = 142;
                        spriteVisible[16] = 1;
                        spriteFrame[16] = 291;
                        this.phase2 = 2100;
                        menuCursor = 1;
                    }
                }
                break;
            case 2100:
                if ((heldKeys & 61780) != 0) {
                    drawSprite(3, 0, 0, 0);
                    menuCursor ^= 1;
                }

                spriteVisible[17] = 10;
                spriteFrame[17] = (short) (252 + (animFrame2 % 2));
                spriteX[17] = (short) (62 + menuCursor * 75);

                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    if (menuCursor == 0) {
                        resetFlags(0);
                        comboA = 0;
                        comboB = 0;
                        delay = 0;
                        penalty = 0;
                        bonus = 0;
                        scoreLimit = 0;

                        cursor = 0;
                        while (cursor < 9) {
                            cellValues[cursor] = 0;
                            cursor++;
                        }

                        cursor = 0;
                        while (cursor < 4) {
                            columnScores[cursor] = 0;
                            cursor++;
                        }

                        cursor = 0;
                        while (cursor < 3) {
                            cooldowns[cursor] = 0;
                            cursor++;
                        }
                        this.phase2 = 100;
                    } else {
                        spriteVisible[16] = 0;
                        spriteVisible[17] = 0;
                        this.phase2 = 900;
                    }
                }
                break;
            case 2150:
                menuCursor--;
                if (menuCursor <= 0) {
                    spriteVisible[16] = 0;
                    spriteVisible[17] = 0;
                    this.phase2 = 900;
                }
                break;
            case 2200:
                if (pressedKeys != 0) {
                    resetFlags(0);
                    this.phase2 = 900;
                    drawSprite(2, 1, 0, 0);
                }
                break;
            case 2500:
                try {
                    images[3] = GraphicsUtil.loadImage("/end1");
                    images[4] = GraphicsUtil.loadImage("/end2");
                } catch (Exception ex) {
                }
                cooldowns2[0] = 1000;
                slotType[0] = 81;
                slotX[0] = 0;
                slotY[0] = 0;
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
                    // it is always found. Ranks 1..3 show slot types 515..517.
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
                        cooldowns2[1] = 1000;
                        // slideCount 100 is never decremented in 2510, so the bounce repeats until
                        // a key is pressed. A value of 1 bounces once and then both sprites fall
                        // off screen. subMode 1 here means speed bits 256 and 512 of difficulty2
                        // were both clear.
                        if (subMode == 1) {
                            slideCount = 100;
                            slotType[1] = 512;
                        } else {
                            slideCount = 1;
                            slotType[1] = 514;
                        }
                        aimY = -1;
                        // The initial values here must match the restart values in 2510.
                        ballVelY = -1536;
                        aimX2 = 1;
                        ballVelX = -768;
                        aimZ = 0;
                        drawSprite(101, 0, 0, 0);
                        this.phase2 = 2510;
                    } else {
                        cooldowns2[1] = 1000;
                        // Rank 1 shows 515, rank 2 shows 516 and rank 3 shows 517.
                        slotType[1] = (short) (515 + (cursor - 1));
                        this.phase2 = 2550;
                        drawSprite(101, 0, 0, 0);
                    }
                }
                break;
            case 2510:
                // aimZ toggles every fourth frame, alternating frames 310 and 311.
                if (animFrame2 % 4 == 0) {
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
                        drawSprite(101, 0, 1, 0);
                        drawSprite(2, 1, 0, 0);
                        this.phase2 = 100;
                        resetFlags(0);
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
                        this.phase2 = 2550;
                        spriteVisible[1] = 0;
                        spriteVisible[0] = 0;
                        cooldowns2[1] = 1000;
                        slotType[1] = 513;
                    }
                }
                break;
            case 2550:
                if (pressedKeys != 0) {
                    drawSprite(101, 0, 1, 0);
                    drawSprite(2, 1, 0, 0);
                    this.phase2 = 100;
                    resetFlags(0);
                }
                break;
            case 3000:
                if ((flags & 128) == 0) {
                    playMusic(this.phase);
                }
                resetFlags(0);
                cooldowns2[0] = 1000;
                slotType[0] = 295;
                cooldowns2[3] = 1000;
                slotType[3] = 300;
                slotX[3] = (short) this.gridCols;
                slotY[3] = (short) this.gridTop;
                cooldowns2[4] = 1000;
                slotType[4] = 302;
                slotX[4] = (short) this.panelX;
                slotY[4] = (short) this.panelY;
                cooldowns2[5] = 1000;
                slotType[5] = 304;
                slotX[5] = (short) this.panelX;
                slotY[5] = (short) (this.panelY + 70);
                updateLineup();
                subCursor = 0;
                spriteVisible[0] = 3;
                spriteFrame[0] = 252;
                spriteX[0] = 7;
                spriteY[0] = 7;
                aimX2 = 0;
                aimY = 0;
                subMode = 0;
                this.phase2 = 3105;
                break;
            case 3105: {
                cursorState[2] = 0;
                int[] limits = {4, 2, 2};

                spriteVisible[0] = 3;
                spriteFrame[0] = (short) (252 + (animFrame2 % 2));

                if ((heldKeys & 16448) != 0) {
                    subCursor++;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 8208) != 0) {
                    subCursor--;
                    drawSprite(3, 0, 0, 0);
                }
                // limits gives subMode 0 four top items and the other modes two. Adding the limit
                // before % wraps -1 to the last item.
                subCursor = (short) ((subCursor + limits[subMode]) % limits[subMode]);

                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    spriteVisible[0] = 0;
                    aimX2 = 0;
                    // Item 0 exits keeping edits, items 1 and 2 open subMode 1 or 2, and item 3
                    // reverts from slot 2.
                    if (subMode == 0) {
                        if (subCursor == 0) {
                            stopMusic(this.phase);
                            resetFlags(0);
                            // Exiting through item 0 keeps the edits and goes to returnState.
                            this.phase2 = this.returnState;
                            break;
                        }
                        if (subCursor == 1) {
                            aimY = 0;
                            slotType[0] = 296;
                        } else if (subCursor == 2) {
                            aimY = cardPower[activeSlot];
                            slotType[0] = 297;
                            slotType[4] = 304;
                        } else if (subCursor == 3) {
                            cursor = 0;
                            while (cursor < 14) {
                                candidate = 0;
                                while (candidate < 12) {
                                    cardData[activeSlot][cursor][candidate] = cardData[2][cursor][candidate];
                                    candidate++;
                                }
                                cardIds[activeSlot][cursor] = cardIds[2][cursor];
                                cursor++;
                            }

                            cardPower[activeSlot] = cardPower[2];
                            bonusTable[activeSlot] = bonusTable[2];
                            updateLineup();
                            clearMode = 1;
                            // -32769 clears only bit 32768.
                            flags &= -32769;
                            subCursor = 0;
                            break;
                        }
                        this.phase2 = 3110;
                        cooldowns2[5] = 0;
                        // subCursor is 1 or 2 here, so it becomes the new subMode directly.
                        subMode = subCursor;
                    } else if (subMode == 1) {
                        if (subCursor == 0) {
                            slotType[0] = 295;
                            slotType[4] = 302;
                            cooldowns2[5] = 1000;
                            slotType[5] = 304;
                            subMode = 0;
                        } else if (subCursor == 1) {
                            aimY = cardPower[activeSlot];
                            slotType[0] = 297;
                            slotType[4] = 304;
                            subMode = 2;
                            this.phase2 = 3110;
                        }
                    } else if (subMode == 2) {
                        if (subCursor == 0) {
                            slotType[0] = 295;
                            slotType[4] = 302;
                            cooldowns2[5] = 1000;
                            slotType[5] = 304;
                            subMode = 0;
                        } else if (subCursor == 1) {
                            aimY = 0;
                            slotType[0] = 296;
                            slotType[4] = 302;
                            subMode = 1;
                            this.phase2 = 3110;
                        }
                    }
                    clearMode = 1;
                    subCursor = 0;
                } else if (((heldKeys & 37124) != 0) && (subMode != 0)) {
                    drawSprite(3, 0, 0, 0);
                    if ((heldKeys & 4100) != 0) {
                        if ((aimX2 == 0) || (aimX2 == 1)) {
                            aimY = 8;
                            if (subMode == 2) {
                                aimY = cardPower[activeSlot];
                            }
                        } else if (aimX2 == 2) {
                            aimY = slotCounts[subMode - 1][3] - 1;
                        } else if (aimX2 == 3) {
                            aimY = slotCounts[subMode - 1][4] - 1;
                        }
                    }
                    if ((heldKeys & 33024) != 0) {
                        if ((aimX2 == 0) && (subMode == 2)) {
                            aimY = cardPower[activeSlot];
                        } else {
                            aimY = 0;
                        }
                    }
                    // Column aimX2 0..3 picks the sprite width from frames and x from xOffsets.
                    // With gridCols 3 and panelX 106, the x values are 19, 77, 112 and 170.
                    spriteVisible[0] = (short) frames[aimX2];
                    spriteFrame[0] = 250;
                    spriteX[0] = (short) xOffsets[aimX2];
                    // The row y is gridTop + 23 + 18 per row; row 2 is 40 + 23 + 36 = 99.
                    ballVelY = this.gridTop + 23 + aimY * 18;
                    spriteY[0] = (short) ballVelY;
                    this.phase2 = 3110;
                } else {
                    spriteX[0] = (short) (7 + subCursor * 50);
                    spriteY[0] = 7;
                    // The back key is ignored while bit 128 of flags is set.
                    if (((flags & 128) == 0) && ((pressedKeys & 131072) != 0)) {
                        drawSprite(2, 1, 0, 0);
                        this.phase2 = 3150;
                    }
                }
                break;
            }
            case 3110: {
                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    cursorState[2] = 0;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    cursorState[2] = 0;
                    drawSprite(3, 0, 0, 0);
                }
                int moved = 0;
                if ((heldKeys & 8208) != 0) {
                    drawSprite(3, 0, 0, 0);
                    moved = 1;
                    cursorState[2] = 0;
                    do {
                        aimX2--;
                        // In subMode 2, column 1 is skipped. Columns 2 and 3 are skipped while
                        // their slotCounts entry is 0 or less; columns 0 and 1 always stop the
                        // search.
                        if ((subMode == 2) && (aimX2 == 1)) {
                            aimX2--;
                        }
                        aimX2 = (aimX2 + 4) % 4;
                        if (aimX2 < 2) {
                            if (subMode == 2) {
                                aimY = cardPower[activeSlot];
                            }
                            break;
                        }
                    }
                    while (slotCounts[subMode - 1][3 + aimX2 - 2] <= 0);
                }
                if ((heldKeys & 16448) != 0) {
                    drawSprite(3, 0, 0, 0);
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
                                aimY = cardPower[activeSlot];
                            }
                            break;
                        }
                    }
                    while (slotCounts[subMode - 1][3 + aimX2 - 2] <= 0);
                }
                byte limit = 0;
                // Columns 0 and 1 have 9 rows. Columns 2 and 3 take their row counts from
                // slotCounts[subMode - 1][3] and [4].
                if ((aimX2 == 0) || (aimX2 == 1)) {
                    limit = 9;
                } else if (aimX2 == 2) {
                    limit = slotCounts[subMode - 1][3];
                } else if (aimX2 == 3) {
                    limit = slotCounts[subMode - 1][4];
                }
                if (moved == 1) {
                    if (aimY >= limit) {
                        aimY = limit - 1;
                    }
                }
                if ((aimY >= 0) && (aimY < limit)) {
                    // In subMode 2, column 0 accepts only the row equal to cardPower. Any other
                    // position drops back to 3105.
                    if ((subMode != 2) || (cardPower[activeSlot] == aimY) || (aimX2 != 0)) {
                        if (aimX2 <= 1) {
                            cursorState[0] = (byte) aimY;
                        } else if (aimX2 >= 2) {
                            // Bench indices start at 9 and each subMode has three. For example,
                            // subMode 2, row 0, column 2 gives 12 + slotCounts[1][0].
                            cursorState[0] = (byte) (9 + (subMode - 1) * 3 + slotCounts[subMode - 1][aimY * 2 + (aimX2 - 2)]);
                        }
                        // cursorState[2] keeps the panel in slot 6 from being reopened every
                        // frame. Each move resets it to 0.
                        if (cursorState[2] == 0) {
                            if (subMode == 1) {
                                cooldowns2[6] = 1000;
                                slotType[6] = 410;
                                slotX[6] = 106;
                                slotY[6] = 107;
                                cursorState[2] = 1;
                            } else {
                                cooldowns2[6] = 1000;
                                slotType[6] = 412;
                                slotX[6] = 92;
                                slotY[6] = 107;
                                cursorState[2] = 1;
                            }
                        }
                        spriteVisible[0] = (short) frames[aimX2];
                        spriteX[0] = (short) xOffsets[aimX2];
                        ballVelY = this.gridTop + 23 + aimY * 18;
                        spriteFrame[0] = (short) (250 + (animFrame2 % 2));
                        spriteY[0] = (short) ballVelY;
                        if ((pressedKeys & 65568) != 0) {
                            // Bit 32768 blocks a second subMode 2 change. It is cleared by the
                            // revert in 3105, by the cancel in 3150 and by the -32897 mask in
                            // 1200.
                            if ((subMode == 2) && ((flags & 32768) != 0)) {
                                drawSprite(4, 1, 0, 0);
                            } else {
                                drawSprite(2, 1, 0, 0);
                                // In subMode 2, the second pick opens only if slotCounts[1][3] +
                                // slotCounts[1][4] is above 0.
                                if ((slotCounts[1][3] + slotCounts[1][4] > 0 && subMode == 2) || (subMode != 2)) {
                                    this.phase2 = 3120;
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
                            drawSprite(2, 1, 0, 0);
                            this.phase2 = 3150;
                        }
                    } else {
                        spriteVisible[0] = 0;
                        this.phase2 = 3105;
                        cooldowns2[6] = 0;
                        clearMode = 1;
                    }
                } else {
                    spriteVisible[0] = 0;
                    this.phase2 = 3105;
                    cooldowns2[6] = 0;
                    clearMode = 1;
                }
                break;
            }
            case 3120: {
                if ((heldKeys & 4100) != 0) {
                    cursorB--;
                    cursorState[2] = 0;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    cursorB++;
                    cursorState[2] = 0;
                    drawSprite(3, 0, 0, 0);
                }
                int moved = 0;
                // When the first pick is in column 1, the second cursor can only change row.
                if (aimX2 != 1) {
                    if ((heldKeys & 8208) != 0) {
                        drawSprite(3, 0, 0, 0);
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
                                    cursorB = cardPower[activeSlot];
                                }
                                break;
                            }
                        }
                        while (slotCounts[subMode - 1][3 + dirB - 2] <= 0);
                    }
                    if ((heldKeys & 16448) != 0) {
                        drawSprite(3, 0, 0, 0);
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
                                    cursorB = cardPower[activeSlot];
                                }
                                break;
                            }
                        }
                        while (slotCounts[subMode - 1][3 + dirB - 2] <= 0);
                    }
                }
                byte limit = 0;
                if ((dirB == 0) || (dirB == 1)) {
                    limit = 9;
                } else if (dirB == 2) {
                    limit = slotCounts[subMode - 1][3];
                } else if (dirB == 3) {
                    limit = slotCounts[subMode - 1][4];
                }
                if (moved == 1) {
                    if (cursorB >= limit) {
                        cursorB = limit - 1;
                    }
                }
                // In subMode 2, column 0 always targets the row equal to cardPower.
                if ((dirB != 0) || (subMode != 2)) {
                    cursorB = (cursorB + limit) % limit;
                } else {
                    cursorB = cardPower[activeSlot];
                }
                if (dirB <= 1) {
                    cursorState[1] = (byte) cursorB;
                } else if (dirB >= 2) {
                    cursorState[1] = (byte) (9 + (subMode - 1) * 3 + slotCounts[subMode - 1][cursorB * 2 + (dirB - 2)]);
                }
                if (cursorState[2] == 0) {
                    if (subMode == 1) {
                        cooldowns2[7] = 1000;
                        slotType[7] = 411;
                        slotX[7] = 171;
                        slotY[7] = 107;
                        cursorState[2] = 1;
                    } else {
                        cooldowns2[7] = 1000;
                        slotType[7] = 413;
                        slotX[7] = 166;
                        slotY[7] = 107;
                        cursorState[2] = 1;
                    }
                }
                spriteVisible[1] = (short) frames[dirB];
                spriteX[1] = (short) xOffsets[dirB];
                ballVelY = this.gridTop + 23 + cursorB * 18;
                spriteFrame[1] = (short) (250 + (animFrame2 % 2));
                spriteY[1] = (short) ballVelY;
                if ((pressedKeys & 65568) != 0) {
                    cooldowns2[7] = 0;
                    if (aimX2 == 1) {
                        // Column 1 exchanges only field 4 between two grid rows. It is allowed
                        // when field 4 of the first row and field 3 of the second row are both 1,
                        // or neither is 1.
                        if (cardData[activeSlot][aimY][4] == 1 && cardData[activeSlot][cursorB][3] == 1 || cardData[activeSlot][aimY][4] != 1 && cardData[activeSlot][cursorB][3] != 1) {
                            short tmpShort = cardData[activeSlot][aimY][4];
                            cardData[activeSlot][aimY][4] = cardData[activeSlot][cursorB][4];
                            cardData[activeSlot][cursorB][4] = tmpShort;
                            spriteVisible[1] = 0;
                            spriteVisible[0] = 0;
                            this.phase2 = 3110;
                            clearMode = 1;
                            drawSprite(2, 1, 0, 0);
                        } else {
                            drawSprite(4, 1, 0, 0);
                            spriteVisible[0] = 0;
                            spriteVisible[1] = 0;
                            this.phase2 = 3110;
                            clearMode = 1;
                        }
                    } else {
                        int from = 0;
                        int to = 0;
                        if (aimX2 == 0) {
                            from = aimY;
                        } else if (aimX2 >= 2) {
                            from = 9 + (subMode - 1) * 3 + slotCounts[subMode - 1][aimY * 2 + (aimX2 - 2)];
                        }
                        if (dirB == 0) {
                            to = cursorB;
                        } else if (dirB >= 2 && cursorB < 2) {
                            to = 9 + (subMode - 1) * 3 + slotCounts[subMode - 1][cursorB * 2 + (dirB - 2)];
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
                            this.phase2 = 3110;
                            clearMode = 1;
                            drawSprite(4, 1, 0, 0);
                            return;
                        }
                        drawSprite(2, 1, 0, 0);
                        // A move is legal when it is grid to grid (both columns 0). A move between
                        // the grid and a column of 2 or more is legal only if both cards agree on
                        // field 3, meaning both equal 1 or neither does. Every other pairing is
                        // rejected with drawSprite(4, ...).
                        if (aimX2 == dirB && aimX2 == 0 || (aimX2 == 0 && dirB >= 2 || dirB == 0 && aimX2 >= 2) && (cardData[activeSlot][from][3] == 1 && cardData[activeSlot][to][3] == 1 || cardData[activeSlot][from][3] != 1 && cardData[activeSlot][to][3] != 1)) {
                            candidate = 0;
                            while (candidate < 13) {
                                // Grid-to-grid swaps exchange all 13 fields. A swap that involves
                                // a bench index (9 or more) leaves field 4 in place, so that
                                // marker stays with the position rather than travelling with the
                                // card.
                                if (from < 9 && to < 9 || candidate != 4) {
                                    short tmpShort = cardData[activeSlot][from][candidate];
                                    cardData[activeSlot][from][candidate] = cardData[activeSlot][to][candidate];
                                    cardData[activeSlot][to][candidate] = tmpShort;
                                }
                                candidate++;
                            }
                            int tmp = cardIds[activeSlot][from];
                            cardIds[activeSlot][from] = cardIds[activeSlot][to];
                            cardIds[activeSlot][to] = tmp;
                            // While bit 128 of flags is set, a card moved onto a bench index has
                            // bit 1 of field 0 marked. In subMode 2, bit 32768 is set as well, and
                            // 3110 then refuses further subMode 2 confirms until that bit is
                            // cleared.
                            if ((flags & 128) != 0 && to >= 9) {
                                cardData[activeSlot][to][0] |= 1;
                                updateLineup();
                            }
                            if (subMode == 2 && (flags & 128) != 0) {
                                flags |= 32768;
                            }
                            spriteVisible[0] = 0;
                            spriteVisible[1] = 0;
                            this.phase2 = 3110;
                            clearMode = 1;
                            // The grid card whose field 4 is 1 decides cardPower and bonusTable.
                            // Power is bits 4..7 of field 0; for example, field 0 = 32 gives (32
                            // >> 4) & 15 = 2. If several grid cards have field 4 = 1, the last one
                            // scanned wins.
                            cursor = 0;
                            while (cursor < 9) {
                                if (cardData[activeSlot][cursor][4] == 1) {
                                    cardPower[activeSlot] = (byte) (cardData[activeSlot][cursor][0] >> 4 & 15);
                                    bonusTable[activeSlot] = (byte) cursor;
                                }
                                cursor++;
                            }
                        } else {
                            drawSprite(4, 1, 0, 0);
                            spriteVisible[0] = 0;
                            spriteVisible[1] = 0;
                            this.phase2 = 3110;
                            clearMode = 1;
                        }
                    }
                    if (aimX2 <= 1) {
                        cursorState[0] = (byte) aimY;
                    } else if (aimX2 >= 2) {
                        cursorState[0] = (byte) (9 + (subMode - 1) * 3 + slotCounts[subMode - 1][aimY * 2 + (aimX2 - 2)]);
                    }
                    if (subMode == 1) {
                        cooldowns2[6] = 1000;
                        slotType[6] = 410;
                        slotX[6] = 106;
                        slotY[6] = 107;
                        cursorState[2] = 1;
                    } else {
                        cooldowns2[6] = 1000;
                        slotType[6] = 412;
                        slotX[6] = 92;
                        slotY[6] = 107;
                        cursorState[2] = 1;
                    }
                }
                if (((flags & 128) == 0) && ((pressedKeys & 131072) != 0)) {
                    drawSprite(2, 1, 0, 0);
                    this.phase2 = 3150;
                }
                break;
            }
            case 3150:
                stopMusic(this.phase);

                cursor = 0;
                while (cursor < 14) {
                    candidate = 0;
                    while (candidate < 12) {
                        cardData[activeSlot][cursor][candidate] = cardData[2][cursor][candidate];
                        candidate++;
                    }
                    cardIds[activeSlot][cursor] = cardIds[2][cursor];
                    cursor++;
                }
                cardPower[activeSlot] = cardPower[2];
                bonusTable[activeSlot] = bonusTable[2];
                updateLineup();
                flags &= -32769;
                resetFlags(0);
                // After a cancel, control goes to nextState2, not returnState.
                this.phase2 = this.nextState2;
                break;
            case 3500:
                resetFlags(0);
                cooldowns2[0] = 1000;
                slotType[0] = 298;
                updateLineup();
                subMode = 0;
                cooldowns2[2] = 1000;
                slotType[2] = 390;
                slotX[2] = 5;
                slotY[2] = 35;
                cooldowns2[3] = 1000;
                slotType[3] = 400;
                slotX[3] = 5;
                slotY[3] = 75;
                subCursor = 0;
                spriteVisible[0] = 3;
                spriteFrame[0] = 252;
                spriteX[0] = 7;
                spriteY[0] = 7;
                aimY = 0;
                aimX2 = 0;
                this.phase2 = 3510;
                break;
            case 3510:
                if ((heldKeys & 16448) != 0) {
                    subCursor++;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 8208) != 0) {
                    subCursor--;
                    drawSprite(3, 0, 0, 0);
                }
                subCursor = (short) ((subCursor + 3) % 3);
                if ((pressedKeys & 65568) != 0) {
                    drawSprite(2, 1, 0, 0);
                    if (subCursor == 0) {
                        resetFlags(0);
                        this.phase2 = this.returnState;
                        break;
                    } else if (subCursor == 1) {
                        clearMode = 1;
                        if (subMode == 0) {
                            slotType[0] = 299;
                            cooldowns2[2] = 1000;
                            slotType[2] = 380;
                            slotX[2] = 15;
                            slotY[2] = 38;
                            cooldowns2[3] = 1000;
                            slotType[3] = 400;
                            slotX[3] = 5;
                            slotY[3] = 105;
                            subMode = 1;
                        } else {
                            slotType[0] = 298;
                            cooldowns2[2] = 1000;
                            slotType[2] = 390;
                            slotX[2] = 5;
                            slotY[2] = 35;
                            cooldowns2[3] = 1000;
                            slotType[3] = 400;
                            slotX[3] = 5;
                            slotY[3] = 75;
                            subMode = 0;
                        }
                    } else if (subCursor == 2) {
                        cursor = 0;
                        while (cursor < 14) {
                            candidate = 0;
                            while (candidate < 12) {
                                cardData[activeSlot][cursor][candidate] = cardData[2][cursor][candidate];
                                candidate++;
                            }
                            cardIds[activeSlot][cursor] = cardIds[2][cursor];
                            cursor++;
                        }

                        cardPower[activeSlot] = cardPower[2];
                        bonusTable[activeSlot] = bonusTable[2];
                        updateLineup();
                        clearMode = 1;
                        subCursor = 0;
                        // -983041 clears bits 65536 through 524288, that is 0xF0000. This includes
                        // the three bits that 3560 tests with 524288 >> aimX2.
                        flags &= -983041;
                        break;
                    }
                }
                spriteVisible[0] = 3;
                spriteFrame[0] = (short) (252 + (animFrame2 % 2));
                spriteX[0] = (short) (7 + subCursor * 50);
                spriteY[0] = 7;
                if ((heldKeys & 37124) != 0) {
                    drawSprite(3, 0, 0, 0);
                    // With no bench entries in slotCounts[0][3] and [4], the cursor cannot leave
                    // the top menu.
                    if (slotCounts[0][3] + slotCounts[0][4] <= 0) {
                        break;
                    }

                    if (subMode == 0) {
                        if ((heldKeys & 4100) != 0) {
                            aimY = slotCounts[0][3] + slotCounts[0][4] - 1;
                        }
                        if ((heldKeys & 33024) != 0) {
                            aimY = 0;
                        }
                        spriteVisible[0] = 1;
                        spriteFrame[0] = (short) (252 + (animFrame2 % 2));
                        spriteX[0] = (short) 11;
                        // Bench rows are 21 px apart, and subMode 1 is 30 px lower.
                        spriteY[0] = (short) (95 + 30 * subMode + aimY * 21);
                        this.phase2 = 3580;
                        break;
                    } else {
                        cursor = 0;
                        while (cursor < 3) {
                            if (cardShown[1 + cursor] != -1) {
                                aimX2 = 2 - cursor;
                                spriteVisible[0] = 2;
                                spriteFrame[0] = (short) (252 + (animFrame2 % 2));
                                spriteX[0] = (short) (15 + aimX2 * 70);
                                spriteY[0] = (short) 38;
                                this.phase2 = 3560;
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
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 8208) != 0) {
                    drawSprite(3, 0, 0, 0);
                    cursor = -1;
                }
                // The column must have at least one cardShown entry other than -1. 3510 enters
                // only after finding one, otherwise this loop would not end.
                do {
                    aimX2 += cursor;
                    aimX2 = (short) ((aimX2 + 3) % 3);
                }
                while (cardShown[1 + (2 - aimX2)] == -1);

                spriteFrame[0] = (short) (252 + (animFrame2 % 2));
                spriteX[0] = (short) (15 + aimX2 * 70);
                if ((pressedKeys & 65568) != 0) {
                    // aimX2 0, 1 and 2 test bits 524288, 262144 and 131072 of flags.
                    if ((flags & (524288 >> aimX2)) == 0) {
                        drawSprite(2, 1, 0, 0);
                        spriteVisible[0] = 1;
                        spriteFrame[0] = (short) (252 + (animFrame2 % 2));
                        spriteX[0] = 11;
                        spriteY[0] = 125;
                        aimY = 0;
                        this.phase2 = 3580;
                    } else {
                        drawSprite(4, 1, 0, 0);
                    }
                }
                if ((heldKeys & 37124) != 0) {
                    drawSprite(3, 0, 0, 0);
                    this.phase2 = 3510;
                }
                break;
            case 3580:
                spriteFrame[0] = (short) (252 + (animFrame2 % 2));
                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    drawSprite(3, 0, 0, 0);
                }
                // In subMode 0, moving past either end returns to 3510. In subMode 1, the row
                // wraps.
                if (subMode == 0) {
                    if ((aimY < 0) || (aimY >= slotCounts[0][3] + slotCounts[0][4])) {
                        this.phase2 = 3510;
                        break;
                    }
                } else {
                    // The divisor is at least 1, because 3510 breaks out before entering 3580 when
                    // the count is 0 or less.
                    aimY = (aimY + slotCounts[0][3] + slotCounts[0][4]) % (slotCounts[0][3] + slotCounts[0][4]);
                }
                if ((pressedKeys & 65568) != 0) {
                    int scratch = 0;
                    int scratch2 = 0;
                    int cardIndex = 0;
                    int cellIdx = 0;
                    if (subMode == 0) {
                        cardIndex = cardSetIndex;
                        cellIdx = 9 + slotCounts[0][aimY];
                    } else {
                        // cardShown is read from the right: column 0 uses entry 3 and column 2
                        // uses entry 1.
                        cardIndex = cardShown[1 + (2 - aimX2)];
                        cellIdx = 9 + slotCounts[0][aimY];
                    }
                    if (subMode == 0 && (flags & 65536) == 0 || subMode == 1) {
                        // This condition reduces to: field 4 == 1 and bit 1 of field 0 is set on
                        // both card 12 and card 13. Only then is the substitution refused.
                        if (cardData[activeSlot][cardIndex][4] == 1
                                && (cardData[activeSlot][cardIndex][4] != 1 || (cardData[activeSlot][12][0] & 1) != 0 && (cardData[activeSlot][13][0] & 1) != 0)) {
                            drawSprite(4, 1, 0, 0);
                            updateLineup();
                            spriteVisible[0] = 0;
                            this.phase2 = 3510;
                            clearMode = 1;
                        } else {
                            drawSprite(2, 1, 0, 0);
                            if (cardData[activeSlot][cardIndex][4] == 1) {
                                // Substituting the card that carries field 4 = 1 adds 10 to
                                // bonusTable. 900 looks for a value of 10 or more in cardPower,
                                // not in bonusTable.
                                bonusTable[activeSlot] = (byte) (bonusTable[activeSlot] + 10);
                            }
                            copyCell(activeSlot, cardIndex, cellIdx);
                            updateLineup();
                            spriteVisible[0] = 0;
                            this.phase2 = 3510;
                            clearMode = 1;
                        }
                    } else {
                        updateLineup();
                        spriteVisible[0] = 0;
                        this.phase2 = 3510;
                        clearMode = 1;
                        drawSprite(4, 1, 0, 0);
                    }
                }
                spriteY[0] = (short) (95 + 30 * subMode + aimY * 21);
                break;
            case 4000:
                if ((flags & 128) == 0) {
                    playMusic(this.phase);
                }
                cooldowns2[0] = 1000;
                slotType[0] = 499;
                cooldowns2[1] = 1000;
                slotType[1] = 500;
                this.phase2 = 4010;
                aimY = 7;
                // aimX2 keeps a snapshot of flags so that the back key at 2001 can discard
                // changes. Row 7 keeps them and saves.
                aimX2 = flags;
                break;
            case 4010: {
                byte[] bitIndex = {0, 1, 2, 3, 4, 8, 5};

                if ((heldKeys & 4100) != 0) {
                    aimY--;
                    drawSprite(3, 0, 0, 0);
                }
                if ((heldKeys & 33024) != 0) {
                    aimY++;
                    drawSprite(3, 0, 0, 0);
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
                spriteFrame[1] = (short) (252 + (animFrame2 % 2));
                if (aimY == 7) {
                    spriteX[1] = 122;
                    spriteY[1] = 213;
                    if ((pressedKeys & 65568) != 0) {
                        drawSprite(2, 1, 0, 0);
                        if ((flags & 128) == 0) {
                            stopMusic(this.phase);
                        }
                        resetFlags(0);
                        this.phase2 = this.returnState;
                        // Saving slot 2 keeps the chosen options and sound level.
                        saveState(2);
                        break;
                    }

                } else {
                    spriteX[1] = 122;
                    spriteY[1] = (short) (40 + 24 * aimY);
                    if (((pressedKeys & 65568) != 0) || ((heldKeys & 24656) != 0)) {
                        drawSprite(3, 0, 0, 0);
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
                                    drawSprite(100, 0, 1, 0);
                                    soundLevel = 1;
                                } else if (soundLevel == 1) {
                                    soundLevel = 2;
                                    if (soundLevel == 0) {
                                        drawSprite(100, 0, 0, 0);
                                    }
                                } else {
                                    soundLevel = 0;
                                    drawSprite(100, 0, 0, 0);
                                }
                            } else if (soundLevel == 0) {
                                drawSprite(1, 3, 1, 1);
                                soundLevel = 1;
                            } else if (soundLevel == 1) {
                                soundLevel = 2;
                                if (soundLevel == 0) {
                                    drawSprite(1, 3, 0, 1);
                                }
                            } else {
                                soundLevel = 0;
                                drawSprite(1, 3, 0, 1);
                            }
                            saveState(2);
                        } else {
                            // Rows 1..4 toggle flags bits 1..4, and row 6 toggles bit 5 (value
                            // 32). Row 5 is handled as speed above.
                            flags ^= 1 << bitIndex[aimY];
                        }
                        cooldowns2[1] = 1000;
                    }
                }
                if (((flags & 128) == 0) && ((pressedKeys & 131072) != 0)) {
                    stopMusic(this.phase);
                    drawSprite(2, 1, 0, 0);
                    resetFlags(0);
                    // Restoring the snapshot discards toggles made on this screen, though the
                    // sound level was already saved.
                    flags = aimX2;
                    this.phase2 = this.nextState2;
                    break;
                }
                break;
            }
        }
    }
}
