public class GameScreen extends iScreen.BaseScreen implements Runnable, ScreenFont {
   static int screenMode = 0;
   static short[] qMesh = new short[27];
   static short[] qPosX = new short[27];
   static short[] qPosZ = new short[27];
   static short[] qSpriteNo = new short[27];
   static int shootStatus = 14;
   byte gameFlow = 1;
   int slotIndex;
   int frameTimer;
   int[] tankStatus = {0, 0, 0, 0, 0, 0, 0, 0, 0};
   int[] resumeStatus = {0, 0, 0, 0, 0, 0, 0, 0, 0};
   int[] hitTimer = {0, 0, 0, 0, 0, 0, 0, 0, 0};
   static int tankRewards = 0;
   static int shotX;
   static int shotY;
   static int shotZ;
   static int aimDX;
   static int aimDZ;
   static int stepX;
   static int stepY;
   static int animFlags = 0;
   static byte tankIndex;
   static byte[] frameTicks = new byte[9];
   static byte[] animCounters = new byte[9];
   // positions, speeds and targets are fixed point with 8 fraction bits
   static int[] tankPosX = new int[9];
   static int[] tankPosY = new int[9];
   static int[] tankSpeedX = new int[9];
   static int[] tankSpeedY = new int[9];
   static int[] tankTargetX = new int[9];
   static int[] tankTargetY = new int[9];
   static short[] tankFlags = new short[9];
   static int[] slotFlags = new int[4];
   static byte[] animationProgress = new byte[8];
   static byte currentSide;
   static byte tankFlag;
   static byte tankReady;
   static byte pendingTank;
   static byte[] sideFlags = new byte[2];
   static short[][][] cards = new short[3][14][13];
   static byte[] tankCardIndex = new byte[9];

   void updateSprites() {
      short[] walkSprites = new short[]{204, 206, 208, 210};
      short[] seqSprites = new short[]{200, 212, 214};
      byte[] seqDelaysAlt = new byte[]{3, 5, 10};
      byte[] seqDelays = new byte[]{3, 3, 10};
      byte[] seqDelaysBack = new byte[]{4, 7, 10};
      short[] homeX = new short[]{0, 0, 130, 77, -77, -130, -166, 0, 166};
      short[] homeY = new short[]{-106, 10, -110, -167, -167, -110, -237, -270, -237};
      tankIndex = 0;

      while(tankIndex < 9) {
         // Tanks occupy render queue slots 2 to 10.
         short slot = (short)(tankIndex + 2);
         int dirOffset;
         byte delay;
         switch(tankStatus[tankIndex]) {
         case 10:
            // Home spots are in whole units; << 8 turns them into fixed point, e.g. 130 becomes
            // 33280.
            tankPosX[tankIndex] = homeX[tankIndex] << 8;
            tankPosY[tankIndex] = homeY[tankIndex] << 8;
            tankFlags[tankIndex] = 0;
            animCounters[tankIndex] = 0;
            qMesh[slot] = 1;
            qSpriteNo[slot] = 200;
            // >> 8 drops the fraction and rounds down, e.g. -1 (fixed) becomes -1.
            qPosX[slot] = (short)(tankPosX[tankIndex] >> 8);
            qPosZ[slot] = (short)(tankPosY[tankIndex] >> 8);
            if(tankIndex == 1) {}
            break;
         case 100:
            if((tankFlags[tankIndex] & 2) != 0) {
               tankStatus[tankIndex] = 200;
            } else {
               tankStatus[tankIndex] = 1000;
            }

            // Counter toggles 0 and 1. An offset of 2 while moving toward negative Y picks 208 and
            // 210 instead of 204 and 206.
            animCounters[tankIndex] = (byte)((animCounters[tankIndex] + 1) % 2);
            dirOffset = 0;
            if(tankSpeedY[tankIndex] < 0) {
               dirOffset = 2;
            }

            qSpriteNo[slot] = walkSprites[animCounters[tankIndex] + dirOffset];
            qPosX[slot] = (short)(tankPosX[tankIndex] >> 8);
            qPosZ[slot] = (short)(tankPosY[tankIndex] >> 8);
            break;
         case 200:  //走动
            // With bits 2 and 4 both clear the walk is cancelled and the tank stands.
            if((tankFlags[tankIndex] & 6) == 0) {
               qSpriteNo[slot] = 200;
               tankStatus[tankIndex] = 1000;
               break;
            }

            tankPosX[tankIndex] = tankPosX[tankIndex] + tankSpeedX[tankIndex];
            tankPosY[tankIndex] = tankPosY[tankIndex] + tankSpeedY[tankIndex];
            animCounters[tankIndex] = (byte)((animCounters[tankIndex] + 1) % 2);
            dirOffset = 0;
            if(tankSpeedY[tankIndex] < 0) {
               dirOffset = 2;
            }

            qSpriteNo[slot] = walkSprites[animCounters[tankIndex] + dirOffset];
            if(tankIndex == 1) {}

            // Only taken while tankReady is -1. Setting tankReady to this tank blocks every later
            // index in the same pass, so at most one tank per frame, the lowest index hit, is
            // picked.
            if(switchReplace(shotX, shotY, shotZ, tankPosX[tankIndex], tankPosY[tankIndex]) == 1 && tankReady == -1 && (tankRewards & 0x10) == 0) {
               if((tankRewards & 3) == 0 && tankIndex < 6) {
                  drawCharByMainSprite(0, 2, 0, 0);
                  drawMap();
                  frameTimer = 500;
                  tankFlags[tankIndex] |= 1;
                  tankReady = tankIndex;
                  if((tankRewards & 0x13) == 0) {
                     slotIndex = 1;

                     while(slotIndex < 4) {
                        // Reads only the odd entries 3, 5 and 7. -1 marks an empty entry, and any
                        // other value indexes slotFlags, so it must be 0 to 3.
                        if(animationProgress[slotIndex * 2 + 1] != -1) {
                           slotFlags[animationProgress[slotIndex * 2 + 1]] |= 8;
                        }

                        slotIndex++;
                     }

                     animFlags |= 0x40;
                  }
               } else {
                  // Chance of a dodge uses the card of the opposite side (currentSide ^ 1). On a
                  // dodge the tank waits in state 2000, then resumeStatus 200 makes it walk on.
                  if((tankRewards & 0x10) == 0 && rand(cards[currentSide ^ 1][tankCardIndex[tankIndex]][12]) == 0 && (shootStatus & 0x10) == 0) {
                     tankStatus[tankIndex] = 2000;
                     resumeStatus[tankIndex] = 200;
                     hitTimer[tankIndex] = 18;
                     // Arithmetic shift quarters the aim and rounds toward negative infinity, e.g.
                     // -5 >> 2 is -2.
                     aimDX >>= 2;
                     aimDZ >>= 2;
                     setAction(12, 3);
                     animFlags &= ~9;
                     break;
                  }

                  drawCharByMainSprite(0, 2, 0, 0);
                  drawMap();
                  frameTimer = 500;
                  tankFlags[tankIndex] |= 1;
                  tankReady = tankIndex;
                  if((tankRewards & 0x13) == 0) {
                     slotIndex = 1;

                     while(slotIndex < 4) {
                        if(animationProgress[slotIndex * 2 + 1] != -1) {
                           slotFlags[animationProgress[slotIndex * 2 + 1]] |= 8;
                        }

                        slotIndex++;
                     }

                     animFlags |= 0x40;
                  }
               }
            }

            // Arrival is tested per axis: an axis passes once it reaches or passes its target in
            // its direction of travel, and an axis with zero speed always passes. Snapping to the
            // target below removes the overshoot of the last step.
            if((tankSpeedY[tankIndex] <= 0 && tankPosY[tankIndex] <= tankTargetY[tankIndex] || tankSpeedY[tankIndex] >= 0 && tankPosY[tankIndex] >= tankTargetY[tankIndex])
                  && (tankSpeedX[tankIndex] <= 0 && tankPosX[tankIndex] <= tankTargetX[tankIndex] || tankSpeedX[tankIndex] >= 0 && tankPosX[tankIndex] >= tankTargetX[tankIndex])) {
               tankPosX[tankIndex] = tankTargetX[tankIndex];
               tankPosY[tankIndex] = tankTargetY[tankIndex];
               tankStatus[tankIndex] = 1000;
               tankFlags[tankIndex] |= 4;
               // Sprite 202 is kept only for tankFlag while animFlags bit 1 is set.
               if((tankRewards & 0x13) == 0 && tankFlag == tankIndex && (animFlags & 1) != 0) {
                  qSpriteNo[slot] = 202;
               } else {
                  animFlags &= ~8;
                  qSpriteNo[slot] = 200;
               }
            }

            qPosX[slot] = (short)(tankPosX[tankIndex] >> 8);
            qPosZ[slot] = (short)(tankPosY[tankIndex] >> 8);
            break;
         case 300:
            frameTicks[tankIndex] = 0;
            animCounters[tankIndex] = 0;
            tankStatus[tankIndex] = 310;
            qSpriteNo[slot] = seqSprites[animCounters[tankIndex]];
         // Case 300 falls through on purpose, so the first frame of the sequence is already
         // counted in the frame it starts.
         case 310:
            frameTicks[tankIndex]++;
            delay = seqDelays[animCounters[tankIndex]];
            // Tanks 6 to 8 use the slower delays.
            if(tankIndex >= 6) {
               delay = seqDelaysBack[animCounters[tankIndex]];
            } else if(tankIndex == 2) {
               delay = seqDelays[animCounters[tankIndex]];
            }

            if(frameTicks[tankIndex] >= delay) {
               animCounters[tankIndex]++;
               // After the third frame the counter is left at 3 and the sprite stays at 214.
               if(animCounters[tankIndex] < 3) {
                  qSpriteNo[slot] = seqSprites[animCounters[tankIndex]];
                  frameTicks[tankIndex] = 0;
                  // The last frame of the sequence sets animFlags bit 2.
                  if(animCounters[tankIndex] == 2) {
                     animFlags |= 2;
                  }
               } else {
                  tankStatus[tankIndex] = 1000;
               }
            }
            break;
         case 1000:  //停止
            // Bit 2 set with bit 4 clear means a walk is pending. Bit 4 is set on arrival, so the
            // tank does not walk to the same target again until bit 4 is cleared.
            if((tankFlags[tankIndex] & 6) == 2) {
               tankStatus[tankIndex] = 200;
               break;
            }
            //可以打我
            if(switchReplace(shotX, shotY, shotZ, tankPosX[tankIndex], tankPosY[tankIndex]) == 1 && tankReady == -1) {
               // While tankRewards bit 0x10 is set, only pendingTank can be picked.
               if((tankRewards & 0x10) == 0) {
                  if((tankRewards & 3) == 0 && tankIndex < 6) {
                     drawMap();
                     // State 999 has no case here, so the picked tank stays frozen.
                     tankStatus[tankIndex] = 999;
                     frameTimer = 500;
                     tankFlags[tankIndex] |= 1;
                     tankReady = tankIndex;
                     drawCharByMainSprite(0, 2, 0, 0);
                     if((tankRewards & 0x13) == 0) {
                        slotIndex = 1;

                        while(slotIndex < 4) {
                           if(animationProgress[slotIndex * 2 + 1] != -1) {
                              slotFlags[animationProgress[slotIndex * 2 + 1]] |= 8;
                           }

                           slotIndex++;
                        }

                        animFlags |= 0x40;
                     }
                     break;
                  }

                  // When standing, shootStatus bit 8 blocks the dodge. resumeStatus 1000 returns
                  // the tank to standing.
                  if(rand(cards[currentSide ^ 1][tankCardIndex[tankIndex]][12]) == 0 && (shootStatus & 8) == 0) {
                     tankStatus[tankIndex] = 2000;
                     resumeStatus[tankIndex] = 1000;
                     hitTimer[tankIndex] = 10;
                     aimDX >>= 2;
                     aimDZ >>= 2;
                     animFlags &= ~9;
                     setAction(12, 3);
                     break;
                  }

                  drawMap();
                  tankStatus[tankIndex] = 999;
                  frameTimer = 500;
                  tankFlags[tankIndex] |= 1;
                  tankReady = tankIndex;
                  drawCharByMainSprite(0, 2, 0, 0);
                  if((tankRewards & 0x13) == 0) {
                     slotIndex = 1;

                     while(slotIndex < 4) {
                        if(animationProgress[slotIndex * 2 + 1] != -1) {
                           slotFlags[animationProgress[slotIndex * 2 + 1]] |= 8;
                        }

                        slotIndex++;
                     }

                     animFlags |= 0x40;
                  }
                  break;
               }

               if(pendingTank == tankIndex) {
                  drawMap();
                  tankStatus[tankIndex] = 999;
                  frameTimer = 500;
                  tankFlags[tankIndex] |= 1;
                  tankReady = tankIndex;
                  drawCharByMainSprite(0, 2, 0, 0);
                  if((tankRewards & 0x13) == 0) {
                     slotIndex = 1;

                     while(slotIndex < 4) {
                        if(animationProgress[slotIndex * 2 + 1] != -1) {
                           slotFlags[animationProgress[slotIndex * 2 + 1]] |= 8;
                        }

                        slotIndex++;
                     }

                     animFlags |= 0x40;
                  }
               }
            }
            break;
         case 2000:
            // Post-decrement runs the check before counting down, so a timer of 18 shows sprite
            // 199 for 19 frames (18 down to 0) and resumes on the 20th; a timer of 10 gives 11
            // frames.
            if(hitTimer[tankIndex]-- < 0) {
               tankStatus[tankIndex] = resumeStatus[tankIndex];
               qSpriteNo[slot] = 200;
               break;
            }

            qSpriteNo[slot] = 199;
            qPosX[slot] = (short)(tankPosX[tankIndex] >> 8);
            qPosZ[slot] = (short)(tankPosY[tankIndex] >> 8);
            break;
         case 5000:  //出生
            // Spawn point in fixed point: -12800 is -50 and -7680 is -30 whole units.
            tankPosX[tankIndex] = -12800;
            tankPosY[tankIndex] = -7680;
            tankTargetX[tankIndex] = homeX[tankIndex] << 8;
            tankTargetY[tankIndex] = homeY[tankIndex] << 8;
            computXY(tankPosX[tankIndex], tankPosY[tankIndex], tankTargetX[tankIndex], tankTargetY[tankIndex], getNodeTop(tankIndex));
            // Back-row tanks 6 to 8 take double the step left by computXY in stepX and stepY, so
            // they reach their home spot in about half the frames.
            if(tankIndex >= 6) {
               stepX *= 2;
               stepY *= 2;
            }

            tankSpeedX[tankIndex] = stepX;
            tankSpeedY[tankIndex] = stepY;
            tankFlags[tankIndex] = 0;
            animCounters[tankIndex] = 0;
            qMesh[slot] = 1;
            qSpriteNo[slot] = 200;
            qPosX[slot] = (short)(tankPosX[tankIndex] >> 8);
            qPosZ[slot] = (short)(tankPosY[tankIndex] >> 8);
            tankStatus[tankIndex] = 5010;
            break;
         case 5010:
            tankPosX[tankIndex] = tankPosX[tankIndex] + tankSpeedX[tankIndex];
            tankPosY[tankIndex] = tankPosY[tankIndex] + tankSpeedY[tankIndex];
            animCounters[tankIndex] = (byte)((animCounters[tankIndex] + 1) % 2);
            dirOffset = 0;
            if(tankSpeedY[tankIndex] < 0) {
               dirOffset = 2;
            }

            qSpriteNo[slot] = walkSprites[animCounters[tankIndex] + dirOffset];
            if((tankSpeedY[tankIndex] <= 0 && tankPosY[tankIndex] <= tankTargetY[tankIndex] || tankSpeedY[tankIndex] >= 0 && tankPosY[tankIndex] >= tankTargetY[tankIndex])
                  && (tankSpeedX[tankIndex] <= 0 && tankPosX[tankIndex] <= tankTargetX[tankIndex] || tankSpeedX[tankIndex] >= 0 && tankPosX[tankIndex] >= tankTargetX[tankIndex])) {
               qSpriteNo[slot] = 200;
               // State 0 has no case, so the tank idles. The position is not snapped here, so it
               // can end up to one step past the target.
               tankStatus[tankIndex] = 0;
            }

            qPosX[slot] = (short)(tankPosX[tankIndex] >> 8);
            qPosZ[slot] = (short)(tankPosY[tankIndex] >> 8);
            break;
         default:
            break;
         }

         tankIndex++;
      }
   }
}
