import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import iScreen.Command;

/**
 * Screen that draws the splash animation, a loading bar, and the game view. The game view is built
 * from ten back-buffered layers plus up to 27 sprites drawn directly each frame. Most state is
 * static and shared.
 */
public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont {

	static int loadProgress = 0;

	static int loadTotal = 0;

	/**
	 * Used by the delay state machine in paint.
	 */
	static int delayTimer = 0;

	static int pendingSprite = 0;

	static int delayState = 0;

	/**
	 * Shift of the 240 by 240 game area on the display. The margins it leaves are painted black on
	 * both sides.
	 */
	static int offsetX = 0;

	static int offsetY = 0;

	static int auxValue = 0;

	static Random random = new Random();

	/**
	 * 1 re-arms frozen layers before drawing. 2 blanks the back buffer after the layers are drawn.
	 * Both return to 0 after one frame.
	 */
	static byte redrawMode;

	/**
	 * Per layer: 0 means empty, 9999 means drawn and frozen, 1000 or more means draw once, and any
	 * other value means draw every frame.
	 */
	static short[] layerState = new short[10];

	static short[] layerX = new short[10];

	static short[] layerY = new short[10];

	/**
	 * Selects what each layer draws. Values below 100 are indices into images.
	 */
	static short[] layerType = new short[10];

	/**
	 * 0 marks a free sprite slot. For types 250 to 253 it is also the 1-based box index.
	 */
	static short[] spriteValue = new short[27];

	static short[] spriteX = new short[27];

	static short[] spriteY = new short[27];

	static short[] spriteType = new short[27];

	static Image[] images = new Image[96];

	static int modeSetting = 0;

	/**
	 * Bit flags read by option layer 500.
	 */
	static int optionFlags = 14;

	static Image backImage;

	static Graphics backGraphics;

	/**
	 * 0 is the game screen, 1 is the loading bar, and 99 and 100 show a plain black screen.
	 */
	static short screenMode = 1;

	static byte activeTeam;

	static byte[] selectedPlayers = new byte[3];

	byte stateFlag = 1;

	static byte stageIndex;

	/**
	 * Column 0 is sorted descending and column 1 ascending in layer 505.
	 */
	static byte[][] standings = new byte[4][3];

	static byte[] stageNumbers = new byte[4];

	static byte[][] stageResults = new byte[4][3];

	/**
	 * Scratch fields shared by many branches of paint. Each branch sets them before use, so no
	 * value carries over between branches.
	 */
	int workIndex;

	int workValue;

	static byte gameMode = 0;

	static byte[] remainingMarks = new byte[3];

	/**
	 * 0 or 1. It picks the batter panel position and the batter drawing base.
	 */
	static byte side;

	static byte[][] benchSlots = new byte[2][5];

	static int bonusValue;

	static short scrollX;

	static short scrollY;

	/**
	 * Index 0 to 3 into the bat frame and offset tables.
	 */
	static byte poseIndex;

	static int[] slotValues = new int[4];

	static byte[] lineup = new byte[4];

	/**
	 * The first batting-order slot listed for each team.
	 */
	static byte[] listOffset = new byte[2];

	static byte selectedPlayer;

	static byte inningHalf;

	static byte firstTeam;

	static byte battingTeam;

	static byte inning;

	static byte[] totalRuns = new byte[2];

	/**
	 * Up to 12 innings per team, matching the 12 scoreboard columns.
	 */
	static byte[][] inningRuns = new byte[2][12];

	static int[][] matchScore = new int[2][2];

	byte[][] ballOffsets = {
			{ 3, 3, 4, 4, 5, 5 }, { 4, 3, 7, 5, 9, 6 },
			{ 5, 3, 9, 5, 12, 7 }, { 6, 4, 10, 6, 14, 8 },
			{ 0, 3, 0, 4, 19, 4 } };

	static byte ballType;

	static int[][] playerNames = new int[3][14];

	static byte[] teamSelection = new byte[2];

	/**
	 * Per team, rows 0 to 8 are the batting order and rows 9 to 13 are the bench. Field 2 packs a
	 * stats index in its low byte and a pitcher row plus one in its high byte.
	 */
	static short[][][] playerData = new short[3][14][13];

	/**
	 * Field 0 is a nonzero maximum and field 7 is subtracted from it. Fields 2 to 6 pack a kind in
	 * the high byte and a level in the low byte.
	 */
	static short[][][] pitchData = new short[2][3][8];

	static byte[] pitchChoice = new byte[3];

	/**
	 * The current pitcher row for each team.
	 */
	static byte[] pitcherIndex = new byte[3];

	/**
	 * Indexed by position minus one, for positions 1 to 9.
	 */
	static int[] positionIcons = { 67, 68, 69, 70, 72, 71, 76, 122, 75 };

	private static MainMidlet host = null;

	Image gameImage = null;

	private Image logoImage = null;

	private Image[] frameImages = null;

	private int frameCount = 0;

	private int frameLimit = 0;

	/**
	 * Twelve entries, one per splash frame in each of the two phases.
	 */
	private byte[] bounceOffsets = { -1, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3 };

	/**
	 * Splash frames take priority. After them, nothing is painted until gameImage is set.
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
									- h * bounceOffsets[frameCount],
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, Command.display.screenWidth, Command.display.screenHeight);
				}
			} else if (frameCount < 24) {
				// The second phase reuses bounceOffsets shifted by 12. A negative entry draws
				// nothing, and values above 3 are capped so the index stays within
				// frameImages[0..3].
				byte img_idx = bounceOffsets[frameCount - 12];
				if (img_idx < 0)
					return;
				if (img_idx >= 4)
					img_idx = 3;
				if (frameImages != null) {
					int w = frameImages[0].getWidth();
					int h = frameImages[0].getHeight();
					graphics.drawImage(frameImages[img_idx],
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
		if (gameImage == null)
			return;
		graphics.setColor(0);
		graphics.fillRect(0, 0, Command.display.screenWidth, Command.display.screenHeight);

		// Sets the translation to exactly offsetX and offsetY, whatever translation was left from
		// before, since the current one is subtracted first.
		graphics.translate(offsetX - graphics.getTranslateX(), offsetY - graphics.getTranslateY());
		graphics.setFont(ScreenFont.font);
		if (screenMode == 0) {
			byte[] orderTable = { 2, 5, 6, 7, 8, 9 };
			int[] gradeIcons = { 24, 23, 22, 21, 20 };
			int[] handIcons = { 75, 76 };
			int[] digitCodes = { 0, 60, 61, 62, 63, 65, 64, 66 };
			short[][] gradeColors = { { 100, 230, 0 }, { 230, 230, 0 },
					{ 230, 130, 0 }, { 230, 0, 0 }, { 230, 0, 230 } };
			short[][] handColors = { { 250, 250, 250 }, { 250, 250, 250 } };

			// Game logic advances inside paint. Each repaint runs one step of every update, in
			// this order, before anything is drawn, so the frame shows the state after the step.
			updateFrame();
			update();
			updateObjects();
			updateGame();
			updateState();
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
				drawSprite(pendingSprite, 5, 0, 0);
				delayState = 0;
				break;
			}
			// Re-arms every frozen layer (9999 back to 1000) so each one is drawn once more into
			// the back buffer. This must run before the layer loop below for the redraw to happen
			// in this same frame.
			if (redrawMode == 1) {
				for (int layer = 0; layer < 10; layer++)
					if (layerState[layer] == 9999)
						layerState[layer] = 1000;

				redrawMode = 0;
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
					workIndex = 0;
					while (workIndex < 12) {
						drawNumber(backGraphics, workIndex + 1, 26 + 17 * workIndex
								- ((workIndex + 1 > 9) ? 7 : 3), 68, 15, 15, 15, 255,
								255, 255);
						if (workIndex <= inning) {
							// The upper row shows every past inning, plus the current one once
							// inningHalf is 1. The lower row shows past innings only.
							if (inningHalf == 1 && workIndex == inning || workIndex < inning)
								drawNumber(backGraphics, inningRuns[firstTeam][workIndex],
										26 + workIndex * 17
												- ((inningRuns[firstTeam][workIndex] > 9) ? 7 : 3),
										49, 15, 15, 15, 255, 255, 255);
							if (workIndex < inning)
								drawNumber(backGraphics, inningRuns[firstTeam ^ 1][workIndex],
										26 + workIndex * 17
												- ((inningRuns[firstTeam ^ 1][workIndex] > 9) ? 7 : 3),
										87, 15, 15, 15, 255, 255, 255);
						}
						workIndex++;
					}

					drawIcons(backGraphics, 14, 224, 68, 15, 15, 15, 255, 255, 255);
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

					drawIcons(backGraphics, 1800, 40, 122, 15, 15, 15,
							255, 255, 255);
					GraphicsUtil.drawImage(backGraphics, images[16 + (battingTeam + firstTeam) % 2], 17,
							119, 20);
					// The batting order wraps at nine. Example: listOffset 8 lists batters 9, 1
					// and 2.
					for (int row = 0; row < 3; row++) {
						drawShadowedText(backGraphics, new StringBuffer().append("")
								.append((listOffset[battingTeam] + row) % 9 + 1).toString(), 16,
								140 + 19 * row, 255, 230, 255, 255, 30, 255);
						drawPieceIcon(backGraphics, playerData[battingTeam][(listOffset[battingTeam] + row) % 9][3],
								26, 139 + 19 * row, 0);
						drawIcons(backGraphics, playerNames[battingTeam][(listOffset[battingTeam] + row) % 9], 27,
								141 + row * 19, 255, 255, 255, 15, 15, 15);
					}
				} else if (layerType[layer] == 200) {
					// Seven 100-pixel columns start at x -230 + scrollX, and only those
					// overlapping the visible area are drawn. Columns 5 and 6 are drawn with
					// transform 2. Each column has a lower half 200 pixels down that uses the tile
					// index plus 7.
					int[] fieldTiles = { 40, 41, 42, 43, 44, 41, 40 };
					int tileCount = 0;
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
								GraphicsUtil.drawImageScaled(backGraphics, images[fieldTiles[col]], -230 + col
										* 100 + scrollX, scrollY - 145, transform, 20);
								GraphicsUtil.drawImageScaled(backGraphics, images[fieldTiles[col] + 7], -230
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
					workIndex = 0;
					while (workIndex < 4) {
						if (variant == 1 && workIndex == 1)
							workValue++;
						backGraphics.setColor(tabColors[workValue][0], tabColors[workValue][1],
								tabColors[workValue][2]);
						GraphicsUtil.fillRect(backGraphics, 7 + workIndex * 50, 7, 45, 24);
						backGraphics.setColor(tabColors[workValue][3], tabColors[workValue][4],
								tabColors[workValue][5]);
						GraphicsUtil.drawRect(backGraphics, 7 + workIndex * 50, 7, 45, 24);
						GraphicsUtil.drawRect(backGraphics, 7 + workIndex * 50 + 2, 9, 41, 20);
						backGraphics.setColor(tabColors[workValue][6], tabColors[workValue][7],
								tabColors[workValue][8]);
						GraphicsUtil.drawRect(backGraphics, 7 + workIndex * 50 + 1, 8, 43, 22);
						workValue++;
						if (variant != 0 && workIndex >= 1)
							break;
						workIndex++;
					}

					if (variant == 0) {
						drawIcons(backGraphics, 52943, 15, 13, 255, 180, 72, 255, 0, 0);
						drawIcons(backGraphics, 53971, 64, 13, 0, 190, 255, 0, 90, 255);
						drawIcons(backGraphics, 54999, 114, 13, 120, 255, 0, 0, 160, 0);
						drawIcons(backGraphics, 56027, 164, 13, 203, 127, 255, 123, 0, 210);
					} else if (variant == 1) {
						drawIcons(backGraphics, 53457, 15, 13, 255, 180, 72, 255, 0, 0);
						drawIcons(backGraphics, 54999, 64, 13, 120, 255, 0, 0, 160, 0);
					} else if (variant == 2) {
						drawIcons(backGraphics, 53457, 15, 13, 255, 180, 72, 255, 0, 0);
						drawIcons(backGraphics, 53971, 64, 13, 0, 190, 255, 0, 90, 255);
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
					workIndex = 0;
					while (workIndex < 3) {
						if (variant == 0 && workValue == 2 || variant == 1 && workValue == 1)
							workValue++;
						backGraphics.setColor(tabColors[workValue][0], tabColors[workValue][1],
								tabColors[workValue][2]);
						GraphicsUtil.fillRect(backGraphics, 7 + workIndex * 50, 7, 45, 24);
						backGraphics.setColor(tabColors[workValue][3], tabColors[workValue][4],
								tabColors[workValue][5]);
						GraphicsUtil.drawRect(backGraphics, 7 + workIndex * 50, 7, 45, 24);
						GraphicsUtil.drawRect(backGraphics, 7 + workIndex * 50 + 2, 9, 41, 20);
						backGraphics.setColor(tabColors[workValue][6], tabColors[workValue][7],
								tabColors[workValue][8]);
						GraphicsUtil.drawRect(backGraphics, 7 + workIndex * 50 + 1, 8, 43, 22);
						workValue++;
						workIndex++;
					}

					if (variant == 0) {
						drawIcons(backGraphics, 52943, 15, 13, 255, 180, 72, 255, 0, 0);
						drawIcons(backGraphics, 54485, 64, 13, 0, 190, 255, 0, 90, 255);
						drawIcons(backGraphics, 56027, 114, 13, 203, 127, 255, 123, 0, 210);
					} else if (variant == 1) {
						drawIcons(backGraphics, 52943, 15, 13, 255, 180, 72, 255, 0, 0);
						drawIcons(backGraphics, 55513, 64, 13, 120, 255, 0, 0, 160, 0);
						drawIcons(backGraphics, 56027, 114, 13, 203, 127, 255, 123, 0, 210);
					}
				} else if (layerType[layer] == 300 || layerType[layer] == 301) {
					// Type 301 always shows team 1. Type 300 follows activeTeam.
					byte team;
					if (layerType[layer] == 301)
						team = 1;
					else
						team = activeTeam;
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
					drawIcons(backGraphics, 1448564825, layerX[layer] + 10, layerY[layer] + 5, 255, 255,
							255, 15, 15, 15);
					workIndex = 0;
					while (workIndex < 9) {
						drawOutlinedText(backGraphics, new StringBuffer().append("")
								.append(workIndex + 1).toString(), layerX[layer] - 10 + 17,
								layerY[layer] + 24 + 2 + workIndex * 18, 255, 204, 255, 15, 15, 15);
						drawPieceIcon(backGraphics, playerData[team][workIndex][3], layerX[layer] + 17,
								layerY[layer] + 24 + workIndex * 18, 0);
						drawIcons(backGraphics, playerNames[team][workIndex], layerX[layer] + 1 + 17,
								layerY[layer] + 24 + 2 + workIndex * 18, 255, 255, 255, 15, 15, 15);
						// Field 1 is an offset added to image 60.
						GraphicsUtil.drawImage(backGraphics, images[60 + playerData[team][workIndex][1]],
								layerX[layer] + 42 + 17, layerY[layer] + 24 + 2 + workIndex * 18, 20);
						drawPieceIcon(backGraphics, playerData[team][workIndex][4], layerX[layer] + 58 + 17,
								layerY[layer] + 24 + workIndex * 18, 1);
						// Field 4 is a 1-based index into positionIcons, which has nine entries.
						// It must be 1 to 9; 0 would index -1.
						drawIcons(backGraphics, positionIcons[playerData[team][workIndex][4] - 1],
								layerX[layer] + 59 + 17, layerY[layer] + 24 + 2 + workIndex * 18, 255, 255, 255,
								15, 15, 15);
						workIndex++;
					}
				} else if (layerType[layer] == 302 || layerType[layer] == 303) {
					byte team = activeTeam;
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
					drawIcons(backGraphics, 1515936861, layerX[layer] + 12, layerY[layer] + 5, 255, 255,
							255, 15, 15, 15);
					// Empty bench slots (-1) leave no gap, because workIndex counts only filled
					// ones. They are laid out two per row: workIndex % 2 picks the column (58
					// pixels apart) and workIndex / 2 picks the row (18 pixels apart). Example:
					// the third filled slot lands at x + 7, y + 42.
					workIndex = 0;
					for (int slot = 0; slot < 3; slot++)
						if (benchSlots[0][slot] != -1) {
							// The first bench group sits at player rows 9 onward, the second at
							// rows 12 onward. Since playerData has 14 rows, benchSlots[1] entries
							// can only be 0 or 1.
							drawPieceIcon(backGraphics, playerData[team][9 + benchSlots[0][slot]][3],
									layerX[layer] + 7 + 58 * (workIndex % 2),
									layerY[layer] + 24 + 18 * (workIndex / 2), 0);
							drawIcons(backGraphics, playerNames[team][9 + benchSlots[0][slot]],
									layerX[layer] + 1 + 7 + 58 * (workIndex % 2),
									layerY[layer] + 24 + 2 + 18 * (workIndex / 2), 255, 255,
									255, 15, 15, 15);
							GraphicsUtil.drawImage(backGraphics,
									images[60 + playerData[team][9 + benchSlots[0][slot]][1]],
									layerX[layer] + 42 + 7 + 58 * (workIndex % 2),
									layerY[layer] + 24 + 2 + 18 * (workIndex / 2), 20);
							workIndex++;
						}

				} else if (layerType[layer] == 304 || layerType[layer] == 305) {
					byte team = activeTeam;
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
					drawIcons(backGraphics, 1515930461, layerX[layer] + 12, layerY[layer] + 5, 255, 255,
							255, 15, 15, 15);
					workIndex = 0;
					for (int slot = 0; slot < 3; slot++)
						if (benchSlots[1][slot] != -1) {
							drawPieceIcon(backGraphics, playerData[team][12 + benchSlots[1][slot]][3],
									layerX[layer] + 7 + 58 * (workIndex % 2),
									layerY[layer] + 24 + 18 * (workIndex / 2), 0);
							drawIcons(backGraphics, playerNames[team][12 + benchSlots[1][slot]],
									layerX[layer] + 1 + 7 + 58 * (workIndex % 2),
									layerY[layer] + 24 + 2 + 18 * (workIndex / 2), 255, 255,
									255, 15, 15, 15);
							GraphicsUtil.drawImage(backGraphics,
									images[60 + playerData[team][12 + benchSlots[1][slot]][1]],
									layerX[layer] + 42 + 7 + 58 * (workIndex % 2),
									layerY[layer] + 24 + 2 + 18 * (workIndex / 2), 20);
							workIndex++;
						}

				} else if (layerType[layer] == 310 || layerType[layer] == 311) {
					GraphicsUtil.drawImage(backGraphics, images[0], 0, 0, 20);
					if (layerType[layer] == 311)
						GraphicsUtil.drawImage(backGraphics, images[20], 10, 10, 20);
					String inningText = new StringBuffer().append("").append(
							inning + 1).toString();
					drawNumber(backGraphics, inning + 1, 26 - 7 * (inningText.length() - 1), 71, 15,
							15, 15, 255, 255, 255);
					drawIcons(backGraphics, 79, 34, 71, 15, 15, 15, 255, 255, 255);
					drawIcons(backGraphics, 77 + inningHalf, 48, 71, 15, 15, 15, 255, 255, 255);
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
					GraphicsUtil.fillRect(backGraphics, 25 + inningHalf * 20, 100, 8, 2);
					drawPieceIcon(backGraphics, 1, 185, 68, 0);
					// battingTeam ^ 1 is the other team. Its current pitcher, pitcherIndex, is
					// shown here.
					GraphicsUtil.drawImage(backGraphics,
							images[60 + playerData[battingTeam ^ 1][pitcherIndex[battingTeam ^ 1]][1]], 225, 70,
							20);
					drawIcons(backGraphics, playerNames[battingTeam ^ 1][pitcherIndex[battingTeam ^ 1]], 186, 70,
							255, 255, 255, 15, 15, 15);
					// Selects the record row from the other team's selection times 3 plus its
					// pitch choice.
					workIndex = teamSelection[battingTeam ^ 1] * 3 + pitchChoice[battingTeam ^ 1];
					String maxText = "99";
					drawIcons(backGraphics, 85, 175, 88, 15, 15, 15, 255, 255, 255);
					String recordText = new StringBuffer().append("").append(
							GameTables.records[workIndex][0]).toString();
					drawNumber(backGraphics, GameTables.records[workIndex][0], 192, 86, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, -1, 192 + 7 * recordText.length() - 3, 86, 15, 15, 15,
							255, 255, 255);
					drawNumber(backGraphics, GameTables.records[workIndex][1], 192 + 7 * recordText.length() + 3, 86,
							15, 15, 15, 255, 255, 255);
					// Each row draws icons from its remainingMarks value up to a fixed limit (2,
					// 3, 2), so the icon count is limit minus value. Example: remainingMarks[1] =
					// 1 draws icons at x 16 and 22.
					workIndex = remainingMarks[0];
					while (workIndex < 2) {
						GraphicsUtil.drawImage(backGraphics, images[29], 10 + workIndex * 6, 104, 20);
						workIndex++;
					}
					workIndex = remainingMarks[1];
					while (workIndex < 3) {
						GraphicsUtil.drawImage(backGraphics, images[29], 10 + workIndex * 6, 110, 20);
						workIndex++;
					}
					workIndex = remainingMarks[2];
					while (workIndex < 2) {
						GraphicsUtil.drawImage(backGraphics, images[29], 10 + workIndex * 6, 116, 20);
						workIndex++;
					}

					// side chooses whether the batter panel is on the right (x 170) or the left (x
					// 5).
					short[] panelX = { 170, 5 };
					GraphicsUtil.drawImage(backGraphics, images[76], panelX[side], 150, 20);
					drawPieceIcon(backGraphics, playerData[battingTeam][selectedPlayer][3], panelX[side] + 11, 152, 0);
					// The low byte of field 2 indexes GameTables.stats.
					workIndex = playerData[battingTeam][selectedPlayer][2] & 0xff;
					drawIcons(backGraphics, playerNames[battingTeam][selectedPlayer], panelX[side] + 12, 154,
							255, 255, 255, 15, 15, 15);
					GraphicsUtil.drawImage(backGraphics, images[60 + playerData[battingTeam][selectedPlayer][1]],
							panelX[side] + 52, 153, 20);
					drawNumber(backGraphics, selectedPlayer + 1, panelX[side] + 1, 154, 15, 15, 15, 255, 255, 255);
					drawIcons(backGraphics, 20818, panelX[side] + 2, 170, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, -1, panelX[side] + 2 + 28, 170, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, GameTables.stats[workIndex][0], panelX[side] + 2 + 28 + 7, 170,
							15, 15, 15, 255, 255, 255);
					drawIcons(backGraphics, 155863636, panelX[side] + 2, 184, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, GameTables.stats[workIndex][1], panelX[side] + 2 + 21, 184,
							15, 15, 15, 255, 255, 255);
					drawIcons(backGraphics, 20819, panelX[side] + 2 + 28, 198, 15, 15, 15, 255, 255, 255);
					drawNumber(backGraphics, GameTables.stats[workIndex][2], panelX[side] + 2, 198,
							15, 15, 15, 255, 255, 255);
				} else if (layerType[layer] == 380 || layerType[layer] == 381) {
					byte team = activeTeam;
					workIndex = 0;
					while (workIndex < 3) {
						backGraphics.setColor(94, 229, 255);
						GraphicsUtil.fillRect(backGraphics, layerX[layer] + workIndex * 70, layerY[layer], 63, 60);
						backGraphics.setColor(234, 255, 254);
						GraphicsUtil.fillRect(backGraphics, layerX[layer] + 2 + workIndex * 70, layerY[layer] + 2,
								59, 56);
						backGraphics.setColor(40, 177, 204);
						GraphicsUtil.drawRect(backGraphics, layerX[layer] + workIndex * 70, layerY[layer], 63, 60);
						GraphicsUtil.drawRect(backGraphics, layerX[layer] + 2 + workIndex * 70, layerY[layer] + 2,
								59, 56);
						// Shift binds looser than subtraction, so this is ((57 - workIndex) << 8)
						// + 58. Example: workIndex 2 gives 55 * 256 + 58 = 14138. Columns are
						// filled from lineup[3] down to lineup[1]. lineup[0] is not shown, and -1
						// marks an empty column.
						drawIcons(backGraphics, (57 - workIndex << 8) + 58, layerX[layer] + 18 + workIndex * 70,
								layerY[layer] + 4, 0, 0, 150, 250, 250, 250);
						byte player = lineup[3 - workIndex];
						if (player != -1) {
							drawPieceIcon(backGraphics, playerData[team][player][3],
									layerX[layer] + 5 + workIndex * 70, layerY[layer] + 20, 0);
							drawIcons(backGraphics, playerNames[team][player], layerX[layer] + 6 + workIndex * 70,
									layerY[layer] + 22, 255, 255, 255, 15, 15, 15);
							GraphicsUtil.drawImage(backGraphics, images[60 + playerData[team][player][1]],
									layerX[layer] + 42 + 5 + workIndex * 70, layerY[layer] + 22, 20);
							backGraphics.setColor(204, 255, 254);
							GraphicsUtil.fillRect(backGraphics, layerX[layer] + 33 + workIndex * 70,
									layerY[layer] + 41, 16, 14);
							backGraphics.setColor(40, 177, 204);
							GraphicsUtil.drawRect(backGraphics, layerX[layer] + 33 + workIndex * 70,
									layerY[layer] + 41, 16, 14);
							drawIcons(backGraphics, 50, layerX[layer] + 15 + workIndex * 70, layerY[layer] + 43,
									0, 0, 150, 250, 250, 250);
							// Field 7 is a grade from 0 to 4, indexing both gradeIcons and
							// gradeColors.
							workValue = playerData[team][player][7];
							drawIcons(backGraphics, gradeIcons[workValue], layerX[layer] + 38 + workIndex * 70,
									layerY[layer] + 42, gradeColors[workValue][0], gradeColors[workValue][1],
									gradeColors[workValue][2], 15, 15, 15);
						}
						workIndex++;
					}

				} else if (layerType[layer] == 390 || layerType[layer] == 391) {
					byte team = activeTeam;
					backGraphics.setColor(94, 229, 255);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 65, layerY[layer] + 14, 153, 18);
					backGraphics.setColor(40, 177, 204);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 65, layerY[layer] + 14, 153, 18);
					drawIcons(backGraphics, 2960943, layerX[layer] + 5, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawIcons(backGraphics, 45, layerX[layer] + 69, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawIcons(backGraphics, 48, layerX[layer] + 69 + 18, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawIcons(backGraphics, 49, layerX[layer] + 69 + 36, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawIcons(backGraphics, 50, layerX[layer] + 69 + 54, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawIcons(backGraphics, 51, layerX[layer] + 69 + 72, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawIcons(backGraphics, 52, layerX[layer] + 69 + 90, layerY[layer], 0, 0, 150, 250, 250, 250);
					drawIcons(backGraphics, 3421494, layerX[layer] + 69 + 108, layerY[layer], 0, 0, 150, 250,
							250, 250);
					drawPieceIcon(backGraphics, playerData[team][selectedPlayer][3], layerX[layer] + 7,
							layerY[layer] + 16, 0);
					drawIcons(backGraphics, playerNames[team][selectedPlayer], layerX[layer] + 1 + 7,
							layerY[layer] + 16 + 2, 255, 255, 255, 15, 15, 15);
					GraphicsUtil.drawImage(backGraphics, images[60 + playerData[team][selectedPlayer][1]],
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
							workValue = playerData[team][selectedPlayer][11];
							drawIcons(backGraphics, handIcons[workValue], layerX[layer] + 68, layerY[layer] + 14 + 3,
									handColors[workValue][0], handColors[workValue][1], handColors[workValue][2],
									15, 15, 15);
						} else {
							workValue = playerData[team][selectedPlayer][4 + col];
							drawIcons(backGraphics, gradeIcons[workValue], layerX[layer] + 72 + col * 18,
									layerY[layer] + 14 + 3, gradeColors[workValue][0], gradeColors[workValue][1],
									gradeColors[workValue][2], 15, 15, 15);
						}
					}

					backGraphics.setColor(204, 255, 254);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 67 + 108, layerY[layer] + 14 + 2, 41, 14);
					backGraphics.setColor(40, 177, 204);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 67 + 108, layerY[layer] + 14 + 2, 41, 14);
					workValue = playerData[team][selectedPlayer][3];
					// Packs the three low nibbles of field 3 through digitCodes into one drawIcons
					// code. The lowest nibble goes in bits 16 to 23, the next in bits 8 to 15, and
					// the third in bits 0 to 7. Each nibble must be below 8, the table length.
					// Example: 0x123 gives (62 << 16) + (61 << 8) + 60.
					drawIcons(backGraphics, (digitCodes[workValue & 0xf] << 16)
							+ (digitCodes[workValue >> 4 & 0xf] << 8) + digitCodes[workValue >> 8 & 0xf],
							layerX[layer] + 69 + 108, layerY[layer] + 14 + 3, 0, 0, 150, 250, 250, 250);
				} else if (layerType[layer] == 400 || layerType[layer] == 401) {
					byte team = activeTeam;
					backGraphics.setColor(94, 229, 255);
					GraphicsUtil.fillRect(backGraphics, layerX[layer], layerY[layer], 224, 86);
					backGraphics.setColor(234, 255, 254);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 220, 82);
					backGraphics.setColor(40, 177, 204);
					GraphicsUtil.drawRect(backGraphics, layerX[layer], layerY[layer], 224, 86);
					GraphicsUtil.drawRect(backGraphics, layerX[layer] + 2, layerY[layer] + 2, 220, 82);
					drawIcons(backGraphics, 707472431, layerX[layer] + 5, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawIcons(backGraphics, 45, layerX[layer] + 69, layerY[layer] + 3 + 3, 0, 0, 150, 250, 250, 250);
					drawIcons(backGraphics, 48, layerX[layer] + 69 + 18, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawIcons(backGraphics, 49, layerX[layer] + 69 + 36, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawIcons(backGraphics, 50, layerX[layer] + 69 + 54, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawIcons(backGraphics, 51, layerX[layer] + 69 + 72, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawIcons(backGraphics, 52, layerX[layer] + 69 + 90, layerY[layer] + 3 + 3, 0, 0, 150, 250,
							250, 250);
					drawIcons(backGraphics, 3421494, layerX[layer] + 69 + 108, layerY[layer] + 3 + 3, 0, 0, 150,
							250, 250, 250);
					workIndex = 0;
					for (int slot = 0; slot < 3; slot++)
						if (benchSlots[0][slot] != -1) {
							backGraphics.setColor(94, 229, 255);
							GraphicsUtil.fillRect(backGraphics, layerX[layer] + 65,
									layerY[layer] + 20 + workIndex * 21, 153, 18);
							backGraphics.setColor(40, 177, 204);
							GraphicsUtil.drawRect(backGraphics, layerX[layer] + 65,
									layerY[layer] + 20 + workIndex * 21, 153, 18);
							drawPieceIcon(backGraphics, playerData[team][9 + benchSlots[0][slot]][3],
									layerX[layer] + 7, layerY[layer] + 22 + 21 * workIndex, 0);
							drawIcons(backGraphics, playerNames[team][9 + benchSlots[0][slot]],
									layerX[layer] + 1 + 7, layerY[layer] + 22 + 2 + 21 * workIndex, 255, 255, 255,
									15, 15, 15);
							GraphicsUtil.drawImage(backGraphics,
									images[60 + playerData[team][9 + benchSlots[0][slot]][1]],
									layerX[layer] + 42 + 7, layerY[layer] + 22 + 2 + 21 * workIndex, 20);
							for (int col = 0; col < 6; col++) {
								backGraphics.setColor(204, 255, 254);
								GraphicsUtil.fillRect(backGraphics, layerX[layer] + 67 + col * 18,
										layerY[layer] + 20 + 2 + workIndex * 21, 16, 14);
								backGraphics.setColor(40, 177, 204);
								GraphicsUtil.drawRect(backGraphics, layerX[layer] + 67 + col * 18,
										layerY[layer] + 20 + 2 + workIndex * 21, 16, 14);
								if (col == 0) {
									workValue = playerData[team][9 + benchSlots[0][slot]][11];
									drawIcons(backGraphics, handIcons[workValue], layerX[layer] + 68,
											layerY[layer] + 20 + 3 + 21 * workIndex, handColors[workValue][0],
											handColors[workValue][1], handColors[workValue][2], 15, 15, 15);
								} else {
									workValue = playerData[team][9 + benchSlots[0][slot]][4 + col];
									drawIcons(backGraphics, gradeIcons[workValue], layerX[layer] + 72 + col * 18,
											layerY[layer] + 20 + 3 + 21 * workIndex, gradeColors[workValue][0],
											gradeColors[workValue][1], gradeColors[workValue][2], 15, 15, 15);
								}
							}

							backGraphics.setColor(204, 255, 254);
							GraphicsUtil.fillRect(backGraphics, layerX[layer] + 67 + 108,
									layerY[layer] + 20 + 2 + workIndex * 21, 41, 14);
							backGraphics.setColor(40, 177, 204);
							GraphicsUtil.drawRect(backGraphics, layerX[layer] + 67 + 108,
									layerY[layer] + 20 + 2 + workIndex * 21, 41, 14);
							workValue = playerData[team][9 + benchSlots[0][slot]][3];
							drawIcons(backGraphics, (digitCodes[workValue & 0xf] << 16)
									+ (digitCodes[workValue >> 4 & 0xf] << 8) + digitCodes[workValue >> 8 & 0xf],
									layerX[layer] + 69 + 108, layerY[layer] + 20 + 3 + 21 * workIndex, 0, 0, 150,
									250, 250, 250);
							workIndex++;
						}

				} else if (layerType[layer] == 410 || layerType[layer] == 411) {
					// Type 410 shows selectedPlayers[0] and type 411 shows selectedPlayers[1].
					workIndex = layerType[layer] - 410;
					byte team = activeTeam;
					GraphicsUtil.drawImage(backGraphics, images[18], layerX[layer], layerY[layer], 20);
					drawPieceIcon(backGraphics, playerData[team][selectedPlayers[workIndex]][3],
							layerX[layer] + 4, layerY[layer] + 5, 0);
					drawIcons(backGraphics, playerNames[team][selectedPlayers[workIndex]], layerX[layer] + 1 + 4,
							layerY[layer] + 5 + 2, 255, 255, 255, 15, 15, 15);
					// Row 0 shows the hand value. Rows 1 to 5 show fields 5 to 9, 16 pixels apart.
					for (int row = 0; row < 6; row++)
						if (row == 0) {
							workValue = playerData[team][selectedPlayers[workIndex]][11];
							drawIcons(backGraphics, handIcons[workValue], layerX[layer] + 45, layerY[layer] + 6,
									handColors[workValue][0], handColors[workValue][1], handColors[workValue][2],
									15, 15, 15);
						} else {
							workValue = playerData[team][selectedPlayers[workIndex]][4 + row];
							drawIcons(backGraphics, gradeIcons[workValue], layerX[layer] + 47,
									layerY[layer] + 7 + 16 * row, gradeColors[workValue][0],
									gradeColors[workValue][1], gradeColors[workValue][2], 15, 15, 15);
						}

					workValue = playerData[team][selectedPlayers[workIndex]][3];
					drawIcons(backGraphics, (digitCodes[workValue & 0xf] << 16)
							+ (digitCodes[workValue >> 4 & 0xf] << 8) + digitCodes[workValue >> 8 & 0xf],
							layerX[layer] + 20, layerY[layer] + 104, 0, 0, 150, 250, 250, 250);
				} else if (layerType[layer] == 412 || layerType[layer] == 413) {
					workIndex = layerType[layer] - 412;
					byte team = activeTeam;
					byte[] pitchImages = {
							0, 1, 6, 12, 13, 2, 7, 3, 8, 9,
							4, 10, 5
					};
					GraphicsUtil.drawImage(backGraphics, images[11], layerX[layer], layerY[layer], 20);
					drawPieceIcon(backGraphics, playerData[team][selectedPlayers[workIndex]][3],
							layerX[layer] + 4, layerY[layer] + 5, 0);
					drawIcons(backGraphics, playerNames[team][selectedPlayers[workIndex]], layerX[layer] + 1 + 4,
							layerY[layer] + 5 + 2, 255, 255, 255, 15, 15, 15);
					// The high byte of field 2 holds the pitcher row plus one. It must be 1 to 3
					// for the pitchData lookups below. A 0 would index -1.
					int pitcher = (playerData[team][selectedPlayers[workIndex]][2] >> 8 & 0xff) - 1;
					// The remaining share as a percent of field 0, which must be nonzero. Values
					// from 1 to 49 are raised by 10 so that the bar height, workValue / 10, is at
					// least 1 pixel. Example: 120 with 114 used gives 5, raised to 15, a 1-pixel
					// bar instead of 0.
					workValue = (pitchData[team][pitcher][0] - pitchData[team][pitcher][7]) * 100
							/ pitchData[team][pitcher][0];
					if (workValue > 0 && workValue < 50)
						workValue += 10;
					backGraphics.setColor(0, 0, 0);
					GraphicsUtil.fillRect(backGraphics, layerX[layer] + 52, layerY[layer] + 38, 5, workValue / 10);
					drawOutlinedText(backGraphics, new StringBuffer().append("").append(pitchData[team][pitcher][1])
							.toString(), layerX[layer] + 8, layerY[layer] + 18, 255, 255, 255, 15, 15, 15);
					drawOutlinedText(backGraphics, new StringBuffer().append("").append(pitchData[team][pitcher][0])
							.toString(), layerX[layer] + 32, layerY[layer] + 32, 255, 255, 255, 15, 15, 15);
					for (int row = 0; row < 5; row++) {
						workValue = pitchData[team][pitcher][2 + row] >> 8;
						// A high byte of 2 or more marks a used slot. It must stay below 13, the
						// length of pitchImages. The image is loaded into images[30 + row + 5 *
						// workIndex] on every draw of this layer. A failed load is swallowed, and
						// whatever that slot already holds is drawn.
						if (workValue >= 2) {
							try {
								images[30 + row + workIndex * 5] = GraphicsUtil.loadImage(new StringBuffer()
										.append("/f").append(pitchImages[workValue]).toString());
							} catch (Exception ignored) {
							}
							GraphicsUtil.drawImage(backGraphics, images[30 + row + workIndex * 5],
									layerX[layer] + 20, layerY[layer] + 50 + row * 14, 20);
							// The low byte is shown plus one.
							workValue = (pitchData[team][pitcher][2 + row] & 0xff) + 1;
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
							240 - ScreenFont.fontHeightCopy - 4, 173, 188, 255, 106, 131, 249, 17);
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
					drawIcons(backGraphics, 1835037, 16, 6, 255, 255, 0, 255, 0, 0);
					drawIcons(backGraphics, 1645083, 135, 6, 255, 255, 0, 0, 0, 215);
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
					drawIcons(backGraphics, 13519567, 23, 221, 255, 255, 255, 77, 107, 255);
					drawIcons(backGraphics, 14437085, 100, 221, 255, 255, 255, 0, 153, 0);
					drawIcons(backGraphics, 14568159, 180, 221, 255, 255, 255, 0, 153, 0);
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
					if (modeSetting != 0) {
						values[0] = TextResources.texts[3 + modeSetting];
						outlineRed[0] = 7;
						outlineGreen[0] = 7;
						outlineBlue[0] = 153;
					}
					// Bits 0x2, 0x4 and 0x8 show default text when set. The starting value 14 has
					// all three set.
					if ((optionFlags & 2) == 0) {
						values[1] = TextResources.texts[14];
						outlineRed[1] = 7;
						outlineGreen[1] = 7;
						outlineBlue[1] = 153;
					}
					if ((optionFlags & 4) == 0) {
						values[2] = TextResources.texts[14];
						outlineRed[2] = 7;
						outlineGreen[2] = 7;
						outlineBlue[2] = 153;
					}
					if ((optionFlags & 8) == 0) {
						values[3] = TextResources.texts[14];
						outlineRed[3] = 7;
						outlineGreen[3] = 7;
						outlineBlue[3] = 153;
					}
					if ((optionFlags & 0x10) != 0) {
						values[4] = TextResources.texts[16];
						outlineRed[4] = 7;
						outlineGreen[4] = 7;
						outlineBlue[4] = 153;
					}
					// 0x300 is a two-bit field. 0x200 alone selects text 24, 0x100 alone selects
					// text 26, and both together select text 22.
					if ((optionFlags & 0x300) != 0) {
						if ((optionFlags & 0x300) == 512)
							values[5] = TextResources.texts[24];
						else if ((optionFlags & 0x300) == 256)
							values[5] = TextResources.texts[26];
						else
							values[5] = TextResources.texts[22];
						outlineRed[5] = 7;
						outlineGreen[5] = 7;
						outlineBlue[5] = 153;
					}
					if ((optionFlags & 0x20) != 0) {
						values[6] = TextResources.texts[15];
						outlineRed[6] = 7;
						outlineGreen[6] = 7;
						outlineBlue[6] = 153;
					}
					// rows from the fifth on are dimmed when flag 0x80 is set
					int dim = 0;
					// Centres one line of text vertically in a 20-pixel row.
					int textOffset = (20 - ScreenFont.fontHeightCopy) / 2;
					for (int row = 0; row < 7; row++) {
						// Once set, dim stays at 1 for every following row. Shifting each colour
						// component right by one halves it, for example 255 becomes 127.
						if ((optionFlags & 0x80) != 0 && row >= 4)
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

					workIndex = 53;
					backGraphics.setColor(40, 122, 204);
					GraphicsUtil.fillRect(backGraphics, 68 + workIndex, 212, 106, 22);
					backGraphics.setColor(51, 187, 255);
					GraphicsUtil.fillRect(backGraphics, 67 + workIndex, 211, 106, 22);
					backGraphics.setColor(153, 221, 255);
					GraphicsUtil.fillRect(backGraphics, 68 + workIndex, 212, 104, 20);
					backGraphics.setColor(51, 187, 255);
					GraphicsUtil.fillRect(backGraphics, 69 + workIndex, 213, 102, 18);
					backGraphics.setColor(255, 255, 217);
					GraphicsUtil.fillRect(backGraphics, 70 + workIndex, 214, 100, 16);
					drawOutlinedText(backGraphics, TextResources.texts[21], 102 + workIndex, 212 + textOffset,
							255, 255, 255, 7, 153, 7);
					drawIcons(backGraphics, 10461345, 25, 208, 155, 155, 155, 250, 7, 7);
					drawIcons(backGraphics, 10658724, 67, 208, 155, 155, 155, 250, 7, 7);
					drawIcons(backGraphics, 11448240, 25, 224, 155, 155, 155, 250, 7, 7);
					drawIcons(backGraphics, 11645619, 67, 224, 155, 155, 155, 250, 7, 7);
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
						drawIcons(backGraphics, 1835037, 22, 200, 255, 255, 0, 255, 0, 0);
					else
						drawIcons(backGraphics, 1645083, 22, 200, 255, 255, 0, 0, 0, 215);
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
					// teamSelection[1] indexes stageNumbers and stageResults, so it must be 0 to
					// 3.
					byte stage = teamSelection[1];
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
							46 + (ScreenFont.fontHeightCopy - 16) / 2, 20);
					drawOutlinedText(backGraphics, new StringBuffer().append(TextResources.texts[43]).append(" ")
							.append(stageNumbers[stage]).append(" ").append(TextResources.texts[44]).toString(),
							80, 46, 255, 255, 255, 0, 0, 0);
					backGraphics.setColor(250, 0, 0);
					GraphicsUtil.fillRect(backGraphics, 68, 68, 140, 16);
					drawIcons(backGraphics, 200, 96, 70, 255, 255, 255, 0, 0, 0);
					drawIcons(backGraphics, 201, 138, 70, 255, 255, 255, 0, 0, 0);
					drawIcons(backGraphics, 51805, 180, 70, 255, 255, 255, 0, 0, 0);
					drawNumber(backGraphics, stageResults[stage][0], 75, 70, 255, 255, 255, 0, 0, 0);
					drawNumber(backGraphics, stageResults[stage][1], 117, 70, 255, 255, 255, 0, 0, 0);
					drawNumber(backGraphics, stageResults[stage][2], 159, 70, 255, 255, 255, 0, 0, 0);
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
										&& inningRuns[row ^ firstTeam][col] > inningRuns[row ^ (firstTeam ^ 1)][col])
									GraphicsUtil.drawText(backGraphics, TextResources.symbols[0],
											26 + 17 * col - measureText(TextResources.symbols[0]) / 2,
											93 + 38 * row, 20);
								else
									drawNumber(backGraphics, inningRuns[row ^ firstTeam][col],
											26 + 17 * col - ((inningRuns[row ^ firstTeam][col] > 9) ? 7 : 3),
											93 + 38 * row, 15, 15, 15, 255, 255, 255);

						}
					}

					// Same layout as the totals block of type 102, 44 pixels lower.
					drawIcons(backGraphics, 14, 224, 112, 15, 15, 15, 255, 255, 255);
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
					drawOutlinedText(backGraphics, new StringBuffer().append("").append(matchScore[0][1]).toString(),
							104 - measureText(new StringBuffer().append("").append(matchScore[0][1]).toString()) / 2,
							183 + (21 - ScreenFont.fontHeightCopy) / 2, 0, 0, 0, 255, 255, 255);
					drawOutlinedText(backGraphics, new StringBuffer().append("").append(matchScore[1][1]).toString(),
							134 - measureText(new StringBuffer().append("").append(matchScore[1][1]).toString()) / 2,
							183 + (21 - ScreenFont.fontHeightCopy) / 2, 0, 0, 0, 255, 255, 255);
					backGraphics.setColor(0, 0, 0);
					GraphicsUtil.drawText(backGraphics, "-", 117, 183 + (21 - ScreenFont.fontHeightCopy) / 2, 20);
				} else if (layerType[layer] == 505) {
					int[] order = { 0, 1, 2, 3 };
					GraphicsUtil.drawImage(backGraphics, images[5], 87, 24, 20);
					// sort by wins, then by losses
					for (int pass = 0; pass < 3; pass++) {
						for (int pos = 0; pos < 3 - pass; pos++)
							if (standings[order[pos]][0] < standings[order[pos + 1]][0]) {
								int swap = order[pos + 1];
								order[pos + 1] = order[pos];
								order[pos] = swap;
							} else if (standings[order[pos]][0] == standings[order[pos + 1]][0]
									&& standings[order[pos]][1] > standings[order[pos + 1]][1]) {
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
									.append(standings[order[row]][col]).toString(),
									104 + 40 * col - measureText(new StringBuffer().append("")
											.append(standings[order[row]][col]).toString()) / 2,
									81 + (21 - ScreenFont.fontHeightCopy) / 2 + 26 * row, 255, 187, 51, 0, 102, 104);
						}

					drawIcons(backGraphics, 51403, 92, 64, 255, 255, 255, 0, 102, 104);
					drawIcons(backGraphics, 51659, 132, 64, 255, 255, 255, 0, 102, 104);
					drawIcons(backGraphics, 51805, 172, 64, 255, 255, 255, 0, 102, 104);
					// These four labels are fixed to row positions, not to teams, so they stay in
					// place while the sorted team icons move.
					drawOutlinedText(backGraphics, TextResources.texts[22], 36,
							81 + (21 - ScreenFont.fontHeightCopy) / 2, 255, 187, 51, 0, 102, 104);
					drawOutlinedText(backGraphics, TextResources.texts[23], 36,
							81 + (21 - ScreenFont.fontHeightCopy) / 2 + 26, 255, 187, 51, 0, 102, 104);
					drawOutlinedText(backGraphics, TextResources.texts[24], 36,
							81 + (21 - ScreenFont.fontHeightCopy) / 2 + 52, 255, 187, 51, 0, 102, 104);
					drawOutlinedText(backGraphics, TextResources.texts[25], 36,
							81 + (21 - ScreenFont.fontHeightCopy) / 2 + 78, 255, 187, 51, 0, 102, 104);
				} else if (layerType[layer] == 506) {
					int stageSlot = teamSelection[1] - 1;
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
					workIndex = 0;
					while (workIndex < 12) {
						drawNumber(backGraphics, workIndex + 1, 26 + workIndex * 17 - ((workIndex + 1 > 9) ? 7 : 3),
								88, 15, 15, 15, 255, 255, 255);
						if (workIndex <= inning) {
							if (inningHalf == 1 && workIndex == inning || workIndex < inning)
								drawNumber(backGraphics, inningRuns[firstTeam][workIndex],
										26 + workIndex * 17 - ((inningRuns[firstTeam][workIndex] > 9) ? 7 : 3), 69,
										15, 15, 15, 255, 255, 255);
							if (workIndex < inning)
								drawNumber(backGraphics, inningRuns[firstTeam ^ 1][workIndex],
										26 + workIndex * 17 - ((inningRuns[firstTeam ^ 1][workIndex] > 9) ? 7 : 3),
										107, 15, 15, 15, 255, 255, 255);
						}
						workIndex++;
					}

					drawIcons(backGraphics, 14, 224, 88, 15, 15, 15, 255, 255, 255);
					for (int slot = 0; slot < 2; slot++)
						drawNumber(backGraphics, totalRuns[slot ^ firstTeam],
								230 - ((totalRuns[slot ^ firstTeam] > 9) ? 7 : 3), 69 + 38 * slot,
								15, 15, 15, 255, 255, 255);

				} else if (layerType[layer] == 507) {
					// "/help" is loaded each time this layer is drawn, then centred in the 240 by
					// 240 area. Example: a height of 200 gives top 20.
					Image image = GraphicsUtil.loadImage("/help");
					int top = 0 + (240 - image.getHeight() * 1 / 1) / 2;
					backGraphics.setColor(0);
					GraphicsUtil.fillRect(backGraphics, 0, 0, 240, 240);
					GraphicsUtil.drawImage(backGraphics, image, (240 - image.getWidth() * 1 / 1) / 2, top, 20);
					Object released = null;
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
							.append(stageIndex + 1).append(TextResources.texts[44]).toString(), 20,
							52, 255, 255, 255, 38, 38, 76);
					drawIcons(backGraphics, 3085, 111, 116, 255, 255, 255, 38, 38, 76);
					// The number is right-aligned against a width reserved for text 36 plus four
					// characters, so it does not shift as stageIndex grows. stageIndex 0 shows 30.
					drawBoldText(backGraphics, new StringBuffer().append(TextResources.texts[36])
							.append(30 - stageIndex).toString(), 240 - measureText(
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
							+ ScreenFont.fontHeightCopy, 255, 255, 255, 38, 38, 76);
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
			// until redrawMode 1 re-arms them.
			if (redrawMode == 2) {
				backGraphics.setColor(0, 0, 0);
				GraphicsUtil.fillRect(backGraphics, 0, 0, 240, 240);
				redrawMode = 0;
			}
			// The back buffer is copied to the screen before the sprite loop. Sprites are then
			// drawn straight onto the screen Graphics, so they never persist and are drawn again
			// each frame.
			GraphicsUtil.drawImage(graphics, backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			// sprites are drawn directly on the screen
			for (int sprite = 0; sprite < 27; sprite++) {
				if (spriteValue[sprite] == 0)
					continue;
				int[][] batterFrames = { { 5, 6, 7, 8, 9, 10, 11 },
						{ 5, 6, 7, 8, 9, 10 } };
				int[][] batFrames = { { 12, 13, 14, 12 }, { 12, 13, 14, 12 } };
				// Batter frames are types 100 to 106, so frame is 0 to 6. batterFrames[1] has only
				// six entries, so type 106 can only be drawn with side 0. Frame 4 draws the bat
				// before the body, which puts it behind. Frame 2 draws the bat pose poseIndex (0
				// to 3) after the body, which puts it in front.
				if (spriteType[sprite] >= 100 && spriteType[sprite] <= 106) {
					int[] baseX = { 0, 152 };
					int[][] frameOffsetX = { { 22, 30, 31, 0, 22, 0, 0 },
							{ 6, -6, -5, 0, -5, -5, -2 } };
					int[] frameOffsetY = { -20, 1, 0, 0, 7, 38, 4 };
					int[][] batOffsetX = { { 85, 85, 85, 79 },
							{ -52, -50, -49, -44 } };
					int[] batOffsetY = { 39, 46, 48, 45 };
					int frame = spriteType[sprite] - 100;
					if (side == 0) {
						if (frame == 4)
							GraphicsUtil.drawImage(graphics, images[batFrames[side][3]], baseX[side]
									+ batOffsetX[side][3], 132 + batOffsetY[3], 20);
						GraphicsUtil.drawImage(graphics, images[batterFrames[side][frame]], baseX[side]
								+ frameOffsetX[side][frame], 132 + frameOffsetY[frame], 20);
						if (frame == 2)
							GraphicsUtil.drawImage(graphics, images[batFrames[side][poseIndex]], baseX[side]
									+ batOffsetX[side][poseIndex], 132 + batOffsetY[poseIndex], 20);
					} else {
						// Side 1 uses the right-hand base x of 152 and passes transform 2 for
						// every piece, with its own column of x offsets.
						if (frame == 4)
							GraphicsUtil.drawImageScaled(graphics, images[batFrames[side][3]], baseX[side]
									+ batOffsetX[side][3], 132 + batOffsetY[3], 2, 20);
						GraphicsUtil.drawImageScaled(graphics, images[batterFrames[side][frame]], baseX[side]
								+ frameOffsetX[side][frame], 132 + frameOffsetY[frame], 2, 20);
						if (frame == 2)
							GraphicsUtil.drawImageScaled(graphics, images[batFrames[side][poseIndex]], baseX[side]
									+ batOffsetX[side][poseIndex], 132 + batOffsetY[poseIndex], 2, 20);
					}
				} else if (spriteType[sprite] == 108) {
					// ballType must be 0 to 4. Columns 4 and 5 of its ballOffsets row move the
					// image so that the sprite point sits at that offset inside it.
					if (ballType == 0)
						GraphicsUtil.drawImage(graphics, images[24], spriteX[sprite]
								- ballOffsets[ballType][4], spriteY[sprite] - ballOffsets[ballType][5], 20);
					else if (ballType == 4)
						GraphicsUtil.drawImage(graphics, images[70], spriteX[sprite]
								- ballOffsets[ballType][4], spriteY[sprite] - ballOffsets[ballType][5], 20);
					else
						GraphicsUtil.drawImage(graphics, images[54], spriteX[sprite]
								- ballOffsets[ballType][4], spriteY[sprite] - ballOffsets[ballType][5], 20);
				} else if (spriteType[sprite] == 110)
					GraphicsUtil.drawImage(graphics, images[23], spriteX[sprite] - 4, spriteY[sprite] - 4, 20);
				else if (spriteType[sprite] == 111)
					GraphicsUtil.drawImage(graphics, images[22], spriteX[sprite] - 2, spriteY[sprite] - 2, 20);
				else if (spriteType[sprite] == 112)
					GraphicsUtil.drawImage(graphics, images[21], spriteX[sprite] - 1, spriteY[sprite] - 1, 20);
				else if (spriteType[sprite] == 113)
					GraphicsUtil.drawImage(graphics, images[71], spriteX[sprite] - 6, spriteY[sprite] - 6, 20);
				else if (spriteType[sprite] == 115) {
					graphics.setColor(250, 250, 250);
					GraphicsUtil.drawLine(graphics, spriteX[sprite] - 3, spriteY[sprite], spriteX[sprite] + 3,
							spriteY[sprite]);
					GraphicsUtil.drawLine(graphics, spriteX[sprite], spriteY[sprite] - 3, spriteX[sprite],
							spriteY[sprite] + 3);
				} else if (spriteType[sprite] == 116) {
					graphics.setColor(0, 0, 0);
					GraphicsUtil.fillRect(graphics, spriteX[sprite] - 3, spriteY[sprite] - 1, 7, 3);
				} else if (spriteType[sprite] == 118) {
					graphics.setColor(0, 0, 0);
					GraphicsUtil.fillRect(graphics, spriteX[sprite] - 1, spriteY[sprite] - 1, 3, 2);
				} else if (spriteType[sprite] == 120 || spriteType[sprite] == 121) {
					workIndex = spriteType[sprite] - 120;
					// Type 120 draws red and type 121 draws blue: the (workIndex ^ 1) factor
					// switches between the two.
					graphics.setColor(250 * (workIndex ^ 1), 0, 250 * workIndex);
					GraphicsUtil.fillRect(graphics, spriteX[sprite] - 2, spriteY[sprite] - 2, 4, 4);
					GraphicsUtil.drawImage(graphics, images[32], spriteX[sprite] - 6 + 120 + scrollX,
							spriteY[sprite] - 19 + scrollY + 235, 20);
				} else if (spriteType[sprite] == 125) {
					GraphicsUtil.drawImage(graphics, images[4], spriteX[sprite], spriteY[sprite], 20);
					GraphicsUtil.drawImage(graphics, images[64], spriteX[sprite] + 10, spriteY[sprite] - 20, 20);
				} else if (spriteType[sprite] == 199) {
					GraphicsUtil.drawImage(graphics, images[32], spriteX[sprite] - 6 + 120
							+ scrollX, spriteY[sprite] - 19 + scrollY + 235, 20);
					GraphicsUtil.drawImage(graphics, images[64], spriteX[sprite] - 11 + 120
							+ scrollX, spriteY[sprite] - 40 + scrollY + 235, 20);
				} else if (spriteType[sprite] == 200) {
					// Converts field coordinates to screen coordinates by adding 120 + scrollX and
					// 235 + scrollY. Anything whose top-left falls outside -18..245 by -25..245 is
					// skipped. Example: spriteX 0 with scrollX 0 gives drawX 114.
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[32], drawX, drawY, 20);
				} else if (spriteType[sprite] == 202)
					GraphicsUtil.drawImage(graphics, images[31], spriteX[sprite] - 6 + 120
							+ scrollX, spriteY[sprite] - 19 + scrollY + 235, 20);
				else if (spriteType[sprite] == 204) {
					int drawX = spriteX[sprite] - 5 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[33], drawX, drawY, 20);
				} else if (spriteType[sprite] == 206) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[34], drawX, drawY, 20);
				} else if (spriteType[sprite] == 208) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[38], drawX, drawY, 20);
				} else if (spriteType[sprite] == 210) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[39], drawX, drawY, 20);
				} else if (spriteType[sprite] == 212)
					GraphicsUtil.drawImage(graphics, images[37], spriteX[sprite] - 7 + 120
							+ scrollX, spriteY[sprite] - 19 + scrollY + 235, 20);
				else if (spriteType[sprite] == 214) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 19 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[36], drawX, drawY, 20);
				} else if (spriteType[sprite] == 214) {
					int drawX = spriteX[sprite] - 6 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[35], drawX, drawY, 20);
				} else if (spriteType[sprite] == 216) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[55], drawX, drawY, 20);
				} else if (spriteType[sprite] == 218) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[56], drawX, drawY, 20);
				} else if (spriteType[sprite] == 220) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[57], drawX, drawY, 20);
				} else if (spriteType[sprite] == 222) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[58], drawX, drawY, 20);
				} else if (spriteType[sprite] == 224) {
					int drawX = spriteX[sprite] - 7 + 120 + scrollX;
					int drawY = spriteY[sprite] - 17 + scrollY + 235;
					if (drawX > -18 && drawX < 245 && drawY > -25 && drawY < 245)
						GraphicsUtil.drawImage(graphics, images[59], drawX, drawY, 20);
				} else if (spriteType[sprite] == 226)
					GraphicsUtil.drawImage(graphics, images[55], spriteX[sprite], spriteY[sprite], 20);
				else if (spriteType[sprite] == 228)
					GraphicsUtil.drawImage(graphics, images[56], spriteX[sprite], spriteY[sprite], 20);
				else if (spriteType[sprite] == 230)
					GraphicsUtil.drawImage(graphics, images[57], spriteX[sprite], spriteY[sprite], 20);
				else if (spriteType[sprite] == 240)
					GraphicsUtil.drawImage(graphics, images[63], 120, spriteY[sprite], Graphics.HCENTER
							| Graphics.TOP);
				else if (spriteType[sprite] == 241) {
					GraphicsUtil.drawImage(graphics, images[63], 120, spriteY[sprite], Graphics.HCENTER
							| Graphics.TOP);
					graphics.setColor(250, 248, 0);
					GraphicsUtil.fillRect(graphics, spriteX[sprite], spriteY[sprite] + 16, 52, 2);
					// drawNumber returns the number of digits, which places the trailing icon 7
					// pixels per digit further on. Example: 150 returns 3, giving x + 23.
					int digits = drawNumber(graphics, bonusValue, spriteX[sprite] + 2, spriteY[sprite] + 20,
							15, 15, 15, 255, 255, 255);
					drawIcons(graphics, 2571, spriteX[sprite] + 2 + 7 * digits, spriteY[sprite] + 20,
							15, 15, 15, 255, 255, 255);
				} else if (spriteType[sprite] == 250 || spriteType[sprite] == 251) {
					int[] boxWidths = { 74, 16, 56 };
					// spriteValue is 1-based here and must be 1 to 3. The box is drawn as three
					// nested outlines: the side colour, then white, then the side colour again.
					int box = spriteValue[sprite] - 1;
					int colorSide = spriteType[sprite] - 250;
					graphics.setColor(250 * (colorSide ^ 1), 0, 250 * colorSide);
					GraphicsUtil.drawRect(graphics, spriteX[sprite], spriteY[sprite], boxWidths[box], 17);
					graphics.setColor(250, 250, 250);
					GraphicsUtil.drawRect(graphics, spriteX[sprite] - 1, spriteY[sprite] - 1, boxWidths[box] + 2, 19);
					graphics.setColor(250 * (colorSide ^ 1), 0, 250 * colorSide);
					GraphicsUtil.drawRect(graphics, spriteX[sprite] - 2, spriteY[sprite] - 2, boxWidths[box] + 4, 21);
				} else if (spriteType[sprite] == 252 || spriteType[sprite] == 253) {
					short[] boxSizes = { 213, 18, 63, 60, 45, 24, 101, 17, 110, 25, 35, 20, 124, 36, 110, 28, 74,
							18, 42, 17 };
					int colorSide = spriteType[sprite] - 252;
					// boxSizes holds width and height pairs, so spriteValue must be 1 to 10.
					int box = spriteValue[sprite] - 1;
					graphics.setColor(250 * (colorSide ^ 1), 0, 250 * colorSide);
					GraphicsUtil.drawRect(graphics, spriteX[sprite], spriteY[sprite], boxSizes[box * 2],
							boxSizes[box * 2 + 1]);
					graphics.setColor(250, 250, 250);
					GraphicsUtil.drawRect(graphics, spriteX[sprite] - 1, spriteY[sprite] - 1, boxSizes[box * 2] + 2,
							boxSizes[box * 2 + 1] + 2);
					graphics.setColor(250 * (colorSide ^ 1), 0, 250 * colorSide);
					GraphicsUtil.drawRect(graphics, spriteX[sprite] - 2, spriteY[sprite] - 2, boxSizes[box * 2] + 4,
							boxSizes[box * 2 + 1] + 4);
				} else if (spriteType[sprite] == 290) {
					graphics.setColor(0, 0, 217);
					GraphicsUtil.fillRect(graphics, 67, 60, 104, 120);
					graphics.setColor(0, 0, 0);
					GraphicsUtil.drawRect(graphics, 67, 60, 104, 120);
					GraphicsUtil.drawRect(graphics, 69, 62, 100, 116);
					graphics.setColor(164, 196, 255);
					GraphicsUtil.drawRect(graphics, 68, 61, 102, 118);
					drawIcons(graphics, 508185119, 94, 72, 255, 255, 0, 15, 15, 15);
					drawIcons(graphics, 541739553, 94, 92, 121, 222, 255, 15, 15, 15);
					drawIcons(graphics, 575293987, 94, 112, 233, 160, 255, 15, 15, 15);
					drawIcons(graphics, 606414375, 94, 132, 103, 255, 75, 15, 15, 15);
					drawIcons(graphics, 675957289, 94, 152, 255, 121, 51, 15, 15, 15);
				} else if (spriteType[sprite] == 291) {
					// The panel ends at y 168 and is fontHeight * 5 + 24 high. Example: a font
					// height of 16 gives top 64 and height 104. The title line is skipped once top
					// drops to 0 or below.
					int top = 168 - ScreenFont.fontHeightCopy * 5 - 24;
					if (gameMode == 1) {
						graphics.setColor(255, 0, 0);
						GraphicsUtil.fillRect(graphics, 26, top, 188, ScreenFont.fontHeightCopy * 5 + 24);
						if (top > 0)
							drawOutlinedText(graphics, TextResources.texts[48], 67,
									top + ScreenFont.fontHeightCopy / 2, 255, 255, 255, 15, 15, 15);
						drawOutlinedText(graphics, TextResources.texts[49], 39, top + ScreenFont.fontHeightCopy * 2,
								255, 255, 255, 15, 15, 15);
						drawOutlinedText(graphics, TextResources.texts[50], 39, top + ScreenFont.fontHeightCopy * 3,
								255, 255, 255, 15, 15, 15);
					} else {
						int smallTop = 168 - ScreenFont.fontHeightCopy * 3 - 24;
						graphics.setColor(255, 0, 0);
						GraphicsUtil.fillRect(graphics, 48, smallTop, 144, ScreenFont.fontHeightCopy * 3 + 24);
						drawOutlinedText(graphics, TextResources.texts[51], 67,
								smallTop + ScreenFont.fontHeightCopy / 2, 255, 255, 255, 15, 15, 15);
					}
					drawIcons(graphics, 3856, 67, 144, 255, 255, 255, 15, 15, 15);
					drawIcons(graphics, 52429, 142, 144, 255, 255, 255, 15, 15, 15);
				} else if (spriteType[sprite] == 292) {
					graphics.setColor(200, 0, 0);
					GraphicsUtil.fillRect(graphics, 60, 50, 120, 90);
					drawOutlinedText(graphics, TextResources.texts[52], 75, 63, 240, 240, 100, 15, 15, 15);
					// This sprite always shows team 1's current pitcher.
					drawPieceIcon(graphics, playerData[1][pitcherIndex[1]][3], 100, 86, 0);
					drawIcons(graphics, playerNames[1][pitcherIndex[1]], 101, 88, 255, 255, 255, 15, 15, 15);
					drawOutlinedText(graphics, TextResources.texts[53], 75, 113, 150, 255, 255, 15, 15, 15);
				} else if (spriteType[sprite] == 295) {
					int startOffset = 0;
					int startSpacing = 4;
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
							workIndex = 0;
							// The 28 mask bits are read from the lowest up. Bit k lands in column
							// k % 4 and row k >> 2, 6 pixels apart. The units digit (workValue 0)
							// is moved 22 pixels to the right of the tens.
							while (workIndex < 28) {
								if ((mask & 1) == 1)
									GraphicsUtil.drawImage(graphics, images[23],
											(short) (52 + team * 85 + workIndex % 4 * spacing
													+ (1 - workValue) * 22 - shift),
											(short) (90 + (workIndex >> 2) * 6), 20);
								mask >>= 1;
								workIndex++;
							}
							workValue++;
						}
					}

					GraphicsUtil.drawImage(graphics, images[23], 103, 107, 20);
					GraphicsUtil.drawImage(graphics, images[23], 112, 107, 20);
					GraphicsUtil.drawImage(graphics, images[23], 121, 107, 20);
				} else if (spriteType[sprite] == 300) {
					graphics.setColor(0, 0, 0);
					GraphicsUtil.fillRect(graphics, 0, 0, 240, 48);
					GraphicsUtil.fillRect(graphics, 0, 192, 240, 48);

					GraphicsUtil.drawImage(graphics, images[6], 62, 86, 20);
					GraphicsUtil.drawImage(graphics, images[7], 62, 139, 20);
					if (gameMode == 1)
						drawBoldText(graphics, new StringBuffer().append(TextResources.texts[43])
								.append(stageIndex + 1).append(TextResources.texts[44]).toString(), 20, 52,
								255, 255, 255, 38, 38, 76);
					drawIcons(graphics, 3085, 111, 116, 255, 255, 255, 38, 38, 76);
				} else if (spriteType[sprite] == 310 || spriteType[sprite] == 311) {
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
					workValue = spriteType[sprite] - 310;
					workIndex = 0;
					while (workIndex < 12) {
						graphics.setColor(sparkColors[sparkColorIndex[workIndex]][0],
								sparkColors[sparkColorIndex[workIndex]][1],
								sparkColors[sparkColorIndex[workIndex]][2]);
						// Java's remainder keeps the sign of nextInt(), so the x jitter is -19..19
						// and the y jitter is -9..9. Type 311 also raises every spark by 30
						// pixels.
						GraphicsUtil.fillRect(graphics, sparkX[workIndex] + random.nextInt() % 20,
								sparkY[workIndex] - workValue * 30 + random.nextInt() % 10, 5, 5);
						workIndex++;
					}
				} else if (spriteType[sprite] == 340) {
					graphics.setColor(250, 50, 50);
					GraphicsUtil.drawRect(graphics, 101, 165, 38, 40);
					GraphicsUtil.drawRect(graphics, 102, 166, 36, 38);
				} else if (spriteType[sprite] == 9999) {
					graphics.setColor(0, 0, 250);
					GraphicsUtil.fillRect(graphics, spriteX[sprite], spriteY[sprite], 1, 1);
				} else if (spriteType[sprite] < 100)
					GraphicsUtil.drawImage(graphics, images[spriteType[sprite]], spriteX[sprite], spriteY[sprite],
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
			// loadTotal must be nonzero before a paint with screenMode 1, or the division throws.
			// It starts at 0 while screenMode starts at 1. Example: loadProgress 4 and loadTotal
			// 10 give 5 * 180 / 10 = 90 pixels filled. The + 1 makes the last step, loadProgress =
			// loadTotal - 1, fill the full 180.
			graphics.fillRect(x, y, (loadProgress + 1) * width / loadTotal, height);
			graphics.setColor(255, 255, 255);
			graphics.drawRect(x, y, width, height);

			graphics.setColor(255, 255, 255);
			GraphicsUtil.drawText(graphics, "Powered by iScreen", 120, 240 - ScreenFont.fontHeightCopy - 4,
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
		// everything and uses screen coordinates. host starts as null and must be assigned before
		// any paint reaches this line. The splash path and a null gameImage both return before
		// this point, so neither of them paints the overlay.
		host.paintOverlay(graphics);
	}
}
