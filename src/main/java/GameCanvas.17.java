import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] pageCounts = {3, 3, 2, 4};
    public static final int[] layoutTable;
    public static final int[] indexTable;
    public static GloftACBB midlet;
    public static Graphics graphics;
    public static int screenState;
    public static long tick;
    public static Sprite[] sprites;
    public static Sprite activeItem;
    public static int animFrame;
    static int introPhase;
    public static boolean playerSide;
    static boolean assetsLoaded;
    static int courtSlot;
    static int transitionStep;
    static int selectFlags;
    static int attackerSeat;
    static short[] scores;
    static int animFrame2;
    static int menuFrame;
    static int gameMode;
    public static boolean centerText;
    public static String[] strings;
    static byte[] gameState2;
    static int scrollY3;
    static int scrollStep;
    static short[] recordOffsets;
    static byte[] sceneData;
    static int screenId;
    static int menuIndex;
    static int menuCount2;
    static int animTick;
    static boolean animDone;
    static int offsetX;
    static int colorOverride2;
    static int colorOverride;
    static int drawX;
    static int drawY;
    static boolean helpShown;

    private static void showPageList() {
        runSceneObjects(22, true);
        int countSum = 0;
        int totalRows = pageCounts.length;
        for (int idx = 0; idx < menuIndex; idx++) {
            countSum += pageCounts[idx];
        }
        int rowY = 65;
        int rowStep = (pageCounts[menuIndex] == 2) ? 120 : 60;
        for (int row = 0; row < pageCounts[menuIndex]; row++) {
            drawArcAt(0xff0000, 0, 10, rowY, 10, 10);
            drawWrappedText(strings[293 + countSum + row], 30, rowY, 0xc1000, 200);
            rowY += rowStep;
        }
        drawSceneText((menuIndex + 1) + "/" + totalRows, 22, 9, false);
        if (isPressFlagSet(1048576)) {
            setScreen(23, 0);
            return;
        }
        if (isPressFlagSet(0x204008)) {
            menuIndex = (menuIndex + 1) % totalRows;
        } else if (isPressFlagSet(0x1004)) {
            menuIndex = (menuIndex - 1 + totalRows) % totalRows;
        }
    }

    private static void showIntro() {
        runSceneObjects(0, true);
        if (introPhase == 0) {
            scrollY3 = 0x11d00;
            scrollStep = 0;
            introPhase = 1;
        }
        if (introPhase == 1) {
            showCredits();
        }
        if (introPhase == 2) {
            drawWrappedText(strings[383], 120, 160, 0xd1010, 220);
        }
        if (isPressFlagSet(1048576)) {
            setScreen(31, 0);
        }
    }

    // Scroll positions are kept in 8.8 fixed point.
    private static void showCredits() {
        setClipRect(graphics, 0, 80, 240, 200);
        int centerY = 0xa000;
        scrollY3 -= 512;
        int curY = scrollY3;
        int fontHeight = 0;
        for (int idx = 0; idx < 10; idx++) {
            if (idx == 0) {
                centerText = false;
                int lines = drawWrappedText(strings[398], 120, curY >> 8, 0xd1010, 220);
                centerText = true;
                fontHeight = lines + 2;
            } else if (idx != 9) {
                centerText = false;
                fontHeight = drawWrappedText(strings[374 + idx], 120, curY >> 8, 0xd1010, 220);
                centerText = true;
            }
            fontHeight = fontHeight + 1;
            fontHeight = 13 * fontHeight << 8;
            if (idx == 0 && curY < 0x14000 && curY + fontHeight > 0) {
                int lines = drawWrappedText(strings[398], 120, curY >> 8, 0xd1010, 220);
                drawWrappedText(strings[373] + " " + GloftACBB.creditsValue, 120, (curY >> 8) + 13 * (lines + 1), 0xd1011, 220);
            } else if (idx != 9 && curY < 0x14000 && curY + fontHeight > 0) {
                drawWrappedText(strings[374 + idx], 120, curY >> 8, 0xd1010, 220);
            } else if (idx == 9 && curY < 0x14000) {
                curY += 0x6400;
                if (curY < centerY) {
                    curY = centerY;
                    scrollStep++;
                }
                if (scrollStep < 50) {
                    drawWrappedText(strings[383], 120, curY >> 8, 0xd1010, 220);
                } else {
                    introPhase++;
                }
            }
            curY += fontHeight;
        }
        setClipRect(graphics, 0, 0, 240, 320);
    }

    private static void loadSceneData() {
        recordOffsets = new short[50];
        try {
            DataInputStream in = openResource(strings[52]);
            int total = in.readUnsignedShort();
            sceneData = new byte[total - 100];
            for (int idx = 0; idx < 50; idx++) {
                recordOffsets[idx] = (short) in.readUnsignedShort();
            }
            in.read(sceneData, 0, total - 100);
            closeStream(in);
        } catch (Exception e) {
        }
    }

    private static void runSceneObjects(int recordIdx, boolean animating) {
        int start = 0;
        if (recordIdx != 0) {
            start = recordOffsets[recordIdx - 1];
        }
        if (animating) {
            animDone = false;
            animTick++;
            menuCount2 = sceneData[start] + 1;
        }
        int pos = findObjectOffset(recordIdx, 0);
        int idx = sceneData[pos - 1];
        for (int k = 0; k < idx; k++) {
            pos = processObject(pos, animating);
        }
    }

    private static int findObjectOffset(int recordIdx, int objIdx) {
        int start = 0;
        if (recordIdx != 0) {
            start = recordOffsets[recordIdx - 1];
        }
        int pos = start + 1;
        int count = sceneData[pos++];
        if (objIdx >= 0 && objIdx < count) {
            int idx = 0;
            while (idx++ < objIdx) {
                pos += sceneData[pos] + 1;
            }
            return pos;
        }
        return -1;
    }

    private static int processObject(int pos, boolean animating) {
        int end = pos + sceneData[pos] + 1;
        pos++;
        int type = sceneData[pos++];
        int spriteIdx = sceneData[pos++];
        int flags = sceneData[pos++];
        boolean triggered = false;
        if ((flags & 4) != 0) {
            if (!animating || sceneData[pos] != menuIndex) {
                pos += 5;
            } else {
                pos += 5;
                triggered = true;
                spriteIdx++;
            }
        }
        if ((flags & 16) != 0) {
            return end;
        }
        if (type == 1) {
            if ((flags & 4) == 0 || triggered) {
                drawSceneObject(pos, -1, animating);
            }
            return end;
        }
        if (animDone && animating) {
            return end;
        }
        if (type == 0) {
            drawFilledRect(pos);
        } else if (type == 2 || type == 3 || type == 17) {
            drawTextOrSprite(type, pos, triggered, null, flags);
        } else {
            drawX = readShortBE(sceneData, pos);
            pos += 2;
            drawY = readShortBE(sceneData, pos);
            pos += 2;
            int frame = sceneData[pos];
            int spriteId = mapSpriteType(type);
            if (type == 4 || type == 6 || type == 11 || type == 12) {
                sprites[spriteId].paint(graphics, spriteIdx, drawX, drawY, 0, 0, 0, frame, -1);
            } else {
                int loops = animTick;
                if ((flags & 32) != 0 && animTick >= sprites[spriteId].frameCount(spriteIdx)) {
                    loops = sprites[spriteId].frameCount(spriteIdx) - 1;
                }
                if (type == 7) {
                    spriteIdx = spriteIdx + gameState2[6] * 27;
                }
                drawSpriteFrame(spriteId, spriteIdx, loops, drawX, drawY, frame, 0);
            }
        }
        return end;
    }

    private static int mapSpriteType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                return -1;
            case 4:
            case 5:
                return 20;
            case 6:
            case 8:
                return 21;
            case 7:
                return 22;
            case 9:
                return 19;
            case 10:
                return 25;
            case 11:
                return 26;
            case 12:
                return 27;
            case 13:
                return 28;
            case 14:
                return 15;
            case 15:
                return 27;
            case 16:
                return 32;
            case 18:
                return 30;
        }
    }

    private static void drawFilledRect(int pos) {
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int color = readIntBE(sceneData, pos);
        pos += 4;
        int x2 = drawX + readShortBE(sceneData, pos);
        pos += 2;
        int y2 = drawY + readShortBE(sceneData, pos);
        graphics.setColor(color);
        drawLineAt(drawX, drawY, x2, y2);
    }

    private static void drawSceneObject(int pos, int width, boolean animating) {
        drawObjectAt(pos, width, animating, 0);
    }

    private static void drawObjectAt(int pos, int width, boolean animating, int mode) {
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int color1 = readIntBE(sceneData, pos);
        pos += 4;
        int color2 = readIntBE(sceneData, pos);
        pos += 4;
        int w = readShortBE(sceneData, pos);
        pos += 2;
        int h = readShortBE(sceneData, pos);
        if (width != -1) {
            width = w * width / 100;
        }
        if (mode == 1) {
            drawX = drawX + w - width;
        }
        if (colorOverride != 0) {
            color1 = colorOverride;
        }
        pos += 2;
        int drawStyle = sceneData[pos];
        int animS = sceneData[++pos];
        if (!animating || animS <= 0 || animTick > animS + 1) {
            if (animating && animDone) {
                return;
            }
        } else {
            animDone = true;
            pos++;
            int endX = readShortBE(sceneData, pos);
            pos += 2;
            int endY = readShortBE(sceneData, pos);
            drawX = endX - animTick * (endX - drawX) / (animS + 1);
            drawY = endY - animTick * (endY - drawY) / (animS + 1);
            w = w * animTick / (animS + 1);
            h = h * animTick / (animS + 1);
        }
        if (drawStyle != 8) {
            drawBox(drawX, drawY, width >= 0 ? width : w, h, drawStyle);
        } else {
            drawArcAt(color1, color2, drawX, drawY, width >= 0 ? width : w, h);
        }
    }

    private static void drawTextOrSprite(int type, int pos, boolean selected, String override, int flags) {
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int color = sceneData[pos];
        int textId = readShortBE(sceneData, ++pos);
        if ((textId < 0 || textId >= strings.length) && override == null) {
            return;
        }
        pos += 2;
        int width = readShortBE(sceneData, pos);
        pos += 2;
        int bgColor = sceneData[pos] & 0xff;
        if (selected) {
            color = 1;
        }
        if (colorOverride2 > 0) {
            color = colorOverride2;
        }
        int fontFlags = color | (bgColor << 16);
        if (sceneData[++pos] == 0) {
            fontFlags |= 0;
        } else if (sceneData[pos] == 1) {
            fontFlags |= 16;
        } else {
            fontFlags |= 32;
        }
        if (type == 2 || type == 17) {
            fontFlags |= 0;
        } else if (type == 3) {
            fontFlags |= 4096;
        }
        String text = override != null ? override : strings[textId];
        if ((flags & 8) != 0) {
            drawTextLine(text, drawY, fontFlags);
        } else {
            drawWrappedText(text, drawX + offsetX, drawY, fontFlags, width);
        }
    }

    private static void drawSceneText(String text, int recordIdx, int objIdx, boolean selected) {
        int pos;
        if ((pos = findObjectOffset(recordIdx, objIdx)) == -1) {
            return;
        }
        pos++;
        int type;
        if ((type = sceneData[pos++]) != 2 && type != 3 && type != 17) {
            return;
        }
        pos++;
        int flags = sceneData[pos++];
        if ((flags & 4) != 0) {
            pos += 5;
        }
        drawTextOrSprite(type, pos, selected, text, flags);
    }

    private static void drawObjectByIndex(int percent, int recordIdx, int objIdx, int mode) {
        int pos;
        if ((pos = findObjectOffset(recordIdx, objIdx)) == -1) {
            return;
        }
        pos++;
        int type;
        if ((type = sceneData[pos++]) != 1) {
            return;
        }
        pos++;
        int flags = sceneData[pos++];
        if ((flags & 4) != 0) {
            pos += 5;
        }
        drawObjectAt(pos, percent, true, mode);
    }

    private static void drawObjectByIndexDefault(int percent, int recordIdx, int objIdx) {
        drawObjectByIndex(percent, recordIdx, objIdx, 0);
    }

    private static void drawSpriteObject(int spriteOverride, int frameOverride, int recordIdx, int objIdx) {
        int pos;
        if ((pos = findObjectOffset(recordIdx, objIdx)) == -1) {
            return;
        }
        pos++;
        int type;
        if ((type = sceneData[pos++]) != 5 && type != 8 && type != 10 && type != 7) {
            return;
        }
        int soundId = sceneData[pos++];
        if (type == 7) {
            if (spriteOverride == -1) {
                soundId += gameState2[6] * 27;
            } else {
                spriteOverride += gameState2[6] * 27;
            }
        }
        int flags = sceneData[pos++];
        if ((flags & 4) != 0) {
            pos += 5;
        }
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int frame = sceneData[pos];
        int spriteId = mapSpriteType(type);
        int spriteIdx = spriteOverride == -1 ? soundId : spriteOverride;
        long frameIdx = frameOverride == -1 ? tick : frameOverride;
        drawSpriteFrame(spriteId, spriteIdx, frameIdx, drawX, drawY, frame, 0);
    }

    private static void drawSpriteAt(int frameOverride, int recordIdx, int objIdx, boolean mirror) {
        int pos;
        if ((pos = findObjectOffset(recordIdx, objIdx)) == -1) {
            return;
        }
        pos++;
        int type;
        if ((type = sceneData[pos++]) != 4 && type != 6 && type != 12 && type != 13 && type != 14) {
            return;
        }
        int soundId = sceneData[pos++];
        int flags = sceneData[pos++];
        if ((flags & 4) != 0) {
            pos += 5;
        }
        drawX = readShortBE(sceneData, pos);
        pos += 2;
        drawY = readShortBE(sceneData, pos);
        pos += 2;
        int frame = sceneData[pos];
        int spriteId = mapSpriteType(type);
        int soundIdx = frameOverride == -1 ? soundId : frameOverride;
        if (mirror) {
            soundIdx++;
        }
        if (type != 14) {
            sprites[spriteId].paint(graphics, soundIdx, drawX + offsetX, drawY, 0, 0, 0, frame, -1);
        } else {
            sprites[spriteId].paintPart(graphics, soundIdx, drawX, drawY, frame, 127);
        }
    }

    private static void resetRoundState() {
        if (isPressFlagSet(65538)) {
            menuIndex = (menuIndex + 1 + menuCount2) % menuCount2;
            resetInputState();
        }
        if (isPressFlagSet(1025)) {
            menuIndex = (menuIndex - 1 + menuCount2) % menuCount2;
            resetInputState();
        }
    }

    static void setScreen(int next, int subIndex) {
        if (next == 30) {
            screenState = 4;
            animFrame2 = -1;
            if (gameMode == 8) {
                menuFrame = (RandomUtil.randomInt(0, 2) + 314);
            } else if (gameMode == 16) {
                menuFrame = (RandomUtil.randomInt(0, 2) + 311);
            } else {
                menuFrame = (RandomUtil.randomInt(0, 7) + 297);
            }
        } else if (next == 25 || next == 26) {
            screenState = 33;
        } else if (next == 1) {
            screenState = 45;
            Audio.stopMusic();
        } else if (next == 46) {
            screenState = 34;
        } else if (next == 11) {
            screenState = 35;
            helpShown = false;
            courtSlot = -1;
        } else if (next == 7 || next == 35) {
            screenState = 36;
            transitionStep = 0;
        } else if (next == 43) {
            screenState = 39;
            resetRound();
            menuFrame = 252;
            int base = playerSide ? 0 : 19;
            int rival = playerSide ? 19 : 0;
            int roll = RandomUtil.randomInt(0, 3);
            if (scores[base + 0] > scores[rival + 0]) {
                if (scores[base + 0] > scores[rival + 0] + 15) {
                    menuFrame = roll == 0 ? 247 : 248;
                } else {
                    menuFrame = 249 + roll;
                }
            } else if (scores[base + 0] < scores[rival + 0]) {
                if (scores[base + 0] < scores[rival + 0] - 15) {
                    menuFrame = roll == 0 ? 256 : 257;
                } else {
                    menuFrame = 253 + roll;
                }
            }
        } else if (next == 49) {
            screenState = 2;
        } else if (next == 13) {
            screenState = 10;
        } else if (next == 31) {
            screenState = 3;
            Audio.playEffect(9, false);
        } else if (next == 24) {
            screenState = 40;
        } else if (next == 15) {
            screenState = 41;
        } else if (next == 44) {
            screenState = 42;
        } else if (next == 21) {
            screenState = 21;
        } else if (next == 0) {
            screenState = 25;
        } else if (next == 10) {
            screenState = 16;
        } else if (next == 17) {
            screenState = 14;
        } else if (next == 22) {
            screenState = 26;
        } else if (next == 23) {
            screenState = 44;
        } else if (next == 27) {
            resetRound();
        } else if (next == 6) {
            screenState = 22;
        }
        screenId = next;
        menuIndex = subIndex;
        menuCount2 = 0;
        animTick = 0;
    }
}
