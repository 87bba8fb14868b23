import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
implements Runnable
{

    public static final int[] cardRanks;

    public static final int[] cardSuits;

    public static final int[] cardOrder;

    public static final int[] cardValues;

    public static Display display;

    public static Graphics graphics;

    public static boolean paused;

    public static int screenState;

    public static long tick;

    public static int dotsEaten;

    public static int cameraX;

    public static Sprite sprites[];

    public static Sprite activeItem;

    static int introPhase;

    static int promoCounts[];

    static int menuCursor;

    static int promoItemCount;

    static int deckSeed;

    static int scrollTop;

    static int handIndex;

    static String itemNames[];

    static int itemTextIndex;

    static int nextMode;

    static final int playerCount;

    static String cardNames[];

    static String detailList[];

    static String cityNameTable[];

    static int overlayTiles[];

    static boolean allowTies;

    public static int fadeStep;

    public static String strings[];

    public static String dialogTexts[];

    public static byte cardBytes14[];

    public static byte cardBytes19[];

    public static Image splashImage;

    public static boolean exitRequested2;

    protected static int chunkLength;

    protected static byte chunkBuffer[];

    static byte gameState2[];

    static final int capacityByMode[];

    static int menuIndex;

    private static String[] readStringTable(String path, int mode)
    {
        try
        {
            final DataInputStream stream;
            final int count;
            final String[] table = new String[count = (stream = openResource(path)).readUnsignedShort()];
            for(int index = 0; index < count; index++)
                table[index] = stream.readUTF();

            closeStream(stream);
            if(mode == 0)
            {
                table[380] = table[380] + "|1Alex Carter^|1Blake Dunn^|1Casey Ford^|1Dana Green";
                table[381] = table[381] + "|1Evan Hall^|1Frank Irwin^|1Glen Jones^|1Hana Kent^|1Ivy Lowe^|1Jack Moore^|1Kyle Nash^|1Liam Owen^|1Mia Price^|1Noah Quinn^|1Paul Stone^|1Ray Turner^|1Sam Upton^|1Tom Vance^|1Uma West^|1Vic Young";
                table[382] = table[382] + "|1Will Zane^|1Xena Abbott^|1Yuri Baker";
            }
            return table;
        }
        catch(Exception exception)
        {
            return null;
        }
    }
    // Rebuilds a PNG from a pack: header, the chosen palette, then the remaining data.
    public static Image createImageFromPack(byte data[], int paletteIndex)
    {
        int headerLength = readShortLE(data, 0);
        int bodyLength = readShortLE(data, 2);
        int paletteLength = readShortLE(data, 4);
        byte image[] = new byte[headerLength + bodyLength + paletteLength];
        System.arraycopy(data, 6, image, 0, headerLength);
        System.arraycopy(data, 6 + headerLength, image, headerLength + paletteLength, bodyLength);
        System.arraycopy(data, 6 + headerLength + bodyLength + 2 + paletteIndex * paletteLength, image, headerLength, paletteLength);
        return Image.createImage(image, 0, headerLength + paletteLength + bodyLength);
    }
    private static int readShortLE(byte data[], int offset)
    {
        return data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
    }

    public static boolean differs(boolean a, boolean b){
        if(a != b)
            return true;
        return false;
    }

    private static void updateStage()
    {
        if(introPhase != -1)
        {
            if(introPhase == 0)
            {
                syncRecordStore(false);
                strings = readStringTable("/0str.bin", 0);
                sprites = new Sprite[34];
                sprites[31] = new Sprite(readChunk(openResource(strings[0]), 0));
                sprites[31].cacheImages(0, 0, -1, -1, true);
                drawBox(0, -1, 0, 0, 240, 320);
            }
        } else
        {
            drawBox(0, -1, 0, 0, 240, 320);
        }
        if(introPhase == 51)
        {
            sprites[10] = new Sprite(readChunk(openResource(strings[40]), 0));
            sprites[10].loadPalettes(strings[40], 4);
            sprites[10].releaseData();
        } else
        if(introPhase == 52)
            loadSceneData();
        else
        if(introPhase == 53)
        {
            sprites[21] = new Sprite(readChunk(openResource(strings[48]), 0));
            sprites[21].cacheImages(0, 0, -1, -1, true);
        } else
        if(introPhase == 54)
        {
            sprites[22] = new Sprite(readChunk(openResource(strings[41]), 0));
            sprites[22].cacheImages(0, 0, -1, -1, true);
        } else
        if(introPhase == 55)
        {
            cardNames = readStringTable(strings[50], 2);
            detailList = readStringTable("/PlayernameA.bin", 2);
            cityNameTable = readStringTable(strings[51], 2);
            dialogTexts = readStringTable("/IGP0.bin", 1);
            try
            {
                splashImage = Image.createImage("/splash.png");
            }
            catch(Exception exception)
            {
            }
        } else
        if(introPhase == 56)
        {
            sprites[20] = new Sprite(readChunk(openResource(strings[31]), 0));
            sprites[20].cacheImages(0, 0, -1, -1, true);
        } else
        if(introPhase == 57)
        {
            sprites[32] = new Sprite(readChunk(openResource(strings[45]), 0));
            sprites[32].cacheImages(0, 0, -1, -1, true);
            sprites[27] = new Sprite(readChunk(openResource(strings[46]), 0));
            sprites[27].cacheImages(0, 0, -1, -1, true);
        } else
        if(introPhase == 58)
        {
            sprites[28] = new Sprite(readChunk(openResource(strings[47]), 0));
            sprites[28].cacheImages(0, 0, -1, -1, true);
        } else
        if(introPhase == 59)
        {
            sprites[15] = new Sprite(readChunk(openResource(strings[26]), 0));
            sprites[15].cacheFrameImages(0, 0, -1, true);
        } else
        if(introPhase == 60)
        {
            sprites[29] = new Sprite(readChunk(openResource(strings[44]), 0));
            sprites[29].loadPalettes(strings[44], 1);
            sprites[26] = new Sprite(readChunk(openResource(strings[49]), 0));
            sprites[26].cacheImages(0, 0, -1, -1, true);
        } else
        if(introPhase == 61)
        {
            sprites[33] = new Sprite(readChunk(openResource(strings[43]), 0));
            sprites[33].loadPalettes(strings[43], 3);
            cardBytes14 = readChunk(openResource(strings[11]), 0);
        } else
        if(introPhase == 62)
        {
            cardBytes19 = readChunk(openResource(strings[10]), 0);
            overlayTiles = new int[4800];
            for(int index = 0; index < overlayTiles.length; index++)
                overlayTiles[index] = 0xe0000000;

        } else
        if(introPhase == 63)
        {
            initPromos();
            activeItem = new Sprite(readChunk(openResource("/IGP.bin"), 0));
            activeItem.cacheImages(0, 0, -1, -1, true);
            handleSound(-1);
        } else
        if(introPhase >= 64 && introPhase < 64 + playerCount)
            handleSound(Audio.soundIds[introPhase - 64]);
        else
        if(introPhase == 65 + playerCount)
        {
            introPhase = -1;
            setScreen(49, 0);
            fadeStep = 5;
        }
        resetInputState();
        collectGarbage();
        if(introPhase >= 1)
        {
            drawBox(0, -1, 0, 0, 240, 320);
            drawAnimation(31, 0, introPhase - 1, 120, 160, 0, 0);
            if(introPhase >= 50)
            {
                drawBox(-1, 0xffffff, 59, 290, 122, 4);
                drawBox(0xff0000, -1, 60, 291, (120 * ((introPhase - 50) + 1)) / (15 + playerCount), 2);
            }
        }
        introPhase++;
    }
    private static void handleMenuInput2()
    {
        runSceneObjects(49, true);
        if(isPressFlagSet(0x401))
        {
            menuIndex = (menuIndex + (0 - 1) + 2) % 2;
            return;
        }
        if(isPressFlagSet(0x10002))
        {
            menuIndex = (menuIndex + 1) % 2;
            return;
        }
        if(isPressFlagSet(0x202010))
        {
            if(menuIndex == 1)
                exitRequested2 = true;
            unloadSlot(31);
            Audio.stop(15);
            screenState = 29;
            Audio.play(9, false);
            resetInputState();
            tick = 0L;
            return;
        } else
        {
            return;
        }
    }

    private static void drawSplash(){
        drawBox(0x212b69, -1, 0, 0, 240, 320);
        drawImageAt(splashImage, 0, 0);
        if(tick % 12L < 6L)
            layoutText(strings[403], 120, 160, 0x1011);
        if(dotsEaten != 0)
        {
            resetInputState();
            setScreen(31, 0);
            splashImage = null;
        }
    }

    public static DataInputStream openResource(final String name) {
        try {
            return new DataInputStream(new Object().getClass().getResourceAsStream(name));
        }
        catch (Exception ex) {
            return null;
        }
    }
    public static byte[] readChunk(final DataInputStream stream, final int n) {
        try {
            readChunkHeader(stream, n);
            final byte[] array = new byte[GameCanvas.chunkLength];
            stream.readFully(array);
            stream.close();
            return array;
        }
        catch (Exception ex) {
            return null;
        }
    }
    // Reads the offset table and leaves the stream at the start of chunk n.
    private static void readChunkHeader(final DataInputStream in, final int n) {
        try {
            GameCanvas.chunkLength = in.readUnsignedShort();
            GameCanvas.chunkBuffer = new byte[GameCanvas.chunkLength * 4];
            in.readFully(GameCanvas.chunkBuffer);
            int start = 0;
            if (n > 0) {
                start = readIntBE(GameCanvas.chunkBuffer, (n - 1) * 4);
            }
            GameCanvas.chunkLength = readIntBE(GameCanvas.chunkBuffer, n * 4) - start;
            in.skip(start);
        }
        catch (Exception ex) {}
    }

    private static int readUShortBE(final byte[] array, final int offset) {
        return (array[offset] & 0xFF) << 8 | (array[offset + 1] & 0xFF);
    }

    private static int readShortBE(final byte[] array, final int offset) {
        return array[offset] << 8 | (array[offset + 1] & 0xFF);
    }

    private static int readIntBE(final byte[] array, final int offset) {
        return array[offset] << 24 | (array[offset + 1] & 0xFF) << 16 | (array[offset + 2] & 0xFF) << 8 | (array[offset + 3] & 0xFF);
    }

    private static void writeShortBE(final byte[] array, final int offset, final int value) {
        array[offset + 1] = (byte)(value & 0xFF);
        array[offset] = (byte)((value >> 8) & 0xFF);
    }

    private static void closeStream(final InputStream inputStream) {
        try {
            inputStream.close();
        }
        catch (Exception ex) {}
        collectGarbage();
    }
    static void vibrate()
    {
        try
        {
            if(gameState2[5] == 1)
                display.vibrate(500);
        }
        catch(Exception exception)
        {
        }
    }
    private static int countPoints(int team, int from, int to)
    {
        int total = 0;
        for(int index = from; index < to; index++)
            total += (gameState2[66 + team * 18 + index] & 0xff) >> 5;

        return total;
    }
    private static int remainingPoints(int team)
    {
        int points = countPoints(team, 0, 18);
        return gameState2[48 + team] - points;
    }
    private static int compareRank(int first, int second)
    {
        int firstPoints = countPoints(first, 0, 18);
        int secondPoints = countPoints(second, 0, 18);
        if(firstPoints < secondPoints)
            return 0;
        if(firstPoints == secondPoints)
        {
            int firstGroup = countPoints(first, first < 9 ? 0 : 9, first >= 9 ? 18 : 9);
            int secondGroup = countPoints(second, second < 9 ? 0 : 9, second >= 9 ? 18 : 9);
            if(firstGroup < secondGroup)
                return 0;
            if(firstGroup == secondGroup)
            {
                if(((gameState2[66 + first * 18 + second] & 0xff) >> 5) < ((gameState2[66 + second * 18 + first] & 0xff) >> 5))
                    return 0;
                return first != gameState2[gameState2[40]] ? 0 : 1;
            } else
            {
                return 1;
            }
        } else
        {
            return 1;
        }
    }
    private static void swapBytes(byte data[], int first, int second){
        byte temp = data[first];
        data[first] = data[second];
        data[second] = temp;
    }

    private static void randomizeDeck() {
        final Object o = null;
        final int[] sortedIndices = sortedIndices(0, 180);
        for (int i = 0; i < 5; ++i) {
            writeShortBE(GameCanvas.gameState2, 714 + i * 2, sortedIndices[i]);
        }
    }
    private static int[] sortedIndices(int j, int length) {
        final int[] indices = new int[length];
        int i = 0;
        int pass = 0;
        int marker = 0;
        for (int k = j; k < j + length; ++k) {
            indices[k - j] = k;
        }
        final byte[] keys;
        final byte[] buffer = keys = new byte[length];
        final byte[] state = GameCanvas.gameState2;
        System.arraycopy(state, 516 + j, buffer, 0, length);
        // Partial bubble sort: only the first 10 places end up ordered.
        for (pass = 0; pass < 10; ++pass) {
            for (i = length - 1; i > pass; --i) {
                if (keys[i] > keys[i - 1]) {
                    swapBytes(keys, i, i - 1);
                    final int temp = indices[i];
                    indices[i] = indices[i - 1];
                    indices[i - 1] = temp;
                }
            }
        }
        return indices;
    }
    private static void bubbleSortDeck() {
        final int start = 0;
        int marker = 0;
        for (int i = 17; i > 0; --i) {
            for (int j = start; j < i; ++j) {
                if (compareRank(GameCanvas.gameState2[696 + j], GameCanvas.gameState2[696 + j + 1]) == 0) {
                    swapBytes(GameCanvas.gameState2, 696 + j, 696 + j + 1);
                }
            }
        }
    }
    private static void updateHands(final boolean skipPlayer, final boolean nextRound) {
        System.arraycopy(gameState2, 498, gameState2, 390, 18);
        if (nextRound) {
            gameState2[46]++;
        }
        for (int i = 0, favourPlayer = 0; i < 18; ++i) {
            if ((gameState2[390 + i] & 0x40) != 0x0) {
                final int opponent = gameState2[390 + i] & 0x3F;
                int result = 0;
                if (opponent != gameState2[40] && i != gameState2[40]) {
                    favourPlayer = 0;
                }
                else {
                    if (skipPlayer) {
                        continue;
                    }
                    favourPlayer = (GameCanvas.allowTies ? 1 : 0);
                }
                final byte[] scores = generateBoard(i, opponent);
                if (favourPlayer == 1 && ((i == gameState2[40] && scores[1] > scores[0]) || (opponent == gameState2[40] && scores[0] > scores[1]))) {
                    final byte temp = scores[0];
                    scores[0] = scores[1];
                    scores[1] = temp;
                }
                writeShortBE(GameCanvas.gameState2, 462 + i * 2, scores[0]);
                writeShortBE(GameCanvas.gameState2, 462 + opponent * 2, scores[1]);
                if (scores[0] > scores[1]) {
                    result = i * 10 + scores[2];
                    writeShortBE(GameCanvas.gameState2, 426 + i * 2, result);
                }
                else {
                    result = opponent * 10 + scores[2];
                    writeShortBE(GameCanvas.gameState2, 426 + opponent * 2, result);
                }
                if (!isBidInRange()) {
                    placeShip(i, opponent, scores[0] > scores[1], result);
                }
            }
        }
    }
    private static boolean hasPlayed() {
        return (gameState2[498 + gameState2[40]] & 0x3F) != 0x12;
    }
    private static boolean resolveTrick() {
        boolean won = false;
        final byte player = gameState2[40];
        final int opponent = gameState2[390 + gameState2[40]] & 0x3F;
        if (readUShortBE(gameState2, 462 + player * 2) > readUShortBE(gameState2, 462 + opponent * 2)) {
            won = true;
        }
        if (won) {
            final int[] winners = new int[4];
            int winnerCount = 0;
            for (int i = 0; i < 18; ++i) {
                if ((gameState2[390 + i] & 0x3F) == 0x12) {
                    gameState2[498 + i] = 18;
                }
                else {
                    final int team = i;
                    final int rival = gameState2[390 + i] & 0x3F;
                    if (readUShortBE(gameState2, 462 + team * 2) > readUShortBE(gameState2, 462 + rival * 2)) {
                        winners[winnerCount++] = team;
                        gameState2[498 + rival] = 18;
                    }
                }
            }
            // Pair the winners for the next round; bit 0x40 marks the home side.
            if (winnerCount == 2) {
                final int roll = RandomUtil.randomInt(0, 2);
                final boolean home = roll == 0;
                gameState2[498 + winners[0]] = (byte)(winners[1] | (home ? 64 : 0));
                gameState2[498 + winners[1]] = (byte)(winners[0] | (home ? 0 : 64));
            }
            else {
                final int roll = RandomUtil.randomInt(0, 2);
                final boolean home = roll == 0;
                gameState2[498 + winners[0]] = (byte)(winners[1] | (home ? 64 : 0));
                gameState2[498 + winners[1]] = (byte)(winners[0] | (home ? 0 : 64));
                gameState2[498 + winners[2]] = (byte)(winners[3] | (home ? 64 : 0));
                gameState2[498 + winners[3]] = (byte)(winners[2] | (home ? 0 : 64));
            }
            return false;
        }
        gameState2[46] = (byte)(capacityByMode[gameState2[41]] / 2 + 4);
        gameState2[44] = 0;
        gameState2[45] = (byte)opponent;
        return true;
    }
    private static boolean isBidInRange()
    {
        return gameState2[46] >= capacityByMode[gameState2[41]] / 2 + 1 && gameState2[46] <= capacityByMode[gameState2[41]] / 2 + 4;
    }
}
