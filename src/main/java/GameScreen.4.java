import javax.microedition.lcdui.Image;

public class GameScreen extends iScreen.BaseScreen implements Runnable,
		ScreenFont {

	static int currentSubScreen = 0;
	static int subScreenStep = 0;
	static short[] s_nImage = new short[27];
	static short[] s_nImageX = new short[27];
	static short[] s_nImageY = new short[27];
	static short[] s_nImageNo = new short[27];
	static Image[] images = new Image[96];
	int nextSectionID;
	int[] s_nItemAniInfo = { 0, 0, 0, 0, 0 };
	int s_nChargeFrame;
	static byte s_nGEffect;
	static int s_nGameEvent = 0;
	static byte[] s_nItemAniDelay = new byte[5];
	// item positions and speeds are 8.8 fixed point
	static int[] s_nMoveX = new int[5];
	static int[] s_nMoveY = new int[5];
	static int[] s_nAni_Speed = new int[5];
	static int[] s_nAni_Speed2 = new int[5];
	static int[] s_nDstX = new int[5];
	static byte s_nFlag;

	/**
	 * Per-frame step: advances the effect section (10 idle, 1000/1010 showing one effect, 2000
	 * waiting for items), then moves each of the five items through its own states 10, 20, 30, 40
	 * and back to 0.
	 */
	void updateAnimation() {
		switch (nextSectionID) {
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
			// Every other nonzero value picks a table entry at s_nGEffect - 1, so it must be
			// 1..11.
			if (s_nGEffect == 100) {
				for (s_nFlag = 0; s_nFlag < 5; s_nFlag++) {
					s_nItemAniInfo[s_nFlag] = 10;
				}

				s_nGEffect = 0;
				nextSectionID = 2000;
			} else if (s_nGEffect == 5) {
				// Effect 5 shows the preloaded image 295 and loads nothing.
				s_nImage[16] = 1;
				s_nImageX[16] = 75;
				s_nImageY[16] = 100;
				s_nImageNo[16] = 295;
				s_nChargeFrame = chargeFrames[s_nGEffect - 1];
				s_nGEffect = 0;
				nextSectionID = 1000;
			} else if (s_nGEffect != 0) {
				// A failed load is ignored, and slot 30 then keeps whatever image it held before.
				try {
					images[30] = GraphicsUtil
							.loadImage("/p" + imageNumbers[s_nGEffect - 1]);
				} catch (Exception exception) {
				}
				drawSprite(spriteIds[s_nGEffect - 1], 5, 0, 0);
				s_nChargeFrame = chargeFrames[s_nGEffect - 1];
				s_nImage[16] = 1;
				s_nImageNo[16] = 30;
				if ((s_nGameEvent & 0x80000) != 0) {
					s_nImageX[16] = 70;
					s_nImageY[16] = 100;
				} else {
					s_nImageX[16] = 77;
					s_nImageY[16] = 130;
				}
				s_nGEffect = 0;
				nextSectionID = 1000;
			}
			break;

		case 1000:
			// Holds one frame before the countdown begins.
			nextSectionID = 1010;
			break;

		case 1010:
			s_nChargeFrame--;
			if (s_nChargeFrame <= 0) {
				s_nImage[16] = 0;
				nextSectionID = 10;
			}
			break;

		case 2000:
			// Returns to idle only after every item has flown off and been reset to 0.
			if (s_nItemAniInfo[0] + s_nItemAniInfo[1] + s_nItemAniInfo[2]
					+ s_nItemAniInfo[3] + s_nItemAniInfo[4] == 0) {
				s_nChargeFrame = 0;
				nextSectionID = 10;
			}
			break;
		}
		for (s_nFlag = 0; s_nFlag < 5; s_nFlag++) {
			short imageSlot = (short) (s_nFlag + 22);
			int destXs[] = new int[5];
			// Item targets in 8.8 fixed point, from 11520 >> 8 = 45 px up to 160 px.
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
			switch (s_nItemAniInfo[s_nFlag]) {
			case 10:
				s_nDstX[s_nFlag] = destXs[s_nFlag];
				s_nMoveX[s_nFlag] = 0;
				s_nMoveY[s_nFlag] = 25600;
				// The item reaches its target in eight frames, e.g. 11520 / 8 = 1440, about 5.6 px
				// per frame.
				s_nAni_Speed[s_nFlag] = (s_nDstX[s_nFlag] - s_nMoveX[s_nFlag]) / 8;
				s_nAni_Speed2[s_nFlag] = 0;
				s_nImage[imageSlot] = 1;
				s_nImageNo[imageSlot] = (short) (65 + s_nFlag);
				s_nImageX[imageSlot] = (short) (s_nMoveX[s_nFlag] >> 8);
				s_nImageY[imageSlot] = (short) (s_nMoveY[s_nFlag] >> 8);
				s_nItemAniInfo[s_nFlag] = 20;
				break;

			case 20:
				s_nMoveX[s_nFlag] += s_nAni_Speed[s_nFlag];
				// Clamped so the item stops exactly on its target.
				if (s_nMoveX[s_nFlag] >= s_nDstX[s_nFlag]) {
					s_nMoveX[s_nFlag] = s_nDstX[s_nFlag];
					s_nItemAniInfo[s_nFlag] = 30;
					s_nItemAniDelay[s_nFlag] = 20;
				}
				s_nImageX[imageSlot] = (short) (s_nMoveX[s_nFlag] >> 8);
				s_nImageY[imageSlot] = (short) (s_nMoveY[s_nFlag] >> 8);
				break;

			case 30:
				s_nItemAniDelay[s_nFlag]--;
				if (s_nItemAniDelay[s_nFlag] <= 0) {
					s_nDstX[s_nFlag] = destXs[s_nFlag];
					s_nAni_Speed[s_nFlag] = speedsX[s_nFlag];
					s_nAni_Speed2[s_nFlag] = speedsY[s_nFlag];
					s_nItemAniInfo[s_nFlag] = 40;
				}
				s_nImageX[imageSlot] = (short) (s_nMoveX[s_nFlag] >> 8);
				s_nImageY[imageSlot] = (short) (s_nMoveY[s_nFlag] >> 8);
				break;

			case 40:
				s_nMoveX[s_nFlag] += s_nAni_Speed[s_nFlag];
				s_nMoveY[s_nFlag] += s_nAni_Speed2[s_nFlag];
				// The item is dropped once its pixel position leaves -50..250 on either axis.
				if (s_nMoveX[s_nFlag] >> 8 > 250 || s_nMoveX[s_nFlag] >> 8 < -50
						|| s_nMoveY[s_nFlag] >> 8 > 250
						|| s_nMoveY[s_nFlag] >> 8 < -50) {
					s_nItemAniInfo[s_nFlag] = 0;
					s_nImage[imageSlot] = 0;
					s_nItemAniInfo[s_nFlag] = 0;
				}
				s_nImageX[imageSlot] = (short) (s_nMoveX[s_nFlag] >> 8);
				s_nImageY[imageSlot] = (short) (s_nMoveY[s_nFlag] >> 8);
				break;
			}
		}

	}

}
