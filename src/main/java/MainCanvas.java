import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {

	public static final int[] offsetTable;
	public static final int[] sizeTable;
	public static Graphics graphics;
	public static int screenState;
	public static boolean running;
	public static int difficulty;
	public static Sprite[] sprites;
	public static int animFrame;
	static int scrollX;
	static int scrollY;
	static int shakeX;
	static int shakeY;
	static Player[] units;
	static RandomUtil[] enemies2;
	static RandomUtil[] panels;
	static Board board;
	static int introPhase;
	static int loadProgress;
	public static int menuCount;
	public static int bonusCounter;
	public static int currentPlayer;
	public static int cursorY;
	static int stateTimer;
	public static boolean playerSide;
	static final String[] buttonLabels;
	static String statusText;
	static boolean dialogActive;
	static int dialogIndex;
	static int dialogLine;
	static int dialogTimer;
	static int[][] collisionTable;
	static short[] scores;
	static byte[][][] boardData;
	static int gameMode;
	static boolean presetActive;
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
	public static final int[] colX;
	public static final int[] colorTable;
	public static final int[] colLabelX;
	public static final int[] colLabelY;
	public static final int[] valueX;
	public static final int[] valueY;
	public static final int[] cellY;
	public static final int[] cellX;
	public static final int[] cellAlpha;
	static int attackPhase;
	static int chargeCounter;
	static int flashTimer;
	static int hintKind;
	static int animIndex;
	static final int[] hintMinX;
	static final int[] hintMaxX;
	public static int hitFlag;
	static int gameState;
	public static int recordFrame;
	public static boolean replaying;
	public static int replayFrame;
	// replay buffer: recorded animation state of both enemies, five shorts per frame
	public static short[] savedState;
	public static int[] drawOrder;
	public static int lastAction;
	public static int playerIndex;
	public static int chaseTicks;
	public static byte[] headerBytes;
	public static int shakeTimer;
	public static String[] strings;
	static byte[] gameState2;
	static boolean canResumeGame;

	private static void loadCardSprites(int paramInt1, int paramInt2, boolean paramBoolean)
	{
		if (paramInt2 - paramInt1 == 0)
		{
			sprites[0] = new Sprite(createImageFromPack(openResource(strings[12]), 0));
			sprites[0].layerCount = 4;
			sprites[0].frameStride = 97;
			sprites[0].loadFrames(0, 0, -2, -1, false);
		}
		else if (paramInt2 - paramInt1 == 1)
		{
			sprites[1] = new Sprite(createImageFromPack(openResource(strings[13]), 0));
			sprites[1].loadFrames(0, 0, 5, -1, false);
		}
		else if (paramInt2 - paramInt1 == 2)
		{
			sprites[0].copyFrames(1, 0, 5, 0);
			sprites[0].loadFrames(1, 0, -2, 0, false);
			sprites[0].loadFrames(2, 0, -2, 0, false);
			sprites[0].loadFrames(3, 0, -2, 0, false);
		}
		else if (paramInt2 - paramInt1 == 3)
		{
			buildSelector(true, 0);
		}
		else if (paramInt2 - paramInt1 == 4)
		{
			buildSelectorPair(true, 0);
		}
		else if (paramInt2 - paramInt1 == 5)
		{
			if (paramBoolean)
			{
				buildSelector(false, 0);
				buildSelectorPair(false, 0);
				return;
			}
			else
			{
				sprites[0].copyFrames(0, 194, 194, 0);
				sprites[0].copyFrames(0, 291, 291, 194);
				sprites[0].copyFrames(0, 195, 195, 1);
				sprites[0].copyFrames(0, 292, 292, 98);
			}
		}
		else if (paramInt2 - paramInt1 == 6)
		{
			sprites[2] = new Sprite(createImageFromPack(openResource(strings[14]), 0));
			sprites[2].layerCount = 4;
			sprites[2].frameStride = 97;
			sprites[2].loadFrames(0, 0, -2, -1, false);
			sprites[3] = new Sprite(createImageFromPack(openResource(strings[15]), 0));
			sprites[3].loadFrames(0, 0, 5, -1, false);
			sprites[2].copyFrames(3, 0, 5, 0);
			sprites[2].loadFrames(1, 0, -2, 0, false);
			sprites[2].loadFrames(2, 0, -2, 0, false);
			sprites[2].loadFrames(3, 0, -2, 0, false);
			buildSelector(true, 2);
			buildSelectorPair(true, 2);
			if (paramBoolean)
			{
				buildSelector(false, 2);
				buildSelectorPair(false, 2);
				return;
			}
			else
			{
				sprites[2].copyFrames(2, 194, 194, 0);
				sprites[2].copyFrames(2, 291, 291, 194);
				sprites[2].copyFrames(2, 292, 292, 98);
				sprites[2].copyFrames(2, 195, 195, 1);
			}
		}
	}

	private static void buildHud()
	{
		sprites[5] = new Sprite(createImageFromPack(openResource(strings[17]), 0));
		sprites[5].loadFrames(0, 0, 13, -1, true);
		sprites[4] = new Sprite(createImageFromPack(openResource(strings[16]), 0));
		sprites[4].layerCount = 2;
		sprites[4].frameStride = sprites[5].frameStride;
		sprites[4].loadFrames(0, 0, -2, -1, false);
		sprites[4].copyFrames(5, 0, -1, 0);
		unloadSlot(5);
		sprites[4].loadPalette(strings[17], 1, 0, 0, 0);
		sprites[4].loadPalette(strings[17], 2, 0, 0, 1);
		sprites[4].loadFrames(1, 0, -2, 0, false);
	}

	private static void loadGameSprites(int paramInt1, int paramInt2)
	{
		if (paramInt2 - paramInt1 == 0)
		{
			sprites[6] = new Sprite(createImageFromPack(openResource(strings[18]), 0));
			sprites[6].loadFrames(0, 0, -1, -1, true);
		}
		else if (paramInt2 - paramInt1 == 1)
		{
			sprites[7] = new Sprite(createImageFromPack(openResource(strings[19]), 0));
			sprites[7].loadFrames(0, 0, -1, -1, true);
			sprites[7].copyFrames(6, 6, 6, 7);
		}
		else if (paramInt2 - paramInt1 == 2)
		{
			sprites[30] = new Sprite(createImageFromPack(openResource(strings[36]), 0));
			sprites[30].loadFrames(0, 0, -1, -1, true);
			sprites[9] = new Sprite(createImageFromPack(openResource(strings[21]), 0));
			sprites[9].loadPalettes(strings[21], 2);
		}
		else if (paramInt2 - paramInt1 == 3)
		{
			sprites[11] = new Sprite(createImageFromPack(openResource(strings[22]), 0));
			sprites[11].loadPalettes(strings[22], 1);
			sprites[12] = new Sprite(createImageFromPack(openResource(strings[23]), 0));
			sprites[12].loadPalettes(strings[23], 1);
			sprites[33] = new Sprite(createImageFromPack(openResource(strings[43]), 0));
			sprites[33].loadPalettes(strings[43], 1);
			sprites[13] = new Sprite(createImageFromPack(openResource(strings[24]), 0));
			sprites[13].loadPalettes(strings[24], 1);
		}
		else if (paramInt2 - paramInt1 == 4)
		{
			sprites[14] = new Sprite(createImageFromPack(openResource(strings[25]), 0));
			sprites[14].loadPalettes(strings[25], 1);
			int i = presetActive && (gameMode == 8 || gameMode == 16) ? 18 : playerSide ? currentPlayer : cursorY;
			sprites[15] = new Sprite(createImageFromPack(openResource(strings[26]), 0));
			if (i >= 18)
			{
				i = 18 + (i - 18 >> 1);
			}
			sprites[15].loadFrames(0, i, i, -1, true);
		}
		else if (paramInt2 - paramInt1 == 5)
		{
			sprites[16] = new Sprite(createImageFromPack(openResource(strings[27]), 0));
			sprites[16].loadFrames(0, currentPlayer << 1, (currentPlayer << 1) + 1, -1, false);
			sprites[16].loadFrames(0, cursorY << 1, (cursorY << 1) + 1, -1, true);
			sprites[17] = new Sprite(createImageFromPack(openResource(strings[28]), 0));
			sprites[17].loadFrames(0, 0, -1, -1, true);
			sprites[18] = new Sprite(createImageFromPack(openResource(strings[29]), 0));
			sprites[18].layerCount = 2;
			sprites[18].loadFramesAt(0, (currentPlayer << 1) + 1 + (playerSide ? 0 : 1), 0, -1, -1, false);
			sprites[18].loadFramesAt(1, (cursorY << 1) + 1 + (playerSide ? 1 : 0), 0, -1, -1, true);
		}
		else if (paramInt2 - paramInt1 == 6)
		{
			sprites[19] = new Sprite(createImageFromPack(openResource(strings[30]), 0));
			sprites[19].loadFrames(0, 0, -1, -1, true);
		}
		else if (paramInt2 - paramInt1 == 7)
		{
			if (gameMode != 8 && gameMode != 16)
			{
				sprites[8] = new Sprite(createImageFromPack(openResource(strings[20]), 0));
				sprites[8].loadFrames(0, animFrame * 4, 3 + animFrame * 4, -1, false);
				sprites[8].loadFrames(0, 12, -1, -1, true);
				sprites[23] = new Sprite(createImageFromPack(openResource(strings[32]), 0));
				sprites[23].loadFrames(0, 0, -1, -1, true);
				sprites[24] = new Sprite(createImageFromPack(openResource(strings[33]), 0));
				sprites[24].loadFrameRange(0, 1, -1, true);
				sprites[21].setSource(createImageFromPack(openResource(strings[48]), 0));
				sprites[21].loadFrameRange(0, currentPlayer, currentPlayer, false);
				sprites[21].loadFrameRange(0, cursorY, cursorY, true);
				// share the two selected frames of sprite 21 with sprite 24
				sprites[24].frameRects[3] = sprites[21].frameRects[currentPlayer];
				sprites[24].frameOffsets[6] = sprites[21].frameOffsets[currentPlayer << 1];
				sprites[24].frameOffsets[7] = sprites[21].frameOffsets[(currentPlayer << 1) + 1];
				sprites[24].frameRects[4] = sprites[21].frameRects[cursorY];
				sprites[24].frameOffsets[8] = sprites[21].frameOffsets[cursorY << 1];
				sprites[24].frameOffsets[9] = sprites[21].frameOffsets[(cursorY << 1) + 1];
				sprites[21].frameRects = null;
				return;
			}
			sprites[25] = new Sprite(createImageFromPack(openResource(strings[34]), 0));
			sprites[25].loadFrames(0, 0, -1, -1, true);
		}
		else if (paramInt2 - paramInt1 == 8)
		{
			loadMenuSprites();
			buildHud();
		}
	}

	private static void buildSelector(boolean paramBoolean, int paramInt)
	{
		int i = 0;

		if (paramBoolean)
		{
			if ((!playerSide))
			{
				i = currentPlayer * 2 + 1;
			}
			else
			{
				i = currentPlayer * 2;
			}
		}
		else if (playerSide)
		{
			i = cursorY * 2 + 1;
		}
		else
		{
			i = cursorY * 2;
		}

		int j = i;
		int k = paramBoolean ? 0 : 2;
		sprites[paramInt].loadPalette(paramInt == 0 ? strings[13] : strings[15], 1, j, k, 0);
		sprites[paramInt].copyFrames(paramInt, (k + 1) * 97 + 0, (k + 1) * 97 + 0, k * 97 + 0);
	}

	private static void buildSelectorPair(boolean paramBoolean, int paramInt)
	{
		int i = 0;
		int j = 0;
		j = paramBoolean ? 0 : 2;
		i = paramBoolean ? 0 : 2;
		sprites[paramInt].loadPalette(paramInt == 0 ? strings[13] : strings[15], 2, j, i, 1);
		sprites[paramInt].loadPalette(paramInt == 0 ? strings[13] : strings[15], 2, j + 1, i + 1, 1);
	}

	private static void drawSlot(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
		int i = 0;
		i = paramInt1 == 0 ? 1 : 3;
		int j = paramBoolean ? 0 : 2;
		if (sprites[i].frames[(paramInt4 * sprites[i].frameStride) + 6 + (paramInt3 * 9)] == null)
		{
			sprites[i].loadFrames(paramInt4, 6 + paramInt3 * 9, 6 + paramInt3 * 9 + 9 - 1, -1, false);
		}
		sprites[paramInt1].copyFrames(i, j * 97 + 6 + paramInt2 * 9, j * 97 + 6 + paramInt2 * 9 + 9 - 1, (paramInt4 * sprites[i].frameStride) + 6 + (paramInt3 * 9));
		sprites[paramInt1].copyFrames(i, (j + 1) * 97 + 6 + paramInt2 * 9, (j + 1) * 97 + 6 + paramInt2 * 9 + 9 - 1, (paramInt4 * sprites[i].frameStride) + 6 + (paramInt3 * 9));
	}

	private static void advanceStage() {
		int i = 0;
		i = (presetActive) ? gameState2[40] : 18;

		runSceneObjects(30, true);
		drawObjectByIndexDefault(-1, 30, 5);
		drawObjectByIndexDefault(introPhase * 100 / 13, 30, 8);

		if (introPhase == 0) {
			playerSide = true;
			loadCards(i, -1, false);
		} else if ((introPhase >= 1) && (introPhase <= 7)) {
			loadCardSprites(1, introPhase, false);
		} else if (introPhase == 8) {
			int j = 197;

			if (gameMode == 16) {
				j = 196;
			}

			activePlayer = new Player(0, j);

			for (int k = 9; k >= 0; k--) {
				activePlayer.load(boardData[0][k]);
				activePlayer.currentPaletteRow = activePlayer.paletteRow;
				activePlayer.teamSprite = activePlayer.team == 0 ? 0 : 2;
				activePlayer.squadIndex = k;
				activePlayer.stamina = 100;
				drawSlot(true, activePlayer.teamSprite, activePlayer.squadIndex, activePlayer.skinIndex, activePlayer.paletteRow);
			}
		} else if (introPhase == 9) {
			unloadSlot(1);
			unloadSlot(3);
		} else {
			if (introPhase >= 13) {
				introPhase = 0;
				setScreen(13, 0);
				setScreen(14, 0);
				resetInputState();
				return;
			}
			resetInputState();
		}

		resetInputState();
		introPhase += 1;
	}

	private static void clearStage() {
		activePlayer = null;
		unloadSlot(0);
		unloadSlot(2);
	}

	private static void render(boolean showCursor) {
		cursorVisible = showCursor;
		if ((gameState == 0) || (gameState == 4)) {
			if ((hitFlag > 0) && (!replaying)) {
				updateScatter();
				drawCameraView(showCursor);
			} else {
				updateScatter();
				updateViewport((scrollX + shakeX), (scrollY + shakeY + 0));
				drawSprites();
			}

			setClipRect(graphics, 0, 0, 240, 320);

			if (gameMode == 8) {
				drawTimer();
			} else if ((gameMode == 16) && (!Player.sceneLocked)) {
				if ((Player.scenePhase == 0) || (Player.scenePhase == 1) || (Player.scenePhase == 4)) {
					panels[0].highlighted = false;
					panels[0].draw(graphics, showCursor);
				}
			}

			int slot = recordFrame * 5;

			int j = replayFrame * 5;

			if (!replaying) {
				savedState[(slot + 0 + 0)] = (short) (
						(enemies2[0].frameIndex | enemies2[0].sequence << 8) & 0xFFFF);

				savedState[(650 + slot + 0)] = (short) (
						(enemies2[1].frameIndex | enemies2[1].sequence << 8) & 0xFFFF);
			} else {
				showCursor = false;

				enemies2[0].frameIndex = (savedState[(0 + j + 0)] & 0xFF);
				enemies2[1].frameIndex = (savedState[(650 + j + 0)] & 0xFF);

				enemies2[0].sequence = (savedState[(0 + j + 0)] >> 8 & 0xFF);
				enemies2[1].sequence = (savedState[(650 + j + 0)] >> 8 & 0xFF);
			}

			sortByPriority();
			board.drawBackground(graphics);

			for (int idx = 0; idx < drawOrder.length; idx++) {
				if (drawOrder[idx] < 10) {
					units[drawOrder[idx]].draw(graphics, showCursor);
				} else if (drawOrder[idx] < 12) {
					enemies2[(drawOrder[idx] - 10)].draw(graphics, showCursor);
				} else {
					board.draw(graphics, showCursor);
				}
			}

			if ((screenState != 41) && (!replaying)) {
				if ((units[playerIndex].stateFlags == 2) || (units[playerIndex].stateFlags == 131072)) {
					int i2 = RandomUtil.toScreenX(units[playerIndex].worldX);

					int i3 = RandomUtil.toScreenY(units[playerIndex].worldY);

					if (!units[playerIndex].isOnScreen()) {
						if (i2 > 240) {
							drawAnimation(30, 3, cursorTime, 240, i3 - 20, 0, 1);
						} else if (i2 < 0) {
							drawAnimation(30, 3, cursorTime, 0, i3 - 20, 0, 0);
						}
					} else {
						if (((Player.kickState >= 0) && (Player.kickState <= 4)) || (blinkTimer > 0)) {
							if (blinkTimer % 2 == 0) {
								drawAnimation(6, 3, Player.kickTimer, i2, i3 - 100, 0, 0);
							}

							if ((showCursor) && (blinkTimer > 0)) {
								blinkTimer += -1;
							}

						}
						else if (Player.showPassHint) {
							drawAnimation(30, 6, cursorTime, i2, i3 - 100, 0, 0);

							Player.showPassHint = false;
						}
						else if (Player.showShotHint) {
							if (Player.shotTarget == -1) {
								drawAnimation(30, 22, cursorTime, i2, i3 - 100, 0, 0);
							} else {
								drawAnimation(30, 11, cursorTime, i2 + (playerSide ? 32 : -32), i3 - 40, 0, 0);
							}

							Player.showShotHint = false;
						}

						if ((hintKind == 3) && (units[playerIndex].hasBall)) {
							if (flashTimer % 2 == 0) {
								drawAnimation(30, animIndex, chargeCounter, i2, i3 - 100, 0, 0);
							}

							if (!isKeyFlagSet(256) && (attackPhase == 0)) {
								attackPhase = ((chargeCounter > hintMinX[(animIndex - 15)]) && (chargeCounter < hintMaxX[(animIndex - 15)])) ? 1 : 2;

								flashTimer = 4;
							}

							if ((showCursor) && (flashTimer > 0)) {
								flashTimer += -1;
							}

						}

					}

				}

				if ((lastAction != -1) && (!units[lastAction].isOnScreen())) {
					int i2 = RandomUtil.toScreenX(units[lastAction].worldX);

					int i3 = RandomUtil.toScreenY(units[lastAction].worldY);

					if (i2 > 240) {
						drawAnimation(30, 4, cursorTime, 240, i3 - 20, 0, 1);
					} else if (i2 < 0) {
						drawAnimation(30, 4, cursorTime, 0, i3 - 20, 0, 0);
					}

				}

			}

			if (shakeTimer >= 0) {
				drawBox(0, -1, shakeX < 0 ? 0 : 240 - shakeX, 0, shakeX < 0 ? -shakeX : shakeX, 320);
				drawBox(0, -1, 0, shakeY < 0 ? 0 : 320 - shakeY, 240, shakeY < 0 ? -shakeY : shakeY);
			}

			if ((gameMode < 8) && (!replaying)) {
				drawClock();
			} else if (gameMode == 16) {
				drawBattleStatus();
			} else if ((gameMode == 8) && (units[0].animState == 100)) {
				drawAnimation(14, gameState2[6] * 16 + 15, units[0].animTime, 120, 160, 0, 0);
			}

			if ((showCursor) && (!replaying)) {
				updateAnimations();
				updateCharge();

				if ((gameState != 0) && (gameState == 4)) {
					drawPauseScreen();
				}

				updateScreen2();
			}

			if ((showCursor) && (canResumeGame)) {
				drawAnimation(30, 23, cursorTime, 9, 312, 0, 0);
			}

		} else {
			setClipRect(graphics, 0, 0, 240, 320);
			drawPauseScreen();
		}
	}

	private static void drawClock() {
		int i = currentPlayer;
		int j = cursorY;
		int k = fadeX;
		int slot = fadeY;
		int leftScore;
		int rightScore;
		if (!units[0].homeSide) {
			i = cursorY;
			j = currentPlayer;
			k = fadeY;
			slot = fadeX;

			if (k > 12) {
				leftScore = highlightY;
			} else {
				leftScore = scores[19];
			}

			if (slot > 12) {
				rightScore = highlightX;
			} else {
				rightScore = scores[0];
			}

		} else {
			if (k > 12) {
				leftScore = highlightX;
			} else {
				leftScore = scores[0];
			}

			if (slot > 12) {
				rightScore = highlightY;
			} else {
				rightScore = scores[19];
			}

		}

		int i2 = scrollX + 120 - 360;
		i2 = i2 * 55 / 188;

		setClipRect(graphics, 0, 0, 240, 320);

		sprites[8].draw(graphics, animFrame, 120 - i2, 0, 0, 0, 0, 0, -1);
		sprites[16].draw(graphics, i << 1, cellY[animFrame] - i2, cellAlpha[animFrame], 0, 0, 0, 0, -1);
		sprites[16].draw(graphics, (j << 1) + 1, cellX[animFrame] - i2, cellAlpha[animFrame], 1, 0, 0, 0, -1);

		// the score blinks while its counter is counting down
		if ((k < 0) || (k % 6 <= 3)) {
			layoutText(String.valueOf(leftScore), colX[animFrame] - i2, cursorFrames[animFrame], 8208);
		}

		if ((slot < 0) || (slot % 6 <= 3)) {
			layoutText(String.valueOf(rightScore), colorTable[animFrame] - i2, cursorFrames[animFrame], 8208);
		}

		fadeY--;
		fadeX--;
		int i3;
		String minutes;
		if ((i3 = countdownPart(0)) < 10) {
			minutes = "0".concat(String.valueOf(i3));
		} else {
			minutes = String.valueOf(i3);
		}

		layoutText(minutes, colLabelX[animFrame] - i2, colLabelY[animFrame], 12320);

		clockText = minutes.concat(":");
		layoutText(":", colLabelX[animFrame] - i2, colLabelY[animFrame], 12288);
		int i4;
		String seconds;
		if ((i4 = countdownPart(1)) < 10) {
			seconds = "0".concat(String.valueOf(i4));
		} else {
			seconds = String.valueOf(i4);
		}

		layoutText(seconds, colLabelX[animFrame] + 2 - i2, colLabelY[animFrame], 12288);

		clockText = clockText.concat(seconds);

		int i5 = chaseTicks;
		String str;
		if (headerBytes[2] == 0) {
			str = "".concat(String.valueOf(i5));
		} else {
			str = "--";
		}

		layoutText(str, valueX[animFrame] - i2, valueY[animFrame], 16416);

		drawTransition(i2);
		drawMeters(i2);
	}

}
