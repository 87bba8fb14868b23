import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public static final int[] cardSuits;

    public static final int[] cardRanks;

    public static GloftACBB midlet;

    public static Graphics graphics;

    public static boolean paused;

    public static int screenState;

    public static long startTime;

    public static long tick;

    public static Random random;

    public static boolean exitRequested;

    public static int inputState;

    public static int pressedKeys;

    public static int inputReleased;

    public static int inputHeld;

    public static int cursorX;

    public static int cameraX;

    public static int cameraY;

    public static int idleFrames;

    public static Player activeItem;

    public static int animFrame;

    public static int levelIndex;

    static int stateTimer;

    static int layoutY;

    public static int difficulty;

    public static int difficulty2;

    public static int currentPlayer;

    public static int cursorY;

    public static boolean playerSide;

    static Image bannerImage;

    static int flags;

    static boolean hasPromos;

    static int loadProgress;

    static int selectedItem;

    static int itemIndex;

    static int menuCount;

    static int panelCenterY;

    static int sideAnimLevel;

    static int[] itemTable;

    static int[][] collisionTable;

    static int[][] promoCategoryIds;

    static int[][] promoPositions;

    static int[] promoCounts;

    static int menuCursor;

    static int promoItemCount;

    static int visibleRows;

    static int scrollTop;

    static int handIndex;

    static String[] itemTexts;

    static int titleTextId;

    static boolean showCaption;

    static byte cornerFlags;

    static boolean confirmed;

    static boolean compactLayout;

    static int captionFontSize;

    static int boxWidth;

    static int boxHeight;

    static int boxX;

    static int boxY;

    static String footerText;

    static String operatorName;

    static boolean listSideRight;

    static int auxCounter;

    static String[] cityNameTable;

    static int gameMode;

    static boolean hasSave;

    public static byte[] flags4;

    public static int lastTextWidth;

    public static int textAdvance;

    public static boolean centerText;

    public static String[] strings;

    public static String[] uiTexts;

    static byte[] gameState2;

    static int screenId;

    static int menuIndex;

    static int animTick;

    static int drawX;

    static int drawY;

    private static void initSelection()
    {
        selectedItem = itemTable[itemIndex];
        cornerFlags = 0;
        titleTextId = 0 + selectedItem;
        handIndex = 0;
        promoItemCount = 0;
        scrollTop = 0;
        confirmed = false;
        showCaption = itemTexts[selectedItem] != null && itemTexts[selectedItem].length() > 0 && itemTexts[selectedItem].compareTo("DEL") != 0;
        flags = 16711680;
        if (selectedItem == 5) {
            menuCursor = 0;
            confirmed = true;
        }
        if (selectedItem == 6) {
            menuCursor = 1;
            confirmed = true;
        }
        if (selectedItem == 7) {
            menuCursor = 2;
            confirmed = true;
            showCaption = true;
        }
        if (confirmed) {
            promoItemCount = promoCounts[menuCursor];
        }
        if (showCaption || confirmed) {
            cornerFlags |= 1;
        }
        cornerFlags |= 2;
        captionFontSize = 9;
        compactLayout = selectedItem < 3 || (selectedItem >= 4 && selectedItem < 5);
        if (compactLayout) {
            captionFontSize = 10;
        }
        if (selectedItem == 8) {
            boxY = 320 - boxHeight - 75;
        }
    }

    private static void layoutMenu() {
        setClipRect(graphics, 0, 0, 0, 0);
        drawWrappedText(uiTexts[captionFontSize], 120, boxY + (boxHeight >> 1) - 1, 856080, 220);
        boxWidth = lastTextWidth + 4;
        boxHeight = textAdvance + 0;
        boxX = 120 - boxWidth / 2;
        boxY = 160 - boxHeight / 2;
        if (compactLayout) {
            if (selectedItem < 4) {
                return;
            }
            boxY = boxY + 20;
        } else {
            boxY = (selectedItem == 8)
                ? 320 - boxHeight - 10 - 135
                : 320 - boxHeight - 10;
        }
    }

    private static void paintScreen()
    {
        setClipRect(graphics, 0, 0, 240, 320);
        if (!hasPromos) {
            return;
        }
        switch (loadProgress) {
            case 0: {
                drawBox(0, -1, 0, 0, 240, 320);
                drawProgressBar(160, 180, menuCount, panelCenterY);
                layoutText(strings[357], 120, 145, 4112);
                break;
            }
            case 1: {
                setClipRect(graphics, 0, 0, 240, 320);
                int cursorColor = 16777215;
                int topColor = 201756;
                int bottomColor = 35031;
                if (compactLayout && selectedItem >= 4) {
                    topColor = 16756742;
                    bottomColor = 16052737;
                }
                if (selectedItem == 3) {
                    topColor = 16756742;
                    bottomColor = 16052737;
                }
                if (selectedItem == 8) {
                    topColor = 0;
                    bottomColor = 0;
                }
                drawGradientBar(graphics, 0, 0, 240, 320, topColor, bottomColor);
                drawCorners();
                int imageY = 10;
                int textY = 39;
                boolean showBanner = !(selectedItem >= 3 && (selectedItem < 4 || selectedItem >= 5));
                boolean hasBg = selectedItem <= 7 && selectedItem >= 3 && selectedItem != 4;
                boolean showTitle = true;
                if (compactLayout) {
                    if (bannerImage == null) {
                        try {
                            if (selectedItem < 3) {
                                bannerImage = Image.createImage("/SP" + selectedItem + ".png");
                            }
                            if (selectedItem == 4) {
                                bannerImage = Image.createImage("/DEMO.png");
                            }
                        } catch (Exception e) {}
                    }
                    imageY = 15;
                    textY = 15 + bannerImage.getHeight() + 15;
                } else if (!confirmed) {
                    textY = 160;
                }
                if (selectedItem == 8) {
                    imageY = 25;
                    activeItem.paintFrame(graphics, 0, 225, 305, 0, 0, 0, 0, -1);
                    activeItem.paintFrame(graphics, 1, 120, 15, 0, 0, 0, 0, -1);
                    drawWrappedText(uiTexts[8], 120, 48, 856080, 190);
                    showTitle = false;
                }
                if (selectedItem == 3) {
                    if (footerText != null && footerText.length() > 0) {
                        drawWrappedText(footerText, 120, 230, 856080, 240);
                    }
                    activeItem.paintFrame(graphics, 15, 120, textY, 0, 0, 0, 0, -1);
                    textY = 153;
                }
                if (confirmed) {
                    int rowHeight = 0 + Math.max(26, activeItem.getFrameHeight(collisionTable[menuCursor][promoCategoryIds[menuCursor][0]]));
                    int listStart = textY;
                    if (menuCursor == 2) {
                        rowHeight += 4;
                    } else {
                        rowHeight += 8;
                    }
                    int available = 320 - listStart - 10;
                    visibleRows = promoItemCount;
                    if (available / rowHeight < promoItemCount) {
                        visibleRows = (available - 28) / rowHeight;
                    }
                    int listTop = listStart + ((available - visibleRows * rowHeight >> 1) + 5);
                    int rowPadding = 0;
                    // scroll arrows when the list does not fit
                    if (visibleRows < promoItemCount) {
                        if (handIndex > 0) {
                            drawArrow(graphics, 120, listTop - 14 + 0, 16, 65535, true, false);
                        }
                        if (handIndex < promoItemCount - 1) {
                            drawArrow(graphics, 120, listTop + visibleRows * rowHeight + 14 + 0, 16, 65535, true, true);
                        }
                    }
                    int rowCenterY = listTop + (rowHeight >> 1);
                    int cursorRow = handIndex - scrollTop;
                    int cursorHeight = rowHeight;
                    int cursorTop = listTop + rowHeight * cursorRow;
                    for (int row = scrollTop; row < scrollTop + visibleRows; row++) {
                        int entry = promoCategoryIds[menuCursor][row];
                        activeItem.paintFrame(graphics, collisionTable[menuCursor][entry], 27, rowCenterY, 0, 0, 0, 0, -1);
                        if (menuCursor == 2 && entry == 4) {
                            String template = uiTexts[promoPositions[menuCursor][entry]];
                            String marker = "OPER";
                            int pos;
                            if ((pos = template.indexOf(marker)) >= 0) {
                                centerText = false;
                                drawWrappedText(new StringBuffer().append(template.substring(0, pos)).append(operatorName).append(template.substring(pos + marker.length())).toString(),
                                        0, 0, 856064, 192 - activeItem.getFrameWidth(collisionTable[menuCursor][entry]) - 4 - 2);
                                centerText = true;
                                int colorShift = 0;
                                if (selectedItem == 7 || ((selectedItem == 5 || selectedItem == 6) && entry == 4)) {
                                    colorShift = 3;
                                }
                                drawWrappedText(new StringBuffer().append(template.substring(0, pos)).append(operatorName).append(template.substring(pos + marker.length())).toString(),
                                        27 + activeItem.getFrameWidth(collisionTable[menuCursor][entry]) + 2,
                                        rowCenterY - (textAdvance >> 1) + 2, 4096 + colorShift + 851968, 192 - activeItem.getFrameWidth(collisionTable[menuCursor][entry]) - 4 - 2);
                            }
                        } else {
                            centerText = false;
                            drawWrappedText(uiTexts[promoPositions[menuCursor][entry]], 0, 0, 856064, 192 - activeItem.getFrameWidth(collisionTable[menuCursor][entry]) - 4 - 2);
                            centerText = true;
                            int colorShift = 0;
                            if (selectedItem == 7 || ((selectedItem == 5 || selectedItem == 6) && entry == 4)) {
                                colorShift = 3;
                            }
                            drawWrappedText(uiTexts[promoPositions[menuCursor][entry]], 27 + activeItem.getFrameWidth(collisionTable[menuCursor][entry]) + 2,
                                    rowCenterY - (textAdvance >> 1) + 2, 4096 + colorShift + 851968, 192 - activeItem.getFrameWidth(collisionTable[menuCursor][entry]) - 4 - 2);
                        }
                        rowCenterY += rowHeight;
                    }
                    drawBox(-1, cursorColor, 24, cursorTop, 192, cursorHeight);
                }
                if (showBanner) {
                    graphics.drawImage(bannerImage, 120, imageY + 0, 17);
                }
                if (hasBg) {
                    activeItem.paintFrame(graphics, 9, 120, 5, 0, 0, 0, 0, -1);
                }
                if (showTitle) {
                    int colorShift = 0;
                    if (selectedItem == 5 || selectedItem == 6 || selectedItem == 7) {
                        colorShift = 3;
                    }
                    drawWrappedText(uiTexts[titleTextId], 120, textY, 4112 + colorShift + 786432, 230);
                }
                if (compactLayout && selectedItem >= 4) {
                    centerText = false;
                    int lineCount = drawWrappedText(uiTexts[44], 150, 102, 790544, 230);
                    centerText = true;
                    if (lineCount == 1) {
                        drawWrappedText(uiTexts[44], 150, 108, 790544, 230);
                    } else {
                        drawWrappedText(uiTexts[44], 150, 102, 790544, 230);
                    }
                }
                // blinking caption box
                if (startTime % 1000L > 500L) {
                    drawHighlight();
                }
                if (sideAnimLevel <= 1) {
                    break;
                }
                int animPos = (int) (tick % activeItem.getAnimLength(0));
                int frame = activeItem.getAnimFrame(0, animPos);
                activeItem.paintAnimFrame(graphics, 0, frame, 0, 160, 0, 0, 0, 0, -1);
                activeItem.paintAnimFrame(graphics, 1, frame, 240, 160, 0, 0, 0, 0, -1);
                break;
            }
        }
    }

    private static void drawArrow(Graphics g, int x, int y, int size, int color, boolean vertical, boolean flip) {
        int inset = 2;
        int dir = flip ? -1 : 1;
        if (size % 2 == 0) {
            size--;
        }
        g.setColor(0xffffff);
        int half = size >> 1;
        // white outline first, then the colored inner triangle
        if (vertical) {
            g.fillTriangle(x, y, x - half, y + dir * half, x + half, y + dir * half);
        } else {
            g.fillTriangle(x, y, x - dir * half, y - half, x - dir * half, y + half);
        }
        g.setColor(color);
        if (vertical) {
            g.fillTriangle(x, y + dir, x - half + inset, y + dir * half - dir, x + half - inset, y + dir * half - dir);
        } else {
            g.fillTriangle(x - dir, y, x - dir * half + dir, y - half + inset, x - dir * half + dir, y + half - inset);
        }
    }

    private static void drawHighlight()
    {
        if (showCaption) {
            layoutMenu();
            drawBox(flags, -1, boxX, boxY + 0, boxWidth, boxHeight);
            drawWrappedText(uiTexts[captionFontSize], 120,
                    boxY + 0 + (boxHeight >> 1)
                            - (textAdvance >> 1) + 2, 856080, 220);
        }
    }

    private static void drawCorners() {
        if ((cornerFlags & 1) != 0) {
            activeItem.paintFrame(graphics, 2, 2, 320 - activeItem.getFrameHeight(2) - 2, 0, 0, 0, 0, -1);
        }
        if ((cornerFlags & 2) != 0) {
            activeItem.paintFrame(graphics, 4, 240 - activeItem.getFrameWidth(4) - 2, 320 - activeItem.getFrameHeight(4) - 2, 0, 0, 0, 0, -1);
        }
    }

    private static void updateMainMenu() {
        // without promotions the entries after index 4 move up by one
        int offset = -1;
        int sceneId;
        if (hasPromos) {
            offset = 0;
            sceneId = 31;
        } else {
            sceneId = 32;
        }
        runSceneObjects(sceneId, true);
        if (screenId != 31) {
            runSceneObjects(screenId, true);
            drawSpriteObject(-1, -1, 31, 4);
        } else if (gameState2[11] == 1 && hasPromos) {
            centerText = false;
            drawStringAt(null, 31, 21, false);
            centerText = true;
            drawAnimation(21, 5, tick, drawX + lastTextWidth + 5, drawY + 0, 0, 0);
        }
        if (isPressFlagSet(2105360)) {
            if (screenId == 4) {
                if (isPressFlagSet(2097152)) {
                    paused = false;
                }
                return;
            } else {
                Audio.stop();
                Audio.play(15);
                if (menuIndex == 0) {
                    gameMode = 2;
                    copyBlock(0);
                    difficulty = gameState2[0];
                    difficulty2 = gameState2[12];
                    currentPlayer = RandomUtil.range(0, 18);
                    cursorY = RandomUtil.range(0, 18);
                    setScreen(gameState2[7] == 0 ? 21 : 30, 0);
                } else if (menuIndex == 1) {
                    menuIndex = 0;
                    gameMode = 1;
                    screenState = 17;
                    currentPlayer = 0;
                    cursorY = 1;
                    listSideRight = true;
                    copyBlock(0);
                    difficulty = gameState2[0];
                    difficulty2 = gameState2[12];
                } else if (menuIndex == 2) {
                    gameMode = 4;
                    screenState = 6;
                    if (gameState2[40] < 18) {
                        layoutY = 0;
                    } else {
                        layoutY = 2;
                        currentPlayer = 0;
                        resetSaveData(false);
                        syncRecordStore(true);
                    }
                    menuIndex = 0;
                    copyBlock(1);
                    difficulty = gameState2[1];
                    difficulty2 = gameState2[13];
                } else if (menuIndex == 3) {
                    hasSave = false;
                    setScreen(13, 0);
                } else if (menuIndex == 4 && hasPromos) {
                    startPromoView();
                    if (gameState2[11] == 1) {
                        gameState2[11] = 0;
                        syncRecordStore(true);
                    }
                } else if (menuIndex == 5 + offset + 0) {
                    setScreen(35, 0);
                } else if (menuIndex == 6 + offset + 0) {
                    setScreen(23, 0);
                } else if (menuIndex == 7 + offset + 0) {
                    setScreen(0, 0);
                } else if (menuIndex == 8 + offset + 0) {
                    setScreen(4, 8 + offset + 0);
                    animTick = 10;
                }
            }
            playerSide = true;
            stateTimer = 0;
        } else if (isPressFlagSet(1048576)) {
            if (screenId == 4) {
                setScreen(31, 0);
            }
        } else if (screenId == 31 && isPressFlagSet(66563)) {
            animTick = 0;
            handleNavigation();
        }
    }

    private static void updateSelectScreen() {
        int i;
        int count;
        if ((count = 18 + gameState2[21]) > 18) {
            count = 18;
        }
        runSceneObjects(19, true);
        String str = listSideRight ? null : strings[129];
        if (listSideRight) {
            drawObjectByIndexDefault(-1, 19, 6);
        } else {
            drawObjectByIndexDefault(-1, 19, 8);
        }
        drawStringAt(str, 19, 7, false);
        drawStringAt(cityNameTable[currentPlayer * 3], 19, 25, false);
        for (i = 0; i < 7; i++) {
            drawObjectByIndexDefault(-1, 19, 26 + i);
            drawObjectByIndex(readCardBytes19(currentPlayer)[12 + i], 19, 33 + i, 1);
            drawStringAt(new StringBuffer().append("").append(readCardBytes19(currentPlayer)[12 + i]).toString(), 19, 80 + i, false);
            if (i < 5) {
                drawSpriteAt((currentPlayer - 2 + i + count) % count, 19, 15 + i, false);
            }
        }
        drawObjectByIndexDefault(-1, 19, 73);
        drawObjectByIndexDefault(-1, 19, 74);
        if (listSideRight) {
            drawSpriteObject(-1, -1, 19, 69);
            drawSpriteObject(-1, -1, 19, 70);
        }
        for (i = 0; i < 5; i++) {
            drawSpriteAt((cursorY - 2 + i + count) % count, 19, 20 + i, false);
        }
        drawObjectByIndexDefault(-1, 19, 75);
        drawObjectByIndexDefault(-1, 19, 76);
        drawStringAt(cityNameTable[cursorY * 3], 19, 68, false);
        for (i = 0; i < 7; i++) {
            drawObjectByIndexDefault(-1, 19, 47 + i);
            drawObjectByIndexDefault(readCardBytes19(cursorY)[12 + i], 19, (listSideRight ? 61 : 54) + i);
            drawStringAt(new StringBuffer().append("").append(readCardBytes19(cursorY)[12 + i]).toString(), 19, 87 + i, false);
        }
        if (!listSideRight) {
            drawSpriteObject(-1, -1, 19, 71);
            drawSpriteObject(-1, -1, 19, 72);
        } else {
            drawObjectByIndexDefault(-1, 19, 77);
        }
        if (isPressFlagSet(2105360)) {
            if (listSideRight) {
                listSideRight = false;
            } else {
                setScreen(17, 0);
            }
            Audio.play(15);
        } else if (isPressFlagSet(66563)) {
            listSideRight = !listSideRight;
            return;
        } else if (isPressFlagSet(16392) || (isKeyFlagSet(16392) && idleFrames > 0 && idleFrames % 3 == 0)) {
            if (listSideRight) {
                currentPlayer = (currentPlayer + 1) % count;
            } else {
                cursorY = (cursorY + 1) % count;
            }
            return;
        } else if (isPressFlagSet(4100) || (isKeyFlagSet(4100) && idleFrames > 0 && idleFrames % 3 == 0)) {
            if (listSideRight) {
                currentPlayer = (currentPlayer - 1 + count) % count;
            } else {
                cursorY = (cursorY - 1 + count) % count;
            }
            return;
        } else if (isPressFlagSet(1048576)) {
            if (listSideRight) {
                setScreen(31, 0);
            } else {
                listSideRight = true;
            }
        } else {
            return;
        }
        resetInputState();
    }

    private static void updateModeScreen() {
        runSceneObjects(17, true);
        drawStringAt(strings[55 + difficulty], 17, 18, false);
        drawStringAt(gameState2[2] == 1 ? null : strings[53], 17, 19, false);
        drawStringAt(strings[58 + difficulty2], 17, 20, false);
        drawStringAt(playerSide ? null : strings[170], 17, 32, false);
        drawSpriteObject(-1, -1, 17, 23 + menuIndex * 2);
        drawSpriteObject(-1, -1, 17, 23 + menuIndex * 2 + 1);
        drawObjectByIndexDefault(-1, 17, 17);
        setClipRect(graphics, 0, 0, 240, 320);
        animFrame = (playerSide ? currentPlayer : cursorY) / 6;
        levelIndex = (playerSide ? currentPlayer : cursorY) % 6;
        if (animFrame >= 3) {
            animFrame = 1;
            levelIndex += 6;
        }
        drawSpriteAt(animFrame, 17, 22, false);
        if (isPressFlagSet(2097152)) {
            gameState2[0] = (byte) difficulty;
            gameState2[12] = (byte) difficulty2;
            syncRecordStore(true);
            setScreen(gameState2[8] == 0 ? 21 : 30, 0);
            Audio.play(15);
        } else if (isKeyFlagSet(4100)) {
            if (menuIndex == 0) {
                difficulty = (difficulty - 1 + 3) % 3;
            } else if (menuIndex == 1) {
                gameState2[2] = (byte) (gameState2[2] == 1 ? 0 : 1);
            } else if (menuIndex == 2) {
                difficulty2 = (difficulty2 - 1 + 3) % 3;
            } else if (menuIndex == 3) {
                playerSide = !playerSide;
            }
        } else if (isKeyFlagSet(24600)) {
            if (menuIndex == 0) {
                difficulty = (difficulty + 1) % 3;
            } else if (menuIndex == 1) {
                gameState2[2] = (byte) (gameState2[2] == 1 ? 0 : 1);
            } else if (menuIndex == 2) {
                difficulty2 = (difficulty2 + 1) % 3;
            } else if (menuIndex == 3) {
                playerSide = !playerSide;
            } else if (menuIndex == 4 && isPressFlagSet(8208)) {
                gameState2[0] = (byte) difficulty;
                gameState2[12] = (byte) difficulty2;
                syncRecordStore(true);
                setScreen(10, 0);
            }
        } else if (isPressFlagSet(1048576)) {
            gameState2[0] = (byte) difficulty;
            gameState2[12] = (byte) difficulty2;
            syncRecordStore(true);
            screenState = 17;
        } else {
            handleNavigation();
        }
        if (pressedKeys != 0) {
            resetInputState();
        }
    }

    private static void updateToggleScreen() {
        runSceneObjects(10, true);
        drawStringAt(null, 10, 22, menuIndex == 8);
        for (int i = 0; i < 9; i++) {
            drawStringAt(flags4[i] == 0 ? null : strings[53], 10, 26 + i, false);
        }
        drawSpriteObject(-1, -1, 10, 35 + menuIndex * 2);
        drawSpriteObject(-1, -1, 10, 35 + menuIndex * 2 + 1);
        if (isKeyFlagSet(4100)) {
            flags4[menuIndex] = (byte) (flags4[menuIndex] == 1 ? 0 : 1);
        } else if (isKeyFlagSet(16392)) {
            flags4[menuIndex] = (byte) (flags4[menuIndex] == 1 ? 0 : 1);
        } else if (isPressFlagSet(1048576)) {
            if (gameMode == 4) {
                screenState = 6;
                layoutY = 3;
                System.arraycopy(flags4, 0, gameState2, 31, 9);
                menuIndex = 6;
            } else {
                System.arraycopy(flags4, 0, gameState2, 22, 9);
                setScreen(17, 4);
            }
            syncRecordStore(true);
        } else if (isPressFlagSet(1025)) {
            menuIndex = (menuIndex - 1 + 9) % 9;
        } else if (isPressFlagSet(65538)) {
            menuIndex = (menuIndex + 1 + 9) % 9;
        } else if (!isPressFlagSet(2105360)) {
            handleNavigation();
        }
        if (pressedKeys != 0) {
            resetInputState();
        }
    }

}
