import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] cardValues;
    public static final int[] cardSuits;
    public static final int[] cardRanks;
    public static GloftACBB midlet;
    public static Graphics graphics;
    public static int screenState;
    public static Random random;
    public static int pendingInput;
    public static int idleFrames;
    public static Sprite[] sprites;
    static int layoutY;
    public static int difficulty;
    public static int difficulty2;
    public static int currentPlayer;
    static boolean screenDirty;
    static boolean overlayVisible;
    static int boxWidth;
    static int boxHeight;
    static int captionFontSize;
    static int captionX;
    static int captionY;
    static String hintText;
    static boolean confirmed;
    static String titleText;
    static String messageText;
    static int navState;
    static byte[][][] boardData;
    static String[] teamNames;
    public static String[] strings;
    static int[][][] layoutPositions;
    static int cursorY2;
    static int panelPhase;
    static int slideDir;
    static int slideOffset;
    static int focusIndex;
    static int contentY;
    static boolean exitRequested3;
    static int nextScreen;
    static RecordStore recordStore;
    static RecordEnumeration recordEnumerator;
    static byte[] gameState2;
    static final int[] capacityByMode;
    public static final int[][] placementPairs;
    static int menuIndex;

    private static void drawMainMenu() {
        runSceneObjects(33, true);
        setClipRect(graphics, 0, 0, 240, 320);
        int selected;
        if ((selected = menuIndex) == 10 || selected == 11) {
            selected = 0;
        }
        drawSpriteAt(43 + selected, 33, 7, false);
        if (gameState2[47] == 2) {
            sprites[21].drawFrame(graphics, 63, 121, 261, 0, 0, 0, 0, 0);
        }
        if (gameState2[46] == 0) {
            sprites[21].drawFrame(graphics, 62, 121, 261, 0, 0, 0, 0, 0);
            sprites[21].drawFrame(graphics, 66, 121, 261, 0, 0, 0, 0, 0);
        }
        if (exitRequested3) {
            return;
        }
        if (nextScreen == 6) {
            menuIndex = 0;
            focusIndex = 0;
            panelPhase = -1;
            cursorY2 = 165;
            contentY = cursorY2 + 25;
            animatePanel(6);
            return;
        }
        if (nextScreen == 12) {
            menuIndex = 0;
            focusIndex = 0;
            panelPhase = -1;
            cursorY2 = 149;
            contentY = cursorY2 + 25;
            animatePanel(12);
            return;
        }
        if (nextScreen == 13) {
            menuIndex = 0;
            focusIndex = 0;
            panelPhase = -1;
            cursorY2 = 165;
            contentY = cursorY2 + 25;
            animatePanel(13);
            return;
        }
        nextScreen = menuIndex;
        if (animatePanel(nextScreen)) {
            return;
        }
        drawStringAt(menuIndex > 0 ? menuIndex == 4 ? strings[406] : strings[276 + menuIndex]
                : new StringBuffer().append("|0").append(strings[276]).append(" ").append(strings[399]).append(" ").append(remainingShots())
                .toString(), 33, 19, false);
        drawStringAt(null, 33, 20, false);
        drawStringAt(null, 33, 21, false);
        drawSpriteObject(-1, -1, 33, 25);
        drawSpriteObject(-1, -1, 33, 24);
        if (isPressFlagSet(2105360)) {
            panelPhase = -1;
            if (menuIndex == 0) {
                if (gameState2[47] == 2) {
                    menuIndex = 0;
                    focusIndex = 0;
                    panelPhase = -1;
                    cursorY2 = 165;
                    contentY = cursorY2 + 25;
                    nextScreen = 6;
                } else if (gameState2[46] == capacityByMode[gameState2[41]] / 2 && gameState2[43] == 1) {
                    menuIndex = 0;
                    focusIndex = 0;
                    panelPhase = -1;
                    cursorY2 = 149;
                    contentY = cursorY2 + 25;
                    nextScreen = 12;
                } else if (gameState2[46] == capacityByMode[gameState2[41]] / 2 + 4 && gameState2[43] == 1) {
                    menuIndex = 0;
                    focusIndex = 0;
                    panelPhase = -1;
                    cursorY2 = 165;
                    contentY = cursorY2 + 25;
                    nextScreen = 13;
                } else {
                    slideDir = 1;
                    slideOffset = -60;
                }
            }
            focusIndex = 0;
            if (menuIndex == 1 || menuIndex == 2) {
                setupLayout(menuIndex);
            }
            Audio.playSound(15);
            return;
        }
        if (isPressFlagSet(4100)) {
            menuIndex = (menuIndex + 5) % 6;
            if (menuIndex == 2 && gameState2[47] == 2) {
                menuIndex = (menuIndex + 5) % 6;
            }
            if (gameState2[46] == 0) {
                if (menuIndex == 1) {
                    menuIndex = 0;
                } else if (menuIndex == 5) {
                    menuIndex = 4;
                }
            }
            if (menuIndex == 3) {
                if (gameState2[47] == 2) {
                    menuIndex = 1;
                } else {
                    menuIndex = 2;
                }
            }
        } else if (isPressFlagSet(16392)) {
            menuIndex = (menuIndex + 1) % 6;
            if (gameState2[46] == 0) {
                if (menuIndex == 1) {
                    menuIndex = 2;
                } else if (menuIndex == 5) {
                    menuIndex = 0;
                }
            }
            if (menuIndex == 2 && gameState2[47] == 2) {
                menuIndex = (menuIndex + 1) % 6;
            }
            if (menuIndex == 3) {
                menuIndex = 4;
            }
        } else if (isPressFlagSet(1048576)) {
            exitRequested3 = true;
            resetInputState();
        }
    }

    private static void resetLevelState() {
        screenState = 37;
        cursorY2 = 260;
        slideDir = 0;
        slideOffset = -60;
    }

    private static void setupLayout(int index) {
        resetLevelState();
        panelPhase = -1;
        menuIndex = index;
        focusIndex = 0;
        if (gameState2[724] == 0) {
            for (int i2 = 0; i2 < 2; i2++) {
                int n = (i2 == 0 ? 390 : 498);
                int m = 0;
                for (int j = 0; j < 18; j++) {
                    if ((gameState2[n + j] & 0x40) != 0) {
                        m++;
                    }
                }
                layoutPositions[i2 + 1][0][2] = m * 55 + 5 * (m - 1) + 0;
            }
        } else {
            byte entries = gameState2[724];
            int n = entries * 55 + 5 * (entries - 1);
            layoutPositions[9][0][2] = n;
            n = 0;
            for (int j = 0; j < gameState2[724]; ++j) {
                if (readUShortBE(gameState2, 758 + j * 4) != 0 || readUShortBE(gameState2, 758 + j * 4 + 2) != 0) {
                    ++n;
                }
            }
            layoutPositions[8][0][2] = n * 55 + 5 * (n - 1);
        }
    }

    private static byte[] generateBoard(int teamA, int teamB) {
        byte[] out = {40, 40, 0};
        loadCards(teamA, teamB, true);
        int numni = 0;
        int numto = 0;
        for (int t = 0; t < 10; t++) {
            numni += boardData[0][t][5] + boardData[0][t][8] + boardData[0][t][10] + boardData[0][t][7];
            numto += boardData[1][t][5] + boardData[1][t][8] + boardData[1][t][10] + boardData[1][t][7];
        }
        numni /= 100;
        numto /= 100;
        if (numni > numto) {
            out[0] += RandomUtil.nextInt(10 + numni - numto, 10 + numni);
            out[1] += RandomUtil.nextInt(10, 10 + numto);
        } else {
            out[0] += RandomUtil.nextInt(10, 10 + numni);
            out[1] += RandomUtil.nextInt(10 + numto - numni, 10 + numto);
        }
        numni = 0;
        numto = 0;
        for (int t = 0; t < 10; t++) {
            numni += boardData[0][t][9] + boardData[0][t][11] + boardData[0][t][12] + boardData[0][t][7];
            numto += boardData[1][t][9] + boardData[1][t][11] + boardData[1][t][12] + boardData[1][t][7];
        }
        numni /= 100;
        numto /= 100;
        if (numni > numto) {
            out[0] += RandomUtil.nextInt(10 + numni - numto, 10 + numni);
            out[1] += RandomUtil.nextInt(10, 10 + numto);
        } else {
            out[0] += RandomUtil.nextInt(10, 10 + numni);
            out[1] += RandomUtil.nextInt(10 + numto - numni, 10 + numto);
        }
        // no draws: nudge the first score until the two differ
        while (out[0] == out[1]) {
            out[0] += RandomUtil.nextInt(-3, 3);
        }
        out[0] &= 0xff;
        out[1] &= 0xff;
        int guanjian = out[0] > out[1] ? 0 : 1;
        // total stats of each player on the winning side
        int[] ji = new int[10];
        byte[] ol1 = new byte[10];
        for (int t = 0; t < 10; t++) {
            for (int m = 5; m < boardData[guanjian][t].length; m++) {
                ji[t] += boardData[guanjian][t][m];
            }
            ol1[t] = (byte) t;
        }
        // sort player indices by total, highest first
        for (int t = 9; t > 0; t--)
            for (int m = 0; m < t; m++)
                if (ji[m] < ji[m + 1]) {
                    swapBytes(ol1, m, m + 1);
                    int duoji = ji[m];
                    ji[m] = ji[m + 1];
                    ji[m + 1] = duoji;
                }
        int ji2 = RandomUtil.nextInt(0, 100);

        if (ji2 < 60) out[2] = ol1[ji2 < 30 ? 0 : 1];
        else if (ji2 < 90) out[2] = ol1[2 + (ji2 - 60) / 10];
        else out[2] = ol1[5 + (ji2 - 90) / 2];

        return out;
    }

    private static void updateScreen() {
        switch (layoutY) {
            case 0: {
                runSceneObjects(34, true);
                byte selectedOption = 0;
                layoutText(strings[102], 50, 80, selectedOption + (menuIndex == selectedOption ? 1 : 0));
                selectedOption += 1;
                layoutText(strings[103], 50, 130, selectedOption + (menuIndex == selectedOption ? 1 : 0));
                if (isPressFlagSet(2105360)) {
                    if (menuIndex == 0) {
                        currentPlayer = gameState2[40];
                        resetLevelState();
                        panelPhase = 0;
                    } else {
                        layoutY = 1;
                    }
                    menuIndex = 0;
                    Audio.playSound(15);

                } else if (isPressFlagSet(65538)) {
                    menuIndex = (menuIndex + 1) % 2;
                } else if (isPressFlagSet(1025)) {
                    menuIndex = (menuIndex - 1 + 2) % 2;
                } else if (isPressFlagSet(1048576)) {
                    setScreen(31, 0);
                }
                return;
            }
            case 1: {
                runSceneObjects(37, true);
                if (isPressFlagSet(2097152)) {
                    layoutY = 2;
                    currentPlayer = 0;
                    resetSaveData(true);
                    syncRecordStore(true);
                    copyBlock(1);
                    difficulty = gameState2[1];
                    difficulty2 = gameState2[13];
                    Audio.playSound(15);

                } else if (isPressFlagSet(1048576)) {
                    layoutY = 0;
                }
                return;
            }
            case 2: {
                runSceneObjects(16, true);
                drawStringAt(teamNames[currentPlayer * 3], 16, 13, false);
                for (int i = 0; i < 7; ++i) {
                    drawObjectByIndexDefault(readCardBytes19(currentPlayer)[12 + i], 16, 21 + i);
                    if (i < 5) {
                        drawSpriteAt((currentPlayer - 2 + i + 18) % 18, 16, 8 + i, false);
                    }
                    drawStringAt(new StringBuffer().append("").append(readCardBytes19(currentPlayer)[12 + i]).toString(), 16, 43 + i, false);
                }
                drawObjectByIndexDefault(-1, 16, 39);
                drawObjectByIndexDefault(-1, 16, 40);
                drawSpriteObject(-1, -1, 16, 41);
                drawSpriteObject(-1, -1, 16, 42);
                if (isPressFlagSet(2105360)) {
                    layoutY = 3;
                    menuIndex = 0;
                    Audio.playSound(15);
                    break;
                } else {
                    if (isPressFlagSet(4100) || (isKeyFlagSet(4100) && idleFrames > 0 && idleFrames % 3 == 0)) {
                        currentPlayer = (currentPlayer - 1 + 18) % 18;
                        return;
                    }
                    if (isPressFlagSet(16392) || (isKeyFlagSet(16392) && idleFrames > 0 && idleFrames % 3 == 0)) {
                        currentPlayer = (currentPlayer + 1) % 18;
                        return;

                    } else if (isPressFlagSet(1048576)) {
                        setScreen(31, 0);
                        return;

                    }
                }
                return;
            }
            case 3: {
                runSceneObjects(2, true);
                drawStringAt(strings[55 + difficulty], 2, 23, false);
                drawStringAt(gameState2[2] == 1 ? null : strings[53], 2, 24, false);
                drawStringAt(strings[58 + difficulty2], 2, 25, false);
                drawStringAt(gameState2[41] == 1 ? strings[164] : strings[166], 2, 26, false);
                drawStringAt(gameState2[42] == 1 ? null : strings[53], 2, 27, false);
                drawStringAt(gameState2[43] == 1 ? null : strings[53], 2, 28, false);
                if (menuIndex < 6) {
                    drawSpriteObject(-1, -1, 2, 29 + menuIndex * 2);
                    drawSpriteObject(-1, -1, 2, 29 + menuIndex * 2 + 1);
                }
                if (isPressFlagSet(2097152)) {
                    gameState2[1] = (byte) difficulty;
                    gameState2[13] = (byte) difficulty2;
                    prepareGame();
                    resetLevelState();
                    panelPhase = 0;
                    menuIndex = 0;
                    Audio.playSound(15);
                } else if (isKeyFlagSet(4100)) {
                    if (menuIndex == 0) {
                        difficulty = (difficulty - 1 + 3) % 3;
                    } else if (menuIndex == 1) {
                        gameState2[2] = (byte) (gameState2[2] == 1 ? 0 : 1);
                    } else if (menuIndex == 2) {
                        difficulty2 = (difficulty2 - 1 + 3) % 3;
                    } else if (menuIndex == 3) {
                        gameState2[41] = (byte) (gameState2[41] == 1 ? 2 : 1);
                    } else if (menuIndex == 4) {
                        gameState2[42] = (byte) (gameState2[42] == 1 ? 0 : 1);
                    } else if (menuIndex == 5) {
                        gameState2[43] = (byte) (gameState2[43] == 1 ? 0 : 1);
                    }
                } else if (isKeyFlagSet(24600)) {
                    if (menuIndex == 0) {
                        difficulty = (difficulty + 1) % 3;
                    } else if (menuIndex == 1) {
                        gameState2[2] = (byte) (gameState2[2] == 1 ? 0 : 1);
                    } else if (menuIndex == 2) {
                        difficulty2 = (difficulty2 + 1) % 3;
                    } else if (menuIndex == 3) {
                        gameState2[41] = (byte) (gameState2[41] == 1 ? 2 : 1);
                    } else if (menuIndex == 4) {
                        gameState2[42] = (byte) (gameState2[42] == 1 ? 0 : 1);
                    } else if (menuIndex == 5) {
                        gameState2[43] = (byte) (gameState2[43] == 1 ? 0 : 1);
                    } else if (menuIndex == 6 && isPressFlagSet(8208)) {
                        gameState2[1] = (byte) difficulty;
                        gameState2[13] = (byte) difficulty2;
                        syncRecordStore(true);
                        setScreen(10, 0);
                    }
                } else if (isPressFlagSet(1048576)) {
                    gameState2[1] = (byte) difficulty;
                    gameState2[13] = (byte) difficulty2;
                    syncRecordStore(true);
                    layoutY = 2;
                    menuIndex = 0;
                } else {
                    handleNavigation();
                }
                if (pendingInput != 0) {
                    break;
                }
                return;
            }
            default:
                return;
        }
        resetInputState();
    }

    private static void newSaveData() {
        gameState2 = new byte[830];
        gameState2[11] = 1;
        gameState2[6] = 0;
        gameState2[0] = 0;
        gameState2[2] = 1;
        resetSaveData(true);
    }

    private static void resetSaveData(boolean z) {
        if (z) {
            gameState2[1] = 0;
            gameState2[13] = 0;
            for (int i = 31; i <= 39; i++) {
                gameState2[i] = 0;
            }
            gameState2[40] = 18;
            gameState2[41] = 1;
            gameState2[42] = 1;
            gameState2[43] = 0;
        }
        gameState2[46] = 0;
        gameState2[47] = 0;
        for (int i2 = 48; i2 < 830; i2++) {
            gameState2[i2] = 0;
        }
        for (int i3 = 0; i3 < 18; i3++) {
            gameState2[696 + i3] = (byte) i3;
        }
    }

    private static void prepareGame() {
        gameState2[40] = (byte) currentPlayer;
        gameState2[46] = 0;
        placeShip(-1, -1, false, -1);
        refreshPlacement();
        syncRecordStore(true);
    }

    private static void placeShip(int i, int j, boolean flag, int bs) {
        byte aa;
        if (i == -1) {
            // fill the 18x18 pair table at offset 66 with the initial per-pair counts
            for (int l = 0; l < 18; l++) {
                for (int j2 = l + 1; j2 < 18; j2++) {
                    if (l / 15 != j2 / 15) {
                        if (gameState2[41] == 0 || gameState2[41] == 1) {
                            gameState2[66 + l * 18 + j2] = 2;
                            gameState2[66 + j2 * 18 + l] = 2;
                        } else {
                            gameState2[66 + l * 18 + j2] = 1;
                            gameState2[66 + j2 * 18 + l] = 1;
                        }
                    } else if (l / 5 == j2 / 5) {
                        if (gameState2[41] == 0) {
                            gameState2[66 + l * 18 + j2] = 3;
                            gameState2[66 + j2 * 18 + l] = 3;
                        } else if (gameState2[41] == 1) {
                            gameState2[66 + l * 18 + j2] = 2;
                            gameState2[66 + j2 * 18 + l] = 2;
                        } else {
                            gameState2[66 + l * 18 + j2] = 1;
                            gameState2[66 + j2 * 18 + l] = 1;
                        }
                    } else if (gameState2[41] == 0) {
                        gameState2[66 + l * 18 + j2] = 4;
                        gameState2[66 + j2 * 18 + l] = 4;
                    } else if (gameState2[41] == 1) {
                        gameState2[66 + l * 18 + j2] = 2;
                        gameState2[66 + j2 * 18 + l] = 2;
                    } else {
                        gameState2[66 + l * 18 + j2] = 1;
                        gameState2[66 + j2 * 18 + l] = 1;
                    }
                }
                gameState2[66 + l * 18 + l] = 0;
            }

        } else {
            aa = gameState2[66 + i * 18 + j];
            int alpha = aa & 255;
            alpha--;
            gameState2[66 + i * 18 + j] = (byte) alpha;
            gameState2[66 + i * 18 + j] = (byte) (gameState2[66 + i * 18 + j] & 255 | 8);
            if (gameState2[48 + i] < capacityByMode[gameState2[41]]) {
                byte b = gameState2[48 + i];
                gameState2[48 + i] = (byte) ++b;
            }
            aa = gameState2[66 + j * 18 + i];
            alpha = aa & 255;
            alpha--;
            gameState2[66 + j * 18 + i] = (byte) alpha;
            gameState2[66 + j * 18 + i] = (byte) (gameState2[66 + j * 18 + i] & 255 & 231);
            if (gameState2[48 + j] < capacityByMode[gameState2[41]]) {
                byte b = gameState2[48 + j];
                gameState2[48 + j] = (byte) ++b;
            }
            if (flag) {
                aa = gameState2[66 + i * 18 + j];
                alpha = aa & 255;
                alpha += 32;
                byte s = (byte) ((alpha) & 0xff);
                gameState2[66 + i * 18 + j] = s;

            } else {
                aa = gameState2[66 + j * 18 + i];
                alpha = aa & 255;
                alpha += 32;
                byte s = (byte) ((alpha) & 0xff);
                gameState2[66 + j * 18 + i] = s;

            }

            gameState2[516 + bs]++;
        }
    }

    private static boolean refreshPlacement() {
        byte[] a = new byte[324];
        byte[] b = new byte[18];
        System.arraycopy(gameState2, 66, a, 0, 324);
        System.arraycopy(gameState2, 48, b, 0, 18);
        if (hasRemainingCapacity(b)) {
            System.arraycopy(buildPlacementMask(), 0, gameState2, 498, 18);
            return true;
        }
        return false;
    }

    private static int indexOfCurrentSlot() {
        for (int i = 0; i < 18; i++) {
            if (gameState2[696 + i] == gameState2[40]) {
                return i + 1;
            }
        }
        return 0;
    }

    private static int remainingShots() {
        return capacityByMode[gameState2[41]] - gameState2[48 + gameState2[40]];
    }

    private static boolean hasRemainingCapacity(byte[] a) {
        for (int i = 0; i < 18; i++) {
            if (a[i] < capacityByMode[gameState2[41]]) {
                return true;
            }
        }
        gameState2[47] = 1;
        return false;
    }

    private static byte[] buildPlacementMask() {
        byte[] mask = new byte[18];
        int row = gameState2[46];
        if (row >= capacityByMode[gameState2[41]] / 2 + 5) {
            row -= 5;
        } else if (row == capacityByMode[gameState2[41]] / 2 + 4) {
            row -= 4;
        }
        for (int i = 0; i < 9; i++) {
            int left = placementPairs[row][i * 2];
            int right = placementPairs[row][i * 2 + 1];
            mask[left] = (byte) right;
            mask[right] = (byte) left;
            mask[left] = (byte) (mask[left] | 64);
        }
        return mask;
    }

    static void syncRecordStore(boolean z) {
        try {
            recordStore = RecordStore.openRecordStore("ACB", true);
            recordEnumerator = recordStore.enumerateRecords(null, null, false);
            if (!recordEnumerator.hasNextElement()) {
                newSaveData();
                recordStore.addRecord(gameState2, 0, gameState2.length);
            }
            if (z) {
                if (recordEnumerator.hasNextElement()) {
                    int id = recordEnumerator.nextRecordId();
                    recordStore.setRecord(id, gameState2, 0, gameState2.length);
                }
            } else if (recordEnumerator.hasNextElement()) {
                int id = recordEnumerator.nextRecordId();
                recordStore.getRecord(id, gameState2, 0);
            }
            recordStore.closeRecordStore();
            recordEnumerator.destroy();
            recordStore = null;
            recordEnumerator = null;

        } catch (Exception ex) {
        }
    }

    private static void updateHelpScreen() {
        runSceneObjects(24, true);
        if (isPressFlagSet(1048576)) {
            setScreen(31, 0);

        }
    }

    private static void updateOptionsScreen() {
        runSceneObjects(23, true);
        if (isPressFlagSet(1048576)) {
            setScreen(31, 0);
            return;
        }
        if (isPressFlagSet(2105360)) {
            if (menuIndex == 0) {
                setScreen(22, 0);

                return;
            } else if (menuIndex == 1) {
                setScreen(44, 0);

                return;
            }
            return;
        }
        handleNavigation();
    }
}
