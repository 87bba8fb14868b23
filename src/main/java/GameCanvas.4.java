import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable
{
   
    public static final int[] cardRanks;
    public static final int[] cardSuits;
    public static final int[] cardOrder;
    public static boolean paused;
    public static int screenState;
    public static long startTime;
    public static int idleFrames;
    public static Sprite[] sprites;
    public static Sprite activeItem;
    public static int animFrame;
    public static int levelIndex;
    public static Audio animationThread;
    static Player[] units;
    static Player[] enemies;
    static RandomUtil[] actorRows;
    static Board board;
    public static int currentPlayer;
    public static int cursorY;
    static int nameIndexA;
    static int nameIndexB;
    public static boolean playerSide;
    static int flags;
    static boolean dialogOpen;
    static byte cornerFlags;
    static boolean confirmed;
    static int boxY;
    static int markedSlot;
    static int cooldown;
    static int nextMode;
    static int choiceSlot;
    static short[] scores;
    static short[] scoresB;
    static int menuFrame;
    static byte[][] cardData;
    public static int attempts;
    static byte[][][] boardData;
    static byte[] indexTable;
    static byte[] flags2;
    static String[] cardNames;
    static String[] detailList;
    static String[] cityNameTable;
    static boolean exitRequested;
    static boolean fadingIn;
    static int fadeAlpha;
    static int fadeTarget;
    static int gameMode;
    public static final int[] colorTable;
    public static final int[] cellY;
    static int lastEvent;
    public static boolean flagDb;
    public static int cursorPos;
    public static boolean flagDf;
    public static boolean flagA2;
    public static int flagDh;
    public static int currentHeading;
    public static boolean menuMoved;
    public static boolean flagDl;
    public static boolean flagB;
    public static long deadline;
    public static boolean forceUpdate;
    public static boolean prevMusicFlag;
    static int formationA;
    static int dodgeMaskA;
    public static boolean facingRight;
    public static int bonusCounter;
    public static boolean drawingText;
    public static int currentMode;
    public static int pendingMode;
    public static boolean wantsExit;
    public static int fadeStep;
    public static String[] strings;
    public static String[] dialogTexts;
    static int kickoffDelay;
    static int kickoffPhase;
    public static boolean exitRequested2;
    static byte[] gameState2;
    static int screenId;
    static int menuIndex;
    static int menuCount2;
    static int animTick;
    static boolean animDone;
    static int offsetX;
    static int colorOverride2;
    static int colorOverride;
    static boolean helpShown;
    static boolean canResumeGame;
    
    private static void handleMainMenuKeys()
    {
        render(false);
        int subtract = 0;
        if(screenId == 25)
        {
            if(!flagDl)
            {
                runSceneObjects(28, true);
                subtract = 1;
            } else
            {
                runSceneObjects(screenId, true);
            }
        } else
        {
            runSceneObjects(screenId, true);
        }
        int endScreen = 0;
        if(screenId == 29)
        {
            int sIndex1;
            if(gameMode >= 8 && gameMode <= 16)
            {
                if(gameMode == 8)
                {
                    sIndex1 = 314;
                    endScreen = 1;
                } else
                {
                    sIndex1 = 305 + (menuIndex << 1);
                    endScreen = 3;
                }
            } else
            {
                sIndex1 = 293 + (menuIndex << 1);
                endScreen = 6;
            }
            drawStringAt(strings[sIndex1], 29, 9, false);
            drawStringAt(strings[sIndex1 + 1], 29, 12, false);
            if(endScreen > 1)
            {
                drawStringAt(new StringBuffer().append(menuIndex + 1).append("/").append(endScreen).toString(), 29, 13, false);
                drawStringAt(null, 29, 6, false);
                drawSpriteObject(-1, -1, 29, 14);
                drawSpriteObject(-1, -1, 29, 15);
            }
        } else
        if(screenId == 4)
        {
            drawSpriteObject(-1, -1, 4, 1);
        }
        if(animDone)
        {
            resetInputState();
        }
        if(isPressFlagSet(0x202010))
        {
            int sTarget;
            if(screenId == 25)
            {
                if(menuIndex == 0)
                {
                    screenState = 5;
                    deadline = startTime;
                    animTick = 50;
                } else
                if(menuIndex + subtract == 1 && flagDl)
                {
                    bonusCounter = 0;
                    flagDf = true;
                    canResumeGame = false;
                    flagDh = currentHeading = cursorPos;
                    flagDb = false;
                    flagA2 = true;
                    menuMoved = true;
                    prevMusicFlag = forceUpdate;
                    forceUpdate = false;
                    screenState = 5;
                    flagDl = false;
                    flagB = false;
                } else
                if(menuIndex + subtract == 7)
                {
                    sTarget = 4;
                    setScreen(sTarget, 0);
                } else
                if(menuIndex + subtract == 6)
                {
                    sTarget = 20;
                    setScreen(sTarget, 0);
                } else
                if(menuIndex + subtract == 2)
                {
                    sTarget = 46;
                    setScreen(sTarget, 0);
                } else
                if(menuIndex + subtract == 3)
                {
                    setScreen(11, 0);
                    helpShown = true;
                } else
                if(menuIndex + subtract == 5)
                {
                    sTarget = 7;
                    setScreen(sTarget, 0);
                } else
                if(menuIndex + subtract == 4)
                {
                    sTarget = 29;
                    setScreen(sTarget, 0);
                }
                Audio.playSound(15);
            } else
            if(screenId == 26)
            {
                if(menuIndex == 0)
                {
                    screenState = 5;
                    deadline = startTime;
                    animTick = 50;
                } else
                {
                    setScreen(menuIndex != 4 ? menuIndex != 3 ? menuIndex != 2 ? 29 : 7 : 20 : 4, 0);
                }
                Audio.playSound(15);
            } else
            if(screenId == 20 && isPressFlagSet(0x200000))
            {
                fadeStep = 5;
                if(gameMode != 8 && gameMode != 16)
                {
                    exitRequested = true;
                    fadingIn = true;
                    fadeAlpha = 31;
                    fadeTarget = -1;
                    screenState = 8;
                    if(gameMode == 4)
                    {
                    }
                    menuIndex = 0;
                } else
                {
                    exitRequested = true;
                    fadingIn = true;
                    fadeAlpha = 31;
                    fadeTarget = -1;
                    screenState = 8;
                }
                Audio.playSound(15);
            } else
            if(screenId == 4 && isPressFlagSet(0x200000))
            {
                paused = false;
            } else
            if(screenId == 29 && isPressFlagSet(0x200000))
            {
                menuIndex = (menuIndex + 1) % endScreen;
            }
            resetInputState();
            return;
        }
        if(isPressFlagSet(0x100000))
        {
            if(screenId == 25 || screenId == 26)
            {
                screenState = 5;
                deadline = startTime;
                animTick = 50;
            } else
            {
                setScreen(gameMode < 8 || gameMode > 64 ? 25 : 26, 0);
            }
            return;
        }
        if(screenId == 29)
        {
            if(isPressFlagSet(4100))
            {
                menuIndex = (menuIndex + endScreen - 1) % endScreen;
                resetInputState();
                return;
            }
            if(isPressFlagSet(16392))
            {
                menuIndex = (menuIndex + 1) % endScreen;
                resetInputState();
                return;
            }
        } else
        {
            handleNavigation();
        }
    }
    
    private static void handleOptionsKeys()
    {
        render(false);
        runSceneObjects(46, true);
        drawSpriteAt(-1, 46, 8, (dodgeMaskA & 1) != 0);
        drawSpriteAt(-1, 46, 9, (dodgeMaskA & 2) != 0);
        drawSpriteAt(-1, 46, 10, (dodgeMaskA & 4) != 0);
        drawSpriteAt(-1, 46, 11, (dodgeMaskA & 8) != 0);
        drawSpriteAt(-1, 46, 12, (dodgeMaskA & 0x10) != 0);
        drawSpriteAt(-1, 46, 13, (dodgeMaskA & 0x20) != 0);
        drawStringAt(cityNameTable[currentPlayer * 3], 46, 25, false);
        drawStringAt(strings[283 + menuIndex], 46, 29, false);
        if(isPressFlagSet(0x202010))
        {
            if(menuIndex == 0 || menuIndex == 1)
            {
                dodgeMaskA ^= 1;
                dodgeMaskA ^= 2;
            } else
            if(menuIndex == 2)
            {
                dodgeMaskA ^= 4;
            } else
            if(menuIndex == 3)
            {
                dodgeMaskA ^= 8;
            } else
            if(menuIndex == 4)
            {
                dodgeMaskA ^= 16;
            } else
            if(menuIndex == 5)
            {
                dodgeMaskA ^= 32;
            }
            Audio.playSound(15);
            return;
        }
        if(isPressFlagSet(0x100000))
        {
            setScreen(25, 0);
            return;
        } else
        {
            handleNavigation();
            return;
        }
    }
    
    private static void handleTeamKeys()
    {
        if(helpShown)
        {
            render(false);
        } else
        {
            drawObjectByIndexDefault(-1, 11, 0);
        }
        runSceneObjects(11, true);
        menuCount2 = 10;
        int offsetY = 0 + formationA * 6;
        for(int i1 = 0; i1 < 10; i1++)
        {
            int i2 = readUShortBE(cardData[0], 12 + indexTable[i1] * 2);
            int i3 = 0;
            if(menuIndex == i1 || markedSlot == i1)
            {
                i3 = -7;
            }
            offsetX = i3;
            if(i1 < 5 && menuIndex == i1)
            {
                offsetY += i1 + 1;
            }
            drawSpriteAt(-1, 11, 5 + i1, menuIndex == i1 || markedSlot == i1);
            if(markedSlot == i1)
            {
                colorOverride2 = 3;
            }
            drawStringAt(cardNames[i2], 11, 18 + i1, i1 < 5);
            if(menuIndex == i1)
            {
                drawStringAt(detailList[i2], 11, 71, i1 < 5);
            }
            colorOverride2 = 0;
            drawSpriteAt(flags2[i1] != 0 ? i1 >= 5 ? 43 : 44 : boardData[0][indexTable[i1]][0] + 28, 11, 28 + i1, false);
        }
        offsetX = 0;
        drawSpriteObject(offsetY, -1, 11, 4);
        for(int i1 = 0; i1 < 3; i1++)
        {
            drawSpriteAt(-1, 11, 15 + i1, formationA == i1);
            drawStringAt(null, 11, 61 + i1, false);
        }
        if(menuIndex >= 0)
        {
            int i2 = 0;
            for(int i4 = 0; i4 < 7; i4++)
            {
                byte byte1 = boardData[0][indexTable[menuIndex]][5 + i4];
                if(markedSlot == -1)
                {
                    drawObjectByIndexDefault(-1, 11, 38 + i4);
                    drawObjectByIndexDefault(byte1, 11, 45 + i4);
                    drawStringAt((new StringBuffer()).append("").append(byte1).toString(), 11, 74 + i4, false);
                } else
                {
                    byte byte2 = boardData[0][indexTable[markedSlot]][5 + i4];
                    drawStringAt((new StringBuffer()).append("").append(byte2).toString(), 11, 88 + i4, byte2 > byte1);
                    drawStringAt((new StringBuffer()).append("").append(byte1).toString(), 11, 74 + i4, byte1 > byte2);
                    drawObjectByIndexDefault(-1, 11, 81 + i4);
                    int i5;
                    if(byte2 != byte1)
                    {
                        byte byte3;
                        byte byte4;
                        if(byte2 - byte1 < 0)
                        {
                            byte3 = byte1;
                            byte4 = byte2;
                        } else
                        {
                            byte3 = byte2;
                            byte4 = byte1;
                        }
                        int i6 = byte3 - byte4;
                        int i7 = byte2 - byte1 <= 0 ? -1 : 1;
                        if(i6 <= 10)
                        {
                            i5 = 50 + i6 * i7 * 2;
                        } else
                        if(i6 <= 30)
                        {
                            i5 = 50 + (20 + (i6 - 10)) * i7;
                        } else
                        {
                            i5 = 50 + 40 * i7;
                        }
                    } else
                    {
                        i5 = 50;
                    }
                    int i8 = i5;
                    colorOverride = 0x8f61e;
                    drawObjectByIndexDefault(i8, 11, 81 + i4);
                    colorOverride = 0;
                }
            }

            Player pPlayer;
            if(menuIndex < 5)
            {
                pPlayer = units[enemies[indexTable[menuIndex]].cellY];
            } else
            {
                pPlayer = enemies[indexTable[menuIndex]];
            }
            int i9 = (pPlayer.energy * 100) / Player.maxEnergy;
            drawObjectByIndexDefault(-1, 11, 96);
            drawObjectByIndexDefault(i9, 11, 97);
            drawStringAt((new StringBuffer()).append(i9).append("%").toString(), 11, 98, false);
        }
        drawStringAt(cityNameTable[currentPlayer * 3], 11, 68, false);
        drawStringAt(null, 11, helpShown ? 67 : 66, false);
        drawStringAt((new StringBuffer()).append(strings[289]).append("    ").append(strings[290]).toString(), 11, 70, false);
        if(isPressFlagSet(0x2010))
        {
            if(menuIndex == -1)
            {
                screenState = 5;
                deadline = startTime;
                Audio.playSound(15);
                return;
            }
            if(markedSlot == -1)
            {
                if(flags2[menuIndex] == 0)
                {
                    markedSlot = menuIndex;
                    Audio.playSound(15);
                    return;
                }
            } else
            if(menuIndex == markedSlot)
            {
                markedSlot = -1;
                return;
            } else
            if(flags2[menuIndex] == 0)
            {
                byte byte5 = (byte)menuIndex;
                byte byte6 = (byte)markedSlot;
                if(byte5 < 5 || byte6 < 5)
                {
                    if(byte5 < 5 && byte6 < 5)
                    {
                        int j3 = enemies[indexTable[menuIndex]].cellY;
                        int j4 = enemies[indexTable[markedSlot]].cellY;
                        units[j3].lineupSlot = markedSlot;
                        units[j4].lineupSlot = menuIndex;
                        byte byte7 = indexTable[menuIndex];
                        byte[] abyte0 = indexTable;
                        int l4 = menuIndex;
                        abyte0[l4] = indexTable[markedSlot];
                        abyte0 = indexTable;
                        l4 = markedSlot;
                        abyte0[l4] = byte7;
                    } else
                    {
                        int k1;
                        int j2;
                        if(byte5 < 5)
                        {
                            k1 = menuIndex;
                            j2 = markedSlot;
                        } else
                        {
                            k1 = markedSlot;
                            j2 = menuIndex;
                        }
                        if(helpShown)
                        {
                            enqueueAction(2, k1, j2);
                            if(byte5 != byte6)
                            {
                                flags2[j2] = 1;
                                flags2[k1] = 1;
                            }
                        } else
                        {
                            int k2 = enemies[indexTable[k1]].cellY;
                            enemies[indexTable[k1]].energy = units[k2].energy;
                            enemies[indexTable[k1]].cellY = 100;
                            enemies[indexTable[j2]].cellY = k2;
                            units[k2].setRosterIndex(indexTable[j2]);
                            byte byte8 = indexTable[menuIndex];
                            byte[] abyte2 = indexTable;
                            int i5 = menuIndex;
                            abyte2[i5] = indexTable[markedSlot];
                            abyte2 = indexTable;
                            i5 = markedSlot;
                            abyte2[i5] = byte8;
                        }
                    }
                }
                markedSlot = -1;
                Audio.playSound(15);
                return;
            }
        } else
        {
            if(helpShown && isPressFlagSet(0x100000))
            {
                setScreen(25, 0);
                return;
            }
            if(!helpShown && isPressFlagSet(0x200000))
            {
                screenState = 5;
                deadline = startTime;
                return;
            }
            if(isPressFlagSet(4100))
            {
                formationA = (formationA + 2) % 3;
                return;
            }
            if(isPressFlagSet(16392))
            {
                formationA = (formationA + 1) % 3;
                return;
            }
            if(isPressFlagSet(0x10002))
            {
                menuIndex = (menuIndex + 1 + menuCount2) % menuCount2;
                resetInputState();
            }
            if(isPressFlagSet(1025))
            {
                if(menuIndex == -1)
                {
                    menuIndex = 0;
                }
                menuIndex = (menuIndex - 1 + menuCount2) % menuCount2;
                resetInputState();
            }
            return;
        }
    }
    
    private static void handleSettingsKeys()
    {
        int yOfs = 35;
        cooldown--;
        if(screenId == 7)
        {
            yOfs = 7;
            render(false);
        }
        runSceneObjects(screenId, true);
        if(!animDone)
        {
            drawStringAt(gameState2[2] == 1 ? null : strings[53], yOfs, 2, false);
            drawStringAt(exitRequested2 ? null : strings[53], yOfs, 12, false);
            drawStringAt(gameState2[5] == 1 ? null : strings[53], yOfs, 14, false);
        }
        if(isPressFlagSet(0x202010) && cooldown < 0)
        {
            if(menuIndex == 0)
            {
                gameState2[2] = (byte)(gameState2[2] != 1 ? 1 : 0);
            } else
            if(menuIndex == 1)
            {
                exitRequested2 = !exitRequested2;
                cooldown = 10;
                if(!exitRequested2)
                {
                    Audio.stopAll();
                }
            } else
            if(menuIndex == 2)
            {
                gameState2[5] = (byte)(gameState2[5] != 1 ? 1 : 0);
                cooldown = 10;
                if(gameState2[5] == 1)
                {
                    vibrate();
                }
            } else
            if(menuIndex == 3)
            {
                gameState2[6] = (byte)((gameState2[6] + 1) % 7);
                strings = readStringTable("/0str.bin", 0);
                dialogTexts = readStringTable("/IGP0.bin", 1);
            }
            if(menuIndex == 1)
            {
                Audio.playSound(15);
            }
        } else
        if(isPressFlagSet(0x100000))
        {
            setScreen(screenId != 7 ? 31 : gameMode < 8 || gameMode > 64 ? 25 : 26, 0);
            syncRecordStore(true);
        } else
        if(isPressFlagSet(0x10002))
        {
            menuIndex = (menuIndex + 1 + 3) % 3;
            resetInputState();
        }
        if(isPressFlagSet(1025))
        {
            menuIndex = (menuIndex - 1 + 3) % 3;
            resetInputState();
        }
    }
    
    private static void drawTeamInfo()
    {
        Audio.playMusic(attempts == 1 ? 8 : 7, true);
        runSceneObjects(43, true);
        int bandX10 = currentPlayer;
        int bandX11 = cursorY;
        int bandX20 = 0;
        int bandX21 = 19;
        if(!playerSide)
        {
            bandX10 = cursorY;
            bandX11 = currentPlayer;
            bandX20 = 19;
            bandX21 = 0;
        }
        drawSpriteObject(8 + attempts, 0, 43, 6);
        drawSpriteAt(bandX10, 43, 7, false);
        drawSpriteAt(bandX11, 43, 8, false);
        drawStringAt(cityNameTable[bandX10 * 3 + 2], 43, 30, false);
        drawStringAt(cityNameTable[bandX11 * 3 + 2], 43, 31, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX20 + 0]).toString(), 43, 20, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX20 + 4]).toString(), 43, 21, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX20 + 7]).toString(), 43, 22, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX20 + 8]).toString(), 43, 23, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX20 + 9]).toString(), 43, 24, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX21 + 0]).toString(), 43, 25, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX21 + 4]).toString(), 43, 26, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX21 + 7]).toString(), 43, 27, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX21 + 8]).toString(), 43, 28, false);
        drawStringAt((new StringBuffer()).append("").append(scores[bandX21 + 9]).toString(), 43, 29, false);
        int timer = animTick;
        animTick -= 5;
        if(animTick > 0)
        {
            drawObjectByIndexDefault(-1, 9, 0);
            if(!animDone)
            {
                drawingText = true;
                drawStringAt(expandTemplate(menuFrame), 9, 1, false);
                drawingText = false;
            }
        }
        animTick = timer;
        runSceneObjects(9, false);
        if(isPressFlagSet(0x202010))
        {
            if(wantsExit)
            {
                Audio.stopMusic();
                if(attempts == 1)
                {
                    setScreen(15, 0);
                    for(int i1 = 0; i1 <= 9; i1++)
                    {
                        units[i1].posY = -25600;
                    }
                    board.posY = -25600;
                    int i3 = RandomUtil.random(0, 2) == 0 ? 0 : 1;
                    for(int j3 = 0; j3 < 9; j3++)
                    {
                        actorRows[j3 + 46].setAnimation(i3, 0);
                    }
                    kickoffDelay = 240;
                    kickoffPhase = 0;
                } else
                {
                    prepareMatch(2);
                    screenState = 5;
                }
                nextMode = RandomUtil.random(0, 2) != 0 ? 1 : 0;
            } else
            {
                currentMode = pendingMode;
            }
            Audio.playSound(15);
        }
    }
    
    // Replaces each "~N" placeholder in the string with a team name, player name or number.
    private static String expandTemplate(int i1)
    {
        String s1 = strings[i1];
        int i2 = 0;
        int i3 = s1.length();
        int i4 = currentPlayer;
        int i5 = cursorY;
        if(!playerSide)
        {
            i4 = cursorY;
            i5 = currentPlayer;
        }
        while(i2 < i3) 
        {
            char c1;
            if((c1 = s1.charAt(i2)) != '~')
            {
                i2++;
                continue;
            }
            String s2;
            int i7;
            if((i7 = s1.charAt(i2 + 1) - 48) == 0)
            {
                s2 = cityNameTable[i4 * 3];
            } else
            if(i7 == 1)
            {
                s2 = cityNameTable[i5 * 3];
            } else
            if(i7 == 2)
            {
                s2 = cardNames[nameIndexA];
            } else
            if(i7 == 3)
            {
                s2 = cardNames[nameIndexB];
            } else
            if(i7 == 8)
            {
                int i9 = playerSide ? 0 : 1;
                int i10;
                int i11 = i10 = !playerSide ? 10 : 0;
                short w1 = 0;
                for(int i8 = i10; i8 < i10 + 10; i8++)
                {
                    if(scoresB[i8 * 19 + 0] <= w1)
                    {
                        continue;
                    }
                    i11 = i8 - i10;
                    w1 = scoresB[i8 * 19 + 0];
                }

                s2 = cardNames[readUShortBE(cardData[i9], 12 + i11 * 2)];
            } else
            if(i7 == 7)
            {
                int i10 = readUShortBE(gameState2, 714);
                s2 = detailList[i10];
            } else
            {
                s2 = (new StringBuffer()).append("").append(indexOfCurrentSlot()).toString();
            }
            String s3;
            s1 = (new StringBuffer()).append(s1.substring(0, i2)).append(s3 = s2).append(s1.substring(i2 + 2)).toString();
            i2--;
            i3 += s3.length() - 2;
            if(i2 < 0)
            {
                i2 = 0;
            }
        }
        return s1;
    }
    
    private static void handleStageEnd()
    {
        Audio.playMusic(nextMode, true);
        render(false);
        updateAnimations();
        drawObjectByIndexDefault(-1, 15, 9);
        drawStringAt(null, 15, 10, false);
        if(isPressFlagSet(0x202010))
        {
            screenState = 5;
            lastEvent = gameMode;
            gameMode = 64;
            if((units[0].flags & 0x7fff0000) != 0)
            {
                facingRight = units[0].facingRight;
                applyCommand(0, 12);
            }
            setupScene();
            Audio.stopMusic();
        }
    }
    
}
