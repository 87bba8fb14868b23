import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] pgArr;
    public static final int[] lookupTable;
    public static int heldKeys;
    public static int bannerY;
    static int mapWidth;
    static int scrollX;
    static Player[] units;
    static RandomUtil[] enemies2;
    static Board board;
    public static int difficulty2;
    static int nameIndexA;
    public static boolean playerSide;
    static short[] scores;
    public static int playerFirst;
    public static int attempts;
    static final int[] spawnPoints;
    static final int[] deployPoints;
    static int gameMode;
    static int activeTeam;
    static boolean[] enabledFlags;
    static boolean hasBonus;
    public static int hitFlag;
    static int roundCount;
    public static boolean playStopped;
    public static int cursorPos;
    public static int selectionOffset;
    public static int packedCursor;
    public static boolean replayActive;
    public static boolean replayPaused;
    public static int replayStart;
    public static int currentHeading;
    public static boolean restartPending;
    public static boolean resumeFlag;
    public static int lastAction;
    public static boolean forceUpdate;
    public static boolean ended;
    public static boolean aborted;
    public static int chaseTicks;
    public static int maxHp;
    public static final int[] arenaCoords;
    public static int mapIndex;
    public static int attackerUnit;
    public static int activeSlot;
    public static int menuTimer;
    public static int lastTime;
    public static byte[] flags4;
    public static long elapsedMillis;
    static byte[] occupancy;
    static int dodgeMaskA;
    static int dodgeMaskB;
    public static boolean facingRight;
    public static int bonusCounter;
    static boolean needsRedraw;
    static int activeUnit;
    static int resultCode;
    static byte[] gameState2;
    static boolean canResumeGame;

    public static void applyCommand(int unitIndex, int command) {
        int c;
        switch (command) {

            case 0: {
                playerFirst = units[unitIndex].homeSide ? 0 : 1;
                for (int i = 0; i < 10; i++) {
                    if (units[i].state != 28) {
                        units[i].setState(0);
                    }
                    units[i].queueIndex = -1;
                }
                setMode2(0);
                restartPending = true;
                needsRedraw = true;
                playStopped = true;
                selectionOffset = 0;
                cursorPos = 0;
                return;
            }
            case 1: {
                for (int i = 0; i < 10; i++) {
                    if (i != unitIndex && units[i].active) {
                        units[i].active = false;
                        if (units[i].state == 25) {
                            units[i].setAction(1);
                        } else {
                            units[i].setState(0);
                            units[i].setAction(units[i].pauseCount > 0 ? 3 : 2);
                        }
                    }
                }
                units[unitIndex].setPhase(4);
                units[unitIndex].turnPriority = (board.isBusy() ? 3 : 0);
                if (board.hasFocus() && board.focusUnit != -1) {
                    if (units[board.focusUnit].homeSide == units[unitIndex].homeSide) {
                        Board.pauseTicks = 10;
                    }
                }
                board.sendEvent(0);
                board.sendEvent(1);
                board.selectedUnit = unitIndex;
                board.focusUnit = unitIndex;
                units[unitIndex].active = true;
                if (mapIndex == -1 && elapsedMillis > 0L) {
                    aborted = true;
                    forceUpdate = true;
                }
                facingRight = units[unitIndex].mirrored;
                if ((units[unitIndex].actionFlags & 65535) == 0) {
                    applyCommand(unitIndex, 12);
                    if (mapIndex == -1) {
                        chaseTicks = 24;
                        ended = (units[unitIndex].mirrored
                                ? units[unitIndex].posX > 92160
                                : units[unitIndex].posX < 92160);
                    }
                    if (!units[unitIndex].homeSide) {
                        for (int i = 0; i < 10; i++) {
                            if (units[i].actionFlags == 131072) {
                                units[i].actionFlags = (units[i].actionFlags << 1);
                            }
                        }
                        units[units[unitIndex].findTarget(true, -1, true)].actionFlags = 131072;
                    }
                }

                units[unitIndex].wanderTimer = -1;
                Player.pendingDelay = 0;

                if (units[unitIndex].homeSide) {
                    for (int i = 0; i < 10; i++) {
                        if (units[i].homeSide && units[i].actionFlags == 2) {
                            units[i].actionFlags = 4;
                        }
                    }
                    units[unitIndex].actionFlags = 2;
                    Player.defaultMove = 0;
                    if (units[unitIndex].state != -1
                            && units[unitIndex].state != 4
                            && units[unitIndex].state != 11
                            && units[unitIndex].state != 5
                            && units[unitIndex].state != 3
                            && units[unitIndex].state != 27
                            && units[unitIndex].state != 25
                            && units[unitIndex].state != 28) {
                        units[unitIndex].setState(0);
                    }

                    units[unitIndex].linkIndex = chooseExit(unitIndex, true);
                    assignTile(unitIndex, true);
                } else {
                    if (units[unitIndex].state != -1
                            && units[unitIndex].state != 4
                            && units[unitIndex].state != 11
                            && units[unitIndex].state != 5
                            && units[unitIndex].state != 3
                            && units[unitIndex].state != 27
                            && units[unitIndex].state != 25
                            && units[unitIndex].state != 28) {
                        units[unitIndex].setState(7);
                    }
                }
                activeUnit = unitIndex;
                return;
            }
            case 2: {
                if (units[unitIndex].active && (units[unitIndex].actionFlags & 65535) != 0) {
                    units[unitIndex].active = false;
                    board.sendEvent(0);
                    board.sendEvent(2);

                    int prevIndex = 0;

                    if (units[unitIndex].poseId == 134) {
                        board.linkUnit(units[unitIndex].linkIndex, 2);
                        prevIndex = units[units[unitIndex].linkIndex].prevIndex;
                        units[units[unitIndex].linkIndex].setState(15);
                        units[units[unitIndex].linkIndex].timer = 60;

                    } else {
                        board.linkUnit(units[unitIndex].linkIndex, 0);
                        prevIndex = units[units[unitIndex].linkIndex].prevIndex;
                        units[units[unitIndex].linkIndex].setState(11);
                    }

                    units[units[unitIndex].linkIndex].prevIndex = prevIndex;
                    units[units[unitIndex].linkIndex].delayMs = 3500L;
                    Player.scoreCarry = 0;
                }
                return;
            }
            case 3: {
                lastAction = -1;

                if (lastTime != 4 && lastTime != 6) {
                    chaseTicks = 24;
                    maxHp = 5000;
                } else {
                    if (units[unitIndex].mirrored
                            ? units[unitIndex].posX < 92160
                            : units[unitIndex].posX > 92160) {
                        if (chaseTicks < 14) chaseTicks = 14;
                    } else {
                        chaseTicks = 24;
                    }
                }

                aborted = false;
                forceUpdate = false;
                hitFlag = 0;
                setMode(0);

                int enemyUnit = (units[unitIndex].mirrored
                    ? units[unitIndex].posX > 48960
                    : units[unitIndex].posX < 135360
                    ) ? 1 : 0;

                enemyUnit = (unitIndex <= 4 ? 8 : 3) + enemyUnit;

                activeTeam = 0;
                resolveActions();

                if ((units[enemyUnit].actionFlags & 0x7fff0000) != 0) {
                    facingRight = units[enemyUnit].mirrored;
                    applyCommand(unitIndex, 12);
                }

                units[enemyUnit].posX = units[unitIndex].posX;
                units[enemyUnit].posY = 42752;
                applyCommand(enemyUnit, 13);
                c = 0;
                break;
            }
            case 4: {
                if (units[unitIndex].active && (units[unitIndex].actionFlags & 65535) != 0) {
                    units[unitIndex].active = false;
                    board.sendEvent(0);
                    board.sendEvent(4);
                    board.setSelected(units[unitIndex].slotIndex());
                    Board.boardFlag = enabledFlags[units[unitIndex].homeSide ? 0 : 1];
                }
                return;
            }
            case 5: {
                if ((units[unitIndex].actionFlags & 65535) != 0) {
                    units[unitIndex].actionFlags = 4;

                    if (units[unitIndex].state != 28
                            && units[unitIndex].state != 19
                            && units[unitIndex].state != 27) {
                        units[unitIndex].setState(7);
                    }

                    units[units[unitIndex].linkIndex].actionFlags = (units[unitIndex].homeSide ? 2 : 4);
                    if (units[unitIndex].homeSide) {
                        if (units[units[unitIndex].linkIndex].cellIndex != -1) {
                            occupancy[units[units[unitIndex].linkIndex].cellIndex] = -1;
                        }
                    }
                    units[unitIndex].reset();
                    activeUnit = units[unitIndex].linkIndex;
                }
                return;
            }
            case 6: {
                lastAction = -1;

                int takerUnit = Board.currentUnit <= 4 ? 8 : 3;
                activeUnit = takerUnit;

                // the active unit keeps the default pick; only the positioned unit changes per mode
                if (gameMode == 256) {
                    takerUnit = 3;
                } else if (gameMode == 32) {
                    takerUnit = 6;
                }

                if (unitIndex == board.homeUnit) {
                    activeTeam = 0;
                    resolveActions();
                    enqueueAction(1, 0, 0);
                }
                if ((units[takerUnit].actionFlags & 0x7fff0000) != 0) {
                    facingRight = units[takerUnit].mirrored;
                    applyCommand(unitIndex, 12);
                }
                units[takerUnit].posX = units[takerUnit].mirrored ? 14336 : 169728;
                units[takerUnit].posY = 66688;
                applyCommand(takerUnit, 13);

                chaseTicks = 24;
                maxHp = 5000;
                playStopped = true;
                replayActive = false;
                bannerY = 80;
                c = 0;
                break;
            }
            case 7: {
                int timer = units[unitIndex].mirrored ? 17 : 1;
                int startIndex = (units[unitIndex].homeSide ? 5 : 0);
                int endIndex = (units[unitIndex].homeSide ? 9 : 4);

                for (int i = startIndex; i <= endIndex; i++) {
                    if (units[i].kind == timer && units[i].state != 27) {
                        Player.bonusFlag = true;
                        units[i].setAction(4);
                    }
                }
                return;
            }
            case 10: {
                if (Player.phase == -1) {
                    hasBonus = false;
                    Player.phase = 2;
                    lastAction = -1;
                    activeTeam = 0;
                    resolveActions();
                } else if (Player.phase == 2) {
                    Player.phase = 1;
                } else if (gameMode == 64) {
                    Player.phase = 2;
                    return;
                } else {
                    Player.phase = 0;
                    needsRedraw = true;
                    for (int i = 0; i < 10; i++) {
                        if (i != unitIndex) {
                            units[i].setState(0);
                        }
                    }
                    return;
                }

                needsRedraw = false;

                if (gameMode == 64) {
                    activeSlot = 0;
                    units[0].actionFlags = 2;
                    units[0].active = true;
                    board.selectedUnit = 0;
                    board.focusUnit = 0;

                    units[0].posX = 92160;
                    units[0].posY = 66688;
                    units[0].direction = facingRight ? 1 : 3;
                    units[0].variant = facingRight ? 0 : 1;
                    units[0].refresh();
                    units[0].timer = 91;
                    startSequence(27, 0);
                    needsRedraw = true;
                    activeUnit = 0;
                } else {
                    for (int i = 0; i < 10; i++) {
                        if (i == activeSlot) {
                            units[i].active = true;
                            board.selectedUnit = i;
                            board.focusUnit = i;
                            activeUnit = i;
                        } else {
                            units[i].active = false;
                        }

                        units[i].direction = facingRight ? 1 : 3;
                        units[i].variant = facingRight ? 0 : 1;
                        units[i].setState(0);

                        if ((units[i].actionFlags & 65535) != 0) {
                            int count = i;

                            // the active unit swaps its deploy slot with the first unit of its side
                            if (activeSlot != 0 && activeSlot != 5) {
                                if (i == 0 || i == 5) {
                                    count = activeSlot;
                                } else if (i == activeSlot) {
                                    count = units[activeSlot].homeSide ? 0 : 5;
                                }
                            }

                            units[i].posX = !facingRight ? deployPoints[(count % 5) << 1] : (184320 - deployPoints[(count % 5) << 1]);
                            units[i].posY = deployPoints[((count % 5) << 1) + 1];
                            units[i].actionFlags = 4;
                        } else {
                            units[i].posX = (!facingRight) ? deployPoints[((i % 5) + 5) << 1] : (184320 - deployPoints[((i % 5) + 5) << 1]);
                            units[i].posY = deployPoints[(((i % 5) + 5) << 1) + 1];
                            units[i].actionFlags = 262144;
                        }

                        units[i].refresh();
                    }
                    if (activeSlot <= 4) {
                        units[activeSlot].actionFlags = units[activeSlot].actionFlags >> 1;
                    } else {
                        units[0].actionFlags = units[0].actionFlags >> 1;
                    }
                }
                board.sendEvent(0);
                board.sendEvent(1);
                updateCamera(true);
                return;
            }

            case 11: {
                bonusCounter = 0;
                forceUpdate = false;
                playStopped = false;
                roundCount = 0;
                restartPending = false;

                if (RandomUtil.nextInt(0, 100) < 10) {
                    startEvent(6);
                } else {
                    applyCommand(board.homeUnit, 17);
                }
                resumeFlag = false;
                return;
            }

            case 12: {
                for (int i = 0; i < 10; i++) {

                    if ((units[i].actionFlags & 65535) != 0) {
                        units[i].actionFlags = (units[i].actionFlags << 16);
                        if (units[i].unitClass == 0) {
                            units[i].wanderTimer = RandomUtil.nextInt(0, 0);
                        } else if (units[i].unitClass == 4 || units[i].unitClass == 3) {
                            units[i].wanderTimer = RandomUtil.nextInt(0, 0);
                        } else {
                            units[i].wanderTimer = RandomUtil.nextInt(0, 0);
                        }
                    } else {
                        int flag = units[i].homeSide ? dodgeMaskA : dodgeMaskB;

                        units[i].actionFlags = (units[i].actionFlags >> 16);

                        if (units[i].unitClass == 0) {
                            units[i].wanderTimer = RandomUtil.nextInt(5, 15);
                        } else if (units[i].unitClass == 4 || units[i].unitClass == 3) {
                            units[i].wanderTimer = RandomUtil.nextInt(0, 10);
                        } else {
                            if ((flag & 16) != 0) {
                                units[i].wanderTimer = 0;
                            } else {
                                units[i].wanderTimer = RandomUtil.nextInt(0, 5);
                            }
                        }
                    }
                    if (units[i].actionFlags == 2 || units[i].actionFlags == 131072) {
                        units[i].wanderTimer = 0;
                    }
                }
                Player.scoreCarry = 0;
                setMode2(3);
                clearPendingFlags();
                return;
            }

            case 13: {
                ended = (units[unitIndex].mirrored ? units[unitIndex].posX > 92160 : units[unitIndex].posX < 92160);

                for (int i = 0; i < 10; i++) {
                    units[i].active = false;
                    units[i].pauseCount = 0;
                    units[i].setState(19);
                    units[i].cooldown = -1;
                }

                units[unitIndex].active = true;
                units[unitIndex].setAnim(46, units[unitIndex].mirrored ? 0 : 1);

                board.sendEvent(0);
                board.sendEvent(1);

                board.focusUnit = unitIndex;
                board.selectedUnit = unitIndex;

                setMode2(2);
                units[unitIndex].setState(10);

                for (int i = 0; i < 10; i++) {
                    if (units[i].actionFlags == 2 || units[i].actionFlags == 131072) {
                        units[i].actionFlags = (units[i].actionFlags << 1);
                    }
                }
                if (units[unitIndex].homeSide) {
                    units[unitIndex].actionFlags = 2;
                } else {
                    units[(gameMode != 32) ? units[unitIndex].findTarget(true, -1, false) : 0].actionFlags = 131072;
                }
                if (RandomUtil.nextInt(0, 100) < 30) {
                    Audio.playCue(Audio.pendingSfx, false);
                }
                updateCamera(true);
                return;
            }

            case 14: {
                units[unitIndex].active = false;
                setMode2(3);
                for (int i = 0; i < 10; i++) {
                    if (i != unitIndex) {
                        units[i].setState(0);
                    }
                }

                if (units[unitIndex].homeSide) {
                    units[unitIndex].actionFlags = 4;
                    units[units[unitIndex].linkIndex].actionFlags = 2;
                }

                board.sendEvent(0);
                board.sendEvent(18);
                board.linkUnit(units[unitIndex].linkIndex, 0);

                int prevIndex = units[units[unitIndex].linkIndex].prevIndex;
                units[units[unitIndex].linkIndex].setState(11);
                units[units[unitIndex].linkIndex].prevIndex = prevIndex;

                if (units[unitIndex].homeSide) {
                    if (units[units[unitIndex].linkIndex].cellIndex != -1) {
                        occupancy[units[units[unitIndex].linkIndex].cellIndex] = -1;
                    }
                }

                units[unitIndex].reset();
                ended = units[unitIndex].mirrored ? units[unitIndex].posX > 92160 : units[unitIndex].posX < 92160;
                restartPending = true;

                if (differs(playerSide, units[unitIndex].homeSide)) {
                    int rand = 10;

                    if (elapsedMillis < arenaCoords[difficulty2] / 4) {
                        rand += 30;
                    }

                    int index1 = 0, index2 = 0;

                    if (units[unitIndex].homeSide) {
                        index1 = 19;
                    } else {
                        index2 = 19;
                    }

                    if (scores[index1] - scores[index2] > 20) {
                        rand -= 50;
                    }

                    if (scores[index1] - scores[index2] < 5 && scores[index2] - scores[index1] < 5 && scores[index1] > 20) {
                        rand += 20;

                        if (Board.doubleBonus) {
                            rand += 30;
                        }
                    }

                    if (attempts >= 3) {
                        rand += 10;
                    }

                    if (RandomUtil.nextInt(0, 100) < rand) {
                        Audio.playTrack(-1);
                        return;
                    }
                }
                return;
            }

            case 15: {
                for (int i = 0; i < 10; i++) {
                    units[i].setState(-1);

                    if (units[i].actionFlags == 2 || units[i].actionFlags == 131072) {
                        units[i].actionFlags <<= 1;
                    }
                }
                return;
            }

            case 17: {
                if (gameState2[2] == 1) {
                    replayActive = true;
                    canResumeGame = false;
                    replayPaused = false;
                    bannerY = 120;
                    replayStart = currentHeading = (cursorPos > (packedCursor & 65535) ? (cursorPos + 30 < 130 + (packedCursor & 65535) ? ((packedCursor & 65535) + 130 - 30) % 130 : cursorPos) : (cursorPos + 30 < (packedCursor & 65535) ? ((packedCursor & 65535) + 130 - 30) % 130 : cursorPos));
                    Audio.playCue(6, false);
                    return;
                }

                if (elapsedMillis > 0L) {
                    applyCommand(board.homeUnit, 6);
                    return;
                }
                if (attempts >= 3 && scores[0] != scores[19]) {
                    applyCommand(0, 27);
                    return;
                }
                applyCommand(board.homeUnit, 32);
                return;
            }

            case 18: {
                if (board.isInState(12) && elapsedMillis > 0L) {
                    RandomUtil chooser = (board.isBusy() ? board : enemies2[facingRight ? 1 : 0]);
                    int destUnit = chooser.findTarget(true, -1, false);
                    if (!(units[destUnit].state == 27
                            || units[destUnit].state == 12
                            || units[destUnit].state == 15
                            || units[destUnit].state == 25
                            || units[destUnit].state == 4
                            || units[destUnit].state == -1)) {

                        units[destUnit].setState(12);
                        units[destUnit].timer = 50;
                    }

                    if (units[destUnit].actionFlags != 2 && units[destUnit].actionFlags != 131072) {
                        for (int i = 0; i < 10; i++) {
                            if (units[i].actionFlags == 2 || units[i].actionFlags == 131072) {
                                units[i].actionFlags <<= 1;
                            }
                        }
                        units[destUnit].actionFlags >>= 1;
                    }

                    int secondUnit = chooser.findTarget(false, -1, false);

                    if (!(units[secondUnit].state == 27
                            || units[secondUnit].state == 12
                            || units[secondUnit].state == 15
                            || units[secondUnit].state == 25
                            || units[secondUnit].state == 4
                            || units[secondUnit].state == -1)) {
                        units[secondUnit].setState(12);
                        units[secondUnit].timer = 50;
                    }

                    for (int i = 0; i < 10; i++) {
                        if (i != destUnit && i != secondUnit && units[i].state == 12) {
                            units[i].setState(0);
                        }
                    }
                }
                return;
            }

            case 26: {
                for (int i = 0; i <= 9; i++) {
                    units[i].cooldown = (units[i].homeSide != units[Board.currentUnit].homeSide && units[i].targetId == Board.currentUnit) ? 172 + RandomUtil.nextInt(0, 5) : 0;
                }
                units[Board.currentUnit].cooldown = 167 + RandomUtil.nextInt(0, 5);
                return;
            }

            case 27: {
                chaseTicks = 24;
                maxHp = 5000;

                aborted = false;
                forceUpdate = false;
                hitFlag = 0;
                setMode(0);
                playStopped = true;
                replayActive = false;
                setMenuState(scores[0] > scores[19] ? 7 : 8);
                boolean flag = scores[0] > scores[19];

                for (int i = 0; i <= 9; i++) {
                    units[i].cooldown = ((units[i].homeSide != flag) ? 172 : 167) + RandomUtil.nextInt(0, 5);
                    if (units[i].active) {
                        units[i].setState(0);
                        units[i].pauseCount = 0;
                    }
                }
                Audio.playCue(flag ? 4 : 3, false);
                c = 0;
                break;
            }

            case 30: {
                if (mapIndex < flags4.length && flags4[mapIndex] != 1 && gameMode != 32) {
                    attackerUnit = unitIndex;
                    menuTimer = 0;
                    lastTime = mapIndex;
                    lastAction = -1;
                    aborted = false;
                    forceUpdate = false;
                    hitFlag = 0;
                    setMode(0);
                    applyCommand(unitIndex, 15);
                    if ((mapIndex >= 4 && mapIndex <= 6) || mapIndex == 0) {
                        addScore(attackerUnit, 11, 1);
                        addScore(attackerUnit, 14 + attempts, 1);
                    }
                    Audio.playTrack(mapIndex == 2 ? 21 : 19);
                }
                return;
            }

            case 31: {
                lastAction = -1;
                if (attempts == 0 || attempts == 1) {
                    Board.currentUnit = playerFirst == 0 ? 0 : 5;
                } else if (attempts == 2) {
                    Board.currentUnit = playerFirst == 0 ? 5 : 0;
                }

                int kickoffUnit = Board.currentUnit <= 4 ? 8 : 3;
                activeUnit = kickoffUnit;
                resetRound();

                activeTeam = 0;
                resolveActions();

                enqueueAction(1, 0, 0);
                if (attempts < 4) {
                    scrollX = ((kickoffUnit <= 4 && units[0].mirrored)
                            || (kickoffUnit > 4 && units[5].mirrored) ? 40 : mapWidth * 16 - 40 - 240);
                    for (int i = 0; i < 10; i++) {
                        units[i].setAnim(0, units[i].variant);
                        units[i].setState(36);
                        units[i].posX = (playerSide && i < 5) || (!playerSide && i > 5) ? 92160 - (RandomUtil.nextInt(30, 150) << 8) : 92160 + (RandomUtil.nextInt(30, 150) << 8);
                        units[i].posY = 88064 + ((i % 5) * 60 << 8);
                        units[i].timer = 303;
                        units[i].active = false;
                    }
                    if ((units[kickoffUnit].actionFlags & 0x7fff0000) != 0) {
                        applyCommand(kickoffUnit, 12);
                    }
                    setMode2(4);
                    units[kickoffUnit].spawnX = units[kickoffUnit].mirrored ? 14336 : 169728;
                    units[kickoffUnit].spawnY = 66688;
                    units[kickoffUnit].active = true;
                    board.sendEvent(0);
                    board.sendEvent(1);
                    board.focusUnit = kickoffUnit;
                    board.selectedUnit = kickoffUnit;
                } else {
                    if ((units[0].actionFlags & 0x7fff0000) != 0) {
                        applyCommand(0, 12);
                    }
                    scrollX = 240;
                    for (int i = 0; i < 10; i++) {
                        units[i].setAnim(0, units[i].variant);
                        units[i].setState(36);

                        units[i].spawnX = spawnPoints[((playerSide ? i : (i < 5 ? i + 5 : i - 5)) << 1)];
                        units[i].spawnY = spawnPoints[((playerSide ? i : (i < 5 ? i + 5 : i - 5)) << 1) + 1];
                        units[i].posX = (playerSide && i < 5) || (!playerSide && i > 5) ? 92160 - (RandomUtil.nextInt(30, 150) << 8) : 92160 + (RandomUtil.nextInt(30, 150) << 8);
                        units[i].posY = 88064 + ((i % 5) * 60 << 8);
                        units[i].timer = 302;
                        units[i].active = false;
                    }
                    board.sendEvent(0);
                    board.scrollOffset = -25600;
                }
                needsRedraw = false;
                c = 0;
                break;
            }

            case 32: {
                applyCommand(unitIndex, 15);
                chaseTicks = 24;
                maxHp = 5000;
                aborted = false;
                forceUpdate = false;
                hitFlag = 0;
                setMode(0);
                lastTime = 9;
                Audio.playTrack(14);
                playStopped = true;
                replayActive = false;
                menuTimer = 0;
                return;
            }

            default: {
                return;
            }
        }

        resultCode = c;
    }
}
