import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] cardRanks;
    public static final int[] cardSuits;
    public static final int[] cardOrder;
    public static Graphics graphics;
    public static int screenState;
    public static long startTime;
    static Player[] units;
    static Board board;
    public static int currentPlayer;
    public static int cursorY;
    static int nameIndexA;
    static int nameIndexB;
    public static boolean playerSide;
    static boolean flagA;
    static Image bannerImage;
    static int flags;
    static String platformUrl;
    static boolean hasPromos;
    static int menuCount;
    static int panelCenterY;
    static String messageText;
    static int choiceSlot;
    static short[] scores;
    static int animFrame2;
    static final int[] stepTable;
    static String[] cardNames;
    static String[] detailList;
    static String[] cityNameTable;
    static int gameMode;
    static boolean overlayVisible;
    static long cursorTime;
    static boolean cursorVisible;
    public static String clockText;
    public static final int[] colorTable;
    public static final int[] valueX;
    public static final int[] valueY;
    static int lastHit;
    static int lastIndexD;
    static final int[] heightValues;
    static int chargeCounter;
    static int comboCount;
    static boolean skipTurn;
    static boolean stepDone;
    static int lastEvent;
    static int reservedA;
    static int reservedB;
    static boolean savedCleared;
    static int backdropShade;
    public static int hitFlag;
    static int[] backdropSegments;
    static int[] cachePoolA;
    static int[] cachePoolB;
    static int[] cachePoolD;
    static int logoWidth;
    static int logoHeight;
    static final int gradientSize;
    static final int gradientTopEnd;
    static final int gradientBottomStart;
    static int gameState;
    static int stateTimer;
    static int roundCount;
    public static boolean forceUpdate;
    public static boolean cacheDirty;
    public static Graphics cardGraphics;
    static int scrollY2;
    public static boolean drawingText;
    public static int currentMode;
    public static int pendingMode;
    public static boolean wantsExit;
    public static String[] strings;
    static byte[] gameState2;
    static int animTick;
    static boolean animDone;
    static boolean canResumeGame;

    private static void setupOptions() {
        runSceneObjects(21, true);
        if (isPressFlagSet(3153936)) {
            if (gameMode == 16) {
                gameState2[10] = 1;
            } else if (gameMode == 2) {
                gameState2[7] = 1;
            } else if (gameMode == 1) {
                gameState2[8] = 1;
            } else {
                gameState2[9] = 1;
            }
            syncRecordStore(true);
            if (isPressFlagSet(2105360)) {
                reservedA = currentPlayer;
                reservedB = cursorY;
                lastEvent = gameMode;
                savedCleared = playerSide;
                if (gameMode != 16) {
                    gameMode = 32;
                    currentPlayer = 0;
                    cursorY = 1;
                    playerSide = true;
                } else {
                    comboCount = 12;
                }
            }
            setScreen(30, 0);
        }
    }

    private static void enterState(int state, int index) {
        animTick = 0;
        comboCount = state;
        stepDone = false;
        int selfRefresh = 0;
        int allRefresh = 0;
        int othersRefresh = 0;
        if (comboCount == 1) {
            allRefresh = 1;
        } else if (comboCount == 2) {
            selfRefresh = 1;
            Player.controlFlags &= -2;
            Player.controlFlags &= -3;
        } else if (comboCount == 3) {
            selfRefresh = 1;
            Player.controlFlags |= 1;
        } else if (comboCount == 4) {
            othersRefresh = 1;
            Player.controlFlags &= -2;
            Player.controlFlags |= 2;
            Player.controlFlags &= -9;
            Player.controlFlags &= -33;
        } else if (comboCount == 5) {
            selfRefresh = 1;
            Player.controlFlags |= 8;
        } else if (comboCount == 6) {
            units[index].paused = true;
            othersRefresh = 1;
            Player.controlFlags |= 32;
            Player.controlFlags &= -9;
        } else if (comboCount == 7) {
            othersRefresh = 1;
            Player.controlFlags &= -33;
        } else if (comboCount == 9) {
            allRefresh = 1;
            units[5].reset();
        } else if (comboCount == 10) {
            units[1].setAnimation(147, units[1].facing);
            Player.comboStage = 1;
            Player.comboFrame = 0;
            Player.comboActive = false;
            othersRefresh = 1;
        } else if (comboCount == 11) {
            selfRefresh = 1;
            othersRefresh = 1;
        } else if (comboCount == 13) {
            selfRefresh = 1;
        }
        if (allRefresh != 0) {
            for (int slot = 0; slot <= 9; ++slot) {
                units[slot].paused = true;
            }
            board.paused = true;
        }
        if (selfRefresh != 0) {
            units[index].paused = true;
            units[index].setAnimation(units[index].grounded ? 1 : 0, units[index].facing);
        }
        if (othersRefresh != 0) {
            for (int slot = 0; slot <= 9; ++slot) {
                if (slot == index) continue;
                units[slot].paused = true;
                units[slot].setAnimation(units[slot].grounded ? 1 : 0, units[slot].facing);
            }
        }
    }

    private static void finishRound() {
        stepDone = true;
        for (int slot = 0; slot <= 9; ++slot) {
            units[slot].paused = false;
        }
        board.paused = false;
        setMenuState(14);
    }

    // Advances the scripted steps according to player input and unit positions.
    private static void updateState() {
        forceUpdate = false;
        int advance = 0;
        if (comboCount == 0) {
            if (board.activeCount != 0) {
                skipTurn = true;
                GameCanvas.enterState(1, 0);
            }
        } else if (comboCount == 1) {
            if (!stepDone && GameCanvas.isPressFlagSet(8208)) {
                advance = 1;
            } else if (stepDone && units[1].state == 0 && units[1].grounded) {
                GameCanvas.enterState(2, 1);
            }
        } else if (comboCount == 2) {
            units[1].paused = false;
            if (!stepDone) {
                if (units[1].posX > 92160) {
                    advance = 1;
                }
            } else {
                GameCanvas.enterState(3, 1);
            }
        } else if (comboCount == 3) {
            if (!stepDone && GameCanvas.isPressFlagSet(8208)) {
                advance = 1;
            } else if (stepDone && units[0].state == 0 && units[0].grounded) {
                GameCanvas.enterState(4, 0);
            }
        } else if (comboCount == 4) {
            if (!stepDone && board.hasFlag(36)) {
                advance = 1;
                skipTurn = false;
            } else if (stepDone && units[5].state == 0 && units[5].grounded && units[5].posX < 74880) {
                skipTurn = true;
                GameCanvas.enterState(5, 5);
            }
        } else if (comboCount == 5) {
            if (!stepDone && units[0].animId == 155) {
                units[0].targetIndex = -1;
                stepDone = true;
            }
            if (stepDone) {
                GameCanvas.enterState(6, 0);
            }
        } else if (comboCount == 6) {
            if (!stepDone) {
                if (GameCanvas.isPressFlagSet(8208)) {
                    units[0].paused = false;
                }
                if (units[0].grounded) {
                    advance = 1;
                    skipTurn = false;
                }
            } else if (stepDone) {
                if (units[0].grounded && units[0].state == 0) {
                    units[0].setState(19);
                    units[0].destX = 150480;
                    units[0].destY = 64768;
                    units[0].arrived = false;
                } else if (units[0].state == 19 && units[0].arrived) {
                    skipTurn = true;
                    GameCanvas.enterState(7, 0);
                    units[0].setState(0);
                }
            }
        } else if (comboCount == 7) {
            if (!stepDone && GameCanvas.isKeyFlagSet(256)) {
                units[0].paused = false;
                board.paused = false;
            }
            if (board.isDone()) {
                stepDone = true;
                skipTurn = false;
            }
            if (stepDone) {
                if (board.hasFlag(4096)) {
                    units[5].paused = false;
                    units[6].paused = false;
                }
                if (units[6].posX < 92160) {
                    units[6].paused = true;
                    units[6].setAnimation(0, units[6].facing);
                }
                if (units[5].posX < 74880 && units[5].grounded && units[5].state == 0) {
                    units[5].paused = true;
                    units[6].paused = true;
                    units[5].setAnimation(1, units[5].facing);
                    units[6].setAnimation(0, units[6].facing);
                    units[0].targetIndex = -1;
                    Player.scripted = true;
                    if (units[0].animId == 155) {
                        skipTurn = true;
                        GameCanvas.enterState(9, 0);
                    }
                }
            }
        } else if (comboCount == 9) {
            if (!stepDone) {
                units[5].behavior = 1;
                if (GameCanvas.isPressFlagSet(8208)) {
                    units[0].paused = false;
                    units[5].paused = false;
                    board.paused = false;
                    stepDone = true;
                    skipTurn = false;
                }
            } else if (units[0].grounded && units[0].state == 0) {
                units[1].paused = false;
                units[5].paused = true;
                units[5].setAnimation(0, units[5].facing);
                units[0].setState(19);
                units[0].destX = 120240;
                units[0].destY = 57336;
                units[0].arrived = false;
                units[1].setState(19);
                units[1].destX = 155496;
                units[1].destY = 64016;
                units[1].arrived = false;
            } else if (units[0].arrived && units[1].arrived) {
                skipTurn = true;
                GameCanvas.enterState(10, 0);
            }
        } else if (comboCount == 10) {
            if (!stepDone) {
                if (GameCanvas.isPressFlagSet(8208) && (Player.comboFrame >= 5 && Player.comboFrame <= 6 || Player.comboFrame >= 14 && Player.comboFrame <= 15)) {
                    stepDone = true;
                    units[0].paused = false;
                    Player.controlFlags |= 1;
                    units[0].performMove();
                }
            }
            if (units[1].state == 15) {
                units[1].paused = false;
            }
            if (stepDone && board.hasFlag(4096) && units[1].state == 0) {
                GameCanvas.enterState(11, 0);
                GameCanvas.setScreen(27, 0);
            }
        } else if (comboCount == 12) {
            skipTurn = true;
            if (units[0].moveId == 109 || units[0].moveId == 110) {
                if (units[0].posX < 148992) {
                    stepDone = false;
                    if (Player.charge >= 50) {
                        stepDone = true;
                        if (units[0].posX > 139264) {
                            GameCanvas.enterState(13, 0);
                            animTick = 100;
                        }
                    }
                } else {
                    stepDone = true;
                }
            }
        } else if (comboCount == 13) {
            skipTurn = true;
            if (!stepDone && GameCanvas.isKeyFlagSet(256)) {
                units[0].paused = false;
            }
            if (board.isDone()) {
                stepDone = true;
                skipTurn = false;
            } else if (board.hasFlag(4104)) {
                skipTurn = false;
            }
            if (stepDone && board.hasFlag(4096) && units[0].state == 33) {
                GameCanvas.enterState(11, 0);
                GameCanvas.setScreen(27, 0);
            }
        }
        if (advance != 0) {
            finishRound();
        }
        if (lastEvent != -1 && comboCount != 11 && gameState == 0 && GameCanvas.isPressFlagSet(1048576)) {
            screenState = 21;
        }
    }

    private static void drawStateText() {
        if ((gameMode == 32 || gameMode == 16 && comboCount != 0) && gameState == 0) {
            if (skipTurn && comboCount != 11) {
                animDone = false;
                GameCanvas.drawObjectByIndexDefault(-1, 27, 3);
                ++animTick;
                int msgIndex = 185 + comboCount - 1;
                if ((comboCount == 7 || comboCount == 13) && chargeCounter >= 1 || comboCount == 12 && Player.charge >= 50 && units[0].posX < 148992) {
                    ++msgIndex;
                }
                if (!animDone) {
                    GameCanvas.drawStringAt(strings[msgIndex], 27, 4, false);
                    if (comboCount == 2) {
                        GameCanvas.drawAnimation(21, 3, GameCanvas.cursorTime, 223, 160, 0, 0);
                        GameCanvas.drawAnimation(21, 3, GameCanvas.cursorTime, 223, 190, 0, 0);
                        GameCanvas.drawAnimation(21, 3, GameCanvas.cursorTime, 223, 220, 0, 0);
                    }
                }
                animDone = false;
            } else if (comboCount == 11) {
                if (GameCanvas.showMessage(-1)) {
                    screenState = 21;
                }
            }
            if (lastEvent != -1 && comboCount != 11) {
                GameCanvas.drawObjectByIndexDefault(-1, 27, 5);
                GameCanvas.drawStringAt(null, 27, 6, false);
            }
        }
        if (gameMode == 64) {
            if (units[0].moveId == 91 || units[0].moveId == 92 || units[0].moveId == 93) {
                GameCanvas.showMessage(units[0].moveId == 91 ? 258 : (units[0].moveId == 92 ? 259 : 260));
                return;
            }
        } else if (gameMode == 8) {
            if (units[0].moveId == 0 && gameState == 0) {
                GameCanvas.showMessage(261);
                return;
            }
            if (units[0].moveId == 104 && units[0].timer == 0 && (board.timer > 30 || board.hasFlag(1) && !board.hasFlag(4) && !board.hasFlag(32))) {
                GameCanvas.showMessage(scores[0] >= Player.targetScores[choiceSlot] ? 262 : 263);
                return;
            }
            if (units[0].moveId == 99) {
                GameCanvas.runSceneObjects(48, true);
                if (animDone) {
                    return;
                }
                GameCanvas.drawStringAt(strings[238 + choiceSlot], 48, 5, false);
            }
        } else if (gameMode == 16) {
            if (units[5].moveId == 0 && gameState == 0) {
                GameCanvas.showMessage(264);
                return;
            }
            if (units[0].moveId == 112 && units[0].timer == 90) {
                GameCanvas.showMessage(Player.matchScores[0] > Player.matchScores[1] ? 265 : 266);
                return;
            }
            if (units[5].moveId == 108) {
                GameCanvas.runSceneObjects(48, true);
                if (animDone) {
                    return;
                }
                GameCanvas.drawStringAt(null, 48, 4, false);
                GameCanvas.drawStringAt(cardNames[nameIndexA], 48, 3, false);
                GameCanvas.drawStringAt(cardNames[nameIndexB], 48, 2, false);
            }
        } else if (gameMode <= 4 && units[0].moveId == 305) {
            GameCanvas.runSceneObjects(48, true);
            if (animDone) {
                return;
            }
            GameCanvas.drawStringAt(null, 48, 4, false);
            GameCanvas.drawStringAt(cityNameTable[(playerSide ? currentPlayer : cursorY) * 3 + 2], 48, 3, false);
            GameCanvas.drawStringAt(cityNameTable[(playerSide ? cursorY : currentPlayer) * 3 + 2], 48, 2, false);
        }
    }

    private static boolean showMessage(int messageIndex) {
        int savedTime = animTick;
        animTick -= 5;
        if (animTick > 0) {
            GameCanvas.drawObjectByIndexDefault(-1, 27, 0);
            if (!animDone) {
                drawingText = true;
                GameCanvas.drawStringAt(messageIndex == -1 ? null : GameCanvas.expandTemplate(messageIndex), 27, 1, false);
                drawingText = false;
            }
        }
        animTick = savedTime;
        GameCanvas.runSceneObjects(27, true);
        boolean result = false;
        if (GameCanvas.isPressFlagSet(8208)) {
            if (wantsExit) {
                result = true;
            } else {
                currentMode = pendingMode;
            }
        }
        return result;
    }

    // Resets the message mode state and the animation counter.
    static void clearPending() {
        currentMode = 0;
        pendingMode = 0;
        wantsExit = false;
        animTick = 0;
    }

    // Paints the screen as horizontal bands of shaded colour; new bands are generated when animate is set.
    private static void drawBackdrop(boolean animate) {
        cacheDirty = true;
        GameCanvas.setClipRect(graphics, 0, 0, 240, 320);
        int row = 0;
        int segmentHeight;
        for (int x = 0; x < 320 && row * 2 + 1 < backdropSegments.length; x += segmentHeight, ++row) {
            int shadeIndex;
            if (animate) {
                shadeIndex = (segmentHeight = RandomUtil.range(-3, 3)) == 0 ? 1 : segmentHeight;
                backdropShade += shadeIndex;
                if (backdropShade < 0) {
                    shadeIndex = 0;
                    backdropShade = shadeIndex;
                } else if (backdropShade > 14) {
                    shadeIndex = 14;
                    backdropShade = shadeIndex;
                }
                shadeIndex = backdropShade;
                segmentHeight = RandomUtil.range(3, 12);
                backdropSegments[row * 2] = segmentHeight;
                backdropSegments[row * 2 + 1] = shadeIndex;
            } else {
                segmentHeight = backdropSegments[row * 2];
                shadeIndex = backdropSegments[row * 2 + 1];
            }
            int[] palette = hitFlag == 1 ? Resources.firstPalette : (hitFlag == 2 ? Resources.secondPalette : Resources.defaultPalette);
            graphics.setColor(palette[shadeIndex < 0 ? 0 : shadeIndex]);
            if (x + segmentHeight > 320) {
                backdropSegments[row * 2] = segmentHeight = 320 - x;
            }
            GameCanvas.fillRectAt(0, x, 240, segmentHeight);
            if (overlayVisible && x + segmentHeight > scrollY2 && row < scrollY2 + 75) {
                cardGraphics.setColor(palette[shadeIndex < 0 ? 0 : shadeIndex]);
                GameCanvas.setClipRect(cardGraphics, 0, 0, 60, 75);
                cardGraphics.fillRect(0, x - scrollY2, 60, segmentHeight);
            }
        }
    }

    private static void initCaches() {
        cachePoolA = new int[20 * gradientSize];
        for (int i = 0; i < gradientTopEnd; ++i) {
            cachePoolA[i] = Resources.gradientColors[(gradientTopEnd - i - 1) / 80];
        }
        for (int index = gradientTopEnd; index < gradientBottomStart; ++index) {
            cachePoolA[index] = 16777215;
        }
        for (int index = gradientBottomStart; index < cachePoolA.length; ++index) {
            cachePoolA[index] = Resources.gradientColors[(index - gradientBottomStart) / 80];
        }
        cachePoolB = new int[4800];
        for (int i = 0; i < cachePoolB.length; ++i) {
            cachePoolB[i] = -1610612736;
        }
        try {
            Image logoImage;
            String resource = gameMode == 16 ? "/slam_logo_" + gameState2[6] + ".png" : (gameMode == 8 ? "/three_logo_" + gameState2[6] + ".png" : strings[37]);
            logoWidth = (logoImage = Image.createImage(resource)).getWidth();
            logoHeight = logoImage.getHeight();
            cachePoolD = new int[logoWidth * logoHeight];
            logoImage.getRGB(cachePoolD, 0, logoWidth, 0, 0, logoWidth, logoHeight);
        } catch (Exception ex) {
        }
    }

    static void setGameState(int state) {
        gameState = state;
        stateTimer = 0;
        roundCount = 0;
        canResumeGame = false;
        if (state != 4 && gameMode != 8 && gameMode != 16) {
            Audio.play(10, false);
        }
    }

}
