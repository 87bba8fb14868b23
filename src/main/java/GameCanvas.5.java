import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    public static final int[] cardSuits;
    public static final int[] cardValues;
    public static GloftACBB midlet;
    public static Display display;
    public static Graphics graphics;
    public static int screenState;
    public static long startTime;
    public static long tick;
    public static Sprite[] sprites;
    public static int animFrame;
    public static int levelIndex;
    public static int bannerY;
    static int mapWidth;
    static int mapHeight;
    static byte[] buffer;
    static int scrollX;
    static int scrollY;
    static int shakeX;
    static int shakeY;
    static Player[] units;
    static Player[] enemies;
    static RandomUtil[] enemies2;
    static RandomUtil[] actorRows;
    static Board board;
    static int introPhase;
    public static int difficulty;
    public static int difficulty2;
    public static int currentPlayer;
    public static int cursorY;
    static int nameIndexA;
    static int nameIndexB;
    public static boolean playerSide;
    static boolean stageFlag;
    static Image overlayImage;
    static int[] itemTable;
    static int[][] collisionTable;
    static boolean levelFlag;
    static int choiceSlot;
    static short[] scores;
    static int pickedCell;
    static short[] scoresB;
    static int animFrame2;
    static int animType;
    static int menuFrame;
    static int graphic;
    static byte[][] cardData;
    public static int attempts;
    static byte[][][] boardData;
    static byte[] flags2;
    static String[] cardNames;
    static String[] detailList;
    static String[] cityNameTable;
    static boolean exitRequested;
    static boolean fadingIn;
    static int fadeAlpha;
    static int fadeTarget;
    static int gameMode;
    static boolean storyMode;
    static Player activePlayer;
    static int blinkTimer;
    static long cursorTime;
    static boolean cursorVisible;
    public static String clockText;
    public static int highlightX;
    public static int highlightY;
    public static int fadeX;
    public static int fadeY;
    public static final int[] cursorFrames;
    public static final int[] cursorOffsets;
    static int helpPage;
    static byte[] actionQueue;
    static boolean[] flags3;
    static int[] counters;
    static int hintKind;
    static int comboCount;
    static boolean skipTurn;
    static boolean fastMode;
    static int startX;
    static int startY;
    static boolean showHints;
    public static long deadline;
    static int formationA;
    static int formationB;
    static int colIndex;
    static int sideC;
    static int dodgeMaskA;
    static int dodgeMaskB;
    static boolean needsRedraw;
    static boolean canFlip;
    static int maxX;
    static int cacheMinX;
    static int cacheMinY;
    static int cacheMaxX;
    static int cacheMaxY;
    public static short viewLeft;
    public static short viewWidth;
    static short cacheTileStep;
    public static Image imageA;
    public static Image imageB;
    public static int tileColumns;
    public static int tileCountB;
    static int mapPixelHeight;
    static Image backBuffer;
    public static Graphics bufferGraphics;
    static Image cardImage;
    public static Graphics cardGraphics;
    static int activeUnit;
    public static int lastTextWidth;
    public static int fadeStep;
    public static boolean loading;
    public static String[] strings;
    public static byte[] cardBytes14;
    public static byte[] cardBytes19;
    static byte[] gameState2;
    static final int[] capacityByMode;
    static int screenId;
    static int menuIndex;
    static int menuCount2;
    static boolean animDone;
    static int offsetX;
    static int drawY;

    private static void drawMenu()
    {
        byte level1 = GameCanvas.storyMode ? GameCanvas.gameState2[40] : 18;
        if (GameCanvas.screenId != 13 && GameCanvas.screenId != 41 && GameCanvas.screenId != 40)
            runSceneObjects(13, false);
        runSceneObjects(GameCanvas.screenId, true);
        if( GameCanvas.screenId == 14 )
        {
            int seat = 0;
            int[] deck ;
            int savedStringId,selectedCard;
            if( GameCanvas.storyMode )
            {
                deck = Player.slotsA;
                GameCanvas.menuCount2 = 10;
                seat = level1*10;
                savedStringId = GameCanvas.gameMode==16?120:118;
                selectedCard = GameCanvas.boardData[0][GameCanvas.menuIndex][GameCanvas.gameMode==16?8:6];
            }
            else if( GameCanvas.gameMode==16 )
            {
                GameCanvas.menuCount2 = GameCanvas.gameState2[14]+5;
                deck = Player.slotsA;
                savedStringId = 120;
                selectedCard = GameCanvas.boardData[0][GameCanvas.menuIndex][8];
            }
            else
            {
                GameCanvas.menuCount2 = GameCanvas.gameState2[15]+5;
                if (GameCanvas.menuCount2 > 10)
                    GameCanvas.menuCount2 = 10;
                deck = Player.slotsB;
                savedStringId = 118;
                selectedCard = GameCanvas.boardData[0][GameCanvas.menuIndex][6];
            }
            if( !GameCanvas.animDone )
            {
                for(int menuIndex=0;menuIndex<10;menuIndex++)
                {
                    GameCanvas.offsetX = GameCanvas.menuIndex==menuIndex?-7:0;
                    drawSpriteAt(-1, 14, 2+menuIndex, GameCanvas.menuIndex==menuIndex);
                    int i3 = GameCanvas.storyMode?seat+menuIndex:deck[menuIndex];
                    GameCanvas.drawStringAt( menuIndex<GameCanvas.menuCount2?GameCanvas.cardNames[i3]:"????", 14, 12+menuIndex, false);
                    if( menuIndex < GameCanvas.menuCount2 )
                        drawSpriteAt(GameCanvas.boardData[0][menuIndex][0]+28, 14, 23+menuIndex, false);
                }
                GameCanvas.offsetX = 0;
                GameCanvas.drawStringAt( GameCanvas.strings[savedStringId], 14, 35, false);
                drawObjectByIndexDefault(selectedCard, 14, 34);
                GameCanvas.drawStringAt( new StringBuffer().append("").append(selectedCard).toString(), 14, 46, false);
                GameCanvas.drawStringAt( GameCanvas.cityNameTable[(GameCanvas.storyMode?level1:deck[GameCanvas.menuIndex]/10)*3], 14, 40, false);
                GameCanvas.activePlayer.setDeck(GameCanvas.boardData[0][GameCanvas.menuIndex]);
                GameCanvas.activePlayer.frame = GameCanvas.activePlayer.baseFrame;
                GameCanvas.activePlayer.spriteIndex = GameCanvas.activePlayer.variant==0?0:2;
                GameCanvas.activePlayer.row = GameCanvas.menuIndex;
                GameCanvas.sprites[GameCanvas.activePlayer.spriteIndex].draw(GameCanvas.graphics, GameCanvas.activePlayer.flip, GameCanvas.activePlayer.label, 180, 263, GameCanvas.activePlayer.pose, 0, 0, GameCanvas.activePlayer.frame, GameCanvas.activePlayer.row);
                GameCanvas.activePlayer.refresh();
            }
        }
        else if(GameCanvas.screenId == 41)
        {
            if(!GameCanvas.animDone)
            {
                GameCanvas.menuCount2 = GameCanvas.gameState2[14]+1;
                if (GameCanvas.menuCount2 > 5)
                    GameCanvas.menuCount2 = 5;
                for(int j2=0;j2<5;j2++)
                {
                    drawStringAt(null, 41, 10+j2, j2==GameCanvas.menuIndex);
                    if(j2>=GameCanvas.menuCount2)
                        drawAnimation(21, 6, GameCanvas.tick, 120+lastTextWidth/2+5, GameCanvas.drawY-3, 0, 0);
                    else if(j2==GameCanvas.gameState2[16])
                        drawAnimation(21, 5, GameCanvas.tick, 120+lastTextWidth/2+5, GameCanvas.drawY-3, 0, 0);
                }
            }
        }
        else if(GameCanvas.screenId == 40)
            if(!GameCanvas.animDone)
            {
                GameCanvas.menuCount2 = GameCanvas.gameState2[15]+1;
                if (GameCanvas.menuCount2 > 8)
                    GameCanvas.menuCount2 = 8;
                for(int k2=0;k2<8;k2++)
                {
                    drawStringAt(null, 40, 10+k2, k2==GameCanvas.menuIndex);
                    int x = 120+lastTextWidth/2+2;
                    if(k2>=GameCanvas.menuCount2)
                        drawAnimation(21, 6, GameCanvas.tick, x, GameCanvas.drawY-3, 0, 0);
                    else if(k2==GameCanvas.gameState2[17])
                        drawAnimation(21, 5, GameCanvas.tick, x, GameCanvas.drawY-3, 0, 0);
                }
            }
        if( isPressFlagSet(2105360) && !GameCanvas.animDone )
        {
            boolean bac = false;
            if( GameCanvas.screenId == 13 )
            {
                if( GameCanvas.menuIndex == 0 )
                    GameCanvas.gameMode = 8;
                else if( GameCanvas.menuIndex == 1 )
                    GameCanvas.gameMode = 16;
                GameCanvas.screenState = 19;
                GameCanvas.introPhase = 0;
            }
            else if( GameCanvas.screenId == 14 )
            {
                if( GameCanvas.gameMode == 16)
                {
                    GameCanvas.nameIndexA = GameCanvas.storyMode?level1*10+GameCanvas.menuIndex:Player.slotsA[GameCanvas.menuIndex];
                    if( GameCanvas.storyMode )
                    {
                        bac = true;
                        GameCanvas.choiceSlot = GameCanvas.difficulty==0?0:GameCanvas.difficulty==1?2:4;
                    }
                    else
                        GameCanvas.setScreen(41, 0);
                }
                else
                {
                    GameCanvas.nameIndexA = GameCanvas.storyMode?level1*10+GameCanvas.menuIndex:Player.slotsB[GameCanvas.menuIndex];
                    if( GameCanvas.storyMode )
                    {
                        bac = true;
                        GameCanvas.choiceSlot = GameCanvas.difficulty==0?0:GameCanvas.difficulty==1?3:7;
                    }
                    else
                        GameCanvas.setScreen(40, 0);
                }
            }
            else{
                bac = true;
                choiceSlot = GameCanvas.menuIndex;
            }
            if(bac)
            {
                clearStage();
                GameCanvas.currentPlayer = level1;
                GameCanvas.cursorY = 19;
                GameCanvas.comboCount = 0;
                GameCanvas.introPhase = 0;
                int randomIndex;
                if (GameCanvas.gameMode == 8)
                {
                    GameCanvas.setScreen(30, 0);
                    if(!GameCanvas.storyMode && GameCanvas.gameState2[17] == GameCanvas.choiceSlot)
                    {
                        GameCanvas.gameState2[17] = 100;
                        GameCanvas.syncRecordStore(true);
                    }
                }
                else if(GameCanvas.gameMode == 16) {
                    // pick a random opponent from the chosen pair, avoiding the player's own card
                    randomIndex = RandomUtil.randomInt(0, 2);
                    GameCanvas.nameIndexB = Player.slotsA[(GameCanvas.choiceSlot << 1)+randomIndex];
                    if (GameCanvas.nameIndexB == GameCanvas.nameIndexA)
                        GameCanvas.nameIndexB = Player.slotsA[1-randomIndex+(GameCanvas.choiceSlot << 1)];
                    GameCanvas.setScreen(GameCanvas.gameState2[10] == 0 ? 21 : 30, 0);
                    if (!GameCanvas.storyMode && GameCanvas.gameState2[16] == GameCanvas.choiceSlot)
                    {
                        GameCanvas.gameState2[16] = 100;
                        GameCanvas.syncRecordStore(true);
                    }
                }
            }
            Audio.playSound(15);
        }
        else if( isPressFlagSet(1048576) )
        {
            if(GameCanvas.screenId == 13)
                setScreen(31, 0);
            else if( GameCanvas.screenId == 14 )
            {
                GameCanvas.clearStage();
                if(GameCanvas.storyMode)
                {
                    GameCanvas.resetLevelState();
                    GameCanvas.menuIndex = 0;
                }
                else
                    GameCanvas.setScreen(13, 0);
            }
            else if( GameCanvas.screenId == 41 || GameCanvas.screenId == 40 )
            {
                if( GameCanvas.activePlayer == null )
                {
                    GameCanvas.screenState = 19;
                    GameCanvas.introPhase = 0;
                }
                else
                    GameCanvas.setScreen(14, 0);
            }
            resetInputState();
        }
        else
            handleNavigation();
    }

    private static void handleStartup()
    {
        render(false);
        runSceneObjects(1, true);
        if( isPressFlagSet(2097152) )
        {
            initGame();
            setupScene();
            GameCanvas.screenState = 5;
            GameCanvas.deadline = GameCanvas.startTime;
        }
        else if( isPressFlagSet(1048576) )
        {
            GameCanvas.fadeStep = 5;
            GameCanvas.exitRequested = true;
            GameCanvas.fadingIn = true;
            GameCanvas.fadeAlpha = 31;
            GameCanvas.fadeTarget = -1;
            GameCanvas.screenState = 8;
            resetInputState();
        }
        else
            return;
        Audio.playSound(15);
    }

    private static void drawHighScores()
    {
        runSceneObjects(8, true);
        sprites[21].drawFrame(graphics, currentPlayer, 3, 60, 0, 0, 0, 0, -1);
        sprites[21].drawFrame(graphics, GameCanvas.cursorY, 212, 60, 0, 0, 0, 0, -1);
        int color = 0;
        for(int i = 0;i<=11;i++)
        {
            layoutText( GameCanvas.strings[199+i], 120, 90+i*18, 4112);
            color = 0;
            if(GameCanvas.scores[i]>GameCanvas.scores[19+i])
                color = 1;
            layoutText( new StringBuffer().append("").append(GameCanvas.scores[i]).toString(), 10, 90+i*18, 4096+color);
            color = 0;
            if(GameCanvas.scores[19+i]>GameCanvas.scores[i])
                color = 1;
            layoutText( new StringBuffer().append("").append(GameCanvas.scores[19+i]).toString(), 230, 90+i*18, 4128+color);
        }
        if(isPressFlagSet(2105360))
        {
            Audio.playSound(15);
            activePlayer = new Player(0, 10);
            activePlayer.setDeck(GameCanvas.boardData[pickedCell/10][pickedCell%10]);
            activePlayer.frame = activePlayer.baseFrame+(pickedCell<10?0:2);
            activePlayer.spriteIndex = activePlayer.variant==0?0:2;
            activePlayer.row = pickedCell%10;
            setScreen(6, 0);
        }
    }

    static void addScore(int i, int j, int k)
    {
        if(i!=-1)
        {
            if(j==0)
                if(GameCanvas.units[i].onLeft)
                {
                    GameCanvas.highlightX = GameCanvas.scores[0];
                    GameCanvas.fadeX = 24;
                } else
                {
                    GameCanvas.highlightY = GameCanvas.scores[19];
                    GameCanvas.fadeY = 24;
                }
            GameCanvas.scores[j+(GameCanvas.units[i].onLeft?0:19)] += k;
            GameCanvas.scoresB[(GameCanvas.units[i].onLeft?GameCanvas.units[i].seat:GameCanvas.units[i].seat+10)*19+j] += k;
        }
    }

    private static void drawBattleInfo()
    {
        runSceneObjects(6, GameCanvas.screenId == 6);
        int personId = GameCanvas.cursorY;
        if( GameCanvas.pickedCell < 10)
            personId = GameCanvas.currentPlayer;
        int cardId = readUShortBE(GameCanvas.cardData[GameCanvas.pickedCell/10], 12+GameCanvas.pickedCell%10*2);
        drawStringAt( detailList[cardId], 6, 20, false);
        drawSpriteAt( personId, 6, 22, false);
        for(int i = 0;i<=11;i++)
            drawStringAt( new StringBuffer().append("").append(GameCanvas.scoresB[GameCanvas.pickedCell*19+i]).toString(), 6, 23+i, false);
        sprites[GameCanvas.activePlayer.spriteIndex].draw(GameCanvas.graphics, GameCanvas.activePlayer.flip, GameCanvas.activePlayer.label, 180, 215, GameCanvas.activePlayer.pose, 0, 0, GameCanvas.activePlayer.frame, GameCanvas.activePlayer.row);
        GameCanvas.activePlayer.refresh();
        if(screenId == 47)drawHelpPage();
        if(isPressFlagSet(2105360))
        {
            if(screenId == 6)
            {
                if(gameState2[18] < 50)gameState2[18]++;
                if(gameState2[18] == 1 || gameState2[18] == 5 || gameState2[18] == 10 || gameState2[18] == 30)
                {
                    gameState2[21]++;
                    helpPage = 50+gameState2[21];
                }
                syncRecordStore(true);
            }
            Audio.stopAll();
            if(GameCanvas.gameMode==4)
                setupLayout(1);
            else
                setScreen(31, 0);
            GameCanvas.boardData = (byte[][][])null;
            GameCanvas.cardData = (byte[][])null;
            GameCanvas.scores = null;
            GameCanvas.scoresB = null;
            clearStage();
        }
    }

    private static int chooseWinner()
    {
        for(int i = 0;i<20;i++)
        {
            computeRatio(i*19+1, i*19+2, false);
            computeRatio(i*19+12, i*19+13, false);
        }
        int byte1 = 0;
        int score = 0;
        int pos = 0;
        int side = 0;
        if(GameCanvas.scores[0]>GameCanvas.scores[19])
            side = 0;
        else
            side = 10;
        pos = side;
        // best and second-best unit on the leading side
        for(int j = side;j<side+10;j++)
            if(scoresB[j*19+0]>score)
            {
                score = scoresB[j*19+0];
                pos = j;
            }

        byte1 = pos;
        score = 0;
        for(int k = side;k<side+10;k++)
            if(k!=byte1 && scoresB[k*19+0]>score)
            {
                score = scoresB[k*19+0];
                pos = k;
            }
        int byte2 = pos;
        if(scoresB[byte1*19+0]>scoresB[byte2*19+0]+15)
            return byte1;
        int j2 = 0;
        int l2 = 0;
        for(int i1 = 1;i1<=10;i1++)
        {
            int k1 = 0;
            if(scoresB[byte1*19+i1]>scoresB[byte2*19+i1])
                k1 = 1;
            else if(scoresB[byte1*19+i1]<scoresB[byte2*19+i1])
                k1 = -1;
            if(i1<=6)
                j2+=k1;
            else if(i1<=9)
                l2+=k1;
            else
                l2-=k1;
        }

        if(j2>0)
            return byte1;
        if(j2<0)
            return byte2;
        if(l2>0)
            return byte1;
        if(l2<0)
            return byte2;
        if(scoresB[byte1*19+0]>=scoresB[byte2*19+0])
            return byte1;
        else
            return byte2;
    }


    private static void computeRatio(int index, int target, boolean useScores)
    {
        if(useScores)
        {
            if(GameCanvas.scores[index]==0)
                return;
            GameCanvas.scores[target] = (short)((GameCanvas.scores[target]*100)/GameCanvas.scores[index]);
        } else
        {
            if(GameCanvas.scoresB[index]==0)
                return;
            GameCanvas.scoresB[target] = (short)((GameCanvas.scoresB[target]*100)/GameCanvas.scoresB[index]);
        }
    }

    private static void drawLoading()
    {
        runSceneObjects(30, true);
        if( GameCanvas.introPhase <= 25+GameCanvas.graphic )
        {
            drawObjectByIndexDefault(-1, 30, 5);
            drawObjectByIndexDefault((GameCanvas.introPhase*100)/(25+GameCanvas.graphic), 30, 8);
        }
        else if(GameCanvas.tick%8L<5L)
            drawStringAt(null, 30, 9, false);
        setClipRect( graphics, 0, 0, 240, 320);
        drawStringAt( GameCanvas.strings[menuFrame], 30, 7, false);
        if(GameCanvas.animFrame2 == sprites[29].getFrameCount(GameCanvas.animType) || GameCanvas.animFrame2 == -1)
        {
            GameCanvas.animType = RandomUtil.randomInt(0, 3);
            GameCanvas.animFrame2 = 0;
        }
        drawAnimation(29, GameCanvas.animType,GameCanvas.animFrame2, 120, 215, 0, 0);
        GameCanvas.animFrame2++;
        if( GameCanvas.introPhase > 25+GameCanvas.graphic )
        {
            GameCanvas.introPhase = 25+GameCanvas.graphic+1;
            if( isPressFlagSet(8208) )
            {
                if( GameCanvas.gameMode <= 4 )
                    GameCanvas.setScreen(11, -1);
                else
                    GameCanvas.screenState = 5;
                GameCanvas.introPhase = 0;
                resetInputState();
            }
        }
    }

    public static void loadStep()
    {
        // loads one piece of the stage per call, driven by introPhase
        if( screenState == 4 && !loading)
        {
            if( GameCanvas.introPhase == 0 )
                clearLevel();
            else if( GameCanvas.introPhase >= 1 && GameCanvas.introPhase <= 1+GameCanvas.graphic )
            {
                int[] seq = GameCanvas.gameMode==16?Audio.sequenceA:GameCanvas.gameMode==8?Audio.sequenceB:Audio.sequenceC;
                int idx;
                if((idx=GameCanvas.introPhase-1)<seq.length)
                    handleSound(seq[idx]);
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.graphic+1)
            {
                GameCanvas.viewLeft = 0;
                GameCanvas.viewWidth = 320;
                GameCanvas.cacheTileStep = (short)(GameCanvas.viewWidth+16-1>>4);
                GameCanvas.mapPixelHeight = GameCanvas.cacheTileStep+1<<4;
                GameCanvas.backBuffer = Image.createImage(256, GameCanvas.mapPixelHeight);
                GameCanvas.bufferGraphics = GameCanvas.backBuffer.getGraphics();
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.graphic+2)
            {
                DataInputStream dis;
                try
                {
                    if(GameCanvas.gameMode == 32)
                    {
                        GameCanvas.animFrame = 2;
                        GameCanvas.levelIndex = 0;
                    }
                    else if(GameCanvas.gameMode == 4 || GameCanvas.gameMode == 2 )
                    {
                        GameCanvas.animFrame = (GameCanvas.playerSide?GameCanvas.currentPlayer:GameCanvas.cursorY)/10;
                        if(GameCanvas.animFrame>=3)
                            GameCanvas.animFrame = 0;
                        GameCanvas.levelIndex = (GameCanvas.playerSide?GameCanvas.currentPlayer:GameCanvas.cursorY)%6;
                    }
                    else if(GameCanvas.gameMode!=1)
                    {
                        GameCanvas.animFrame = RandomUtil.randomInt(0, 3);
                        GameCanvas.levelIndex = RandomUtil.randomInt(0, 6);
                    }
                    dis = openResource(GameCanvas.strings[1+GameCanvas.animFrame*2]);
                    byte[] data = new byte[46686];
                    dis.read(data, 0, data.length);
                    closeStream(dis);
                    GameCanvas.imageA = createImageFromPack(data, 0);
                }
                catch (Exception e)
                {
                }
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.graphic+3)
            {
                try
                {
                    DataInputStream dis = openResource( GameCanvas.strings[2+GameCanvas.animFrame*2]);
                    byte[] data = new byte[46686];
                    dis.read(data, 0, data.length);
                    closeStream(dis);
                    GameCanvas.imageB = createImageFromPack(data, GameCanvas.levelIndex);
                    GameCanvas.tileColumns = GameCanvas.imageA.getWidth()/16;
                    GameCanvas.tileCountB = GameCanvas.imageB.getWidth()/16;
                    GameCanvas.cacheMinX = -1;
                    GameCanvas.cacheMinY = -1;
                    GameCanvas.cacheMaxX = -1;
                    GameCanvas.cacheMaxY = -1;
                }
                catch (Exception e)
                {
                }
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.graphic+4)
            {
                try
                {
                    GameCanvas.buffer = readStreamData(openResource( GameCanvas.strings[7+GameCanvas.animFrame]), 0);
                    int bufPos = 0;
                    GameCanvas.mapWidth  = readUShortBE(GameCanvas.buffer, bufPos);
                    GameCanvas.mapHeight = readUShortBE(GameCanvas.buffer, bufPos+2);
                    System.arraycopy(GameCanvas.buffer, bufPos+4, GameCanvas.buffer, 0, GameCanvas.buffer.length-(bufPos+4));
                    GameCanvas.cardImage = Image.createImage(60, 75);
                    GameCanvas.cardGraphics = GameCanvas.cardImage.getGraphics();
                }
                catch (Exception excep)
                {
                }
            } else if (GameCanvas.introPhase >= 1+GameCanvas.graphic+5 && GameCanvas.introPhase <= 1+GameCanvas.graphic+11)
                buildLayout(1+GameCanvas.graphic+5, GameCanvas.introPhase, true);
            else if (GameCanvas.introPhase >= 1+GameCanvas.graphic+12 && GameCanvas.introPhase <= 1+GameCanvas.graphic+20)
                buildStage(1+GameCanvas.graphic+12, GameCanvas.introPhase);
            else if(GameCanvas.introPhase == 1+GameCanvas.graphic+21)
            {
                initGame();
                if(GameCanvas.gameState2[46] != GameCanvas.capacityByMode[GameCanvas.gameState2[41]]/2|| GameCanvas.gameMode != 4)
                {
                    if(GameCanvas.gameState2[40] == 30)
                    {
                        loadCards(GameCanvas.currentPlayer, GameCanvas.cursorY, false);
                    }
                    else
                        loadCards(GameCanvas.currentPlayer, GameCanvas.cursorY, false);
                }
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.graphic+22)
            {
                initSprites();
                initLevelObjects();
            }
            else if(GameCanvas.introPhase == 1+GameCanvas.graphic+23)
            {
                resetRound();
                setupScene();
            }
            runGarbageCollection();
            GameCanvas.introPhase++;
        }
    }

    private static void handleSound(int b)
    {
        if(b==-1)
        {
            Audio.stopMusic();
            return;
        } else
        {
            Audio.playMusic(b);
            return;
        }
    }

    private static void releaseResources()
    {
        Audio.stopAll();
        Audio.unloadAll();
        Audio.closeAll();
    }

    private static byte[] readCardBytes19(int index)
    {
        byte[] data = new byte[19];
        System.arraycopy(GameCanvas.cardBytes19, 19*index, data, 0, 19);
        return data;
    }

    private static byte[] readCardBytes14(int index)
    {
        byte[] data = new byte[14];
        System.arraycopy(GameCanvas.cardBytes14, 14*index, data, 0, 14);
        return data;
    }

    private static void loadCards(int id1, int id2, boolean reload)
    {
        GameCanvas.cardData = new byte[2][32];
        GameCanvas.boardData = new byte[2][10][14];
        int i = 0;
        if(id1>=0 && id1<=18)
        {
            System.arraycopy(  readCardBytes19(id1), 0, GameCanvas.cardData[0], 0, 12);
            for(i = 0;i<10;i++)
            {
                int k = GameCanvas.gameMode == 16&&!GameCanvas.storyMode?Player.slotsA[i]:GameCanvas.gameMode == 8&&!GameCanvas.storyMode?Player.slotsB[i]:id1*10+i;
                GameCanvas.boardData[0][i] = readCardBytes14(k);
                writeShortBE( GameCanvas.cardData[0], 12+i*2, k);
            }
        }
        if(id2>=0 && id2<=18)
        {
            System.arraycopy( readCardBytes19(id2), 0, GameCanvas.cardData[1], 0, 12);
            for(i = 0;i<10;i++)
            {
                int k2 = GameCanvas.gameMode == 16&&!GameCanvas.storyMode?Player.slotsA[i]:GameCanvas.gameMode == 8&&!GameCanvas.storyMode?Player.slotsB[i]:id2*10+i;
                GameCanvas.boardData[1][i] = readCardBytes14(k2);
                writeShortBE( GameCanvas.cardData[1], 12+i*2, k2);
            }
            if(GameCanvas.gameMode == 16)
            {
                GameCanvas.boardData[0][0] = readCardBytes14(GameCanvas.nameIndexA);
                GameCanvas.boardData[1][0] = readCardBytes14(GameCanvas.nameIndexB);
                return;
            }
            if(GameCanvas.gameMode == 8)
            {
                GameCanvas.boardData[0][0] = readCardBytes14(GameCanvas.nameIndexA);
                return;
            }
            if(!reload)
            {
                // scale the opponent's stats by the difficulty percentage
                for(i = 0;i<10;i++)
                {
                    for(int k3 = 5;k3<=12;k3++)
                        GameCanvas.boardData[1][i][k3] = (byte)(GameCanvas.boardData[1][i][k3]*Player.percentTable[GameCanvas.difficulty]/100);
                }

            }
        }
    }

    private static void initGame()
    {
        GameCanvas.scrollX = 230+10;
        GameCanvas.scrollY = 0;
        GameCanvas.needsRedraw = false;
        GameCanvas.canFlip = true;
        GameCanvas.maxX = GameCanvas.mapWidth*16-230-10;
        sprites[0].layer = 4;
        sprites[2].layer = 4;
        sprites[7].layer = 6;
        GameCanvas.attempts = -1;
        GameCanvas.pickedCell = -1;
        GameCanvas.activeUnit = 0;
        GameCanvas.hintKind = 0;
        GameCanvas.counters = new int[2];
        GameCanvas.flags3 = new boolean[2];
        GameCanvas.scores = new short[38];
        GameCanvas.scoresB = new short[380];
        if( gameMode ==2 || gameMode==4 || gameMode==1 )
        {
            fastMode = true;
            startX = playerSide?0:5;
            startY = 24;
            showHints = false;
        }
        Player.pendingAction = -1;
        Player.pendingTarget = -1;
        skipTurn = false;
        actionQueue = new byte[45];
        flags2 = new byte[10];
        formationA = 0;
        colIndex = 3;
        dodgeMaskA = 32+1;

        int i = RandomUtil.randomInt(0, 4);
        formationB = 0;
        sideC = 3;
        dodgeMaskB = 32+8+2;
        if( i < 3 )
        {
            formationB += i;
            sideC += i*3;
        }
        else
            dodgeMaskB |= 4;
        Player.selectedLook = Player.lookTable[difficulty2];
    }
}
