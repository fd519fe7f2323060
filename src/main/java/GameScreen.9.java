// AI and lane state machines for the match screen.
public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont {
	static int screenTimer = 0;
	static int tickCount = 0;
	static int buttons = 0;
	static int keys = 0;
	static int lastKeys = 0;
	static short[] spriteVisible = new short[27];
	static short[] spriteX = new short[27];
	static short[] spriteY = new short[27];
	static short[] spriteFrame = new short[27];
	static int enable = 14;
	int loopIndex;
	int candidate;
	int score;
	int delay;
	int scoreBig;
	int bonus;
	int scoreLimit;
	int cellValues[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	int laneTimers[] = { 0, 0, 0, 0 };
	static byte pendingSlot;
	static byte resultCode;
	static int matchFlags = 0;
	static int ballX;
	static int ballHeight;
	static int ballY;
	static int ballVx;
	static int ballVy;
	static int ballVz;
	static int aimX;
	static int aimY;
	static int ballArrivalTime;
	static int interceptLimit;
	static int stepX;
	static int stepY;
	static int interceptX;
	static int interceptY;
	static int inBetween = 0;
	static byte playerLoop;
	static int[] listX = new int[9];
	static int[] listY = new int[9];
	static int[] dirX = new int[9];
	static int[] dirY = new int[9];
	static int[] destX = new int[9];
	static int[] destY = new int[9];
	static short[] movePlayer = new short[9];
	static byte laneIndex;
	static byte[] laneStage = new byte[4];
	static int[] laneX = new int[4];
	static int[] laneY = new int[4];
	static int[] laneSpeed = new int[4];
	static int[] laneDirX = new int[4];
	static int[] laneDirY = new int[4];
	static int[] laneDestX = new int[4];
	static int[] laneDestY = new int[4];
	static int[] laneFlags = new int[4];
	static int[] laneLead = new int[3];
	static byte[] laneOwner = new byte[4];
	static byte[] laneSlots = new byte[8];
	static byte firstOwner;
	static byte currentPlayer;
	static byte currentRound;
	static byte[] totalScores = new byte[2];
	static byte[][] roundScores = new byte[2][12];
	static byte activeTank;
	static byte ballHolder;
	static byte receiver;
	static byte receiverSlot;
	static byte[] waypointPlayers = new byte[4];
	static byte[] laneCarrier = new byte[4];
	static int[] waypointX = { 0, 34560, 512, -34304, 0 };
	static int[] waypointY = { 1280, -27136, -45824, -27136, 1280 };
	static int[] knotX = { 0, 33792, 0, -33536, 0 };
	static int[] knotY = { 1280, -26880, -45568, -26880, 1280 };
	static byte passSlot;
	static byte laneCommand;
	static byte[] sideFlags = new byte[2];

	void updateGame() {
		switch (bonus) {
		case 10: {
			// rows: index, time to aim, step x/y, intercept x/y, time to intercept, step x/y
			int[][] rows = new int[9][9];
			int rowIndex = -1;
			int useFallback = 0;
			playerLoop = 0;
			while (playerLoop < 9) {
				cellValues[playerLoop] = 10;
				playerLoop++;
			}
			updateSprites();
			// Doubled velocities, with 1280 added to Y, and the plain ones both go to
			// advanceTrajectory.
			int aVz = -ballVz * 2;
			int aVx = ballVx * 2;
			int aVy = ballVy * 2 + 1280;
			int bVz = ballVz;
			int bVx = ballVx;
			int bVy = ballVy;
			for (int i = 0; i < 9; i++) {
				rows[i][0] = i;
				rows[i][1] = computeStep(listX[i], listY[i], aimX, aimY + 1536, playerSpeed(i));
				rows[i][2] = stepX;
				rows[i][3] = stepY;
				predictIntercept(listX[i], listY[i]);
				rows[i][4] = interceptX;
				rows[i][5] = interceptY;
				rows[i][6] = computeStep(listX[i], listY[i], interceptX, interceptY, playerSpeed(i));
				rows[i][7] = stepX;
				rows[i][8] = stepY;
			}
			sortRows(rows, 1, 9);
			activeTank = -1;
			// The intercept search runs only if the ball reaches the aim point more than 3 ticks
			// before the fastest player. Example: arrival 10 against 14 gives 10 < 11, so search;
			// against 13, 10 < 10 fails, so rush.
			if (ballArrivalTime < rows[0][1] - 3) {
				sortRows(rows, 6, 9);
				int[][] fallback = new int[9][3];
				loopIndex = 0;
				while (loopIndex < 9) {
					// Can certainly intercept
					if (ballArrivalTime > rows[loopIndex][6] + 2 && aimY >= rows[loopIndex][5]) {
						activeTank = (byte) rows[loopIndex][0];
						rowIndex = loopIndex;
						inBetween |= 8;
						break;
					}
					// interceptLimit is read just after advanceTrajectory for this row's intercept
					// time minus 2.
					advanceTrajectory(aVx, aVy, aVz, bVx, bVy, bVz, rows[loopIndex][6] - 2);
					fallback[loopIndex][0] = rows[loopIndex][0];
					fallback[loopIndex][1] = loopIndex;
					// Column 2 holds the distance from this intercept point to the aim point. When
					// no row qualifies, the fallback uses this to block the aim point instead.
					fallback[loopIndex][2] = distanceBetween(rows[loopIndex][4], rows[loopIndex][5], aimX, aimY);
					if (rows[loopIndex][5] < interceptLimit && aimY >= rows[loopIndex][5]) {
						activeTank = (byte) rows[loopIndex][0];
						rowIndex = loopIndex;
						inBetween |= 8;
						break;
					}
					loopIndex++;
				}
				if (activeTank == -1) {
					inBetween &= ~8;
					loopIndex = 0;
					while (loopIndex < 9) {
						if (aimY >= rows[loopIndex][5]) {
							activeTank = (byte) rows[loopIndex][0];
							rowIndex = loopIndex;
							break;
						}
						loopIndex++;
					}
					if (activeTank == -1) {
						sortRows(fallback, 2, 3);
						activeTank = (byte) fallback[0][0];
						// Taken when no player can reach a Y at or before aimY. The chosen player
						// moves to block the aim point.
						rowIndex = fallback[1][0];
						useFallback = 1;
					}
				}
				if (useFallback == 0) {
					destX[activeTank] = rows[rowIndex][4];
					destY[activeTank] = rows[rowIndex][5];
					dirX[activeTank] = rows[rowIndex][7];
					dirY[activeTank] = rows[rowIndex][8];
					movePlayer[activeTank] |= 2;
				} else {
					// Block the aim point
					computeStep(listX[activeTank], listY[activeTank], aimX, aimY, playerSpeed(activeTank));
					destX[activeTank] = aimX;
					destY[activeTank] = aimY;
					dirX[activeTank] = stepX;
					dirY[activeTank] = stepY;
					movePlayer[activeTank] |= 2;
				}
			} else {
				// Time to rush
				activeTank = (byte) rows[0][0];
				destX[activeTank] = aimX;
				destY[activeTank] = aimY + 1536;
				dirX[activeTank] = rows[0][2];
				dirY[activeTank] = rows[0][3];
				movePlayer[activeTank] |= 2;
				// Bit 1 stops the chase in state 20 and starts lane moves in lane state 50. Bit 8
				// also stops the chase.
				inBetween |= 9;
			}

			// Waypoint slots default to players 1, 2, 3 or 4, and 5. A slot whose default is the
			// chosen defender gets player 0, so no player has both jobs.
			waypointPlayers[0] = 1;
			if (activeTank == 1) {
				waypointPlayers[0] = 0;
			}
			waypointPlayers[1] = 2;
			if (activeTank == 2) {
				waypointPlayers[1] = 0;
			}
			waypointPlayers[3] = 5;
			if (activeTank == 5) {
				waypointPlayers[3] = 0;
			}
			if (activeTank == 3)
				waypointPlayers[2] = 4;
			else if (activeTank == 4)
				waypointPlayers[2] = 3;
			else if (ballVx < 0)
				waypointPlayers[2] = 3;
			else
				waypointPlayers[2] = 4;

			loopIndex = 0;
			while (loopIndex < 4) {
				computeStep(listX[waypointPlayers[loopIndex]], listY[waypointPlayers[loopIndex]], waypointX[loopIndex],
						waypointY[loopIndex], 768);
				destX[waypointPlayers[loopIndex]] = waypointX[loopIndex];
				destY[waypointPlayers[loopIndex]] = waypointY[loopIndex];
				dirX[waypointPlayers[loopIndex]] = stepX;
				dirY[waypointPlayers[loopIndex]] = stepY;
				// Waypoint players jump 16 steps at once. The test below snaps them onto the
				// waypoint if that jump passed it on both axes. A zero step counts as reached on
				// that axis.
				listX[waypointPlayers[loopIndex]] += dirX[waypointPlayers[loopIndex]] * 16;
				listY[waypointPlayers[loopIndex]] += dirY[waypointPlayers[loopIndex]] * 16;
				if (((dirY[waypointPlayers[loopIndex]] <= 0
						&& listY[waypointPlayers[loopIndex]] <= destY[waypointPlayers[loopIndex]])
						|| (dirY[waypointPlayers[loopIndex]] >= 0
								&& listY[waypointPlayers[loopIndex]] >= destY[waypointPlayers[loopIndex]]))
						&& ((dirX[waypointPlayers[loopIndex]] <= 0
								&& listX[waypointPlayers[loopIndex]] <= destX[waypointPlayers[loopIndex]])
								|| (dirX[waypointPlayers[loopIndex]] >= 0
										&& listX[waypointPlayers[loopIndex]] >= destX[waypointPlayers[loopIndex]]))) {
					listX[waypointPlayers[loopIndex]] = destX[waypointPlayers[loopIndex]];
					listY[waypointPlayers[loopIndex]] = destY[waypointPlayers[loopIndex]];
				}
				movePlayer[waypointPlayers[loopIndex]] |= 2;
				loopIndex++;
			}
			playerLoop = 0;
			while (playerLoop < 9) {
				cellValues[playerLoop] = 100;
				playerLoop++;
			}
			updateSprites();
			bonus = 20;
			break;
		}
		case 20: {
			// Chase the ball with the nearest player not on a waypoint
			if ((inBetween & 9) == 0 && (tickCount & 1) == 0) {
				int[][] rows = new int[9][9];
				loopIndex = 0;
				while (loopIndex < 9) {
					rows[loopIndex][0] = loopIndex;
					rows[loopIndex][1] = distanceBetween(listX[loopIndex], listY[loopIndex], ballX, ballY);
					loopIndex++;
				}
				sortRows(rows, 1, 2);
				loopIndex = 0;
				do {
					candidate = rows[loopIndex][0];
					// Waypoint players never chase. With matchFlags 0x800 only players 6 to 8 may.
					// If no row qualifies, activeTank stays as it was.
					if (candidate != waypointPlayers[0] && candidate != waypointPlayers[1]
							&& candidate != waypointPlayers[2] && candidate != waypointPlayers[3]
							&& ((matchFlags & 0x800) == 0 || (matchFlags & 0x800) != 0 && candidate >= 6)) {
						// The old chaser loses its move bits before the new one takes over, so
						// only one player follows the ball.
						movePlayer[activeTank] &= ~6;
						activeTank = (byte) candidate;
						break;
					}
					loopIndex++;
				} while (loopIndex < 9);
				computeStep(listX[activeTank], listY[activeTank], ballX, ballY, playerSpeed(activeTank));
				destX[activeTank] = ballX;
				destY[activeTank] = ballY;
				dirX[activeTank] = stepX;
				dirY[activeTank] = stepY;
				movePlayer[activeTank] |= 2;
			}
			updateSprites();
			// Bit 1 of movePlayer marks the ball holder. A holder off the waypoints goes to a pass
			// choice: human (state 100) when currentPlayer is 1 and enable bit 4 is clear, else
			// computer (500). A waypoint holder goes to 700 first.
			if (ballHolder != -1 && (movePlayer[ballHolder] & 1) != 0) {
				movePlayer[activeTank] &= ~6;
				inBetween &= ~2;
				if (ballHolder != waypointPlayers[0] && ballHolder != waypointPlayers[1]
						&& ballHolder != waypointPlayers[2] && ballHolder != waypointPlayers[3]) {
					if (currentPlayer == 1 && (enable & 4) == 0) {
						bonus = 100;
						break;
					}
					bonus = 500;
					break;
				}
				if (ballHolder == waypointPlayers[0]) {
					receiverSlot = 0;
				}
				if (ballHolder == waypointPlayers[1]) {
					receiverSlot = 1;
				}
				if (ballHolder == waypointPlayers[2]) {
					receiverSlot = 2;
				}
				if (ballHolder == waypointPlayers[3]) {
					receiverSlot = 3;
				}
				receiver = ballHolder;
				inBetween |= 0x10;
				bonus = 700;
			}
			break;
		}
		case 100: {
			// The player picks the pass direction
			if ((buttons & 0xf154) != 0) {
				// 0xf154 is the union of these four masks, so one branch always matches here.
				if ((buttons & 0x4040) != 0)
					passSlot = 1;
				else if ((buttons & 0x1004) != 0)
					passSlot = 2;
				else if ((buttons & 0x2010) != 0)
					passSlot = 3;
				else if ((buttons & 0x8100) != 0)
					passSlot = 0;
				// A pass is made only to another player whose movePlayer bits 2 and 4 are both
				// set. Otherwise the button is ignored and the state holds.
				if (ballHolder != waypointPlayers[passSlot] && (movePlayer[waypointPlayers[passSlot]] & 6) == 6) {
					cellValues[ballHolder] = 300;
					bonus = 800;
				}
			}
			updateSprites();
			break;
		}
		case 500: {
			// The computer picks the pass direction
			passSlot = -1;
			loopIndex = 3;
			while (loopIndex >= 0) {
				byte lane = laneSlots[loopIndex * 2 + 1];
				if (lane != -1 && (laneFlags[lane] & 8) != 0) {
					// The third loop may overwrite passSlot from this loop. -2 means a pass was
					// weighed and declined. Only -1 lets a holder off the waypoints fall back to
					// slot 2 below.
					byte nextSlot = (byte) ((loopIndex + 1 - ((laneFlags[lane] & 4) >> 2)) % 4);
					byte slot = (byte) (laneStage[lane] >> 1);
					// The flight is timed from 2048 above the holder to 1536 above the receiver.
					// It must beat the lane to its knot with 5 ticks to spare. Example: pass 20,
					// lane 25 passes; pass 21 does not.
					if (computeStep(listX[ballHolder], listY[ballHolder] - 2048, listX[waypointPlayers[slot]],
							listY[waypointPlayers[slot]] - 1536, carrierSpeed(ballHolder)) + 5
							<= computeStep(laneX[lane], laneY[lane], knotX[slot], knotY[slot], laneSpeed[lane])) {
						passSlot = slot;
						break;
					}
				}
				loopIndex--;
			}
			loopIndex = 3;
			while (loopIndex >= 0) {
				if (laneCarrier[loopIndex] >= 0) {
					byte lane = laneCarrier[loopIndex];
					byte slot = (byte) ((laneCarrier[loopIndex] + 1) % 4);
					int passTime = computeStep(listX[ballHolder], listY[ballHolder] - 2048, listX[waypointPlayers[slot]],
							listY[waypointPlayers[slot]] - 1536, carrierSpeed(ballHolder));
					int runTime = computeStep(listX[ballHolder], listY[ballHolder], waypointX[(loopIndex + 1) % 4],
							waypointY[(loopIndex + 1) % 4], playerSpeed(ballHolder));
					int runStepX = stepX;
					int runStepY = stepY;
					int laneTime = computeStep(laneX[lane], laneY[lane], knotX[(loopIndex + 1) % 4],
							knotY[(loopIndex + 1) % 4], laneSpeed[lane]);
					// If the next receiver is not yet set and the holder reaches the next waypoint
					// no later than the lane reaches its knot, the holder runs there itself. The
					// receiver's move bits are cleared and the state goes to 700.
					if ((movePlayer[waypointPlayers[slot]] & 6) != 6 && runTime <= laneTime) {
						destX[ballHolder] = waypointX[(loopIndex + 1) % 4];
						destY[ballHolder] = waypointY[(loopIndex + 1) % 4];
						dirX[ballHolder] = runStepX;
						dirY[ballHolder] = runStepY;
						movePlayer[ballHolder] |= 2;
						receiver = ballHolder;
						inBetween |= 0x10;
						movePlayer[waypointPlayers[slot]] &= ~6;
						receiverSlot = slot;
						bonus = 700;
						break;
					}
					// Otherwise a pass is taken with at least 2 ticks to spare.
					if (passTime + 2 <= laneTime) {
						passSlot = slot;
						break;
					}
				}
				loopIndex--;
			}
			if (passSlot == -1) {
				loopIndex = 3;
				while (loopIndex >= 0) {
					byte lane = laneSlots[loopIndex * 2 + 1];
					if (lane != -1 && ((laneFlags[lane] & 4) == 0
							|| (laneFlags[lane] & 0x180) != 0 && (laneFlags[lane] & 4) != 0)) {
						// A lane flagged 4 makes the target the same slot instead of the next one,
						// and uses its current knot for the defend time.
						byte slot = (byte) ((loopIndex + 1 - ((laneFlags[lane] & 4) >> 2)) % 4);
						int knotOffset = 1;
						if ((laneFlags[lane] & 4) != 0) {
							knotOffset = 0;
						}
						int passTime = computeStep(listX[ballHolder], listY[ballHolder] - 2048, listX[waypointPlayers[slot]],
								listY[waypointPlayers[slot]] - 1536, carrierSpeed(ballHolder));
						int defendTime = computeStep(laneX[lane], laneY[lane], knotX[((laneStage[lane] >> 1) + knotOffset) % 4],
								knotY[((laneStage[lane] >> 1) + knotOffset) % 4], laneSpeed[lane]);
						if (passTime <= defendTime) {
							if ((inBetween & 0x20) != 0 || waypointPlayers[0] != ballHolder && waypointPlayers[0] != ballHolder
									&& waypointPlayers[0] != ballHolder && waypointPlayers[0] != ballHolder) {
								// Bit 0x20, set at kickoff, makes the first pass that wins the
								// race go ahead, and is then cleared.
								inBetween &= ~0x20;
								passSlot = slot;
								break;
							}
							passSlot = -2;
							// Once declined, a pass is still taken if the race is close. Example:
							// pass 10, defend 15 gives 17 >= 15, so pass; defend 18 does not.
							if (passTime + 7 >= defendTime) {
								passSlot = slot;
								break;
							}
						}
					}
					loopIndex--;
				}
			}
			if (passSlot == -1 && waypointPlayers[0] != ballHolder && waypointPlayers[1] != ballHolder
					&& waypointPlayers[2] != ballHolder && waypointPlayers[3] != ballHolder) {
				passSlot = 2;
			}
			// passSlot >= 0 leaves out both -1 (nothing found) and -2 (declined).
			if (passSlot >= 0 && ballHolder != waypointPlayers[passSlot]
					&& (movePlayer[waypointPlayers[passSlot]] & 6) == 6) {
				cellValues[ballHolder] = 300;
				bonus = 800;
			}
			updateSprites();
			break;
		}
		case 700: {
			updateSprites();
			// A running holder stops deciding until its bits 2 and 4 are both set again.
			if ((movePlayer[ballHolder] & 6) == 6) {
				if (currentPlayer == 1 && (enable & 4) == 0) {
					bonus = 100;
					break;
				}
				bonus = 500;
			}
			break;
		}
		case 800: {
			// Launch the pass towards the chosen waypoint player
			updateSprites();
			if ((inBetween & 2) != 0) {
				candidate = computeStep(listX[ballHolder], listY[ballHolder] - 2048, listX[waypointPlayers[passSlot]],
						listY[waypointPlayers[passSlot]] - 1536, carrierSpeed(ballHolder));
				// The ball leaves from the holder's spot at height 2048, moving along the step
				// toward the receiver. candidate keeps the flight time.
				matchFlags |= 0x10;
				delay = 110;
				receiver = waypointPlayers[passSlot];
				receiverSlot = passSlot;
				ballVx = stepX;
				ballVz = -stepY;
				ballVy = 0;
				ballX = listX[ballHolder];
				ballY = listY[ballHolder];
				ballHeight = 2048;
				movePlayer[ballHolder] &= ~1;
				ballHolder = -1;
				inBetween |= 0x10;
				bonus = 1000;
			}
			break;
		}
		case 1000: {
			updateSprites();
			// Once the receiver gets bit 1, it becomes the holder and a new pass choice starts.
			if ((movePlayer[receiver] & 1) != 0) {
				movePlayer[receiver] |= 1;
				ballHolder = receiver;
				inBetween &= ~2;
				if (currentPlayer == 1 && (enable & 4) == 0) {
					bonus = 100;
					break;
				}
				bonus = 500;
			}
			break;
		}
		case 3000: {
			playerLoop = 0;
			while (playerLoop < 9) {
				cellValues[playerLoop] = 10;
				playerLoop++;
			}
			updateSprites();
			break;
		}
		case 3500: {
			// Bit 0x20 makes the computer take its first winning pass, see state 500.
			inBetween |= 0x20;
			playerLoop = 0;
			while (playerLoop < 9) {
				cellValues[playerLoop] = 10;
				playerLoop++;
			}
			updateSprites();
			ballHolder = 1;
			activeTank = 0;
			listX[1] = waypointX[0];
			listY[1] = waypointY[0];
			// Kickoff: player 1 holds the ball at waypoint 0 with bits 1, 2 and 4 set. Slots 1 to
			// 3 are placed straight on their waypoints, so the snap test always matches.
			movePlayer[1] |= 7;
			waypointPlayers[0] = 1;
			waypointPlayers[1] = 2;
			waypointPlayers[3] = 5;
			waypointPlayers[2] = 4;

			loopIndex = 1;
			while (loopIndex < 4) {
				computeStep(listX[waypointPlayers[loopIndex]], listY[waypointPlayers[loopIndex]], waypointX[loopIndex],
						waypointY[loopIndex], 768);
				listX[waypointPlayers[loopIndex]] = waypointX[loopIndex];
				listY[waypointPlayers[loopIndex]] = waypointY[loopIndex];
				destX[waypointPlayers[loopIndex]] = waypointX[loopIndex];
				destY[waypointPlayers[loopIndex]] = waypointY[loopIndex];
				dirX[waypointPlayers[loopIndex]] = stepX;
				dirY[waypointPlayers[loopIndex]] = stepY;
				if (((dirY[waypointPlayers[loopIndex]] <= 0
						&& listY[waypointPlayers[loopIndex]] <= destY[waypointPlayers[loopIndex]])
						|| (dirY[waypointPlayers[loopIndex]] >= 0
								&& listY[waypointPlayers[loopIndex]] >= destY[waypointPlayers[loopIndex]]))
						&& ((dirX[waypointPlayers[loopIndex]] <= 0
								&& listX[waypointPlayers[loopIndex]] <= destX[waypointPlayers[loopIndex]])
								|| (dirX[waypointPlayers[loopIndex]] >= 0
										&& listX[waypointPlayers[loopIndex]] >= destX[waypointPlayers[loopIndex]]))) {
					listX[waypointPlayers[loopIndex]] = destX[waypointPlayers[loopIndex]];
					listY[waypointPlayers[loopIndex]] = destY[waypointPlayers[loopIndex]];
				}
				movePlayer[waypointPlayers[loopIndex]] |= 2;
				loopIndex++;
			}

			matchFlags |= 1;

			playerLoop = 0;
			while (playerLoop < 9) {
				cellValues[playerLoop] = 100;
				playerLoop++;
			}
			updateSprites();
			bonus = 20;
			break;
		}
		default:
			break;
		}
		switch (scoreLimit) {
		case 10: {
			spriteVisible[17] = 1;
			spriteX[17] = 170;
			spriteY[17] = 195;
			spriteFrame[17] = 28;
			spriteFrame[18] = (short) (120 + currentPlayer);
			spriteFrame[19] = (short) (120 + currentPlayer);
			spriteFrame[20] = (short) (120 + currentPlayer);
			spriteFrame[21] = (short) (120 + currentPlayer);
			laneSlots[0] = 0;
			laneOwner[0] = firstOwner;

			int nextStarter = 0;
			laneIndex = 0;
			while (laneIndex < 4) {
				laneFlags[laneIndex] = 0;
				laneCarrier[laneIndex] = -1;
				if (laneSlots[laneIndex * 2] != -1) {
					laneSlots[laneIndex * 2] = laneIndex;
					laneTimers[laneIndex] = 10;
					// Only the leading run of occupied lanes starts
					if (nextStarter == laneIndex) {
						laneFlags[laneIndex] = 32;
						laneCarrier[laneIndex] = laneIndex;
						nextStarter++;
					}
				}
				laneIndex++;
			}

			updateWalkers();
			laneIndex = 0;
			while (laneIndex < 4) {
				if ((laneFlags[laneIndex] & 1) != 0) {
					computeStep(knotX[laneIndex], knotY[laneIndex], knotX[(laneIndex + 1) % 4], knotY[(laneIndex + 1) % 4],
							laneSpeed[laneIndex]);
					laneDestX[laneIndex] = knotX[(laneIndex + 1) % 4];
					laneDestY[laneIndex] = knotY[(laneIndex + 1) % 4];
					laneDirX[laneIndex] = stepX;
					laneDirY[laneIndex] = stepY;
					if (laneIndex != 0) {
						// Lanes after 0 start 12 steps ahead plus half the previous lane's lead.
						// Example: lead 8 gives 16 steps. Lane 0 starts 10 steps ahead.
						laneX[laneIndex] += laneDirX[laneIndex] * (12 + laneLead[laneIndex - 1] / 2);
						laneY[laneIndex] += laneDirY[laneIndex] * (12 + laneLead[laneIndex - 1] / 2);
					} else {
						laneX[laneIndex] += laneDirX[laneIndex] * 10;
						laneY[laneIndex] += laneDirY[laneIndex] * 10;
					}
					laneStage[laneIndex]++;
					// Even laneSlots entries are lanes waiting at a knot. Odd entries are lanes
					// moving from that knot to the next.
					laneSlots[laneIndex * 2] = -1;
					laneSlots[laneIndex * 2 + 1] = laneIndex;
					laneTimers[laneIndex] = 100;
				}
				laneIndex++;
			}
			updateWalkers();
			scoreLimit = 50;
			break;
		}
		case 50: {
			// After a rush, commands 10 and 0 run at once, and 0x10000 stays set to send lanes 2
			// to 6 forward later.
			if ((inBetween & 1) != 0) {
				inBetween |= 0x10000;
				laneCommand = 10;
				applyPendingMove();
				laneCommand = 0;
				applyPendingMove();
			}
			// Human lanes only when currentPlayer is 0 and enable bit 8 is clear.
			if (currentPlayer == 0 && (enable & 8) == 0) {
				scoreLimit = 100;
			} else {
				scoreLimit = 500;
			}
			updateWalkers();
			break;
		}
		case 100: {
			// The player moves the lanes
			if ((inBetween & 0x10000) != 0 && (matchFlags & 3) != 0) {
				inBetween &= ~0x10000;
				laneCommand = 2;
				applyPendingMove();
				laneCommand = 4;
				applyPendingMove();
				laneCommand = 6;
				applyPendingMove();
			}

			if ((inBetween & 0x40) != 0) {
				loopIndex = 1;
				while (loopIndex < 4) {
					if (laneSlots[loopIndex * 2 + 1] != -1 && (laneFlags[laneSlots[loopIndex * 2 + 1]] & 9) == 9) {
						// Commands 10 + 2k act on the moving lane in slot k, whose flags have bits
						// 1 and 8 set. The computer uses the same code to move a lane back. Plain
						// 2k moves the waiting lane in slot k forward.
						laneCommand = (byte) (10 + loopIndex * 2);
						applyPendingMove();
					}
					loopIndex++;
				}
				inBetween &= ~0x40;
			}
			if ((buttons & 0x4040) != 0) {
				laneCommand = -1;
			} else if ((buttons & 0x1004) != 0) {
				laneCommand = 2;
			} else if ((buttons & 0x2010) != 0) {
				laneCommand = 4;
			} else if ((buttons & 0x8100) != 0) {
				laneCommand = 6;
			}

			// The key press overrides any direction button this tick.
			if ((keys & 0x10020) != 0) {
				laneCommand = 10;
			}
			applyPendingMove();
			updateWalkers();
			break;
		}
		case 500: {
			// The computer moves the lanes
			if ((inBetween & 0x10000) == 0 || (matchFlags & 3) == 0) {
				loopIndex = 1;
				while (loopIndex < 4) {
					if (laneSlots[loopIndex * 2 + 1] != -1 && (laneFlags[laneSlots[loopIndex * 2 + 1]] & 9) == 9) {
						laneCommand = (byte) (10 + loopIndex * 2);
						applyPendingMove();
					} else if (laneSlots[loopIndex * 2] != -1 && laneSlots[loopIndex * 2 + 1] == -1
							&& laneSlots[(loopIndex * 2 + 2) % 8] == -1) {
						// With the ball loose, no pass in flight (matchFlags 0x10) and no pending
						// start, the lane just advances.
						if (ballHolder == -1 && (matchFlags & 0x10) == 0 && (inBetween & 0x10000) == 0) {
							laneCommand = (byte) (loopIndex * 2);
							applyPendingMove();
						} else if (ballHolder != -1) {
							int laneTime = computeStep(knotX[loopIndex], knotY[loopIndex], knotX[(loopIndex + 1) % 4],
									knotY[(loopIndex + 1) % 4], laneSpeed[laneSlots[loopIndex * 2]]);
							int holderTime;
							// A holder already on that waypoint counts as time 0, so the lane is
							// not sent.
							if (ballHolder == waypointPlayers[(loopIndex + 1) % 4]) {
								holderTime = 0;
							} else {
								holderTime = computeStep(listX[ballHolder], listY[ballHolder], waypointX[(loopIndex + 1) % 4],
										waypointY[(loopIndex + 1) % 4], carrierSpeed(ballHolder));
							}
							if (laneTime < holderTime) {
								laneCommand = (byte) (loopIndex * 2);
								applyPendingMove();
							}
						}
					} else if (laneSlots[loopIndex * 2 + 1] != -1) {
						laneIndex = laneSlots[loopIndex * 2 + 1];
						if (laneSlots[(loopIndex * 2 + 2) % 8] == -1) {
							if (ballHolder != -1) {
								int knotOffset = 1;
								if ((laneFlags[laneIndex] & 4) != 0) {
									int noOffset = 0;
								}
								int nextTime = computeStep(laneX[laneIndex], laneY[laneIndex], knotX[(loopIndex + 1) % 4],
										knotY[(loopIndex + 1) % 4], laneSpeed[laneIndex]);
								int backTime = computeStep(laneX[laneIndex], laneY[laneIndex], knotX[loopIndex], knotY[loopIndex],
										laneSpeed[laneIndex]);
								int holderNextTime;
								if (ballHolder == waypointPlayers[(loopIndex + 1) % 4]) {
									holderNextTime = 0;
								} else {
									holderNextTime = computeStep(listX[ballHolder], listY[ballHolder],
											waypointX[(loopIndex + 1) % 4], waypointY[(loopIndex + 1) % 4],
											carrierSpeed(ballHolder));
								}
								int holderBackTime;
								if (ballHolder == waypointPlayers[loopIndex]) {
									holderBackTime = 0;
								} else {
									holderBackTime = computeStep(listX[ballHolder], listY[ballHolder], waypointX[loopIndex],
											waypointY[loopIndex], carrierSpeed(ballHolder));
								}
								// 1 = move forward, 2 = move back
								int move = 0;
								if (nextTime < holderNextTime) {
									if (laneSlots[(loopIndex * 2 + 2) % 8] == -1 && (laneFlags[laneIndex] & 4) == 0) {
										move = 1;
									}
								} else if (backTime < holderBackTime && laneSlots[loopIndex * 2] == -1
										&& (laneFlags[laneIndex] & 0x20) == 0) {
									move = 2;
								}
								// Blocking wins over timing: an occupied next waiting slot forces
								// a move back. An occupied own waiting slot then forces forward,
								// and that check comes last.
								if (laneSlots[(loopIndex * 2 + 2) % 8] != -1) {
									move = 2;
								}
								if (laneSlots[loopIndex * 2] != -1) {
									move = 1;
								}
								if (move == 1) {
									laneCommand = (byte) (loopIndex * 2);
									applyPendingMove();
								} else if (move == 2) {
									laneCommand = (byte) (10 + loopIndex * 2);
									applyPendingMove();
								}
							}
						} else {
							// A moving lane whose next waiting slot is taken is always sent back.
							laneCommand = (byte) (10 + loopIndex * 2);
							applyPendingMove();
						}
					}
					loopIndex++;
				}
			} else {
				inBetween &= ~0x10000;
				laneCommand = 2;
				applyPendingMove();
				laneCommand = 4;
				applyPendingMove();
				laneCommand = 6;
				applyPendingMove();
			}
			updateWalkers();
			break;
		}
		case 3000: {
			spriteVisible[17] = 1;
			spriteX[17] = 170;
			spriteY[17] = 195;
			spriteFrame[17] = 28;
			spriteFrame[18] = (short) (120 + currentPlayer);
			spriteFrame[19] = (short) (120 + currentPlayer);
			spriteFrame[20] = (short) (120 + currentPlayer);
			spriteFrame[21] = (short) (120 + currentPlayer);
			laneSlots[0] = 0;

			laneIndex = 0;
			while (laneIndex < 4) {
				laneFlags[laneIndex] = 0;
				if (laneSlots[laneIndex * 2] != -1) {
					laneSlots[laneIndex * 2] = laneIndex;
					laneTimers[laneIndex] = 10;
				}
				laneIndex++;
			}

			updateWalkers();
			int slot = 0;
			// Lanes start in slot order at speed 640 with the step doubled. The loop stops at the
			// first empty waiting slot.
			do {
				laneIndex = laneSlots[slot * 2];
				if (laneIndex == -1) {
					break;
				}
				computeStep(knotX[laneIndex], knotY[laneIndex], knotX[(laneIndex + 1) % 4], knotY[(laneIndex + 1) % 4], 640);
				laneDestX[laneIndex] = knotX[(laneIndex + 1) % 4];
				laneDestY[laneIndex] = knotY[(laneIndex + 1) % 4];
				laneDirX[laneIndex] = stepX * 2;
				laneDirY[laneIndex] = stepY * 2;
				laneStage[laneIndex]++;
				laneSlots[laneIndex * 2] = -1;
				laneSlots[laneIndex * 2 + 1] = laneIndex;
				laneTimers[laneIndex] = 100;
			} while (++slot < 4);
			scoreLimit = 3010;
			break;
		}
		case 3010: {
			updateWalkers();
			break;
		}
		case 3500: {
			spriteVisible[17] = 1;
			spriteX[17] = 170;
			spriteY[17] = 195;
			spriteFrame[17] = 28;
			spriteFrame[18] = (short) (120 + currentPlayer);
			spriteFrame[19] = (short) (120 + currentPlayer);
			spriteFrame[20] = (short) (120 + currentPlayer);
			spriteFrame[21] = (short) (120 + currentPlayer);

			int nextStarter = 0;
			laneIndex = 0;
			while (laneIndex < 4) {
				laneFlags[laneIndex] = 0;
				laneCarrier[laneIndex] = -1;
				if (laneSlots[laneIndex * 2] != -1) {
					laneSlots[laneIndex * 2] = laneIndex;
					laneTimers[laneIndex] = 10;
				}
				laneIndex++;
			}

			updateWalkers();
			laneIndex = 1;
			while (laneIndex < 4) {
				if (laneLead[laneIndex - 1] > 0) {
					computeStep(knotX[laneIndex], knotY[laneIndex], knotX[(laneIndex + 1) % 4], knotY[(laneIndex + 1) % 4],
							laneSpeed[laneIndex]);
					laneDestX[laneIndex] = knotX[(laneIndex + 1) % 4];
					laneDestY[laneIndex] = knotY[(laneIndex + 1) % 4];
					laneDirX[laneIndex] = stepX;
					laneDirY[laneIndex] = stepY;
					// Lanes 1 to 3 with a positive lead start 12 + lead*10/13 steps ahead.
					// Example: lead 13 gives 22.
					laneX[laneIndex] += laneDirX[laneIndex] * (12 + laneLead[laneIndex - 1] * 10 / 13);
					laneY[laneIndex] += laneDirY[laneIndex] * (12 + laneLead[laneIndex - 1] * 10 / 13);
					laneStage[laneIndex]++;
					laneSlots[laneIndex * 2] = -1;
					laneSlots[laneIndex * 2 + 1] = laneIndex;
					laneTimers[laneIndex] = 100;
				}
				laneIndex++;
			}
			updateWalkers();
			scoreLimit = 50;
			break;
		}
		case 4000: {
			// Each tick one waiting lane moves on, the highest slot first.
			if (laneSlots[6] != -1) {
				laneCommand = 6;
				applyPendingMove();
			} else if (laneSlots[4] != -1) {
				laneCommand = 4;
				applyPendingMove();
			} else if (laneSlots[2] != -1) {
				laneCommand = 2;
				applyPendingMove();
			}
			// Scoring waits for an empty moving slot 1, any key, and scoreBig 10.
			if (laneSlots[1] == -1 && keys != 0 && scoreBig == 10) {
				// Count the finished lanes, capped at 99
				loopIndex = 0;
				while (loopIndex < 4) {
					if ((laneFlags[loopIndex] & 1) != 0) {
						// Finished lanes (flag 1) move to flag 0x10, so each is counted once.
						laneFlags[loopIndex] |= 0x10;
						laneFlags[loopIndex] &= ~1;
						roundScores[currentPlayer][currentRound]++;
						totalScores[currentPlayer]++;
						// Capping after each increment keeps the byte totals at 99 or less, well
						// under 127.
						if (totalScores[currentPlayer] > 99) {
							totalScores[currentPlayer] = 99;
						}
						if (roundScores[currentPlayer][currentRound] > 99) {
							roundScores[currentPlayer][currentRound] = 99;
						}
					}
					loopIndex++;
				}
				resultCode = 5;
				changeScreen(2, 1, 0, 0);
				scoreLimit = 0;
			}
			updateWalkers();
			break;
		}
		default:
			break;
		}
	}

}
