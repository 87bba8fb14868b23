import java.util.Random;

import javax.microedition.lcdui.Canvas;

// Members used here that are declared elsewhere:
//   private static void applyCommand(int command, int arg);
//   private static boolean differs(boolean first, boolean second);
public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] cardSuits;
    public static long startTime;
    public static Random random;
    public static boolean exitRequested4;
    public static int heldKeys;
    public static int dotsEaten;
    public static int ghostsLeft;
    public static int bannerY;
    static int mapWidth;
    static int mapHeight;
    static int scrollX;
    static int scrollY;
    static int shakeX;
    static int shakeY;
    static Player[] units;
    static RandomUtil[] actorRows;
    static Board board;
    static int animPhase;
    static int[] itemTable;
    static int[][] collisionTable;
    static short[] scores;
    public static int attempts;
    static final int[] ghostStartPos;
    static int gameMode;
    public static short[] cameraTrack;
    public static boolean recordingCamera;
    public static int recordIndex;
    public static boolean replayingCamera;
    public static int replayIndex;
    public static int playerIndex;
    public static long deadline;
    public static boolean forceUpdate;
    public static boolean ended;
    public static boolean aborted;
    public static int chaseTicks;
    public static int maxHp;
    public static int attackerUnit;
    public static int menuTimer;
    public static int lastTime;
    public static long elapsed;
    public static byte[] flags4;
    public static long elapsedMillis;
    public static int slot;
    static final int[] dirTable;
    static byte[] occupancy;
    static final byte[] alphabet;
    static byte[][] frameDataA;
    static byte[][] frameDataB;
    static final byte[] dirTableBytes;
    static final byte[] offsetTable;
    static int formationA;
    static int formationB;
    static int colIndex;
    static int sideC;
    static int dodgeMaskA;
    static int dodgeMaskB;
    public static boolean facingRight;
    public static int bonusCounter;
    static boolean canFlip;
    static int maxX;
    static byte[] gameState2;

    private static void copyBlock(int which) {
        byte[] source;
        int offset;
        if (which == 0) {
            source = gameState2;
            offset = 22;
        } else {
            source = gameState2;
            offset = 31;
        }
        System.arraycopy(source, offset, flags4, 0, 9);
    }

    private static int tickGhostAi() {
        elapsed = 0L;
        if (forceUpdate) {
            elapsed = startTime - deadline;
            int prevSeconds = countdownPart(1);
            elapsedMillis -= elapsed;
            int changed = 0;
            if (elapsedMillis <= 0L && (gameMode & 7) != 0) {
                if (!board.isHeld(36)) {
                    startLevelPause();
                }
                elapsedMillis = 0L;
                deadline = startTime;
                return -1;
            }
            if (elapsedMillis <= 0L && gameMode == 8) {
                elapsedMillis = 0L;
                forceUpdate = false;
                lastTime = 9;
                menuTimer = 0;
            } else {
                changed = countdownPart(1) != prevSeconds ? 1 : 0;
            }
            deadline = startTime;
            if (gameMode <= 4) {
                if (!ended) {
                    if (board.hasFocus()) {
                        ended = units[board.pageIndex].faceRight
                                ? units[board.pageIndex].x > 92160 : units[board.pageIndex].x < 92160;
                    }
                } else if (flags4[3] == 0 && board.hasFocus()
                        && (units[board.pageIndex].faceRight
                        ? units[board.pageIndex].x < 90112 : units[board.pageIndex].x > 94208)) {
                    attackerUnit = board.pageIndex;
                    return 3;
                }
                if (aborted) {
                    if (changed != 0) {
                        chaseTicks--;
                    }
                    if (chaseTicks <= 0) {
                        if (flags4[2] != 1 && !board.isHeld(4)) {
                            chaseTicks = 0;
                            attackerUnit = board.pageIndex;
                            return 2;
                        }
                        chaseTicks = 0;
                    } else if (chaseTicks <= 16 && !ended && board.hasFocus() && flags4[1] == 0) {
                        attackerUnit = board.pageIndex;
                        return 1;
                    }
                    if (board.hasFocus()) {
                        int pivot = board.pageIndex;
                        int nearby = 0;
                        for (int j = 0; j <= 9; j++) {
                            if (units[j].chaseTarget == pivot
                                    && RandomUtil.distanceSquared(units[j].x, units[j].y,
                                    units[pivot].x, units[pivot].y) < 2500) {
                                nearby++;
                            }
                        }
                        int limit;
                        if (nearby > 1) {
                            maxHp = (int) (maxHp - elapsed);
                            if (maxHp < 0) {
                                if (flags4[8] != 1) {
                                    attackerUnit = board.pageIndex;
                                    return 8;
                                }
                                limit = 1;
                                maxHp = limit;
                            }
                        } else {
                            limit = 5000;
                            maxHp = limit;
                        }
                    }
                    for (int k = 0; k < 10; k++) {
                        if (units[k].recoverTimer < 0L) {
                            attackerUnit = k;
                            return 0;
                        }
                    }
                }
            }
        } else {
            deadline = startTime;
        }
        return -1;
    }

    private static int countdownPart(int part) {
        int totalSeconds = (int) elapsedMillis / 1000;
        if (elapsedMillis % 1000L != 0L) {
            totalSeconds++;
        }
        if (part == 0) {
            return totalSeconds / 60;
        }
        return totalSeconds % 60;
    }

    public static void startLevelPause() {
        bannerY = 80;
        int command;
        int arg;
        if (attempts >= 3 && scores[0] != scores[19]) {
            command = 0;
            arg = 27;
        } else {
            command = board.cursorRow;
            arg = 32;
        }
        applyCommand(command, arg);
    }

    private static void countZones() {
        frameDataA = new byte[33][2];
        frameDataB = new byte[13][2];
        for (int i = 0; i <= 9; i++) {
            if (gameMode == 2 || gameMode == 1 || gameMode == 4 || gameMode == 16 && (i == 0 || i == 5)
                    || (gameMode == 8 || gameMode == 64) && i == 0
                    || gameMode == 32 && (i == 0 || i == 1 || i == 5 || i == 6)) {
                units[i].homeSlot = zoneOf(units[i].x, units[i].y);
                frameDataA[units[i].homeSlot][units[i].ownSide ? 0 : 1]++;
            }
        }
        for (int i = 0; i <= 31; i++) {
            if (occupancy[i] != -1) {
                frameDataB[dirDy(i)][occupancy[i] <= 4 ? 0 : 1]++;
            }
        }
        int mask;
        if (((mask = (units[0].statusFlags & 0x7fff0000) != 0 ? dodgeMaskA : dodgeMaskB) & 4) == 0
                && forceUpdate) {
            int zone;
            if ((zone = zoneOf(board.x, board.y)) >= 16 && zone <= 31) {
                zone -= 16;
            }
            int lane = zone != 6 && zone != 7 && zone != 0 && zone != 3
                    ? zone != 2 && zone != 5 && zone != 14 && zone != 15 ? 0 : 2 : 1;
            if ((units[0].statusFlags & 0x7fff0000) != 0) {
                if (colIndex % 3 == lane) {
                    return;
                }
                colIndex = colIndex / 3 * 3 + lane;
            } else {
                if (sideC % 3 == lane) {
                    return;
                }
                sideC = sideC / 3 * 3 + lane;
            }
            setMode2(6);
        }
    }

    private static int zoneOf(int x, int y) {
        int unusedIndex = 0;
        int mirrored = 0;
        if (x >= 74880 && x <= 109440) {
            return 32;
        }
        if (x >= 92160) {
            mirrored = 1;
            x = 92160 - (x - 92160);
        }
        int zone = y <= 50656 ? x <= 48960 ? 6 : 7
                : y <= 57336 ? x <= 33840 ? 0 : x <= 48960 ? 3 : x <= 64080 ? 8 : 9
                : y <= 70696 ? x <= 33840 ? 1 : x <= 48960 ? 4 : x <= 64080 ? 10 : 11
                : y <= 80048 ? x <= 33840 ? 2 : x <= 48960 ? 5 : x <= 64080 ? 12 : 13 : x <= 48960 ? 14 : 15;
        if (mirrored != 0) {
            zone += 16;
        }
        return zone;
    }

    public static int dirDx(int dir) {
        if (dir >= 16) {
            dir -= 16;
        }
        return dirTableBytes[dir * 3];
    }

    public static int dirDy(int dir) {
        if (dir == 32) {
            return 6;
        }
        if (dir >= 16) {
            return dirTableBytes[(dir - 16) * 3 + 1] + 7;
        }
        return dirTableBytes[dir * 3 + 1];
    }

    private static void setMode2(int mode) {
        switch (mode) {
            case 0:
                System.arraycopy(alphabet, 0, occupancy, 0, 33);
                resetTargets(100);
                placeActors(0);
                resetTargets(3);
                return;
            case 2:
                System.arraycopy(alphabet, 0, occupancy, 0, 33);
                resetTargets(100);
                placeActors(12);
                resetTargets(3);
                return;
            case 3:
                System.arraycopy(alphabet, 0, occupancy, 0, 33);
                resetTargets(100);
                placeActors(0);
                resetTargets(3);
                return;
            case 4:
                for (int i = 0; i < 10; i++) {
                    int slotIndex;
                    if ((units[i].statusFlags & 0xffff) != 0) {
                        int offset = units[i].faceRight ? 16 : 0;
                        if ((slotIndex = offsetTable[60 + units[i].lane] + offset) > 31) {
                            slotIndex -= 32;
                        }
                    } else {
                        int offset = units[i].faceRight ? 0 : 16;
                        slotIndex = offsetTable[15 + units[i].lane] + offset;
                    }
                    units[i].goalX = dirTable[slotIndex << 1];
                    units[i].goalY = dirTable[(slotIndex << 1) + 1];
                }
                for (int i = 0; i < 10; i++) {
                    actorRows[i + 16].x = units[i].faceRight
                            ? 184320 - ghostStartPos[i % 5 << 1] : ghostStartPos[i % 5 << 1];
                }
                actorRows[44].x = units[0].faceRight ? mapWidth * 16 - 130 << 8 : 33280;
                actorRows[44].flag = units[0].faceRight ? 0 : 1;
                actorRows[45].x = units[0].faceRight ? 33280 : mapWidth * 16 - 130 << 8;
                actorRows[45].flag = units[0].faceRight ? 1 : 0;
                return;
            case 5:
                colIndex += 3;
                if (colIndex > 11) {
                    colIndex -= 9;
                }
                setMode2(6);
                return;
            case 6:
                resetTargets(3);
                return;
            case 7:
                formationA = (formationA + 1) % 3;
                System.arraycopy(alphabet, 0, occupancy, 0, 33);
                placeActors(1);
                break;
            default:
                break;
        }
    }

    public static void assignTile(int unit, boolean useAlt) {
        slot = useAlt ? zoneOf(units[unit].x, units[unit].y) : units[unit].homeSlot;
        if (occupancy[slot] != unit && occupancy[slot] != -1) {
            units[occupancy[slot]].unassign();
        }
        if (units[unit].slotIndex != -1) {
            occupancy[units[unit].slotIndex] = -1;
        }
        occupancy[units[unit].homeSlot] = -1;
        occupancy[slot] = (byte) unit;
        units[unit].slotIndex = slot;
    }

    private static void placeActors(int mode) {
        int unusedIndex = 0;
        if (mode == 0) {
            int baseRow = (units[0].statusFlags & 0xffff) != 0 ? formationA : formationB;
            for (int i = 0; i < 10; i++) {
                if ((units[i].statusFlags & 0xffff) != 0 && units[i].statusFlags != 2) {
                    int offset = units[i].faceRight ? 16 : 0;
                    int tile = offsetTable[baseRow * 5 + units[i].lane] + offset;
                    units[i].slotIndex = tile;
                    occupancy[tile] = (byte) i;
                    moveToward(i, -10, 10, -5, 5);
                } else {
                    units[i].slotIndex = -1;
                }
            }
        } else if (mode == 1) {
            int formation = formationA;
            int offset = units[playerIndex].faceRight ? 16 : 0;
            int homeTile = units[playerIndex].homeSlot;
            int ownTile = offsetTable[formation * 5 + units[playerIndex].lane] + offset;
            occupancy[homeTile] = (byte) playerIndex;
            for (int i = 0; i <= 4; i++) {
                if ((units[i].statusFlags & 0xffff) != 0 && i != playerIndex) {
                    int tile;
                    if ((tile = offsetTable[formation * 5 + units[i].lane] + offset) != homeTile) {
                        units[i].slotIndex = tile;
                    } else {
                        tile = ownTile;
                    }
                    occupancy[tile] = (byte) i;
                    moveToward(i, -10, 10, -5, 5);
                }
            }
        } else if (mode == 12) {
            for (int i = 0; i < 10; i++) {
                if ((units[i].statusFlags & 0xffff) != 0) {
                    int offset = units[i].faceRight ? 16 : 0;
                    int tile;
                    if ((tile = offsetTable[mode * 5 + units[i].lane] + offset) > 31) {
                        tile -= 32;
                    }
                    units[i].slotIndex = tile;
                    occupancy[tile] = (byte) i;
                    moveToward(i, -10, 10, -5, 5);
                } else {
                    units[i].slotIndex = -1;
                }
            }
        }
    }

    private static void resetTargets(int mode) {
        int unusedIndex = 0;
        if (mode == 100) {
            for (int i = 0; i < 10; i++) {
                if ((units[i].statusFlags & 0x7fff0000) != 0) {
                    units[i].startPos = -1;
                    units[i].followIndex = -1;
                    units[i].queueIndex = -1;
                    units[i].chaseTarget = i >= 5 ? i - 5 : i + 5;
                } else {
                    units[i].startPos = -1;
                    units[i].chaseTarget = -1;
                    units[i].followIndex = -1;
                    units[i].queueIndex = -1;
                }
            }
        } else if (mode == 3) {
            int baseRow = (units[0].statusFlags & 0x7fff0000) != 0 ? colIndex : sideC;
            for (int i = 0; i < 10; i++) {
                if ((units[i].statusFlags & 0x7fff0000) != 0) {
                    int offset = units[i].faceRight ? 0 : 16;
                    int tile;
                    if ((tile = offsetTable[baseRow * 5 + units[i].lane] + offset) > 32) {
                        tile = 32;
                    }
                    units[i].slotIndex = tile;
                    moveToward(i, -10, 10, -5, 5);
                }
            }
        }
    }

    public static void moveToward(int unit, int minX, int maxX, int minY, int maxY) {
        int dir = units[unit].faceRight ? 1 : -1;
        units[unit].snapped = false;
        int offsetX = RandomUtil.cellOf(minX, maxX) << 8;
        int offsetY = RandomUtil.cellOf(minY, maxY) << 8;
        RandomUtil mover;
        Player[] all;
        int leadY;
        int leadOffset;
        if (units[unit].followIndex != -1) {
            units[unit].goalX = units[units[unit].followIndex].x - dir * offsetX;
            mover = units[unit];
            all = units;
            leadY = all[units[unit].followIndex].y;
            leadOffset = offsetY;
        } else if (units[unit].slotIndex != -1) {
            units[unit].goalX = offsetX * dir + dirTable[units[unit].slotIndex << 1];
            mover = units[unit];
            leadY = offsetY;
            leadOffset = dirTable[(units[unit].slotIndex << 1) + 1];
        } else {
            if (units[unit].chaseTarget == -1) {
                return;
            }
            units[unit].goalX = units[units[unit].chaseTarget].x - dir * offsetX;
            mover = units[unit];
            all = units;
            leadY = all[units[unit].chaseTarget].y;
            leadOffset = offsetY;
        }
        mover.goalY = leadY + leadOffset;
        units[unit].refresh();
    }

    public static int chooseExit(int unit, boolean fallback) {
        if (Player.pinnedIndex >= 0 && units[Player.pinnedIndex].ownSide == units[unit].ownSide) {
            return Player.pinnedIndex;
        }
        if (gameMode == 32) {
            if (unit <= 1) {
                return 1 - unit;
            }
            return 11 - unit;
        }
        int best = -1;
        int bestScore = 0;
        int unusedCount = 0;
        int lo = units[unit].ownSide ? 0 : 5;
        int hi = units[unit].ownSide ? 4 : 9;
        int[] dist = new int[5];
        int[] rank = new int[5];
        for (int p = lo; p <= hi; p++) {
            dist[units[unit].ownSide ? p : p - 5] = RandomUtil.distanceSquared(
                    units[unit].x, units[unit].y, units[p].x, units[p].y);
        }
        for (int p = 0; p < 4; p++) {
            for (int q = p + 1; q < 5; q++) {
                int[] counts;
                int pick;
                if (dist[p] >= dist[q]) {
                    counts = rank;
                    pick = q;
                } else {
                    counts = rank;
                    pick = p;
                }
                counts[pick]++;
            }
        }
        int last = 0;
        int blocked = 0;
        for (int other = lo; other <= hi; other++) {
            if (other != unit) {
                last = other;
                if (!differs(units[unit].faceRight, units[unit].x > 92160)
                        || !differs(units[unit].faceRight, units[other].x >= units[unit].x)) {
                    if (differs(units[unit].faceRight, units[unit].x < 92160)
                            && differs(units[other].faceRight, units[other].x > 92160)) {
                        blocked++;
                    } else {
                        int score;
                        if ((score = units[other].rankAgainst(rank[units[unit].ownSide ? other : other - 5]))
                                > bestScore) {
                            bestScore = score;
                            best = other;
                        }
                    }
                }
            }
        }
        if (best == -1 && fallback) {
            best = blocked == 4 ? unit : last;
        }
        return best;
    }

    private static void updateScatter() {
        if (bonusCounter-- > 0) {
            shakeX = shakeX >= 0 ? -2 : 2;
            shakeY = shakeY >= 0 ? -2 : 2;
            return;
        }
        shakeY = 0;
        shakeX = 0;
    }

    public static void updateCamera(boolean instant) {
        if (!replayingCamera) {
            boolean leaderFaces = units[0].faceRight;
            int targetX = board.x >> 8;
            int targetY = board.y >> 8;
            int velX = board.velocityX >> 8;
            int stepY = 0;
            if (gameMode == 8) {
                targetX = units[0].x >> 8;
                targetY = units[0].y >> 8;
                velX = units[0].velocityX >> 8;
                stepY = units[0].velocityY >> 8;
            } else {
                boolean allowed;
                if (board.hasFocus()) {
                    targetX = units[board.pageIndex].x >> 8;
                    targetY = units[board.pageIndex].y >> 8;
                    velX = units[board.pageIndex].velocityX >> 8;
                    stepY = units[board.pageIndex].velocityY >> 8;
                    if (units[board.pageIndex].lastHit == 25 || units[board.pageIndex].lastHit == 10) {
                        canFlip = false;
                        velX = velX < 0 ? -2 : 2;
                    } else {
                        allowed = true;
                        canFlip = allowed;
                    }
                } else if (board.isHeld(12320)) {
                    canFlip = false;
                    velX = velX < 0 ? -2 : 2;
                } else {
                    allowed = true;
                    canFlip = allowed;
                }
            }
            int startX = scrollX;
            int padLeft;
            int padRight;
            if (leaderFaces) {
                padLeft = gameMode == 8 ? 20 : facingRight ? 30 : 205;
                padRight = facingRight ? 35 : 210;
            } else {
                padLeft = facingRight ? 30 : 205;
                padRight = facingRight ? 35 : 210;
            }
            int speed = velX < 0 ? -velX : velX == 0 ? 2 : velX;
            if (scrollX > targetX - padLeft) {
                int wantX;
                int pad;
                int newX;
                if (!instant && scrollX - (targetX - padLeft) > speed + 2) {
                    wantX = scrollX - speed;
                    pad = 2;
                } else {
                    wantX = targetX;
                    pad = padLeft;
                }
                newX = wantX - pad;
                scrollX = newX;
            } else if (scrollX < targetX - padRight) {
                int newX;
                if (!instant && targetX - padRight - scrollX > speed + 2) {
                    newX = scrollX + speed + 2;
                } else {
                    int wantX = targetX;
                    int pad = padRight;
                    newX = wantX - pad;
                }
                scrollX = newX;
            }
            int newY;
            if (stepY == 0) {
                if (scrollY > targetY - 200) {
                    newY = targetY - 200;
                    scrollY = newY;
                } else if (scrollY < targetY - 280) {
                    newY = targetY - 280;
                    scrollY = newY;
                }
            } else if (scrollY > targetY - 280 && stepY < 0 || scrollY < targetY - 200 && stepY > 0) {
                newY = scrollY + stepY;
                scrollY = newY;
            }
            int clampX;
            if (scrollX < 0) {
                clampX = 0;
                scrollX = clampX;
            } else if (scrollX > maxX) {
                clampX = maxX;
                scrollX = clampX;
            }
            int clampX2;
            if (scrollX < 40 && canFlip) {
                scrollX = instant ? 40 : startX + 2;
                if (scrollX > 40) {
                    clampX2 = 40;
                    scrollX = clampX2;
                }
            } else if (scrollX > maxX - 40 && canFlip) {
                int edge;
                int inset;
                if (instant) {
                    edge = maxX;
                    inset = 40;
                } else {
                    edge = startX;
                    inset = 2;
                }
                scrollX = edge - inset;
                if (scrollX < maxX - 40) {
                    clampX2 = maxX - 40;
                    scrollX = clampX2;
                }
            }
            int clampY;
            if (scrollY < 0) {
                clampY = 0;
                scrollY = clampY;
            } else if (scrollY > mapHeight * 16 - 320) {
                clampY = mapHeight * 16 - 320;
                scrollY = clampY;
            }
            if (recordingCamera) {
                cameraTrack[recordIndex << 1] = (short) scrollX;
                cameraTrack[(recordIndex << 1) + 1] = (short) scrollY;
                return;
            }
        } else {
            scrollX = cameraTrack[replayIndex << 1];
            scrollY = cameraTrack[(replayIndex << 1) + 1];
        }
    }
}
