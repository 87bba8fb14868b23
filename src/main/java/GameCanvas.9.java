import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas
    extends Canvas
    implements Runnable
{
    public static final int[] primaryTable;
    public static final int[] secondaryTable;
    public static GloftACBB midlet;
    public static Graphics graphics;
    public static boolean paused;
    public static int screenState;
    public static long tick;
    public static Sprite[] sprites;
    public static int bannerY;
    static int scrollX;
    static int scrollY;
    static Player[] units;
    static RandomUtil[] enemies2;
    static RandomUtil[] actorRows;
    static RandomUtil[] bonusRows;
    static Board board;
    public static boolean playerSide;
    static int flags;
    static int currentString;
    static int currentItem;
    static int itemIndex;
    static int menuCount;
    static int panelCenterY;
    static int animPhase;
    static int[][] promoCategoryIds;
    static int boxY;
    static short[] scores;
    static byte[][] cardData;
    static final int[] startPosB;
    static final int[] posF;
    static final int[] slotPos;
    static String[] cardNames;
    static int gameMode;
    static long cursorTime;
    static boolean cursorVisible;
    public static final int[] colorTable;
    public static final int[] colLabelX;
    public static final int[] valueX;
    public static final int[] valueY;
    static int lastIndexB;
    static int lastIndexE;
    static int[] cachePoolA;
    static int[] cachePoolB;
    static int[] cachePoolC;
    static int[] cachePoolD;
    static int stageWidth;
    static int stageHeight;
    static final int sliceHeight;
    static final int midPart;
    static final int bottomPart;
    static int gameState;
    static int phase;
    static int cycle;
    static boolean fastMode;
    static int startX;
    static int startY;
    static int frameIndex;
    static boolean showHints;
    static int roundCount;
    static Player bossSprite;
    public static short[] bufLarge;
    public static short[] bufMedium;
    public static short[] savedCamera;
    public static boolean flagDb;
    public static int cursorPos;
    public static int flagDd;
    public static boolean flagDf;
    public static boolean flagA2;
    public static int flagDh;
    public static int currentHeading;
    public static boolean menuMoved;
    public static boolean flagDl;
    public static boolean flagB;
    public static int[] drawOrder;
    public static int[] dirty;
    static byte[] saveBuffer;
    static int saveCursor;
    public static boolean forceUpdate;
    public static boolean prevMusicFlag;
    public static int attackerUnit;
    public static long elapsedMillis;
    public static boolean facingRight;
    static int scrollX2;
    static int scrollY2;
    public static String[] strings;
    static byte[] sceneData;
    static boolean canResumeGame = false;

    private static void updateGameState() {
        if (GameCanvas.gameState != 0) {
            if (GameCanvas.gameState == 4) {
                Audio.playSound(5, true);
                if(startY < 24 && startY >= 19) {
                    setClipRect(GameCanvas.graphics, 0, 0, 240, 320);
                    int j = 0;
                    if(startY == 23 || startY < 20) {
                        for(int row = 0; row < 17; row++) {
                            drawRgbTinted(cachePoolB, 0, 0, row * 20, 240, 20, 160);
                        }
                    }
                    lastIndexE = 24 - startY - 1;
                } else {
                    drawTiledBackground(0x000000, 0x000000, 240, 320, -1);
                }
                if(cycle == 0) {
                    units[startX].draw(graphics, false);
                    graphics.drawRGB(cachePoolC, 0, 40, RandomUtil.toScreenX(units[startX].posX) - 20, 0, 40, RandomUtil.toScreenY(units[startX].posY), true);
                    int allArrived = 1;
                    for(int i = 0; i < 10; i++) {
                        if(units[i].moveToward(units[i].targetX, units[i].targetY, units[i].moveStep, 1, false) != 0) {
                            allArrived = 0;
                        } else
                        if(units[i].animId < 0xb2 || units[i].animId > 181) {
                            units[i].setAnimation(178 + RandomUtil.random(0, 4), units[i].animFlags);
                        }
                    }

                    if(allArrived != 0) {
                        cycle = 1;
                    }
                } else
                if(cycle == 1 && GameCanvas.gameState == 4) {
                    if(startY < 0) {
                        boolean flag = false;
                        startY = 32;
                        if(playerSide) {
                            if(startX == 4) {
                                flag = true;
                            } else {
                                startX++;
                            }
                        } else if(startX == 9) {
                            flag = true;
                        } else {
                            startX = (startX != 4) ? startX + 1 : 10;
                        }
                        if(flag) {
                            showHints = true;
                            startX = (startX + 1) % 10;
                            startY = 32;
                        }
                    }
                    drawBox(0, -1, 0, 286, 240, 34);
                    if(startX < 10) {
                        if(startY < 24 && startY >= 0) {
                            drawLayoutPart(cardNames[readStringIndex(cardData[startX < 5 ? 0 : 1], 12 + units[startX].typeIndex * 2)],  120, 291, 16);
                        } else {
                            int slot = startX;
                            if(!playerSide) {
                                slot = (startX > 4) ? startX - 5 : startX + 5;
                            }
                            bossSprite.placeAt(startPosB[slot << 1], startPosB[(slot << 1) + 1], startY - 24);
                        }
                        setClipRect(graphics, RandomUtil.toScreenX(bossSprite.posX) - 20, RandomUtil.toScreenY(bossSprite.posY) - 320, 40, 330);
                        if(startY > 24) {
                            if(startX == 3 || startX == 5 || startX == 8) {
                                setClipRect(graphics, RandomUtil.toScreenX(bossSprite.posX) - 20, RandomUtil.toScreenY(bossSprite.posY) - 320, 40, 320);
                            }
                        }
                        // only units on the same side of the row split as the current one are drawn
                        for(int i = 0; i < 10; i++) {
                            if((startX % 5 < 3 || i % 5 >= 3) && (startX % 5 >= 3 || i % 5 < 3)) {
                                units[i].draw(graphics, false);
                            }
                        }
                        graphics.drawRGB(cachePoolC, 0, 40, RandomUtil.toScreenX(bossSprite.posX) - 20, 0, 40, RandomUtil.toScreenY(bossSprite.posY), true);
                    } else {
                        if(startY < 24) {
                            Audio.stopAll();
                            setGameState(5);
                        }
                    }
                    if(showHints && scrollX <= 360) {
                        scrollX += 20;
                        if(scrollX >= 360) {
                            showHints = false;
                        }
                    }
                    startY--;
                }
                setClipRect(graphics, 0, 0, 240, 320);
                drawObjectByIndexDefault( - 1, 15, 9);
                drawStringAt(null, 15, 10, false);
            } else {
                phase++;
                if(isPressFlagSet(2105360)) {
                    phase = 31;
                    resetInputState();
                }
                if(phase <= 31) {
                    if(phase <= 23) {
                        int rows;
                        int alpha;
                        if(phase == 1) {
                            rows = 5;
                            alpha = 63;
                        } else
                        if(phase == 2) {
                            rows = 3;
                            alpha = 127;
                        } else
                        if(phase <= 6) {
                            rows = 1;
                            alpha = 255;
                        } else {
                            rows = 1;
                            alpha = 511;
                        }
                        int cell = 20;
                        int bandHeight = cell * rows;
                        int rowY = 160 - (bandHeight >> 1);
                        for(int row = 0; row < rows; row++) {
                            for(int col = 0; col < 12; col++) {
                                drawRgbTinted(cachePoolA, midPart, 0 + col * cell, rowY, cell, cell, alpha);
                            }

                            rowY += cell;
                        }

                        int topEdge;
                        if((topEdge = (160 - (bandHeight >> 1)) - sliceHeight) > 0) {
                            drawBox(0, -1, 0, 0, 240, topEdge);
                        }
                        for(int col = 0; col < 12; col++) {
                            drawRgbTinted(cachePoolA, 0, 0 + col * cell, topEdge, cell, sliceHeight, alpha);
                        }

                        for(int col = 0; col < 12; col++) {
                            drawRgbTinted(cachePoolA, bottomPart, 0 + col * cell, 160 + (bandHeight >> 1), cell, sliceHeight, alpha);
                        }

                        int bottomEdge;
                        if((bottomEdge = 160 + (bandHeight >> 1) + sliceHeight) < 320) {
                            drawBox(0, -1, 0, bottomEdge, 240, 320 - bottomEdge);
                        }
                        if(phase > 6) {
                            int fadeAlpha = phase <= 14 ? (2 << (phase - 6 - 1) / 2 + 3) - 1 : 511;
                            int pixelCount;
                            int originX = 120 - (pixelCount = stageWidth >> 1);
                            int originY = 160 - (pixelCount = stageHeight >> 1);
                            pixelCount = stageWidth * (stageHeight  * 1);
                            fadeAlpha <<= 24;
                            if((cachePoolD[0] & 0xff000000) != fadeAlpha) {
                                for(int p = 0; p < pixelCount; p++) {
                                    if(cachePoolD[p] != 0
                                            && (cachePoolD[p] & 0xffffff) != 0xff00ff) {

                                        cachePoolD[p] &= 0xffffff;
                                        cachePoolD[p] |= fadeAlpha;
                                    }
                                }
                            }
                            setClipRect(graphics, 0, 0, 240, 320);
                            int scale;
                            if((scale = 9 - (phase - 6)) > 1) {
                                // downsample the image by the current scale factor
                                int scaledW = stageWidth / scale;
                                int scaledH = stageHeight / scale;
                                int scaled[] = new int[scaledW * scaledH];
                                for(int y = 0; y < scaledH; y++) {
                                    for(int x = 0; x < scaledW; x++) {
                                        scaled[y * scaledW + x] = cachePoolD[y * scale * stageWidth + x * scale];
                                    }

                                }

                                graphics.drawRGB(scaled, 0, scaledW, originX + (stageWidth - scaledW) / 2 + 0, originY + (stageHeight - scaledH) / 2 + 0, scaledW, scaledH, true);
                            } else {
                                drawRgbTinted(cachePoolD, 0, originX, originY, stageWidth, stageHeight, fadeAlpha);
                            }
                        }
                    }
                    if(phase > 22) {
                        int stripeCount = Resources.fadeColors.length;
                        int stripeStart = 0;
                        if(phase == 23) {
                            stripeCount = 6;
                            stripeStart = 56;
                        } else if(phase <= 26) {
                            stripeCount = 6;
                            stripeStart = 216;
                        } else if(phase <= 28) {
                            stripeStart = 160;
                        } else if(phase <= 30) {
                            stripeCount = 6;
                            stripeStart = 216;
                        } else {
                            stripeCount = 0;
                            stripeStart = 0;
                        }
                        int edge = stripeStart;
                        graphics.setColor(0xffffff);
                        int rectX = 0;
                        int rectY = 0;
                        int rectW = 240;
                        if(phase == 23) {
                            fillRectAt(0, 0, edge, 320);
                            rectX = 240 - edge;
                            rectY = 0;
                            rectW = edge;
                        }
                        fillRectAt(rectX, rectY, rectW, 320);
                        for(int s = 0; s < stripeCount; s++) {
                            int stripeX = edge + s * 4;
                            graphics.setColor(Resources.fadeColors[s]);
                            fillRectAt(stripeX, 0, 4, 320);
                            fillRectAt(240 - stripeX - 4, 0, 4, 320);
                        }
                    }
                    drawStringAt(null, 15, 10, false);
                }
                if(phase == 31) {
                    if(GameCanvas.gameState == 3) {
                        if((units[attackerUnit].stateFlags & 65535) != 0) {
                            facingRight = !units[attackerUnit].flipped;
                            units[attackerUnit].setState(12, 1);
                        }
                        units[attackerUnit].setState(10, 1);
                    } else if(GameCanvas.gameState == 1) {
                        setScreen(43, 0);
                    } else if(GameCanvas.gameState == 2) {
                        board.setState(31, 1);
                    } else if(GameCanvas.gameState == 5) {
                        fastMode = false;
                        if(gameMode != 8 && gameMode != 16) {
                            setupScene();
                        }
                        resetLevel();
                    } else if(GameCanvas.gameState == 6) {
                        board.setState(17, 1);
                    }
                    GameCanvas.gameState = 0;
                    canResumeGame = true;
                }
            }
        }
        if(roundCount > 0 && gameMode != 32) {
            if(roundCount % 2 == 0 && roundCount % 3 == RandomUtil.random(0, 3)) {
                int rowY = 0;
                for(int row = 0; row < 16; row++) {
                    for(int col = 0; col < 12; col++) {
                        drawRgbTinted(cachePoolA, midPart, 0 + col * 20, rowY, 20, 20, 63);
                    }

                    rowY += 20;
                }
            }
            roundCount--;
        }
    }

    private static void resetBuffers() {
        cursorPos = 0;
        flagDd = cursorPos;
        bufLarge = new short[6500];
        bufMedium = new short[780];
        savedCamera = new short[260];
    }

    private static void pauseYesNo(int menuChoice) {
        if (menuChoice == 0) {
            if (menuMoved) {
                drawSpriteAt(3, 36, 0, false);
                drawStringAt(null, 36, 6, false);
            } else {
                drawSpriteAt(2, 36, 0, false);
                drawStringAt(null, 36, 7, false);
            }
        } else {
            drawSpriteAt(menuChoice, 36, 0, false);
        }
        runSceneObjects(36,true);
        drawStringAt(flagA2?strings[64]:null,36,3,false);

        int x2Start = 12;
        int x2Len = 167;
        int y2Start = 283;
        int steps = (flagDd >currentHeading? flagDd - currentHeading : flagDd - currentHeading+130) - 1;
        int len = flagDh >= currentHeading ? flagDh - currentHeading : flagDh - currentHeading + 130;
        int len2 = ((x2Len * len)/ steps);
        drawBox(0xC50105, -1, x2Start + 25, y2Start, len2, 4);

        if (menuMoved) {
            return;
        }
        if (flagDh != (flagDd - 1 + 130) % 130) {
            flagDh = (flagDh + 130 + 1) % 130;
            return;
        }
        if (flagA2) {
            if (flagB) {
                flagDb = true;
                flagDf = false;
                canResumeGame = true;
                bannerY = 80;
                setScreen(25, 0);
                forceUpdate = prevMusicFlag;
                flagDl = true;
            } else {
                menuMoved = true;
            }
        } else if (elapsedMillis > 0L) {
            canResumeGame = true;
            applyCommand(board.cellY, 6);
            lastIndexB = ( -1);
            resetBuffers();
        } else {
            canResumeGame = true;
            resetBuffers();
            startLevelPause();
        }
    }

    private static void drawSprites() {
        setClipRect(graphics, 0, 0, 240, 320);
        if (gameMode == 32) {
            return;
        }

        boolean flag = screenState == 5 && !menuMoved && gameState != 4 || screenState == 41;
        if (actorRows[44] != null) {
            if(actorRows[44].animId == 8) {
                int idx;
                if ((idx= findActionIndex(2)) != ( -1)) {
                    actorRows[44].changeAnimation(7, 8, ( -1));
                } else if (scores[0] + 10 < scores[19]) {
                    actorRows[44].changeAnimation(9, 8, ( -1));
                }
            }
            if(actorRows[45].animId == 8 && scores[0] - 10 > scores[19]) {
                actorRows[45].changeAnimation(9, 8, ( -1));
            }
        }

        for(int i = 0; i <= 45; i++) {
            if (actorRows[i] != null) {
                if (i < 13) {
                    actorRows[i].draw(graphics, flag);
                } else if (actorRows[i].drawDelay == 0) {
                    actorRows[i].draw(graphics, flag);
                } else {
                    actorRows[i].drawDelay--;
                }
            }
        }

        if(gameMode == 8) {
            for(int i = 0; i < bonusRows.length; i++) {

                bonusRows[i].highlighted = false;
                bonusRows[i].draw(graphics, flag);
            }

        }
        if (gameMode != 16 && gameMode != 64) {
            if (screenState == 41) {
                setClipRect(graphics, 0, 0, 240, 320);
                for(int i = 0; i < 9; i++) {
                    int j;
                    int x = readShortBE(sceneData, (j = findObjectOffset(15, 0 + i)) + 4);
                    int y = readShortBE(sceneData, j + 6);
                    actorRows[i + 46].posX = (x + scrollX<<8);
                    actorRows[i + 46].posY = (y + scrollY<<8);
                    if (i == 0) {
                        scrollX2 = RandomUtil.toScreenX(actorRows[i + 46].posX) - 30;
                        scrollY2 = RandomUtil.toScreenY(actorRows[i + 46].posY) - 65;
                    }
                    actorRows[i + 46].draw(graphics, flag);
                }

                if (!flag) {
                    return;
                }
                if (frameIndex < 12) {
                    if (frameIndex != 5 && frameIndex != 6) {
                        lastIndexE = frameIndex;
                    }
                } else {
                    for(int row = 0; row < 17; row++) {
                        drawRgbTinted(cachePoolB, 0, 0, row * 20, 240, 20, 160);
                    }

                    if (frameIndex > 15) {
                        frameIndex = 0;
                    }
                }
                frameIndex++;
            }
        } else {
            if (gameMode == 16) {
                if (units[0].actionId != 113) {
                    drawAnimation(30, 12, tick, 556 - scrollX, posF[Player.currentRow] - scrollY, 0, 0);
                }
            }
            for(int i = 0; i < 4; i++) {
                actorRows[i + 46].posX = slotPos[i << 1];
                actorRows[i + 46].posY = slotPos[(i << 1) + 1];
                actorRows[i + 46].draw(graphics, flag);
            }

        }
    }

    public static void drawAnimation(int spriteIndex, int animId, long time, int x, int y, int flipFlags, int anchor) {
        if(sprites[spriteIndex] != null) {
            int frame = (int)(time % sprites[spriteIndex].frameCount(animId));
            int seq = sprites[spriteIndex].frameAt(animId, frame);
            sprites[spriteIndex].drawFrame(graphics, animId, seq, x, y, anchor, 0, 0, flipFlags, -1);
        }
    }

    private static void sortByPriority() {
        for(int i = 0; i < drawOrder.length; i++) {
            drawOrder[i] = i;
            RandomUtil control = i < 10 ? units[i] : i < 12 ? enemies2[i - 10] : board;
            dirty[i] = control.posY;
        }
        int minY;
        for(int i = 0; i < drawOrder.length - 1; i++) {
            minY = dirty[drawOrder[i]];
            for(int j = i + 1; j < drawOrder.length; j++) {
                if(minY >= dirty[drawOrder[j]]) {
                    // swap without a temporary variable
                    drawOrder[i] += drawOrder[j];
                    drawOrder[j] = drawOrder[i] - drawOrder[j];
                    drawOrder[i] = drawOrder[i] - drawOrder[j];
                    minY = dirty[drawOrder[i]];
                }
            }
        }
    }

    public static void queueEvent(int command, int arg1, int arg2) {
        int i;
        int idx = i = saveCursor * 3;
        for(; saveBuffer[i + 2] > 0; i += 3) {
            idx = ++saveCursor * 3;
        }

        idx = i;
        saveBuffer[idx + 0] = (byte)command;
        saveBuffer[idx + 1] = (byte)arg1;
        saveBuffer[idx + 2] = (byte)arg2;
    }

    private static void processEvents() {
        for(int i = 0; i < 15; i++) {
            int j;
            if(saveBuffer[ j = i * 3 + 2]  > 1) {
                if(!flagDf) {
                    saveBuffer[j]--;
                }
            } else if(saveBuffer[j] == 1) {
                saveBuffer[j] = 0;
                applyCommand(saveBuffer[j - 2], saveBuffer[j - 1]);
            }
        }
        saveCursor = 0;
    }
}
