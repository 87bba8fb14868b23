import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
  public static final int[] cardRanks;
  public static final int[] cardSuits;
  public static final int[] cardValues;
  public static Graphics graphics;
  public static int cameraY;
  public static int idleFrames;
  public static Sprite[] sprites;
  static int scrollTop;
  public static int cursorY;
  public static boolean playerSide;
  public static String[] strings;
  static int nextScreen;
  static int cursorY2;
  static int contentY;
  static int menuIndex;
  static int focusIndex;
  static int panelPhase;
  static int slideDir;
  static int slideOffset;
  static boolean exitRequested3;
  static byte cornerFlags;
  static byte[] gameState2;
  static boolean dialogOpen;
  static int scrollX;
  static int boxX;
  static String[] itemNames;
  static int itemTextIndex;
  static int pickedCell;
  static int deckSeed;
  static short[] scores;
  
  private static void playTurn(boolean includePlayer) {
    if (gameState2[724] != 0) {
      // Knockout stage: gameState2[724] matches, each played until one side reaches getLookahead() wins
      for (int match = 0; match < gameState2[724]; ++match) {
        int target = getLookahead();
        if (gameState2[742 + match * 2] < target && gameState2[742 + match * 2 + 1] < target) {
          if (includePlayer && (gameState2[726 + match * 2] == gameState2[40]
                  || gameState2[726 + match * 2 + 1] == gameState2[40])) {
            if (pickedCell == -1) {
              computeRatio(1, 2, true);
              computeRatio(12, 13, true);
              computeRatio(20, 21, true);
              computeRatio(31, 32, true);
              pickedCell = chooseWinner();
            }

            int slot = pickedCell % 10;
            if (gameState2[726 + match * 2] == gameState2[40]) {
              writeShortBE(gameState2, 758 + match * 4, scores[0]);
              writeShortBE(gameState2, 758 + match * 4 + 2, scores[19]);
              if (scores[0] > scores[19]) {
                writeShortBE(gameState2, 790 + match * 4, slot + gameState2[726 + match * 2] * 10);
                ++gameState2[742 + match * 2];
                ++gameState2[516 + slot + gameState2[40] * 10];
              } else {
                writeShortBE(gameState2, 790 + match * 4 + 2, slot + gameState2[726 + match * 2 + 1] * 10);
                ++gameState2[742 + match * 2 + 1];
                ++gameState2[516 + slot + gameState2[726 + match * 2 + 1] * 10];
              }
            } else {
              writeShortBE(gameState2, 758 + match * 4, scores[19]);
              writeShortBE(gameState2, 758 + match * 4 + 2, scores[0]);
              if (scores[0] > scores[19]) {
                writeShortBE(gameState2, 790 + match * 4 + 2, slot + gameState2[726 + match * 2 + 1] * 10);
                ++gameState2[742 + match * 2 + 1];
                ++gameState2[516 + slot + gameState2[40] * 10];
              } else {
                writeShortBE(gameState2, 790 + match * 4, slot + gameState2[726 + match * 2] * 10);
                ++gameState2[742 + match * 2];
                ++gameState2[516 + slot + gameState2[726 + match * 2] * 10];
              }
            }
          } else {
            // Simulated match; the side passed first to generateBoard alternates by round
            boolean firstAtHome = isVertical(gameState2[725], match * 2);
            byte[] fight = generateBoard(gameState2[firstAtHome ? 726 + match * 2 : 726 + match * 2 + 1],
                gameState2[firstAtHome ? 726 + match * 2 + 1 : 726 + match * 2]);
            writeShortBE(gameState2, 758 + match * 4, fight[firstAtHome ? 0 : 1]);
            writeShortBE(gameState2, 758 + match * 4 + 2, fight[firstAtHome ? 1 : 0]);

            if (fight[0] > fight[1] && firstAtHome || fight[0] < fight[1] && !firstAtHome) {
              int code = gameState2[726 + match * 2] * 10 + fight[2];
              writeShortBE(gameState2, 790 + match * 4, code);
              ++gameState2[742 + match * 2];
              ++gameState2[516 + code];
            } else {
              int code = gameState2[726 + match * 2 + 1] * 10 + fight[2];
              writeShortBE(gameState2, 790 + match * 4 + 2, code);
              ++gameState2[742 + match * 2 + 1];
              ++gameState2[516 + code];
            }
          }
        } else {
          writeShortBE(gameState2, 758 + match * 4, 0);
          writeShortBE(gameState2, 758 + match * 4 + 2, 0);
          writeShortBE(gameState2, 790 + match * 4, 0);
          writeShortBE(gameState2, 790 + match * 4 + 2, 0);
        }
      }

      boolean playerDecided = false;
      boolean playerWon = false;

      for (int match = 0; match < gameState2[724]; ++match) {
        int target = getLookahead();
        if ((gameState2[726 + match * 2] == gameState2[40] || gameState2[726 + match * 2 + 1] == gameState2[40])
            && (gameState2[742 + match * 2] == target || gameState2[742 + match * 2 + 1] == target)) {
          playerDecided = true;
          playerWon = gameState2[742 + match * 2] == target && gameState2[726 + match * 2] == gameState2[40]
              || gameState2[742 + match * 2 + 1] == target && gameState2[726 + match * 2 + 1] == gameState2[40];
          break;
        }
      }

      ++gameState2[725];
      randomizeDeck();
      boolean roundOver = true;

      for (int match = 0; match < gameState2[724]; ++match) {
        int lookahead = getLookahead();
        if (gameState2[742 + match * 2] < lookahead && gameState2[742 + match * 2 + 1] < lookahead) {
          roundOver = false;
          break;
        }
      }

      if (playerDecided && !playerWon) {
        roundOver = true;
      }

      if (roundOver) {
        if ((gameState2[724] <= 1 || !playerWon) && (gameState2[724] == 1 || !playerWon)) {
          if (!playerWon) {
            gameState2[829] = 16;
          } else {
            gameState2[829] = 32;
          }
        }

        gameState2[828] = 1;
      }
    } else {
      updateHands(includePlayer, true);
      if (includePlayer) {
        if (pickedCell == -1) {
          computeRatio(1, 2, true);
          computeRatio(12, 13, true);
          computeRatio(20, 21, true);
          computeRatio(31, 32, true);
          pickedCell = chooseWinner();
        }

        if (pickedCell == -1) {
          pickedCell = 0;
        }

        int slot = pickedCell % 10;
        writeShortBE(gameState2, 462 + gameState2[40] * 2, scores[0]);
        writeShortBE(gameState2, 462 + cursorY * 2, scores[19]);
        int code = scores[0] > scores[19] ? slot + gameState2[40] * 10 : slot + cursorY * 10;
        writeShortBE(gameState2, 426 + (scores[0] > scores[19] ? gameState2[40] : cursorY) * 2, code);
        if (!isBidInRange()) {
          if (playerSide) {
            placeShip(gameState2[40], cursorY, scores[0] > scores[19], code);
          } else {
            placeShip(cursorY, gameState2[40], scores[19] > scores[0], code);
          }
        }
      }

      boolean advance = true;
      if (gameState2[46] == capacityByMode[gameState2[41]] / 2) {
        if (gameState2[43] == 1) {
          advance = false;
          bubbleSortDeck();
          if (gameState2[40] == 15) {
            gameState2[44] = 1;
          }

          for (int index = 0; index < 8; ++index) {
            if (gameState2[696 + index] == gameState2[40]) {
              gameState2[44] = 1;
              break;
            }
          }

          if (gameState2[44] == 1) {
            advance = false;

            for (int index = 0; index < 18; ++index) {
              gameState2[498 + index] = 18;
            }

            boolean hasFifteen = false;

            for (int index = 0; index < 8; ++index) {
              if (gameState2[696 + index] == 15) {
                hasFifteen = true;
                break;
              }
            }

            int skipSlot = 8;
            if (!hasFifteen) {
              skipSlot = 7;
              if (gameState2[703] == gameState2[40]) {
                skipSlot = 6;
              }
            }

            for (int pair = 0; pair < 4; ++pair) {
              if (7 - pair == skipSlot) {
                gameState2[498 + gameState2[696 + pair]] = 79;
                gameState2[513] = gameState2[696 + pair];
              } else {
                gameState2[498 + gameState2[696 + pair]] = (byte) (gameState2[703 - pair] | 0x40);
                gameState2[498 + gameState2[703 - pair]] = gameState2[696 + pair];
              }
            }
          }

          randomizeDeck();
        } else {
          gameState2[46] = (byte) (capacityByMode[gameState2[41]] / 2 + 5);
          advance = true;
        }

        syncRecordStore(true);
      }

      if (gameState2[46] == capacityByMode[gameState2[41]] / 2 + 2
          || gameState2[46] == capacityByMode[gameState2[41]] / 2 + 3) {
        advance = resolveTrick();
      }

      if (advance) {
        if (gameState2[47] == 0) {
          refreshPlacement();
        }

        if (gameState2[47] == 1) {
          gameState2[47] = 2;
        }

        bubbleSortDeck();
        randomizeDeck();
      }
    }

    syncRecordStore(true);
  }

  private static void setTileCount(int count) {
    gameState2[724] = (byte) count;
    if (gameState2[42] == 1) {
      if (gameState2[724] == 8) {
        gameState2[724] = 4;
      }

      if (gameState2[724] == 4) {
        gameState2[726] = gameState2[696];
        gameState2[727] = gameState2[703];
        gameState2[728] = gameState2[697];
        gameState2[729] = gameState2[702];
        gameState2[730] = gameState2[698];
        gameState2[731] = gameState2[701];
        gameState2[732] = gameState2[699];
        gameState2[733] = gameState2[700];
      }

      if (gameState2[724] == 2) {
        gameState2[726] = gameState2[742] > gameState2[743] ? gameState2[726] : gameState2[727];
        gameState2[727] = gameState2[744] > gameState2[745] ? gameState2[728] : gameState2[729];
        gameState2[728] = gameState2[746] > gameState2[747] ? gameState2[730] : gameState2[731];
        gameState2[729] = gameState2[748] > gameState2[749] ? gameState2[732] : gameState2[733];
      }

      if (gameState2[724] == 1) {
        int coin = RandomUtil.nextInt(0, 2);
        if (coin == 0) {
          gameState2[726] = gameState2[742] > gameState2[743] ? gameState2[726] : gameState2[727];
          gameState2[727] = gameState2[744] > gameState2[745] ? gameState2[728] : gameState2[729];
        } else {
          gameState2[727] = gameState2[742] > gameState2[743] ? gameState2[726] : gameState2[727];
          gameState2[726] = gameState2[744] > gameState2[745] ? gameState2[728] : gameState2[729];
        }
      }
    } else if (gameState2[724] == 8) {
      int coin = RandomUtil.nextInt(0, 2);
      if (coin == 0) {
        gameState2[726] = gameState2[696];
        gameState2[727] = gameState2[697];
      } else {
        gameState2[727] = gameState2[696];
        gameState2[726] = gameState2[697];
      }

      gameState2[724] = 1;
    }

    gameState2[725] = 0;
    gameState2[828] = 0;

    for (int index = 726 + gameState2[724] * 2; index < 830; ++index) {
      gameState2[index] = 0;
    }

    syncRecordStore(true);
  }

  private static boolean isVertical(byte round, int slot) {
    boolean vertical = false;
    if (round < 2 || round == 4 || round == 6) {
      vertical = true;
    }
    if (slot % 2 == 1) {
      vertical = !vertical;
    }

    return vertical;
  }

  private static int getLookahead() {
    return 3;
  }
  
  private static void drawMenu2() {
    runSceneObjects(33, true);
    setClipRect(graphics, 0, 0, 240, 320);
    drawSpriteAt(43 + menuIndex, 33, 7, false);
    if (exitRequested3) {
      return;
    } else if (nextScreen == 7) {
      menuIndex = 0;
      focusIndex = 0;
      panelPhase = -1;
      cursorY2 = gameState2[829] != 32 && gameState2[829] != 16 ? 165 : 85;
      contentY = cursorY2 + 25;
      animatePanel(nextScreen);
      return;
    } else {
      if (gameState2[725] == 0) {
        sprites[21].drawFrame(graphics, 62, 121, 261, 0, 0, 0, 0, 0);
      }

      nextScreen = menuIndex;
      if (menuIndex == 1) {
        nextScreen = 8;
      } else if (menuIndex == 2) {
        nextScreen = 9;
      }

      if (animatePanel(nextScreen)) {
        return;
      } else {
        drawStringAt(menuIndex == 2 ? strings[282] : (menuIndex == 4 ? strings[406] : strings[276 + menuIndex]), 33, 19, false);
        drawStringAt(null, 33, 20, false);
        drawStringAt(null, 33, 21, false);
        drawSpriteObject(-1, -1, 33, 25);
        drawSpriteObject(-1, -1, 33, 24);
        if (isPressFlagSet(2105360)) {
          panelPhase = -1;
          if (menuIndex == 0) {
            if (gameState2[828] == 1) {
              menuIndex = 0;
              focusIndex = 0;
              panelPhase = -1;
              cursorY2 = gameState2[829] != 32 && gameState2[829] != 16 ? 165 : 85;
              contentY = cursorY2 + 25;
              nextScreen = 7;
              return;
            }

            slideDir = 1;
            slideOffset = -60;
          }

          focusIndex = 0;
          if (menuIndex == 1 || menuIndex == 2) {
            setupLayout(menuIndex);
          }

          Audio.play(15);
        } else if (isPressFlagSet(4100)) {
          menuIndex = (menuIndex + 5) % 6;
          if (menuIndex == 1 && gameState2[725] == 0) {
            menuIndex = (menuIndex + 5) % 6;
          }

          if (menuIndex == 3) {
            menuIndex = 2;
          }
        } else if (isPressFlagSet(16392)) {
          menuIndex = (menuIndex + 1) % 6;
          if (menuIndex == 1 && gameState2[725] == 0) {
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
    }
  }

  static final int[] capacityByMode;

}
