import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] valueTable;
    public static final int[] offsetTable;
    public static Graphics graphics;
    public static int screenState;
    public static long lastFrameTime;
    public static long tickCount;
    public static int heldKeys;
    public static int pressedKeys;
    public static int activeKeys;
    public static int releasedKeys;
    public static int pendingPresses;
    public static int pendingReleases;
    public static int lastKey;
    public static int repeatCount;
    public static Sprite[] sprites;
    public static int portraitRow;
    static int mapWidth;
    static int mapHeight;
    static byte[] mapData;
    static Actor[] actors;
    static LeadActor leadActor;
    static String[][] textTable;
    static int[][] dataGrid;
    static int[][] extraGrid;
    static short[] scores;
    public static int rating;
    static int gameMode;
    static boolean insetVisible;
    static int[] shadePixels;
    public static long credits;
    static int cachedTileLeft;
    static int cachedTileTop;
    static int cachedTileRight;
    static int cachedTileBottom;
    public static short viewTop;
    public static short viewHeight;
    static short viewTileRows;
    public static boolean bufferDirty;
    public static Image tilesetPrimary;
    public static Image tilesetSecondary;
    public static int tilesetPrimaryColumns;
    public static int tilesetSecondaryColumns;
    static int bufferHeight;
    static Image bufferImage;
    public static Graphics bufferGraphics;
    static Image insetImage;
    public static Graphics insetGraphics;
    static int insetX;
    static int insetY;
    static int focusActor;
    static int portraitFrame;
    static final int[] portraitRowY;
    private static final byte[] accentGlyphs;
    static final int[] fontSprites;
    public static int textWidth;
    public static int textHeight;
    public static boolean textPaged;
    public static int pageStart;
    public static int nextPageStart;
    public static boolean textFinished;
    public static boolean textDrawEnabled;
    static final int[] cheatCodeWin;
    static final int[] cheatCodeLose;
    static final int[] cheatCodeCredits;
    static final int[] cheatCodeUnlock;
    static final int[] cheatCodeReset;
    static final int[] cheatCodeDebug;
    static boolean debugMode;
    static int cheatProgress;
    static int cheatIndex;
    public static boolean paused;
    public static int resumeSound;
    static byte[] settings;
    static boolean inMatch;

    // Draws the visible map area from the wrap-around tile buffer, rendering only the tiles that scrolled in.
    private static void drawMap(int scrollX, int scrollY) {
        int tileX;
        int tileRight = (tileX = scrollX >> 4) + 15;
        int tileY;
        int tileBottom = (tileY = scrollY >> 4) + viewTileRows;
        redraw: {
            if (!bufferDirty) {
                int maxX;
                int minX;
                if (cachedTileLeft > tileX) {
                    maxX = cachedTileLeft;
                    minX = tileX;
                } else {
                    maxX = tileX;
                    minX = cachedTileLeft;
                }
                if (maxX - minX <= 16) {
                    int maxY;
                    int minY;
                    if (cachedTileTop > tileY) {
                        maxY = cachedTileTop;
                        minY = tileY;
                    } else {
                        maxY = tileY;
                        minY = cachedTileTop;
                    }
                    if (maxY - minY <= viewHeight / 16 + 1) {
                        break redraw;
                    }
                }
            }
            bufferDirty = false;
            cachedTileLeft = tileX;
            cachedTileTop = tileY;
            cachedTileRight = tileRight;
            cachedTileBottom = tileBottom;
            renderTiles(tileX, tileY, tileRight, tileBottom);
        }
        if (cachedTileLeft != tileX) {
            int fromX;
            int toX;
            if (cachedTileLeft < tileX) {
                fromX = cachedTileRight + 1;
                toX = tileRight;
            } else {
                fromX = tileX;
                toX = cachedTileLeft - 1;
            }
            renderTiles(fromX, tileY, toX, tileBottom);
            cachedTileLeft = tileX;
            cachedTileRight = tileRight;
        }
        if (cachedTileTop != tileY) {
            int fromY;
            int toY;
            if (cachedTileTop < tileY) {
                fromY = cachedTileBottom + 1;
                toY = tileBottom;
            } else {
                fromY = tileY;
                toY = cachedTileTop - 1;
            }
            renderTiles(tileX, fromY, tileRight, toY);
            cachedTileTop = tileY;
            cachedTileBottom = tileBottom;
        }
        int bufferX = scrollX % 256;
        int bufferY = scrollY % bufferHeight;
        int bufferRight = (scrollX + 240) % 256;
        int bufferBottom = (scrollY + viewHeight) % bufferHeight;
        int srcX;
        int srcY;
        int width;
        int height;
        int dstX;
        int dstY;
        if (bufferRight > bufferX) {
            if (bufferBottom > bufferY) {
                srcX = bufferX;
                srcY = bufferY;
                width = 240;
                height = viewHeight;
                dstX = 0;
                dstY = viewTop;
            } else {
                blitBuffer(bufferX, bufferY, 240, viewHeight - bufferBottom, 0, viewTop);
                srcX = bufferX;
                srcY = 0;
                width = 240;
                height = bufferBottom;
                dstX = 0;
                dstY = viewTop + viewHeight - bufferBottom;
            }
        } else if (bufferBottom > bufferY) {
            blitBuffer(bufferX, bufferY, 240 - bufferRight, viewHeight, 0, viewTop);
            srcX = 0;
            srcY = bufferY;
            width = bufferRight;
            height = viewHeight;
            dstX = 240 - bufferRight;
            dstY = viewTop;
        } else {
            blitBuffer(bufferX, bufferY, 240 - bufferRight, viewHeight - bufferBottom, 0, viewTop);
            blitBuffer(bufferX, 0, 240 - bufferRight, bufferBottom, 0, viewTop + viewHeight - bufferBottom);
            blitBuffer(0, bufferY, bufferRight, viewHeight - bufferBottom, 240 - bufferRight, viewTop);
            srcX = 0;
            srcY = 0;
            width = bufferRight;
            height = bufferBottom;
            dstX = 240 - bufferRight;
            dstY = viewTop + viewHeight - bufferBottom;
        }
        blitBuffer(srcX, srcY, width, height, dstX, dstY);
    }

    private static void renderTiles(int left, int top, int right, int bottom) {
        int bufferY = (top << 4) % bufferHeight;
        for (int row = top; row <= bottom; row++) {
            int bufferX = (left << 4) % 256;
            for (int column = left; column <= right; column++) {
                int offset;
                if ((offset = column >= 0 && column < mapWidth && row >= 0 && row < mapHeight ? row * mapWidth + column << 1 : -1) >= 0) {
                    int tile = mapData[offset + 1] & 0xff | (mapData[offset] & 0xf) << 8;
                    int flipX = mapData[offset] & 0x80;
                    int flipY = mapData[offset] & 0x40;
                    int primary = (mapData[offset] & 0x20) == 0 ? 1 : 0;
                    int srcY = tile / (primary != 0 ? tilesetPrimaryColumns : tilesetSecondaryColumns) << 4;
                    int srcX = tile % (primary != 0 ? tilesetPrimaryColumns : tilesetSecondaryColumns) << 4;
                    int transform = 0;
                    if (flipX != 0) {
                        transform = 2;
                    }
                    if (flipY != 0) {
                        transform |= 1;
                    }
                    bufferGraphics.setClip(bufferX, bufferY, 16, 16);
                    Image tileset = primary != 0 ? tilesetPrimary : tilesetSecondary;
                    if (srcY + 16 <= tileset.getHeight()) {
                        bufferGraphics.drawRegion(tileset, srcX, srcY, 16, 16, transform, bufferX, bufferY, 20);
                    }
                }
                bufferX += 16;
                if (bufferX >= 256) {
                    bufferX -= 256;
                }
            }
            bufferY += 16;
            if (bufferY >= bufferHeight) {
                bufferY -= bufferHeight;
            }
        }
    }

    private static void blitBuffer(int srcX, int srcY, int width, int height, int dstX, int dstY) {
        setClip(graphics, dstX, dstY, width, height);
        drawImage(bufferImage, dstX - srcX, dstY - srcY);
        blitInset(srcX, srcY, width, height, dstX, dstY);
    }

    private static void updateInsetPosition() {
        int baseY;
        int offsetY;
        if (!leadActor.isFinished() && leadActor.state != 0) {
            insetX = MathUtil.toScreenX(leadActor.posX) - 30;
            baseY = MathUtil.toScreenY(leadActor.posY - leadActor.posZ);
            offsetY = -38;
        } else {
            insetX = MathUtil.toScreenX(actors[focusActor].posX) - 30;
            baseY = MathUtil.toScreenY(actors[focusActor].posY - actors[focusActor].posZ);
            offsetY = -65;
        }
        insetY = baseY + offsetY;
        if (insetX < 0) {
            insetX = 0;
        } else if (insetX + 60 > 240) {
            insetX = 180;
        }
        int clampedY;
        if (insetY < 0) {
            clampedY = 0;
        } else {
            if (insetY + 75 <= 320) {
                return;
            }
            clampedY = 245;
        }
        insetY = clampedY;
    }

    private static void blitInset(int srcX, int srcY, int width, int height, int dstX, int dstY) {
        if (insetVisible && dstX <= insetX + 60 && dstX + width >= insetX && dstY <= insetY + 75 && dstY + height >= insetY) {
            setClip(insetGraphics, dstX - insetX - 0, dstY - insetY - 0, width, height);
            insetGraphics.drawImage(bufferImage, dstX - srcX - insetX, dstY - srcY - insetY, 20);
            setClip(insetGraphics, 0, 0, 60, 75);
            return;
        }
    }

    private static void drawPortrait(int offset) {
        if (insetVisible) {
            int x = 100 - offset;
            int y = portraitRowY[portraitRow];
            setClip(graphics, x, y, 40, 49);
            if (portraitFrame >= 0) {
                if (portraitFrame < 50) {
                    if (portraitFrame < 5) {
                        graphics.setColor(0);
                        fillRect(x, y, 40, 49);
                        drawAnimation(23, 0, portraitFrame, x, y, 0, 0);
                        portraitFrame++;
                    } else if (portraitFrame < 20) {
                        drawAnimation(23, 1, portraitFrame - 5, x, y, 0, 0);
                        int flags = 0;
                        if (portraitFrame == 6) {
                            flags = 63;
                        } else if (portraitFrame == 7) {
                            flags = 127;
                        } else if (portraitFrame == 8) {
                            flags = 255;
                        } else if (portraitFrame >= 9) {
                            flags = 511;
                        }
                        if (flags != 0) {
                            sprites[24].drawFrame(graphics, 4, x, y, 0, flags);
                        }
                        portraitFrame++;
                    } else {
                        portraitFrame = -1;
                    }
                } else {
                    int frame = portraitFrame < 70 ? 2 : 3;
                    int start = portraitFrame < 70 ? 50 : 70;
                    if (portraitFrame < start + 9) {
                        setClip(graphics, x, y, 40, 49);
                        drawAnimation(23, 2, portraitFrame - start, x, y, 0, 0);
                        int flags = 0;
                        if (portraitFrame == start + 0) {
                            flags = 63;
                        } else if (portraitFrame == start + 1) {
                            flags = 127;
                        } else if (portraitFrame == start + 2) {
                            flags = 255;
                        } else if (portraitFrame >= start + 3) {
                            flags = 511;
                        }
                        if (flags != 0) {
                            sprites[24].drawFrame(graphics, frame, x, y, 0, flags);
                        }
                        portraitFrame++;
                    } else {
                        portraitFrame = -1;
                    }
                }
            } else {
                // Stretch the inset image to double size in place, column by column and then row by row
                for (int column = 0; column < 20; column++) {
                    setClip(insetGraphics, column * 2 - 0, 0, 2, 75);
                    insetGraphics.drawImage(insetImage, -column, 0, 20);
                }
                for (int row = 0; row < 25; row++) {
                    setClip(insetGraphics, 0, row * 2 - 0, 40, 2);
                    insetGraphics.drawImage(insetImage, 0, -row, 20);
                }
                setClip(insetGraphics, 0, 0, 40, 49);
                drawImage(insetImage, x, y);
            }
            sprites[24].drawFrame(graphics, 1, x, y, 0, 96);
            setClip(graphics, 0, 0, 240, 320);
        }
    }

    private static void drawBox(int fillColor, int borderColor, int x, int y, int width, int height) {
        setClip(graphics, 0, 0, 240, 320);
        if (fillColor != -1) {
            graphics.setColor(fillColor);
            graphics.fillRect(x + 0, y + 0, width, height);
        }
        if (borderColor != -1 && borderColor != fillColor) {
            graphics.setColor(borderColor);
            graphics.drawRect(x + 0, y + 0, width - 1, height - 1);
        }
    }

    private static void drawShade(int x, int y, int width, int height, int level) {
        int alpha = 224;
        if (level >= 0 && level < 7) {
            alpha = (2 << level) - 1;
        }
        setClip(graphics, x, y, width, height);
        for (int band = 0; band < height / 20 + 1; band++) {
            drawAlphaRgb(shadePixels, 0, x, y + band * 20, 240, 20, alpha);
        }
        setClip(graphics, 0, 0, 240, 320);
    }

    private static void setClip(Graphics target, int x, int y, int width, int height) {
        target.setClip(x + 0, y + 0, width, height);
    }

    private static void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1 + 0, y1 + 0, x2 + 0, y2 + 0);
    }

    private static void drawImage(Image image, int x, int y) {
        graphics.drawImage(image, x + 0, y + 0, 20);
    }

    private static void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x + 0, y + 0, width, height);
    }

    static void drawAlphaRgb(int[] pixels, int offset, int x, int y, int width, int height, int alpha) {
        int end = offset + width * height;
        int alphaBits = alpha << 24;
        if ((pixels[offset] & ~0xffffff) != alphaBits) {
            for (int i = offset; i < end; i++) {
                // Transparent pixels and the magenta key colour keep their alpha
                if (pixels[i] != 0 && (pixels[i] & 0xffffff) != 16711935) {
                    pixels[i] &= 0xffffff;
                    pixels[i] |= alphaBits;
                }
            }
        }
        graphics.drawRGB(pixels, offset, width, x + 0, y + 0, width, height, true);
    }

    private static void drawScrollingText(String text, int y, int style) {
        // Measure first, then repeat the text across the screen
        textDrawEnabled = false;
        drawText(text, 0, 0, style);
        textDrawEnabled = true;
        int x = (int) (-tickCount % ((textWidth + 40) / 2)) * 2;
        while (true) {
            int drawX = x;
            if (x >= 240) {
                return;
            }
            drawText(text, drawX, y, style);
            x = drawX + (textWidth + 40);
        }
    }

    private static int drawText(String text, int x, int y, int style) {
        return drawTextWrapped(text, x, y, style, 1000);
    }

    // '^' breaks the line, '|' followed by a digit switches the colour
    private static int drawTextWrapped(String text, int x, int y, int style, int maxWidth) {
        if (text == null) {
            return 0;
        }
        int length = text.length();
        int lineStart = 0;
        int pos = 0;
        int widest = 0;
        int fontBits = style & 0xf000;
        int color = style & 0xf;
        int lineHeight = ((style & 0xff0000) >> 16) - 0;
        textHeight = 0;
        if (textPaged) {
            lineStart = pos = pageStart;
            textFinished = false;
        }
        int alignment = style & 0xf0;
        int font = fontSprites[fontBits >> 12];
        int lines = 0;
        while (lineStart < length) {
            int lineWidth = 0;
            int breakPos = pos + 1;
            int breakWidth = 0;
            while (pos < length) {
                char ch;
                if ((ch = text.charAt(pos)) == '^') {
                    pos++;
                    break;
                }
                if (ch == '|') {
                    pos += 2;
                    continue;
                }
                if ((lineWidth += ch >= '!' && ch <= 'z' ? sprites[font].frameWidth(ch - 33)
                        : ch == '\u00a9' ? sprites[font].frameWidth(92)
                        : ch != '\u00ba' && ch != '\u00b0'
                        ? ch == '\u00a1' ? sprites[font].frameWidth(119)
                        : ch >= '\u00bf' && ch <= '\u00ff' ? sprites[font].frameWidth(accentGlyphs[ch - 191])
                        : ch == '{' ? sprites[font].frameWidth(97) : lineWidth == 0 ? 0 : 5 : sprites[font].frameWidth(93)) <= maxWidth) {
                    if (ch == ' ') {
                        char next = '\0';
                        if (pos + 1 < length) {
                            next = text.charAt(pos + 1);
                        }
                        if (next != '!' && next != ':') {
                            breakPos = pos;
                            breakWidth = lineWidth - 5;
                        }
                    } else if (ch == '.' || ch == '!' || ch == ':') {
                        breakPos = pos;
                        breakWidth = lineWidth;
                    }
                    pos++;
                    continue;
                }
                if (pos > 0) {
                    pos++;
                }
                if (breakWidth > 0) {
                    lineWidth = breakWidth;
                    pos = breakPos + 1;
                }
                break;
            }
            if (widest < lineWidth) {
                widest = lineWidth;
            }
            if (textDrawEnabled) {
                int drawX = alignment == 32 ? x - lineWidth : alignment == 16 ? x - lineWidth / 2 : x;
                int glyph;
                for (int i = lineStart; i < pos && (glyph = text.charAt(i)) != 94; i++) {
                    if (glyph == 124) {
                        color = text.charAt(i + 1) - 48;
                        i++;
                    } else {
                        int nextX;
                        advance: {
                            if (glyph < 128) {
                                if (glyph >= 33 && glyph <= 122) {
                                    glyph -= 33;
                                } else {
                                    if (glyph != 123) {
                                        nextX = drawX + (i != lineStart ? 5 : 0);
                                        break advance;
                                    }
                                    glyph = 97;
                                }
                            } else if (glyph == 169) {
                                glyph = 92;
                            } else if (glyph == 161) {
                                glyph = 119;
                            } else if (glyph != 186 && glyph != 176) {
                                if (glyph < 191 || glyph > 255) {
                                    nextX = drawX + (i != lineStart ? 5 : 0);
                                    break advance;
                                }
                                glyph = accentGlyphs[glyph - 191];
                            } else {
                                glyph = 93;
                            }
                            if (y < -lineHeight || y > 320 + lineHeight) {
                                continue;
                            }
                            if (drawX >= 0) {
                                sprites[font].drawGlyph(graphics, glyph, drawX, y, 0, 0, 0, color, -1);
                            }
                            nextX = drawX + sprites[font].frameWidth(glyph);
                        }
                        drawX = nextX;
                    }
                }
            }
            lineStart = pos;
            y += lineHeight;
            textHeight += lineHeight;
            lines++;
            if (textPaged) {
                if (lineStart >= length) {
                    textFinished = true;
                }
                if (lines >= 4) {
                    nextPageStart = lineStart;
                    break;
                }
            }
        }
        textWidth = widest;
        return lines;
    }

    public static boolean isKeyHeld(int mask) {
        if ((heldKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isKeyPressed(int mask) {
        if ((pressedKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    private static int keyToFlag(int keyCode) {
        switch (keyCode) {
            case -7:
                return 1048576;
            case -6:
                return 2097152;
            case -5:
                return 16;
            case -4:
                return 8;
            case -3:
                return 4;
            case -2:
                return 2;
            case -1:
                return 1;
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return 256 << keyCode - 48;
            default:
                return 0;
        }
    }

    protected final void keyPressed(int keyCode) {
        lastKey = keyToFlag(keyCode);
        pendingPresses |= lastKey;
        repeatCount = 0;
        checkCheatCodes();
    }

    // Follows the five-key cheat sequences and applies the one that was completed
    private static void checkCheatCodes() {
        if (cheatProgress < 5) {
            int code;
            if (screenState != 5 && screenState != 3) {
                cheatProgress = 0;
                cheatIndex = -1;
            } else if (cheatIndex == -1) {
                if (screenState == 3) {
                    if (pendingPresses == cheatCodeDebug[cheatProgress]) {
                        cheatProgress++;
                        code = 5;
                    } else if (pendingPresses == cheatCodeUnlock[cheatProgress]) {
                        cheatProgress++;
                        code = 3;
                    } else {
                        cheatProgress = 0;
                        code = -1;
                    }
                } else if (pendingPresses == cheatCodeWin[cheatProgress]) {
                    cheatProgress++;
                    code = 0;
                } else if (pendingPresses == cheatCodeLose[cheatProgress]) {
                    cheatProgress++;
                    code = 1;
                } else if (pendingPresses == cheatCodeCredits[cheatProgress]) {
                    cheatProgress++;
                    code = 2;
                } else if (pendingPresses == cheatCodeReset[cheatProgress]) {
                    cheatProgress++;
                    code = 4;
                } else {
                    cheatProgress = 0;
                    code = -1;
                }
                cheatIndex = code;
            } else if (pendingPresses == cheatCodeWin[cheatProgress] && cheatIndex == 0) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeLose[cheatProgress] && cheatIndex == 1) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeCredits[cheatProgress] && cheatIndex == 2) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeUnlock[cheatProgress] && cheatIndex == 3) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeReset[cheatProgress] && cheatIndex == 4) {
                cheatProgress++;
            } else if (pendingPresses == cheatCodeDebug[cheatProgress] && cheatIndex == 5) {
                cheatProgress++;
            } else {
                cheatProgress = 0;
                cheatIndex = -1;
            }
        }
        if (cheatProgress == 5) {
            if (cheatIndex == 0) {
                if (gameMode <= 4) {
                    if (scores[0] <= scores[19]) {
                        scores[0] = (short) (scores[19] + 1);
                    }
                    if (rating < 3) {
                        rating = 3;
                    }
                    credits = 1000L;
                } else if (gameMode == 8) {
                    credits = 1000L;
                    scores[0] = 99;
                } else if (gameMode == 16) {
                    actors[5].setAction(-1);
                    actors[0].setAction(33);
                    actors[0].actionTimer = 112;
                    Actor.stats[0] = 99;
                }
            } else if (cheatIndex == 1 && gameMode <= 4) {
                if (scores[19] <= scores[0]) {
                    scores[19] = (short) (scores[0] + 1);
                }
                if (rating < 3) {
                    rating = 3;
                }
                credits = 1000L;
            } else if (cheatIndex == 2) {
                credits = 1000L;
            } else if (cheatIndex == 4 && gameMode <= 4) {
                credits = 1000L;
                scores[0] = 0;
                scores[19] = 0;
            } else if (cheatIndex == 5) {
                debugMode = !debugMode;
            } else {
                settings[14] = 5;
                settings[15] = 8;
                settings[18] = 50;
                settings[19] = 1;
                settings[20] = 1;
                settings[21] = 8;
                saveSettings(true);
            }
            cheatProgress = 0;
            cheatIndex = -1;
        }
    }

    protected final void keyReleased(int keyCode) {
        pendingReleases |= keyToFlag(keyCode);
        repeatCount = 0;
        lastKey = 0;
    }

    public static void clearKeys() {
        pendingReleases = 0;
        pendingPresses = 0;
        heldKeys = 0;
        lastKey = 0;
        pressedKeys = 0;
        releasedKeys = 0;
        activeKeys = 0;
    }

    public static void releaseActionKeys() {
        heldKeys &= ~0x2010;
        heldKeys &= ~0x100;
    }

    private static void updateKeys() {
        pressedKeys = pendingPresses;
        releasedKeys = pendingReleases;
        heldKeys |= pressedKeys;
        heldKeys &= ~releasedKeys;
        pendingPresses = 0;
        pendingReleases = 0;
        if ((screenState == 13 || screenState == 17 || screenState == 6) && (isKeyHeld(4100) || isKeyHeld(16392))) {
            repeatCount++;
        }
        activeKeys = 0;
        activeKeys |= heldKeys;
        activeKeys |= pressedKeys;
    }

    public final void hideNotify() {
        if (paused) {
            return;
        }
        resumeSound = -1;
        paused = true;
        if (screenState != 5 || !inMatch) {
            resumeSound = SoundPlayer.currentSound;
        }
        SoundPlayer.stop();
        SoundPlayer.close();
        Thread.yield();
        Thread.yield();
    }

    public final void showNotify() {
        pressedKeys = 0;
        releasedKeys = 0;
        heldKeys = 0;
        pendingPresses = 0;
        pendingReleases = 0;
        lastFrameTime = System.currentTimeMillis();
        if (screenState == 5 && inMatch) {
            playMusic(gameMode >= 8 && gameMode <= 64 ? 26 : 25, 0);
        }
        paused = true;
    }
}
