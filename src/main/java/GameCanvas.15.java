import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] spriteCoords;
    public static final int[] cardSuits;
    public static final int[] cardOrder;
    public static final int[] cardRanks;

    public static Graphics graphics;

    public static int screenState;
    public static long tick;
    public static int cameraX, cameraY, idleFrames;
    public static Sprite[] sprites;
    static int introPhase;
    public static int currentPlayer, cursorY;
    public static boolean playerSide;
    static int handIndex;
    static boolean dialogOpen;
    static String[] cardNames, detailList, cityNameTable;
    static int gameMode;
    static boolean hasSave;
    public static int lastTextWidth;
    public static boolean centerText;
    public static String[] strings;
    static int[][][] layoutPositions;
    static int cursorY2, panelPhase, slideDir, slideOffset, focusIndex, contentY, labelOffset, nextScreen;
    static byte[] gameState2;
    static final int[] capacityByMode;
    static int menuIndex;

    private static boolean animatePanel(int whichPanel) {
        if (panelPhase == -1) {
            if (cursorY2 <= layoutPositions[whichPanel][0][0])
                panelPhase = 0;
            else {
                cursorY2 -= 30;
                if (cursorY2 < layoutPositions[whichPanel][0][0]) {
                    cursorY2 = layoutPositions[whichPanel][0][0];
                    panelPhase = 0;
                }
                contentY = cursorY2 + 25;
            }
        } else if (panelPhase == 1) {
            if (whichPanel == 0)
                slideDir = -1;
            cursorY2 += 30;
            contentY = cursorY2 + 25;
        }
        if (whichPanel == 0) {
            slideOffset += 30 * slideDir;
            if (slideDir == 1) {
                if (slideOffset >= 52) {
                    slideDir = 0;
                    slideOffset = 52;
                }
            } else if (slideDir == -1 && slideOffset <= -60) {
                slideDir = 0;
                slideOffset = -60;
            }
            if (gameState2[724] != 0) {
                int var_p = 0;
                int var_k = 0;
                byte var_j = 1;
                for (int i2 = 0; i2 < 16; i2++)
                    if (gameState2[726 + i2] == gameState2[40]) {
                        var_p = i2;
                        break;
                    }
                byte var_r = var_p % 2 == 0 ? gameState2[726 + var_p + 1] : gameState2[726 + var_p - 1];
                if (gameState2[724] > 0) {
                    int lookahead = getLookahead();
                    for (int j2 = 0; j2 < gameState2[724]; j2++)
                        if ((gameState2[726 + j2 * 2] == gameState2[40] || gameState2[726 + j2 * 2 + 1] == gameState2[40]) && (gameState2[742 + j2 * 2] == lookahead || gameState2[742 + j2 * 2 + 1] == lookahead)) {
                            var_j = 0;
                            break;
                        }
                }
                if (var_r != 18 && var_j == 1) {
                    int lookahead = gameState2[40];
                    if ((var_p % 2 == 0 ? !isVertical(gameState2[725], 0) : !isVertical(gameState2[725], 1))) lookahead = var_r;
                    var_k = 0;
                    sprites[26].drawFrame(graphics, 4, 120, slideOffset, 0, 0, 0, 0, -1);
                    sprites[21].drawFrame(graphics, gameState2[40], lookahead == gameState2[40] ? 82 : 132, slideOffset + labelOffset, 0, 0, 0, 0, -1);
                    sprites[21].drawFrame(graphics, var_r, lookahead == gameState2[40] ? 132 : 82, slideOffset + labelOffset, 0, 0, 0, 0, -1);
                    layoutText("-", 120, slideOffset + labelOffset + 6, 16);
                }
            } else {
                int var_r;
                if ((var_r = gameState2[498 + gameState2[40]] & 0x3F) != 18) {
                    byte var_k = 0;
                    int lookahead = gameState2[40];
                    if ((gameState2[498 + gameState2[40]] & 0x40) == 0) {
                        lookahead = var_r;
                    }
                    int var_j = 0;
                    sprites[26].drawFrame(graphics, 4, 120, slideOffset, 0, 0, 0, 0, -1);
                    sprites[21].drawFrame(graphics, gameState2[40], lookahead == gameState2[40] ? 82 : 132, slideOffset + labelOffset, 0, 0, 0, 0, -1);
                    sprites[21].drawFrame(graphics, var_r, lookahead == gameState2[40] ? 132 : 82, slideOffset + labelOffset, 0, 0, 0, 0, -1);
                    layoutText("-", 120, slideOffset + labelOffset + 6, 16);
                }
            }
        }
        if (cursorY2 >= 260) {
            cursorY2 = 260;
            panelPhase = 0;
            if (menuIndex == 10 || menuIndex == 11)
                menuIndex = 0;
            return false;
        } else {
            setClipRect(graphics, 0, cursorY2, 240, 260 - cursorY2);
            sprites[21].drawFrame(graphics, 41, 120, cursorY2, 0, 0, 0, 0, -1);
            if (whichPanel == 0 || whichPanel == 6 || whichPanel == 7 || whichPanel == 10 || whichPanel == 11)
                layoutText(strings[layoutPositions[whichPanel][0][3]], 30, cursorY2 + 5, 0x1001);
            else
                layoutText(strings[layoutPositions[whichPanel][focusIndex][3]], 30, cursorY2 + 5, 0x1001);
            boolean qualified = false;
            setClipRect(graphics, 0, cursorY2 + 25, 240, 255 - cursorY2 - 25);
            if (whichPanel == 10 || whichPanel == 11) {
                if (whichPanel == 10)
                    drawWrappedText(strings[384], 120, contentY, 0xd1010, 160);
                else
                    drawWrappedText(strings[385], 120, contentY, 0xd1010, 160);
                int j3 = contentY + 26;
                if (focusIndex == 0) {
                    centerText = false;
                    layoutText(strings[273], 30, j3, 0x1001);
                    centerText = true;
                    graphics.setColor(0xff0000);
                    graphics.fillRect(27, j3 - 3 - 0 + 0, lastTextWidth + 6, 15);
                    layoutText(strings[273], 30, j3, 0x1001);
                    layoutText(strings[69], 240 - 30, j3, 0x1020);
                } else {
                    centerText = false;
                    layoutText(strings[69], 240 - 30, j3, 0x1021);
                    centerText = true;
                    graphics.setColor(0xff0000);
                    graphics.fillRect(240 - 30 - lastTextWidth - 3 + 0, j3 - 3 - 0 + 0, lastTextWidth + 6, 15);
                    layoutText(strings[69], 240 - 30, j3, 0x1021);
                    layoutText(strings[273], 30, j3, 0x1000);
                }
            } else if (whichPanel == 8 || whichPanel == 9) {
                int j3 = contentY;
                int l3 = 0;
                if (whichPanel == 9)
                    l3 = 5;
                for (int k5 = 0; k5 < gameState2[724]; k5++) {
                    if (j3 > cursorY2 + 25 - 55 && j3 < 255) {
                        // a skipped row leaves the y position unchanged
                        if ((readUShortBE(gameState2, 758 + k5 * 4) == 0 && readUShortBE(gameState2, 758 + k5 * 4 + 2) == 0 || whichPanel != 8) && whichPanel != 9)
                            continue;
                        if (whichPanel == 8) {
                            boolean isVertical = isVertical((byte) (gameState2[725] - 1), k5 * 2);
                            byte byte13;
                            byte byte10;
                            if (isVertical) {
                                byte13 = gameState2[726 + k5 * 2];
                                byte10 = gameState2[726 + k5 * 2 + 1];
                            } else {
                                byte13 = gameState2[726 + k5 * 2 + 1];
                                byte10 = gameState2[726 + k5 * 2];
                            }
                            sprites[21].drawFrame(graphics, byte13, 80, j3 + l3, 0, 0, 0, 0, -1);
                            sprites[21].drawFrame(graphics, byte10, 134, j3 + l3, 0, 0, 0, 0, -1);
                            layoutText("-", 120, j3 + 6 + l3, 16);
                            if (isVertical) {
                                layoutText("" + readUShortBE(gameState2, 758 + k5 * 4), 240 / 2 - 45, j3 + 6 + l3, 32);
                                layoutText("" + readUShortBE(gameState2, 758 + k5 * 4 + 2), 240 - 75, j3 + 6 + l3, 0);
                            } else {
                                layoutText("" + readUShortBE(gameState2, 758 + k5 * 4 + 2), 240 / 2 - 45, j3 + 6 + l3, 32);
                                layoutText("" + readUShortBE(gameState2, 758 + k5 * 4), 240 - 75, j3 + 6 + l3, 0);
                            }
                            boolean isVertical2 = true;
                            if (readUShortBE(gameState2, 758 + k5 * 4) < readUShortBE(gameState2, 758 + k5 * 4 + 2))
                                isVertical2 = false;
                            int k2 = isVertical2 ? readUShortBE(gameState2, 790 + k5 * 4) : readUShortBE(gameState2, 790 + k5 * 4 + 2);
                            String s2 = strings[268];
                            StringBuffer stringbuffer = (new StringBuffer()).append("|1").append(s2).append(" |0").append(cardNames[k2]).append(" |1(");
                            String s4 = isVertical2 ? cityNameTable[gameState2[726 + k5 * 2] * 3 + 1] : cityNameTable[gameState2[726 + k5 * 2 + 1] * 3 + 1];
                            layoutText(stringbuffer.append(s4).append(")").toString(), 120, j3 + 42 + l3, 0x1001);
                            boolean byte11 = true;
                            if (readUShortBE(gameState2, 758 + k5 * 4) < readUShortBE(gameState2, 758 + k5 * 4 + 2) && isVertical || readUShortBE(gameState2, 758 + k5 * 4 + 2) < readUShortBE(gameState2, 758 + k5 * 4) && !isVertical)
                                byte11 = false;
                            layoutText(cityNameTable[byte13 * 3 + 2], 106, j3 + 30 + l3, 0x1020 + (byte11 ? 1 : 0));
                            layoutText(cityNameTable[byte10 * 3 + 2], 240 - 106, j3 + 30 + l3, 0x1000 + (byte11 ? 0 : 1));
                        } else {
                            byte byte12 = gameState2[726 + k5 * 2];
                            byte byte9 = gameState2[726 + k5 * 2 + 1];
                            sprites[21].drawFrame(graphics, byte12, 80, j3 + l3, 0, 0, 0, 0, -1);
                            sprites[21].drawFrame(graphics, byte9, 134, j3 + l3, 0, 0, 0, 0, -1);
                            layoutText("-", 120, j3 + 6 + l3, 16);
                            layoutText("" + gameState2[742 + k5 * 2], 240 / 2 - 45, j3 + 6 + l3, 32);
                            layoutText("" + gameState2[742 + k5 * 2 + 1], 240 - 75, j3 + 6 + l3, 0);
                            int j = 0;
                            int k = 0;
                            if (gameState2[742 + k5 * 2] > gameState2[742 + k5 * 2 + 1])
                                j = 1;
                            if (gameState2[742 + k5 * 2 + 1] > gameState2[742 + k5 * 2])
                                k = 1;
                            layoutText(cityNameTable[byte12 * 3 + 2], 106, j3 + 30 + l3, 0x1020 + j);
                            layoutText(cityNameTable[byte9 * 3 + 2], 240 - 106, j3 + 30 + l3, 0x1000 + k);
                        }
                        graphics.setColor(6662875);
                        drawLineAt(20, j3 + 60 - 5, 220, j3 + 60 - 5);
                    }
                    j3 += 60;
                }

            } else if (whichPanel == 7) {
                if (gameState2[829] == 16)
                    drawWrappedText(strings[326], 120, contentY + 5, 0xd1011, 160);
                else if (gameState2[829] == 32)
                    drawWrappedText(expandTemplate(318), 120, contentY + 5, 0xd1011, 160);
                else
                    layoutText(strings[271], 120, contentY + 5, 0x1011);
            } else if (whichPanel == 6) {
                for (int j1 = 0; j1 < 8; j1++)
                    if (gameState2[696 + j1] == gameState2[40] && gameState2[42] == 1 || gameState2[42] == 0 && gameState2[696] == gameState2[40])
                        qualified = true;
                if (qualified)
                    drawWrappedText(strings[317], 120, contentY, 0xd1011, 160);
                else
                    drawWrappedText(expandTemplate(325), 120, contentY, 0xd1011, 160);
            } else if (whichPanel == 12) {
                if (gameState2[44] == 1) {
                    sprites[21].drawFrame(graphics, gameState2[40], 120 - sprites[21].frameWidth(gameState2[40]) / 2, contentY, 0, 0, 0, 0, -1);
                    drawWrappedText(strings[386], 120, contentY + 30, 0xd1011, 160);
                } else
                    drawWrappedText(strings[387], 120, contentY + 15, 0xd1011, 160);
            } else if (whichPanel == 13) {
                if (gameState2[44] == 1)
                    drawWrappedText(strings[388], 120, contentY, 0xd1011, 160);
                else
                    drawWrappedText((new StringBuffer()).append(strings[389]).append(cityNameTable[gameState2[45] * 3 + 2]).append("|0!").toString(), 120, contentY, 0xd1011, 160);
            } else if (whichPanel == 0) {
                boolean flag1 = true;
                if (gameState2[724] > 0) {
                    int lookahead = getLookahead();
                    for (int j1 = 0; j1 < gameState2[724]; j1++)
                        if ((gameState2[726 + j1 * 2] == gameState2[40] || gameState2[726 + j1 * 2 + 1] == gameState2[40]) && (gameState2[742 + j1 * 2] == lookahead || gameState2[742 + j1 * 2 + 1] == lookahead)) {
                            flag1 = false;
                            break;
                        }
                }
                setClipRect(graphics, 0, cursorY2 + 25 - 5, 240, 255 - cursorY2 - 25 + 7);
                if (gameState2[724] == 0 && hasPlayed() || gameState2[724] > 0 && flag1) {
                    if (focusIndex == 0) {
                        centerText = false;
                        layoutText(strings[273], 30, contentY - 0, 0x1001);
                        centerText = true;
                        graphics.setColor(0xff0000);
                        graphics.fillRect(27, contentY - 3 - 0 + 0, lastTextWidth + 6, 15);
                        layoutText(strings[273], 30, contentY - 0, 0x1001);
                        layoutText(strings[69], 240 - 30, contentY - 0, 0x1020);
                    } else {
                        centerText = false;
                        layoutText(strings[69], 240 - 30, contentY - 0, 0x1021);
                        centerText = true;
                        graphics.setColor(0xff0000);
                        graphics.fillRect(240 - 30 - lastTextWidth - 3 + 0, contentY - 3 - 0 + 0, lastTextWidth + 6, 15);
                        layoutText(strings[69], 240 - 30, contentY - 0, 0x1021);
                        layoutText(strings[273], 30, contentY - 0, 0x1000);
                    }
                } else {
                    focusIndex = 1;
                    centerText = false;
                    layoutText(strings[63], 120, contentY - 0, 0x1011);
                    centerText = true;
                    drawBox(0xff0000, 0xffffffff, 120 - lastTextWidth / 2 - 3, contentY - 3 - 0, lastTextWidth + 6, 15);
                    layoutText(strings[63], 120, contentY - 0, 0x1011);
                }
                if (gameState2[724] == 0) {
                    int var_r;
                    if ((var_r = gameState2[498 + gameState2[40]] & 0x3F) != 18) {
                        int byte13 = gameState2[40];

                        if ((gameState2[498 + gameState2[40]] & 0x40) == 0) {
                            byte13 = var_r;
                        }
                        setClipRect(graphics, 0, 0, 240, 320);
                        drawSpriteAnim(21, 4, tick, spriteCoords[byte13 * 2] + 0, spriteCoords[byte13 * 2 + 1] + 0, 0, 0);
                        drawStringAt(null, 33, 16, false);
                        String label2;
                        String label3;
                        if (byte13 == gameState2[40]) {
                            label2 = cityNameTable[gameState2[40] * 3 + 2];
                            label3 = cityNameTable[var_r * 3 + 2];
                        } else {
                            label2 = cityNameTable[var_r * 3 + 2];
                            label3 = cityNameTable[gameState2[40] * 3 + 2];
                        }
                        drawStringAt(label2, 33, 17, false);
                        drawStringAt(label3, 33, 18, false);
                    }
                } else if (flag1) {
                    int var_p = 0;
                    for (int j1 = 0; j1 < 16; j1++)
                        if (gameState2[726 + j1] == gameState2[40]) {
                            var_p = j1;
                            break;
                        }
                    byte var_r = var_p % 2 == 0 ? gameState2[726 + var_p + 1] : gameState2[726 + var_p - 1];
                    if (var_r != 18) {
                        int var_k = gameState2[40];
                        if ((var_p % 2 == 0 ? !isVertical(gameState2[725], 0) : !isVertical(gameState2[725], 1))) var_k = var_r;
                        setClipRect(graphics, 0, 0, 240, 320);
                        drawSpriteAnim(21, 4, tick, spriteCoords[var_k * 2] + 0, spriteCoords[var_k * 2 + 1] + 0, 0, 0);
                        drawStringAt(null, 33, 16, false);
                        String label2;
                        String label3;
                        if (var_k == gameState2[40]) {
                            label2 = cityNameTable[gameState2[40] * 3 + 2];
                            label3 = cityNameTable[var_r * 3 + 2];
                        } else {
                            label2 = cityNameTable[var_r * 3 + 2];
                            label3 = cityNameTable[gameState2[40] * 3 + 2];
                        }
                        drawStringAt(label2, 33, 17, false);
                        drawStringAt(label3, 33, 18, false);
                    }
                }
            } else if (whichPanel == 1 || whichPanel == 2) {
                int l2 = contentY;
                int i4 = 0;
                if (whichPanel == 1 && gameState2[46] > 0 || whichPanel == 2 && focusIndex == 0 && gameState2[47] < 2) {
                    int l7 = whichPanel != 2 ? 390 : 498;
                    if (whichPanel == 2)
                        i4 = 5;
                    for (int l8 = 0; l8 < 18; l8++) {
                        if ((gameState2[l7 + l8] & 0x40) == 0)
                            continue;
                        if (l2 > cursorY2 + 25 - 55 && l2 < 255) {
                            int k2 = gameState2[l7 + l8] & 0x3f;
                            sprites[21].drawFrame(graphics, l8, 80, l2 + i4, 0, 0, 0, 0, -1);
                            sprites[21].drawFrame(graphics, k2, 134, l2 + i4, 0, 0, 0, 0, -1);
                            layoutText("-", 120, l2 + 6 + i4, 16);
                            if (whichPanel == 1) {
                                layoutText("" + readUShortBE(gameState2, l7 + 72 + l8 * 2), 240 / 2 - 45, l2 + 6 + i4, 32);
                                layoutText("" + readUShortBE(gameState2, l7 + 72 + k2 * 2), 240 - 75, l2 + 6 + i4, 0);
                                boolean flag4 = true;
                                if (readUShortBE(gameState2, l7 + 72 + k2 * 2) > readUShortBE(gameState2, l7 + 72 + l8 * 2))
                                    flag4 = false;
                                int i3 = flag4 ? readUShortBE(gameState2, l7 + 36 + l8 * 2) : readUShortBE(gameState2, l7 + 36 + k2 * 2);
                                String s3 = strings[268];
                                StringBuffer stringbuffer1 = (new StringBuffer()).append("|1").append(s3).append(" |0").append(cardNames[i3]).append(" |1(");
                                String s5 = flag4 ? cityNameTable[l8 * 3 + 1] : cityNameTable[k2 * 3 + 1];
                                layoutText(stringbuffer1.append(s5).append(")").toString(), 120, l2 + 42 + i4, 0x1001);
                                layoutText(cityNameTable[l8 * 3 + 2], 106, l2 + 30 + i4, 0x1020 + (flag4 ? 1 : 0));
                                layoutText(cityNameTable[k2 * 3 + 2], 240 - 106, l2 + 30 + i4, 0x1000 + (flag4 ? 0 : 1));
                            } else {
                                layoutText(cityNameTable[l8 * 3 + 2], 106, l2 + 30 + i4, 0x1021);
                                layoutText(cityNameTable[k2 * 3 + 2], 240 - 106, l2 + 30 + i4, 0x1000);
                            }
                            graphics.setColor(6662875);
                            drawLineAt(20, l2 + 60 - 5, 220, l2 + 60 - 5);
                        }
                        l2 += 60;
                    }
                }
            } else if (whichPanel == 3) {
                drawBox(0, 0xffffffff, 180 + 5, cursorY2 + 25, 2, 260 - cursorY2 - 25);
                setClipRect(graphics, 0, cursorY2 + 25, 240, 260 - cursorY2 - 25);
                layoutText(strings[404], 180, cursorY2 + 25, 0x20);
                layoutText(strings[405], 192, cursorY2 + 25, 0);
                setClipRect(graphics, 0, cursorY2 + 25 + 20, 240, 260 - cursorY2 - 25 - 20);
                int i3 = contentY + 20;
                for (int j7 = 0; j7 < 5; j7++) {
                    if ((i3 > cursorY2 + 25 - 55) && (i3 < 255))
                        layoutText((j7 < 9 ? "0" : "") + (j7 + 1), 240 / 2 - 92, i3 + 22, 0);
                    i3 += 44;
                }

            } else if (whichPanel == 4) {
                drawBox(0, 0xffffffff, 180 + 5, cursorY2 + 25, 2, 260 - cursorY2 - 25);
                setClipRect(graphics, 0, cursorY2 + 25, 240, 260 - cursorY2 - 25);
                layoutText(strings[404], 180, cursorY2 + 25, 0x20);
                layoutText(strings[405], 192, cursorY2 + 25, 0);
                setClipRect(graphics, 0, cursorY2 + 25 + 20, 240, 260 - cursorY2 - 25 - 20);
                int i3 = contentY + 20;
                for (int k7 = 0; k7 < 18; k7++) {
                    if ((i3 > cursorY2 + 25 - 55) && (i3 < 255)) {
                        layoutText((k7 < 9 ? "0" : "") + (k7 + 1), 240 / 2 - 92, i3 + 22 + 0, 0);
                        sprites[21].drawFrame(graphics, gameState2[696 + k7], 55, i3, 0, 0, 0, 0, -1);
                        layoutText(cityNameTable[gameState2[696 + k7] * 3 + 2], 55, i3 + 27 + 0, 0x1000 + (gameState2[696 + k7] == gameState2[40] ? 1 : 0));
                        layoutText("" + countPoints(gameState2[696 + k7], 0, 18), 180, i3 + 27 + 0, 0x1021);
                        layoutText("" + remainingPoints(gameState2[696 + k7]), 192, i3 + 27 + 0, 0x1000);
                    }
                    i3 += 44;
                }

            } else if (whichPanel == 5) {
                int l2 = contentY;
                for (int j4 = 0; j4 < 5; j4++) {
                    if ((l2 > cursorY2 + 25 - 55) && (l2 < 255)) {
                        int k3 = readUShortBE(gameState2, 714 + j4 * 2);
                        layoutText(detailList[k3], 45, l2 + 9, 0x1000 + (k3 / 10 == currentPlayer ? 1 : 0));
                        sprites[21].drawFrame(graphics, k3 / 10, 180, l2, 0, 0, 0, 0, -1);
                    }
                    l2 += 34;
                }
            }
            setClipRect(graphics, 0, 0, 240, 320);
            if (whichPanel != 6 && whichPanel != 7 && whichPanel != 12 && whichPanel != 13)
                drawStringAt(null, 33, 21, false);
            if (whichPanel == 0 || whichPanel == 6 || whichPanel == 7 || whichPanel == 10 || whichPanel == 11 || whichPanel == 12 || whichPanel == 13)
                drawStringAt(null, 33, 20, false);
            if (panelPhase == 0) {
                if (contentY < 90 + 0)
                    drawSpriteObject(0, -1, 33, 10);
                if (whichPanel != 0 && whichPanel != 10 && whichPanel != 11 && (contentY + layoutPositions[whichPanel][focusIndex][2]) > 255 + 0)
                    drawSpriteObject(1, -1, 33, 11);
                if (layoutPositions[whichPanel].length > 1) {
                    drawSpriteObject(2, -1, 33, 12);
                    drawSpriteObject(3, -1, 33, 13);
                }
            }
            if (panelPhase != 0)
                return true;
            if (isPressFlagSet(0x100000)) {
                panelPhase = 1;
                slideDir = 0;
                slideOffset = -60;
                if (whichPanel == 0 || whichPanel == 10 || whichPanel == 11)
                    cursorY2 = 260;
            } else if (isPressFlagSet(4100)) {
                if ((whichPanel == 2) && gameState2[47] < 1 || (whichPanel != 2) && layoutPositions[whichPanel].length > 1) {
                    if ((layoutPositions[whichPanel].length > 1))
                        focusIndex = (focusIndex - 1 + layoutPositions[whichPanel].length) % layoutPositions[whichPanel].length;
                }
                if (whichPanel == 0 || whichPanel == 10 || whichPanel == 11)
                    focusIndex = (focusIndex + 1) % 2;
            } else if (isPressFlagSet(16392)) {
                if ((whichPanel == 2) && gameState2[47] < 1 || (whichPanel != 2) && layoutPositions[whichPanel].length > 1)
                    focusIndex = (focusIndex + 1) % layoutPositions[whichPanel].length;
                if (whichPanel == 0 || whichPanel == 10 || whichPanel == 11)
                    focusIndex = (focusIndex + 1) % 2;
            } else if (isKeyFlagSet(1025)) {
                if (contentY < 90 + 0) {
                    contentY += 10;
                    if (contentY > 90 + 0)
                        contentY = 90 + 0;
                }
            } else if (isKeyFlagSet(65538)) {
                if (whichPanel > 0 && (contentY + layoutPositions[whichPanel][0][2]) > 255 + 0) {
                    contentY -= 10;
                    if ((contentY + layoutPositions[whichPanel][0][2]) < 255 + 0)
                        contentY = (255 + 0) - layoutPositions[whichPanel][0][2];
                }
            } else if (isPressFlagSet(2105360)) {
                if (whichPanel == 0) {
                    gameMode = 4;
                    currentPlayer = gameState2[40];
                    if (focusIndex == 1) {
                        if (gameState2[724] > 0 || gameState2[724] == 0 && gameState2[47] < 2) {
                            playTurn(false);

                        }
                        setupLayout(1);
                    } else if (focusIndex == 0) {
                        if (gameState2[724] != 0) {
                            int var_r = 0;
                            int var_p = 0;
                            for (var_p = 0; var_p < gameState2[724] * 2; var_p++)
                                if (gameState2[726 + var_p] == gameState2[40]) {
                                    var_r = var_p % 2 == 0 ? gameState2[726 + var_p + 1] : gameState2[726 + var_p - 1];
                                    cursorY = (byte) var_r;
                                    playerSide = isVertical(gameState2[725], var_p);
                                    break;
                                }
                        } else {
                            cursorY = gameState2[498 + gameState2[40]] & 0x3F;
                            if ((gameState2[498 + gameState2[40]] & 0x40) != 0) playerSide = true;
                            else playerSide = false;
                        }
                        currentPlayer = gameState2[0x28];
                        if (gameState2[9] != 0) {
                            setScreen(30, 0);
                        } else
                            setScreen(21, 0);
                    }
                    cursorY2 = 260;
                } else if (whichPanel == 6) {
                    if (qualified) {
                        setTileCount(8);
                        panelPhase = 1;
                        slideDir = 0;
                        slideOffset = -60;
                    } else {
                        resetSaveData(true);
                        syncRecordStore(true);

                        setScreen(31, 0);
                    }
                    clearTurnState();
                    nextScreen = 0;
                    cursorY2 = 260;
                } else if (whichPanel == 7) {
                    if (gameState2[829] == 16 || gameState2[829] == 32) {
                        resetSaveData(true);
                        syncRecordStore(true);

                        setScreen(31, 0);
                    } else {
                        setTileCount(gameState2[724] / 2);
                        panelPhase = 1;
                        slideDir = 0;
                        slideOffset = -60;
                    }
                    clearTurnState();
                    nextScreen = 0;
                    cursorY2 = 260;
                } else if (whichPanel == 12) {
                    gameState2[46] = (byte) (gameState2[44] == 1 ? gameState2[46] + 1 : capacityByMode[gameState2[41]] / 2 + 5);
                    syncRecordStore(true);
                    panelPhase = 1;
                    focusIndex = 0;
                    clearTurnState();
                    nextScreen = 0;
                    cursorY2 = 260;
                } else if (whichPanel == 13) {
                    gameState2[46]++;
                    panelPhase = 1;
                    focusIndex = 0;
                    clearTurnState();
                    nextScreen = 0;
                    cursorY2 = 260;
                    syncRecordStore(true);
                } else if ((whichPanel == 10) || (whichPanel == 11)) {
                    if (focusIndex == 1) {
                        gameState2[46]++;
                        focusIndex = 0;
                        panelPhase = 1;

                    } else {
                        gameMode = whichPanel == 10 ? 8 : 16;
                        screenState = 19;
                        introPhase = 0;
                        hasSave = true;
                    }
                    syncRecordStore(true);
                }
                if (layoutPositions[whichPanel][0][4] == 1)
                    Audio.play(15);
            }
            return true;
        }
    }
}
