import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont {
    static int g_state = 0;
    static int g_loadPhase = 0;
    static int g_loadTotal = 0;
    static int g_soundCount = 24;
    static int g_cursorX = 0;
    static int g_actionCode = 0;
    static int g_cursorTimer = 0;
    static byte g_mode = 0;
    static int g_battleCounter = 0;
    static int g_playerAction = 0;
    static Random g_random = new Random();
    /**
     * Slots are fixed by index across all loaders; the highest index used is 94.
     */
    static Image[] g_images = new Image[96];
    static int g_prevAction = 0;
    static int g_codeSaveSlot = 14;
    static short g_mapsavecode = 1;
    byte g_phase = 1;
    static byte g_count8 = 0;
    static byte[][] g_codeB = new byte[4][3];
    static byte[] g_codeC = new byte[4];
    static byte[][] g_codeD = new byte[4][3];
    int cx;
    int cy;
    static byte g_workByte;
    static int g_workValue;
    static byte[] g_saveField = new byte[2];
    static byte _saveField1;
    static byte _saveField2;
    static byte _saveField3;
    static byte _saveField4;
    static byte[] g_chars = new byte[2];
    static byte[][] g_fieldCells = new byte[2][12];
    static int[][] g_extra = new int[3][14];
    static byte[] g_fieldPlayers1 = new byte[2];
    static short[][][] g_fieldPlayers2 = new short[3][14][13];
    static short[][][] g_fieldBallMC = new short[2][3][8];
    static byte[] g_cPlayer = new byte[3];
    static byte[] g_cEnemy = new byte[3];
    private static int g_keysHeld = 0;
    private static int g_keysPressed = 0;
    private static MainMidlet host = null;
    private static boolean hasPlaceholder = false;
    Image Ballset = null;
    private static byte[] g_rmsBuffer = null;

    // Unpacks the saved record; the extended part is read only when mode is 0.
    private void loadGameData(int mode) {
        int flag = 1;
        // Any exception ends the unpacking silently; fields already read keep their new values and
        // the rest keep their old ones.
        try {
            openRecord(0);
            g_loadTotal = readInt(0);
            g_prevAction = readInt(4);
            g_codeSaveSlot = readInt(8);
            // Record layout, four bytes per int: 0 load count, 4 g_prevAction, 8 g_codeSaveSlot,
            // 12 g_count8, 16-28 g_codeB, 32 g_codeC, 36-48 g_codeD, 52 g_fieldPlayers1. The
            // extended part starts at 56.
            int off = 8;
            int packed;
            off += 4;
            g_count8 = (byte) MainMidlet.readInt(g_rmsBuffer, off);
            for (int i = 0; i < 4; i++) {
                off += 4;
                packed = MainMidlet.readInt(g_rmsBuffer, off);
                // Each row is packed into the low 24 bits of one int; the top byte is ignored.
                g_codeB[i][0] = (byte) (packed >> 16 & 0xff);
                g_codeB[i][1] = (byte) (packed >> 8 & 0xff);
                g_codeB[i][2] = (byte) (packed & 0xff);
            }
            off += 4;
            packed = MainMidlet.readInt(g_rmsBuffer, off);
            g_codeC[0] = (byte) (packed >> 24 & 0xff);
            g_codeC[1] = (byte) (packed >> 16 & 0xff);
            g_codeC[2] = (byte) (packed >> 8 & 0xff);
            g_codeC[3] = (byte) (packed & 0xff);
            for (int i = 0; i < 4; i++) {
                off += 4;
                packed = MainMidlet.readInt(g_rmsBuffer, off);
                g_codeD[i][0] = (byte) (packed >> 16 & 0xff);
                g_codeD[i][1] = (byte) (packed >> 8 & 0xff);
                g_codeD[i][2] = (byte) (packed & 0xff);
            }
            off += 4;
            packed = MainMidlet.readInt(g_rmsBuffer, off);
            // Only bits 16-23 and 0-7 are used; the other two bytes of this int are ignored.
            g_fieldPlayers1[0] = (byte) (packed >> 16 & 0xff);
            g_fieldPlayers1[1] = (byte) (packed & 0xff);
            // The extended part runs from offset 56 to 923: 6 field-cell ints, 5 single ints, 182
            // player ints and 24 ball ints. A full record is therefore 231 ints, or 924 bytes.
            if (mode == 0) {
                for (int a = 0; a < 2; a++) {
                    for (int b = 0; b < 3; b++) {
                        off += 4;
                        packed = MainMidlet.readInt(g_rmsBuffer, off);
                        g_fieldCells[a][b * 4 + 0] = (byte) (packed >> 24 & 0xff);
                        g_fieldCells[a][b * 4 + 1] = (byte) (packed >> 16 & 0xff);
                        g_fieldCells[a][b * 4 + 2] = (byte) (packed >> 8 & 0xff);
                        g_fieldCells[a][b * 4 + 3] = (byte) (packed & 0xff);
                    }
                }
                off += 4;
                packed = MainMidlet.readInt(g_rmsBuffer, off);
                g_chars[0] = (byte) (packed >> 16 & 0xff);
                g_chars[1] = (byte) (packed & 0xff);
                off += 4;
                packed = MainMidlet.readInt(g_rmsBuffer, off);
                _saveField1 = (byte) (packed >> 24 & 0xff);
                _saveField2 = (byte) (packed >> 16 & 0xff);
                _saveField3 = (byte) (packed >> 8 & 0xff);
                _saveField4 = (byte) (packed & 0xff);
                off += 4;
                packed = MainMidlet.readInt(g_rmsBuffer, off);
                g_saveField[0] = (byte) (packed >> 16 & 0xff);
                g_saveField[1] = (byte) (packed & 0xff);
                off += 4;
                packed = MainMidlet.readInt(g_rmsBuffer, off);
                g_cPlayer[0] = (byte) (packed >> 16 & 0xff);
                g_cPlayer[1] = (byte) (packed & 0xff);
                off += 4;
                packed = MainMidlet.readInt(g_rmsBuffer, off);
                g_cEnemy[0] = (byte) (packed >> 16 & 0xff);
                g_cEnemy[1] = (byte) (packed & 0xff);
                for (int a = 0; a < 14; a++) {
                    for (int b = 0; b < 13; b++) {
                        off += 4;
                        packed = MainMidlet.readInt(g_rmsBuffer, off);
                        // The high half of each int belongs to side 0 and the low half to side 1,
                        // so both sides share one 14x13 grid of ints.
                        g_fieldPlayers2[0][a][b] = (short) (packed >> 16 & 0xffff);
                        g_fieldPlayers2[1][a][b] = (short) (packed & 0xffff);
                    }
                }
                for (int a = 0; a < 3; a++) {
                    for (int b = 0; b < 8; b++) {
                        off += 4;
                        packed = MainMidlet.readInt(g_rmsBuffer, off);
                        g_fieldBallMC[0][a][b] = (short) (packed >> 16 & 0xffff);
                        g_fieldBallMC[1][a][b] = (short) (packed & 0xffff);
                    }
                }
                for (int a = 0; a < 14; a++) {
                    // Only the low byte of entry 2 is used as the index, so it is always 0 to 255.
                    int idx0 = g_fieldPlayers2[0][a][2] & 0xff;
                    g_extra[0][a] = TextResources.values[idx0];
                    int idx1 = g_fieldPlayers2[1][a][2] & 0xff;
                    g_extra[1][a] = TextResources.values[idx1];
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
        int result = 0;
        g_rmsBuffer = MainMidlet.loadRecord("PAWA");
        return result;
    }

    private void saveRecord() {
        MainMidlet.saveRecord("PAWA", g_rmsBuffer);
    }

    private int readInt(int off) { return MainMidlet.readInt(g_rmsBuffer, off); }
    private void writeInt(int off, int val) { MainMidlet.writeInt(g_rmsBuffer, off, val); }

    /**
     * Returns 1 for about percent out of 100 calls. The table holds exactly percent ones (all for
     * 100 or more, none for 0 or less), shuffled by 100 random swaps and read at g_battleCounter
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
            int idx = Math.abs(g_random.nextInt() % 100);
            byte t = tbl[idx];
            tbl[idx] = tbl[i];
            tbl[i] = t;
        }
        return tbl[g_battleCounter % 100];
    }

    /**
     * Each mask pairs a digit-key bit with a game-action bit in keyPressed's layout, e.g. 0x1004
     * is '2' (4) or UP (0x1000). Results are ORed, so '2' with '4' gives 8|2 = 10, the same as '1'
     * alone.
     */
    int getInputBits() {
        int bits = 0;
        if ((g_playerAction & 0x1004) != 0) {
            bits |= 8;
        }
        if ((g_playerAction & 0x8100) != 0) {
            bits |= 4;
        }
        if ((g_playerAction & 0x2010) != 0) {
            bits |= 2;
        }
        if ((g_playerAction & 0x4040) != 0) {
            bits |= 1;
        }
        if ((g_playerAction & 0x80) != 0) {
            bits |= 6;
        }
        if ((g_playerAction & 0x200) != 0) {
            bits |= 5;
        }
        if ((g_playerAction & 8) != 0) {
            bits |= 9;
        }
        if ((g_playerAction & 2) != 0) {
            bits |= 10;
        }
        return bits;
    }

    /**
     * Result codes: 0 stays 0, 99 stays 99, any negative becomes 100; other positive results leave
     * g_mapsavecode unchanged.
     */
    public void startLoading() {
        host.setScreen(this);
        Ballset = GraphicsUtil.loadImage("/word");
        int r = loadAllAssets();
        if (r == 0) {
            g_mapsavecode = 0;
        } else if (r == 99) {
            g_mapsavecode = 99;
        } else if (r < 0) {
            g_mapsavecode = 100;
        }
    }

    int loadAllAssets() {
        g_state = 30;
        g_loadPhase = 0;
        repaint();
        serviceRepaints();
        try {
            openRecord(0);
            // A missing or empty record gets a zeroed 924-byte buffer, the full size
            // loadGameData(0) reads, and saveState(1) runs on it at once.
            if (g_rmsBuffer == null || g_rmsBuffer.length == 0) {
                g_rmsBuffer = new byte[924];
                g_loadTotal = 0;
                g_count8 = 0;
                cx = 0;
                while (cx < 4) {
                    g_codeB[cx][0] = 0;
                    g_codeB[cx][1] = 0;
                    g_codeB[cx][2] = 0;
                    g_codeC[cx] = 0;
                    g_codeD[cx][0] = 0;
                    g_codeD[cx][1] = 0;
                    g_codeD[cx][2] = 0;
                    cx++;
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
        GraphicsUtil.main(names);
        int done = 2;
        // Queues sound ids 0 to 23, repainting after each so the loading screen (state 30) is
        // redrawn; ids 24 and 29 are queued separately after the loop.
        for (int i2 = 0; i2 < g_soundCount; i2++) {
            GraphicsUtil.queue((byte) i2, (byte) done);
            repaint();
            serviceRepaints();
        }
        GraphicsUtil.queue((byte) 24, (byte) done);
        GraphicsUtil.queue((byte) 29, (byte) done);
        repaint();
        serviceRepaints();
        GraphicsUtil.flush();
        g_loadPhase++;
        String[] slist = {"bashi","oen", "kettei", "kati", "boo", "kansei", "ed1", "ed2", "tit", "tit2"};
        try {
            // Any failed load returns -5; images loaded before the failure stay in their slots.
            g_images[0] = GraphicsUtil.loadImage("/up");
            g_images[11] = GraphicsUtil.loadImage("/pit_data");
            g_images[12] = GraphicsUtil.loadImage("/rr1_b3_u");
            g_images[13] = GraphicsUtil.loadImage("/rr1_b3_m");
            g_images[14] = GraphicsUtil.loadImage("/rr1_b3_d");
            {
                g_images[18] = GraphicsUtil.loadImage("/fld_data");
                g_images[19] = GraphicsUtil.loadImage("/score");
                g_images[20] = GraphicsUtil.loadImage("/r_wdw");
                g_images[21] = GraphicsUtil.loadImage("/ball_ss");
                g_images[22] = GraphicsUtil.loadImage("/ball_s");
                g_images[23] = GraphicsUtil.loadImage("/ball_l");
                g_images[24] = GraphicsUtil.loadImage("/mc_1");
                g_images[25] = GraphicsUtil.loadImage("/bant_0");
                g_images[26] = GraphicsUtil.loadImage("/bant_1");
                g_images[27] = GraphicsUtil.loadImage("/bant_2");
                g_images[28] = GraphicsUtil.loadImage("/dia");
                g_images[29] = GraphicsUtil.loadImage("/ct0");
                System.gc();
            }
            {
                g_images[40] = GraphicsUtil.loadImage("/lg01");
                g_images[41] = GraphicsUtil.loadImage("/lg02");
                g_images[42] = GraphicsUtil.loadImage("/lg03");
                g_images[43] = GraphicsUtil.loadImage("/lg04");
                g_images[44] = GraphicsUtil.loadImage("/lg05");
                g_images[45] = null;
                g_images[46] = null;
                g_images[47] = GraphicsUtil.loadImage("/lg08");
                g_images[48] = GraphicsUtil.loadImage("/lg09");
                g_images[49] = GraphicsUtil.loadImage("/lg10");
                g_images[50] = GraphicsUtil.loadImage("/lg11");
                g_images[51] = GraphicsUtil.loadImage("/lg12");
                g_images[52] = null;
                g_images[53] = null;
                g_images[60] = GraphicsUtil.loadImage("/c0");
                g_images[61] = GraphicsUtil.loadImage("/c1");
                g_images[62] = GraphicsUtil.loadImage("/c2");
                g_images[64] = GraphicsUtil.loadImage("/pit_miss");
                g_images[65] = GraphicsUtil.loadImage("/h_1");
                g_images[66] = GraphicsUtil.loadImage("/h_2");
                g_images[67] = GraphicsUtil.loadImage("/h_3");
                g_images[68] = GraphicsUtil.loadImage("/h_4");
                g_images[69] = GraphicsUtil.loadImage("/h_5");
                System.gc();
            }
            {
                g_images[70] = GraphicsUtil.loadImage("/mc_5");
                g_images[71] = GraphicsUtil.loadImage("/mit");
                g_images[74] = GraphicsUtil.loadImage("/c_bg");
                g_images[75] = GraphicsUtil.loadImage("/m_opt");
                g_images[76] = GraphicsUtil.loadImage("/bat_wdw");
                g_images[77] = GraphicsUtil.loadImage("/m0");
                g_images[78] = GraphicsUtil.loadImage("/m1");
                g_images[79] = GraphicsUtil.loadImage("/m2");
                g_images[80] = GraphicsUtil.loadImage("/m3");
                g_images[81] = GraphicsUtil.loadImage("/title_bg");
                g_images[82] = GraphicsUtil.loadImage("/title");
                g_images[83] = GraphicsUtil.loadImage("/m_opn");
                g_images[84] = GraphicsUtil.loadImage("/m_pnt");
                g_images[85] = GraphicsUtil.loadImage("/m_rnk");
                g_images[92] = null;
                g_images[93] = null;
                g_images[94] = null;
            }
        } catch (Exception _e) {
            return -5;
        }
        cx = 0;
        // 29 frames at 110 ms keep the loading screen up for about 3.2 seconds, with g_loadPhase
        // stepping once per frame.
        while (cx < 29) {
            repaint();
            serviceRepaints();
            g_loadPhase++;
            try {
                Thread.sleep(110L);
            } catch (Exception _e) {
            }
            cx++;
        }
        cy = 10;
        System.gc();
        // The load count rises once per successful load and is passed on to saveState(1).
        g_loadTotal++;
        saveState(1);
        return 0;
    }

    void loadTeamImages(int phase) {
        // phase picks the prefix by parity: 0 loads "/bp0" and "/rm9", 1 loads "/rp0" and "/bm9".
        // Phases 2 and above load only their own side's set, so slots 55-59 keep earlier images.
        int idx = phase % 2;
        String[] pfx = {"b", "r"};
        // An exception stops loading silently; slots filled before the failure hold new images,
        // later ones keep the previous images.
        try {
            g_images[1] = GraphicsUtil.loadImage("/" + pfx[idx] + "p0");
            g_images[2] = GraphicsUtil.loadImage("/" + pfx[idx] + "p1");
            g_images[3] = GraphicsUtil.loadImage("/" + pfx[idx] + "p2");
            g_images[4] = GraphicsUtil.loadImage("/" + pfx[idx] + "p3");
            g_images[72] = GraphicsUtil.loadImage("/" + pfx[idx] + "p4");
            g_images[73] = GraphicsUtil.loadImage("/" + pfx[idx] + "p5");
            g_images[31] = GraphicsUtil.loadImage("/" + pfx[idx] + "m8");
            g_images[32] = GraphicsUtil.loadImage("/" + pfx[idx] + "m0");
            g_images[33] = GraphicsUtil.loadImage("/" + pfx[idx] + "m1");
            g_images[34] = GraphicsUtil.loadImage("/" + pfx[idx] + "m2");
            g_images[35] = GraphicsUtil.loadImage("/" + pfx[idx] + "m3");
            g_images[36] = GraphicsUtil.loadImage("/" + pfx[idx] + "m4");
            g_images[37] = GraphicsUtil.loadImage("/" + pfx[idx] + "m5");
            g_images[38] = GraphicsUtil.loadImage("/" + pfx[idx] + "m6");
            g_images[39] = GraphicsUtil.loadImage("/" + pfx[idx] + "m7");
            if (phase < 2) {
                int other = (idx + 1) % 2;
                g_images[55] = GraphicsUtil.loadImage("/" + pfx[other] + "m9");
                g_images[56] = GraphicsUtil.loadImage("/" + pfx[other] + "m10");
                g_images[57] = GraphicsUtil.loadImage("/" + pfx[other] + "m11");
                g_images[58] = GraphicsUtil.loadImage("/" + pfx[other] + "m12");
                g_images[59] = GraphicsUtil.loadImage("/" + pfx[other] + "m13");
            }
        } catch (Exception _e) {}
        System.gc();
    }

    void loadStageImages(int phase) {
        // Prefixes run in the opposite order to loadTeamImages: phase 0 gives "/rr1_1" here but
        // "/bp0" there. Only 0 and 1 index this array.
        String[] pfx = {"r", "b"};
        try {
            g_images[5] = GraphicsUtil.loadImage("/" + pfx[phase] + "r1_1");
            g_images[6] = GraphicsUtil.loadImage("/" + pfx[phase] + "r1_2");
            g_images[7] = GraphicsUtil.loadImage("/" + pfx[phase] + "r1_3");
            g_images[8] = GraphicsUtil.loadImage("/" + pfx[phase] + "r1_4");
            g_images[9] = GraphicsUtil.loadImage("/" + pfx[phase] + "r2");
            g_images[10] = GraphicsUtil.loadImage("/" + pfx[phase] + "r3");
            System.gc();
            // Slots 86 to 91 are cleared so their images can be reclaimed by the following gc.
            g_images[86] = null;
            g_images[87] = null;
            g_images[88] = null;
            g_images[89] = null;
            g_images[90] = null;
            g_images[91] = null;
            System.gc();
        } catch (Exception _e) {}
        if (g_loadTotal != 0) {
        }
    }

    static void drawSprite(int expr, int char_, int w, int h) {
        // Nothing is queued while g_prevAction is 1.
        if (g_prevAction == 1) {
            return;
        }
        GraphicsUtil.queueInput(expr, char_, w, h, g_prevAction);
    }

    /**
     * The first argument goes to g_actionCode and the second to g_cursorX; the timer restarts at
     * 10 on each call.
     */
    void setCursor(int a, int b) {
        g_cursorX = b;
        g_actionCode = a;
        g_cursorTimer = 10;
    }

    void copyCell(int a, int b, int c) {
        // Copies row c into row b of side a, skipping index 4, which stays unchanged. Source entry
        // 0 gets bit 0 set only after it is copied, so row b receives it without that bit unless
        // it was already set.
        for (int i = 0; i < 13; i++) {
            if (i == 4) {
                i++;
            }
            g_fieldPlayers2[a][b][i] = g_fieldPlayers2[a][c][i];
            g_extra[a][b] = g_extra[a][c];
            g_fieldPlayers2[a][c][0] = (short) (g_fieldPlayers2[a][c][0] | 1);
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
                g_keysHeld |= 1;
                g_keysPressed |= 1;
                break;
            case 49: // '1'
                g_keysHeld |= 2;
                g_keysPressed |= 2;
                break;
            case 50: // '2'
                g_keysHeld |= 4;
                g_keysPressed |= 4;
                break;
            case 51: // '3'
                g_keysHeld |= 8;
                g_keysPressed |= 8;
                break;
            case 52: // '4'
                g_keysHeld |= 16;
                g_keysPressed |= 16;
                break;
            case 53: // '5'
                g_keysHeld |= 32;
                g_keysPressed |= 32;
                break;
            case 54: // '6'
                g_keysHeld |= 64;
                g_keysPressed |= 64;
                break;
            case 55: // '7'
                g_keysHeld |= 128;
                g_keysPressed |= 128;
                break;
            case 56: // '8'
                g_keysHeld |= 256;
                g_keysPressed |= 256;
                break;
            case 57: // '9'
                g_keysHeld |= 512;
                g_keysPressed |= 512;
                break;
            case 42: // '*'
                g_keysHeld |= 0x400;
                g_keysPressed |= 0x400;
                break;
            case 35: // '#'
                g_keysHeld |= 0x800;
                g_keysPressed |= 0x800;
                break;
            case 101:
                g_keysHeld |= 0x20000;
                g_keysPressed |= 0x20000;
                // extraKeys holds only the last of 101 or 102 pressed; releasing either resets it
                // to 0.
                MainMidlet.extraKeys = 0x20000;
                break;
            case 102:
                g_keysHeld |= 0x40000;
                g_keysPressed |= 0x40000;
                MainMidlet.extraKeys = 0x40000;
                break;
            default:
                switch (getGameAction(key)) {
                    case 1: // '\001'
                        g_keysHeld |= 0x1000;
                        g_keysPressed |= 0x1000;
                        break;
                    case 6: // '\006'
                        g_keysHeld |= 0x8000;
                        g_keysPressed |= 0x8000;
                        break;
                    case 5: // '\005'
                        g_keysHeld |= 0x4000;
                        g_keysPressed |= 0x4000;
                        break;
                    case 2: // '\002'
                        g_keysHeld |= 0x2000;
                        g_keysPressed |= 0x2000;
                        break;
                    case 8: // '\b'
                        g_keysHeld |= 0x10000;
                        g_keysPressed |= 0x10000;
                        break;
                }
                break;
        }
    }


    /**
     * Only g_keysHeld is cleared, so a press stays recorded in g_keysPressed after release. Each
     * mask is the complement of the bit keyPressed sets, e.g. 0xfffffffe clears '0' (1).
     */
    protected void keyReleased(int key) {
        switch (key) {
            case 48: // '0'
                g_keysHeld &= 0xfffffffe;
                break;
            case 49: // '1'
                g_keysHeld &= 0xfffffffd;
                break;
            case 50: // '2'
                g_keysHeld &= 0xfffffffb;
                break;
            case 51: // '3'
                g_keysHeld &= 0xfffffff7;
                break;
            case 52: // '4'
                g_keysHeld &= 0xffffffef;
                break;
            case 53: // '5'
                g_keysHeld &= 0xffffffdf;
                break;
            case 54: // '6'
                g_keysHeld &= 0xffffffbf;
                break;
            case 55: // '7'
                g_keysHeld &= 0xffffff7f;
                break;
            case 56: // '8'
                g_keysHeld &= 0xfffffeff;
                break;
            case 57: // '9'
                g_keysHeld &= 0xfffffdff;
                break;
            case 42: // '*'
                g_keysHeld &= 0xfffffbff;
                break;
            case 35: // '#'
                g_keysHeld &= 0xfffff7ff;
                break;
            case 101:
                g_keysHeld &= 0xfffdffff;
                MainMidlet.extraKeys = 0;
                break;
            case 102:
                g_keysHeld &= 0xfffbffff;
                MainMidlet.extraKeys = 0;
                break;
            default:
                switch (getGameAction(key)) {
                    case 1: // '\001'
                        g_keysHeld &= 0xffffefff;
                        break;
                    case 6: // '\006'
                        g_keysHeld &= 0xffff7fff;
                        break;
                    case 5: // '\005'
                        g_keysHeld &= 0xffffbfff;
                        break;
                    case 2: // '\002'
                        g_keysHeld &= 0xffffdfff;
                        break;
                    case 8: // '\b'
                        g_keysHeld &= 0xfffeffff;
                        break;
                }
                break;
        }
    }


    /**
     * Channel 0 gets the track's text and channel 1 a second one. Track 2 leaves hasPlaceholder as
     * it was, 6 sets it, and every other track clears it.
     */
    public static final void playMusic(byte track) {
        if (track == 6) {
            MainMidlet.playTrack(0, TextResources.texts[0]);
            MainMidlet.playTrack(1, TextResources.texts[6]);
            hasPlaceholder = true;
        } else if (track == 2) {
            MainMidlet.playTrack(0, TextResources.texts[track]);
            MainMidlet.playTrack(1, TextResources.texts[57]);
        } else {
            MainMidlet.playTrack(0, TextResources.texts[track]);
            MainMidlet.playTrack(1, TextResources.texts[0]);
            hasPlaceholder = false;
        }
    }

    /**
     * The track argument is not used; both channels get texts[0].
     */
    public static final void stopMusic(byte track) {
        MainMidlet.playTrack(0, TextResources.texts[0]);
        MainMidlet.playTrack(1, TextResources.texts[0]);
        hasPlaceholder = false;
    }

    // Draws one 14x14 glyph per byte of id, most significant byte first.
    void drawIcons(Graphics g, int id, int x, int y, int anchor, int offX, int offY, int w, int h, int colorCount) {
        // Only g, id, x and y affect drawing; the other parameters are not read.
        int px = ((x) * 1) / 1;
        int py = ((y) * 1) / 1;
        int t = id;
        int col = 0;

        // Counts bytes up to the highest non-zero one, so 0x1100 gives 2; an id of 0 or below
        // draws nothing.
        while (t > 0) {
            t >>= 8;
            col++;
        }

        int colIdx = 0;
        int rowIdx = 0;
        int drawX = px;
        // Glyphs are drawn one pixel above y.
        py--;

        for (int i = 0; i < col; i++) {
            int shift = 8 * (col - i - 1);
            // The sheet holds 15 glyphs of 14x14 per row: byte 17 is at x 28, y 14.
            int srcX = ((id >> shift) & 0xff) % 15 * 14;
            int srcY = ((id >> shift) & 0xff) / 15 * 14;
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            GraphicsUtil.drawImageScaled(g, Ballset, srcX, srcY,
                14, 14, 0, drawX, py, 20);
            // Steps 13 pixels, so neighbouring glyphs overlap by one column.
            drawX += 13;
        }
    }

    /**
     * Draws value as 7x14 digits from the top row of Ballset and returns how many were drawn.
     * value must be below 1000000, since powers covers six digits. 0 and -1 draw one cell; any
     * other negative draws nothing and returns 0.
     */
    int drawNumber(Graphics g, int value, int x, int y, int anchor, int offX, int offY, int w, int h, int colorCount) {
        int result = 0;
        int px = ((x) * 1) / 1;
        int py = ((y) * 1) / 1;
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

        int drawY = 0;
        int drawX = px;
        for (int i = 0; i < digits; i++) {
            // For 305 the digits come out as 3, 0, 5, each taken by dividing by the next lower
            // power of ten.
            int digit = value / powers[digits - i - 1];
            // Digit d sits at x 28 + 7d, so 3 is at 49 and -1 gives 21.
            colorCount = 28 + digit * 7;
            GraphicsUtil.drawImageScaled(g, Ballset, colorCount, 0, 7, 14, 0, drawX, py, 20);
            drawX += 7;
            value %= powers[digits - i - 1];
        }
        result = digits;
        return result;
    }

    private static int measureText(String s) {
        return (ScreenFont.font.stringWidth(s) * 1) / 1;
    }
}
