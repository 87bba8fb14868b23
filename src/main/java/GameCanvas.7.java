import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    // horizontal positions used while the bottom ticker slides in
    public static final int[] frameDelays = {172, 120, 74, 36, 10, 47, 162};
    public static final int[] constantsPrimary;
    public static final int[] constantsSecondary;
    public static Graphics graphics;
    public static boolean exitRequested4;
    public static int animFrame;
    public static long frameCounter;
    public static boolean stateFlag;
    public static Sprite[] sprites;
    public static int layoutIndex;
    static int scrollX;
    static Player[] units;
    static Player[] enemies;
    public static int currentPlayer;
    public static int cursorY;
    public static int opponentTeam;
    static int nameIndexA;
    static int nameIndexB;
    public static boolean playerSide;
    static final String[] labels;
    static String status;
    static boolean optionFlag;
    static int choiceSlot;
    static short[] scores;
    static int pickedCell;
    static byte[][] cardData;
    public static int attempts;
    static byte[] indexTable;
    static byte[] flags2;
    static String[] names;
    static String[] teamNames;
    static int gameMode;
    static boolean specialRule;
    static boolean gaugeEnabled;
    static int promptTimer;
    static long blinkCounter;
    public static String infoText;
    static int lastCountdown;
    static int eventAnim;
    static int tickerFrame;
    static int resultFrame;
    static int warningFrame;
    static int sideEffectFrame;
    static int infoPopup;
    static boolean tickerReady;
    // entries are (type, first, second) triples; type 0 marks a free entry
    static byte[] actionQueue;
    static final int[] scaleValues;
    static final int[] heightValues;
    static boolean[] flags3;
    static int[] counters;
    static int attackPhase;
    static int chargeCounter;
    static int flashTimer;
    static int hintKind;
    static int animIndex;
    static boolean altAnim;
    static int baseIndex;
    static final int[] hintMaxX;
    static int comboCount;
    static int lastEvent;
    public static int hitFlag;
    public static int playerIndex;
    public static boolean gaugeDrainAllowed;
    public static int chaseTicks;
    public static int attackerUnit;
    public static int activeSlot;
    public static int menuTimer;
    public static int goalAnim;
    public static byte[] flags4;
    public static long elapsedMillis;
    static int formationA;
    static int colIndex;
    public static boolean facingRight;
    public static int textWidth;
    public static String[] strings;
    static byte[] options;
    static int menuIndex;
    static boolean hidePopupText;

    private static void drawMatchOverlay() {
        boolean showHome = false;
        boolean showAway = false;
        boolean scoreboard = false;
        int unit = 5;
        int animOffset = 0;
        if (units[0].state != 113) {
            sprites[25].draw(graphics, 28, 10, 130, 0, 0, 0, 0, -1);
            int fillFrame = 29;
            if (Player.revealHeight >= 50) {
                fillFrame = blinkCounter % 2L == 0L ? 30 : 31;
            }
            setClip(graphics, 0, 130 - Player.revealHeight, 240, Player.revealHeight);
            sprites[25].draw(graphics, fillFrame, 10, 130, 0, 0, 0, 0, -1);
            setClip(graphics, 0, 0, 240, 320);
            sprites[25].draw(graphics, 32, 10, 130, 0, 0, 0, 0, -1);
            if (units[0].state == 115) {
                drawLayout(39, false);
                drawLayoutSlot(-1, 39, 3, currentPlayer == 0);
                drawLayoutText(null, 39, 6, false);
                drawLayoutSlot(-1, 39, 4, currentPlayer == 1);
                drawLayoutText(null, 39, 7, false);
                drawLayoutSlot(-1, 39, 5, currentPlayer == 2);
                drawLayoutText(null, 39, 8, false);
                drawLayoutText(null, 39, 2, false);
                drawLayoutText(null, 39, 9, false);
            } else if (units[0].state == 116) {
                drawLayoutPart(-1, 27, 3);
                drawLayoutText(strings[313], 27, 4, false);
            }
            scoreboard = true;
            unit = 0;
            animOffset = 4;
        }
        if (comboCount != 0) {
            return;
        }
        if (units[unit].phase == 33 && (units[unit].state == 114 || units[unit].state == 109 || units[unit].state == 110)) {
            int introFrames = sprites[25].getFrameCount(3 + animOffset);
            int outroFrames = sprites[25].getFrameCount(6 + animOffset);
            int layer = scoreboard ? 1 : 0;
            if (units[unit].timer < introFrames) {
                drawLayoutAnimation(3 + animOffset, units[unit].timer, 38, layer);
            } else if (units[unit].timer < introFrames + 20) {
                drawLayoutAnimation((units[unit].timer % 4 < 2 ? 5 : 4) + animOffset, 0, 38, layer);
                showHome = scoreboard;
                showAway = !scoreboard;
            } else if (units[unit].timer < introFrames + 20 + outroFrames) {
                drawLayoutAnimation(6 + animOffset, units[unit].timer - introFrames - 20, 38, layer);
            } else if (!scoreboard) {
                fillLayoutArea(0, -1, 0, 0, 240, 40);
                fillLayoutArea(0, -1, 0, 280, 240, 40);
            }
        } else if (!scoreboard && (units[5].phase != 33 || units[5].state != 111)) {
            fillLayoutArea(0, -1, 0, 0, 240, 40);
            fillLayoutArea(0, -1, 0, 280, 240, 40);
        }
        if (showHome) {
            drawLayoutText("" + Player.matchStats[0], 38, 4, false);
            drawLayoutText(names[nameIndexA], 38, 2, false);
        }
        if (showAway) {
            drawLayoutText("" + Player.matchStats[1], 38, 5, false);
            drawLayoutText(names[nameIndexB], 38, 3, false);
        }
        if (scoreboard && resultFrame == -1 && (eventAnim == -1 || eventAnim == 7 || eventAnim == 8)
                && units[0].phase == 33 && units[0].state != 110 && units[0].state != 116
                && (units[0].state != 112 || units[0].timer != 90)) {
            drawLayoutAnimation(-1, -1, 38, 6);
            drawLayoutText(names[nameIndexA], 38, 7, false);
            drawLayoutText(names[nameIndexB], 38, 8, false);
            for (int period = 0; period < 5; period++) {
                if (!Player.extraPeriods) {
                    drawLayoutText("" + (period + 1), 38, 9 + period, false);
                }
                if (Player.matchStats[2 + period] != 0) {
                    drawLayoutText("" + Player.matchStats[2 + period], 38, 14 + period,
                            Player.matchStats[2 + period] > Player.matchStats[7 + period]);
                }
                if (Player.matchStats[7 + period] != 0) {
                    drawLayoutText("" + Player.matchStats[7 + period], 38, 19 + period,
                            Player.matchStats[7 + period] > Player.matchStats[2 + period]);
                    if (Player.extraPeriods) {
                        drawLayoutText("e", 38, 9 + period, false);
                    }
                }
            }
            drawLayoutText("" + Player.matchStats[0], 38, 24, Player.matchStats[0] > Player.matchStats[1]);
            drawLayoutText("" + Player.matchStats[1], 38, 25, Player.matchStats[1] > Player.matchStats[0]);
        }
    }

    private static void drawChallengeHud() {
        drawLayout(45, false);
        drawLayoutText("" + names[nameIndexA], 45, 2, false);
        drawLayoutText("" + scores[0] + "/" + Player.targetCounts[choiceSlot], 45, 3, false);
        int seconds = (int) elapsedMillis / 1000;
        sprites[9].draw(graphics, 122 + seconds / 10, 20, 32, 0, 0, 0, 0, -1);
        sprites[9].draw(graphics, 122 + seconds % 10, 37, 32, 0, 0, 0, 0, -1);
    }

    private static void enqueueAction(int type, int first, int second) {
        int slot;
        // find the first free entry
        for (slot = 0; actionQueue[slot * 3 + 0] != 0; slot++) {
        }
        actionQueue[slot * 3 + 0] = (byte) type;
        actionQueue[slot * 3 + 1] = (byte) first;
        actionQueue[slot * 3 + 2] = (byte) second;
    }

    private static void applySubstitutions() {
        flags2 = new byte[10];
        for (int entry = 0; entry < 15; entry++) {
            if (actionQueue[entry * 3 + 0] == 2) {
                byte outIndex = actionQueue[entry * 3 + 1];
                byte inIndex = actionQueue[entry * 3 + 2];
                int slot = enemies[indexTable[outIndex]].fieldSlot;
                enemies[indexTable[outIndex]].stamina = units[slot].stamina;
                enemies[indexTable[outIndex]].fieldSlot = 100;
                enemies[indexTable[inIndex]].fieldSlot = slot;
                units[slot].assignPlayer(indexTable[inIndex]);
                byte swap = indexTable[outIndex];
                indexTable[outIndex] = indexTable[inIndex];
                indexTable[inIndex] = swap;
                actionQueue[entry * 3 + 0] = 4;
            }
        }
    }

    private static int findQueuedAction(int type) {
        for (int entry = 0; entry < 15; entry++) {
            if (actionQueue[entry * 3 + 0] == type) {
                return entry;
            }
        }
        return -1;
    }

    private static void drawHud() {
        if (warningFrame >= 0) {
            int next;
            if (warningFrame > 24 && warningFrame < 800 || warningFrame > 824) {
                next = -1;
            } else {
                if (warningFrame % 8 < 5) {
                    int anim;
                    if (warningFrame < 800) {
                        anim = colIndex / 3 - 1 + 24;
                    } else {
                        anim = formationA % 3 + 27;
                    }
                    drawAnimation(20, anim, frameCounter, 200, 280, 0, 0);
                }
                next = warningFrame + 1;
            }
            warningFrame = next;
        }
        if (goalAnim >= 0) {
            if (eventAnim != 7 && eventAnim != 8) {
                eventAnim = -1;
            }
            drawAnimation(13, options[6] * 10 + goalAnim, menuTimer, 120, 160, 0, 0);
            menuTimer++;
            if (menuTimer >= sprites[13].getFrameCount(options[6] * 10 + goalAnim)) {
                if (goalAnim == 9) {
                    if (gameMode <= 4) {
                        startPhase(1);
                    } else if (gameMode == 8) {
                        units[0].setAction(32);
                        units[0].state = 104;
                        restartPlay();
                    }
                } else if ((goalAnim >= 4 && goalAnim <= 6 || goalAnim == 0)
                        && (scores[14 + attempts + (units[attackerUnit].secondTeam ? 0 : 19)] >= (attempts < 4 ? 5 : 4) || goalAnim == 4)) {
                    startPhase(3);
                    if (goalAnim == 0) {
                        activeSlot = units[attackerUnit].secondTeam ? 5 : 0;
                    }
                } else {
                    setUnitState(attackerUnit, 3);
                }
                menuTimer = 0;
                goalAnim = -1;
            }
        } else if (eventAnim >= 0) {
            if (eventAnim != 14 && (gameMode == 32 || gameMode == 16 && comboCount != 0)) {
                eventAnim = -1;
            } else {
                drawAnimation(14, options[6] * 16 + eventAnim, menuTimer, 120, 160, 0, 0);
                menuTimer++;
                if (menuTimer >= sprites[14].getFrameCount(options[6] * 16 + eventAnim)) {
                    if (eventAnim == 7 || eventAnim == 8) {
                        if (gameMode == 4) {
                            animFrame = 9;
                            setupMenu(true);
                            startMatch(cursorY, opponentTeam, false);
                        } else if (gameMode != 16 && gameMode != 8) {
                            animFrame = 9;
                            if (pickedCell == -1) {
                                registerPair(1, 2, true);
                                registerPair(12, 13, true);
                                registerPair(20, 21, true);
                                registerPair(31, 32, true);
                                pickedCell = selectPair();
                            }
                            if (pickedCell == -1) {
                                pickedCell = 0;
                            }
                        } else if (!specialRule && eventAnim == 8) {
                            setScreen(1, 0);
                        } else {
                            setScreen(13, 0);
                        }
                    }
                    eventAnim = -1;
                    menuTimer = 0;
                }
            }
        }
        Sprite digits = sprites[9];
        if (animFrame == 5 && gameMode <= 4) {
            int timeHigh = getClockPart(0);
            int timeLow = getClockPart(1);
            int ticks = chaseTicks;
            if (timeHigh == 0 && timeLow <= 15) {
                fillLayoutArea(0, -1, 14, 266, 41, 39);
                if (timeLow != lastCountdown) {
                    digits.draw(graphics, 132, 33, 285, 0, 0, 0, 1, -1);
                    lastCountdown = timeLow;
                } else {
                    digits.draw(graphics, 122 + timeLow / 10, 25, 285, 0, 0, 0, 1, -1);
                    digits.draw(graphics, 122 + timeLow % 10, 42, 285, 0, 0, 0, 1, -1);
                }
            } else if (ticks <= 8 && flags4[2] == 0) {
                fillLayoutArea(0, -1, 14, 266, 41, 39);
                if (ticks != lastCountdown) {
                    digits.draw(graphics, 132, 33, 285, 0, 0, 0, 1, -1);
                    lastCountdown = ticks;
                } else {
                    digits.draw(graphics, 122 + ticks % 10, 33, 285, 0, 0, 0, 1, -1);
                }
            }
        }
        tickerReady = true;
        if (gameMode < 8) {
            if (tickerFrame >= 0) {
                int entry;
                if ((entry = findQueuedAction(4)) == -1) {
                    entry = findQueuedAction(1);
                }
                byte type = 0;
                int introLength = sprites[20].getFrameCount(18);
                int idleLength = sprites[20].getFrameCount(19);
                int x = 0;
                if (entry == -1) {
                    drawAnimation(20, 19, tickerFrame, 120, 290, 0, 0);
                    tickerFrame++;
                    if (tickerFrame >= idleLength) {
                        tickerFrame = -1;
                    }
                } else {
                    tickerReady = (type = actionQueue[entry * 3 + 0]) != 4;
                    if (tickerFrame >= 4 && tickerFrame <= 8) {
                        x = frameDelays[tickerFrame - 4];
                    } else if (tickerFrame > 8) {
                        x = frameDelays[4];
                    }
                    drawAnimation(20, 18, tickerFrame, 120, 290, 0, 0);
                    if (tickerFrame >= introLength) {
                        x = 0;
                        tickerFrame = 0;
                        actionQueue[entry * 3 + 0] = 0;
                    } else {
                        tickerFrame++;
                    }
                }
                if (x != 0) {
                    if (type == 1) {
                        int leftTeam = playerSide ? cursorY : opponentTeam;
                        int rightTeam = playerSide ? opponentTeam : cursorY;
                        int leftScore = playerSide ? 0 : 19;
                        int rightScore = playerSide ? 19 : 0;
                        drawString(teamNames[leftTeam * 3 + 1], x, 298, 4098);
                        int leftWidth = textWidth;
                        drawAnimation(20, 20, frameCounter, x + leftWidth + 20, 298, 0, 0);
                        drawString("" + scores[leftScore], x + leftWidth + 20, 298, 4114);
                        drawString(teamNames[rightTeam * 3 + 1], x + leftWidth + 40, 298, 4098);
                        int rightWidth = textWidth;
                        drawAnimation(20, 20, frameCounter, x + leftWidth + 40 + rightWidth + 20, 298, 0, 0);
                        drawString("" + scores[rightScore], x + leftWidth + 40 + rightWidth + 20, 298, 4114);
                        drawString(strings[365 + attempts], x + leftWidth + 40 + rightWidth + 50, 298, 4098);
                        int labelWidth = textWidth;
                        drawAnimation(20, 21, frameCounter, x + leftWidth + 40 + rightWidth + 50 + labelWidth + 40, 298, 0, 0);
                        drawString(infoText, x + leftWidth + 40 + rightWidth + 50 + labelWidth + 40, 298, 4114);
                    } else if (type == 4) {
                        byte outPlayer = indexTable[actionQueue[entry * 3 + 1]];
                        byte inPlayer = indexTable[actionQueue[entry * 3 + 2]];
                        drawAnimation(20, 22, frameCounter, x, 298, 0, 0);
                        drawAnimation(20, 23, frameCounter, x + 200, 298, 0, 0);
                        drawString(names[readShort(cardData[0], 12 + outPlayer * 2)], x + 20, 298, 4098);
                        drawString(names[readShort(cardData[0], 12 + inPlayer * 2)], x + 180, 298, 4130);
                    }
                }
            } else if (units[playerIndex].controlState == 2 || units[playerIndex].controlState == 131072) {
                sprites[27].drawPart(graphics, 1, 0, 154, 309, 0, 0, 0, 0, -1);
                setClip(graphics, 154 + (Player.maxStamina - units[playerIndex].stamina) * 84 / Player.maxStamina, 309, 84, 11);
                sprites[27].drawPart(graphics, 2, 0, 154, 309, 0, 0, 0, 0, -1);
                setClip(graphics, 0, 0, 240, 320);
                int nameId = readShort(cardData[0], 12 + units[playerIndex].profileIndex * 2);
                drawString(names[nameId], 196, 306, 4112);
            }
        }
        if (resultFrame >= 0 && eventAnim == -1 && comboCount == 0) {
            int next;
            if (resultFrame >= 1000) {
                if (resultFrame - 1000 >= sprites[25].getFrameCount(15)) {
                    next = -1;
                } else {
                    drawLayoutAnimation(15, resultFrame - 1000, 42, 0);
                    next = resultFrame + 1;
                }
            } else {
                if (resultFrame >= sprites[25].getFrameCount(13)) {
                    drawLayoutAnimation(14, 0, 42, 0);
                    drawLayout(42, false);
                    drawLayoutText(units[0].state != 113 ? names[nameIndexA] : names[nameIndexB], 42, 7, false);
                    if (resultFrame >= 30) {
                        if (Player.displayNumber >= 10) {
                            sprites[9].draw(graphics, 122 + Player.displayNumber / 10, 200, 291, 0, 0, 0, 0, 0);
                            sprites[9].draw(graphics, 122 + Player.displayNumber % 10, 217, 291, 0, 0, 0, 0, 0);
                        } else {
                            sprites[9].draw(graphics, 122 + Player.displayNumber % 10, 208, 291, 0, 0, 0, 0, 0);
                        }
                    }
                    if (resultFrame >= 15) {
                        drawLayoutText("" + (Player.matchStats[12] + Player.matchStats[15]), 42, 1, false);
                    }
                    if (resultFrame >= 20) {
                        drawLayoutText("" + Player.matchStats[13], 42, 4, false);
                    }
                    if (resultFrame >= 25) {
                        drawLayoutText("" + Player.matchStats[14], 42, 6, false);
                    }
                } else {
                    drawLayoutAnimation(13, resultFrame, 42, 0);
                }
                next = resultFrame + 1;
            }
            resultFrame = next;
        }
        if (sideEffectFrame >= 0) {
            int anim = sideEffectFrame >= 100 ? 28 : 27;
            int base = sideEffectFrame >= 100 ? 100 : 0;
            drawAnimation(7, anim, sideEffectFrame - base, 30, 160, 0, 0);
            drawAnimation(7, anim, sideEffectFrame - base, 210, 160, 0, 0);
            sideEffectFrame++;
            if (sideEffectFrame - base >= sprites[7].getFrameCount(anim)) {
                sideEffectFrame = -1;
            }
        }
        drawInfoPopup();
    }

    private static void drawInfoPopup() {
        if (infoPopup >= 0) {
            drawLayout(47, true);
            if (!hidePopupText) {
                String subject = strings[321];
                int titleId = 322;
                if (infoPopup < 10) {
                    titleId = 323;
                } else if (infoPopup <= 20) {
                    subject = names[Player.homeLineup[infoPopup - 11 + 5]];
                    titleId = 323;
                } else if (infoPopup < 30) {
                    titleId = 324;
                } else if (infoPopup <= 40) {
                    subject = names[Player.awayLineup[infoPopup - 31 + 5]];
                    titleId = 324;
                } else if (infoPopup <= 60) {
                    subject = teamNames[(infoPopup - 51 + 18) * 3 + 2];
                }
                drawLayoutText(strings[316], 47, 4, false);
                drawLayoutText(subject, 47, 3, false);
                drawLayoutText(strings[titleId], 47, 2, false);
            }
        }
    }

    public static void setEventAnimation(int anim) {
        if (anim == -1) {
            eventAnim = anim;
            return;
        }
        if (eventAnim != 7 && eventAnim != 8) {
            if (goalAnim == 9 && anim != 7 && anim != 8) {
                return;
            }
            eventAnim = anim;
            menuTimer = 0;
        }
    }

    private static void drawGauges(int offsetX) {
        int front = 0;
        int back = 1;
        if (!units[0].isHome) {
            front = 1;
            back = 0;
        }
        int frontHeight = counters[front] * scaleValues[layoutIndex] / 100;
        int frontAnim;
        if (flags3[front]) {
            if (frameCounter % 3L == 0L) {
                addGauge(front == 0, -1);
            }
            setClip(graphics, 0, heightValues[layoutIndex] - frontHeight, 240, frontHeight);
            frontAnim = 3;
        } else {
            setClip(graphics, 0, heightValues[layoutIndex] - frontHeight, 240, frontHeight);
            frontAnim = 1;
        }
        drawAnimation(8, frontAnim + layoutIndex * 4, blinkCounter, 120 - offsetX, 0, 0, 0);
        int backHeight = counters[back] * scaleValues[layoutIndex] / 100;
        int backAnim;
        if (flags3[back]) {
            if (frameCounter % 3L == 0L) {
                addGauge(back == 0, -1);
            }
            setClip(graphics, 0, heightValues[layoutIndex] - backHeight, 240, backHeight);
            backAnim = 2;
        } else {
            setClip(graphics, 0, heightValues[layoutIndex] - backHeight, 240, backHeight);
            backAnim = 0;
        }
        drawAnimation(8, backAnim + layoutIndex * 4, blinkCounter, 120 - offsetX, 0, 0, 0);
        setClip(graphics, 0, 0, 240, 320);
    }

    static void addGauge(boolean homeTeam, int amount) {
        if (gaugeEnabled && animFrame == 5 && (gaugeDrainAllowed || amount >= 0)) {
            int team = homeTeam ? 0 : 1;
            int firstUnit = homeTeam ? 0 : 5;
            int lastUnit = homeTeam ? 4 : 9;
            if (!flags3[team]) {
                counters[team] += amount;
                if (counters[team] >= 100) {
                    counters[team] = 100;
                    flags3[team] = true;
                    for (int unit = firstUnit; unit <= lastUnit; unit++) {
                        units[unit].refresh();
                    }
                } else if (counters[team] < 0) {
                    counters[team] = 0;
                }
            } else if (amount < 0) {
                counters[team] += amount;
                if (counters[team] < 0) {
                    counters[team] = 0;
                    flags3[team] = false;
                    for (int unit = firstUnit; unit <= lastUnit; unit++) {
                        units[unit].refresh();
                    }
                }
            }
        }
    }

    static void setHintKind(int kind) {
        hintKind = kind;
        attackPhase = 0;
        chargeCounter = 0;
        promptTimer = 0;
        flashTimer = 0;
        if (hintKind == 0) {
            Player.charging = false;
            return;
        }
        if (hintKind == 3) {
            if (gameMode != 64) {
                animIndex = Player.attackMode == 1 && altAnim ? 15 : 17;
                return;
            }
            animIndex = 21;
        } else {
            animIndex = 15 + baseIndex;
        }
    }

    private static void updateCharge() {
        if (hintKind == 1 || hintKind == 2) {
            if (!isKeyHeld(256) && attackPhase == 0) {
                if (chargeCounter > 0) {
                    chargeCounter--;
                }
                if (chargeCounter > 6 && chargeCounter < hintMaxX[animIndex - 15]) {
                    attackPhase = 1;
                } else {
                    hitFlag = 3;
                    attackPhase = 2;
                }
                flashTimer = 4;
            }
            if (flashTimer % 2 == 0) {
                drawAnimation(30, animIndex, chargeCounter, 140 + (facingRight ? 1 : -1) * 0, 80, 0, 0);
            }
            if (isKeyHeld(256)) {
                if (attackPhase == 0) {
                    chargeCounter++;
                }
                if (chargeCounter >= 16) {
                    hitFlag = 3;
                    attackPhase = 2;
                    flashTimer = 4;
                    chargeCounter = 15;
                }
            }
            if (flashTimer > 0) {
                flashTimer--;
            }
        }
    }

    private static void updateModeMenu() {
        drawLayout(44, true);
        if (isKeyPressed(1048576)) {
            setScreen(23, 0);
            return;
        }
        if (isKeyPressed(2105360)) {
            lastEvent = -1;
            gameMode = menuIndex == 0 ? 32 : 16;
            if (menuIndex == 0) {
                gameMode = 32;
                cursorY = 0;
                opponentTeam = 1;
            } else if (menuIndex == 1) {
                gameMode = 16;
                comboCount = 12;
                nameIndexA = Player.awayLineup[0];
                cursorY = 18;
                opponentTeam = 19;
            }
            setScreen(30, 0);
            return;
        }
        updateMenu();
    }
}
