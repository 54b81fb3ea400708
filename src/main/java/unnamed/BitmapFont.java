/*
 * Renders text from a font image laid out as a grid of equal cells, one glyph per cell. The
 * constructor picks a character table, grid shape, space width, spacing and image from a font
 * number, then derives the cell size from the image. drawString and measureWidth both walk the
 * string and add one advance per character. indexOf maps each character to a cell through its
 * position in the chosen table, and drawChar turns that position into a column and row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont {

    /**
     * A character's position in this array is its cell index in the image, read left to right and
     * then top to bottom in rows of 13. So '0' at index 3 is column 3 of row 0, and 'A' at index
     * 20 is column 7 of row 1. The space entries are never looked up, because a space is handled
     * before any lookup.
     */
    private static char[] alphaChars = { '-', '.', ' ', '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', ':', ' ', ' ', ' ', ' ', ' ', ' ', 'A', 'B', 'C',
        'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
        'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' ', ' ', ' ', '~', '|', ' ' };

    /**
     * Single-row table. Its length is used as the cells-per-row count, so it must match the number
     * of glyphs in the image.
     */
    private static char[] unitChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':', 'k', 'm', 'p', 'h', '-' };

    private static char[] speedChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':', '/', 'k', 'm' };

    private static char[] priceChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':', 'N', 'P', 'x', '-' };

    /**
     * These counts serve as charsPerRow for the single-row fonts.
     */
    public static final int speedCharCount = speedChars.length;

    public static final int priceCharCount = priceChars.length;

    public static final int unitCharCount = unitChars.length;

    /**
     * Cell height and width in pixels, computed once in the constructor from the image size.
     */
    private int charHeight;
    private int charWidth;
    private char[] charSet;
    private Image fontImage;
    private int rowCount;
    private int charsPerRow;
    /**
     * Advance in pixels for a space, before charSpacing is added.
     */
    private int spaceWidth;
    private int charSpacing;

    /**
     * Font numbers 2 to 9 have their own settings, and any other number falls to the default
     * branch using assets.defaultText.
     */
    public BitmapFont(int nFontImage, GameAssets assets) {
        switch (nFontImage) {
            default:
                this.charSet = alphaChars;
                this.rowCount = 4;
                this.charsPerRow = 13;
                this.spaceWidth = 6;
                this.charSpacing = 1;
                this.fontImage = assets.defaultText;
                break;

            case 2:
                this.charSet = alphaChars;
                this.rowCount = 4;
                this.charsPerRow = 13;
                this.spaceWidth = 6;
                this.charSpacing = 1;
                this.fontImage = assets.highscoreText1;
                break;

            case 3:
                this.charSet = alphaChars;
                this.rowCount = 4;
                this.charsPerRow = 13;
                this.spaceWidth = 6;
                this.charSpacing = 1;
                this.fontImage = assets.highscoreText2;
                break;

            case 4:
                this.charSet = unitChars;
                this.rowCount = 1;
                this.charsPerRow = unitCharCount;
                this.spaceWidth = 2;
                this.charSpacing = 0;
                this.fontImage = assets.redText;
                break;

            case 5:
                this.charSet = speedChars;
                this.rowCount = 1;
                this.charsPerRow = speedCharCount;
                this.spaceWidth = 2;
                this.charSpacing = 0;
                this.fontImage = assets.greenText;
                break;

            case 6:
                this.charSet = priceChars;
                this.rowCount = 1;
                this.charsPerRow = priceCharCount;
                this.spaceWidth = 2;
                this.charSpacing = 0;
                this.fontImage = assets.goldText;
                break;

            case 7:
                this.charSet = phoneChars;
                this.rowCount = 1;
                this.charsPerRow = phoneCharCount;
                this.spaceWidth = 2;
                this.charSpacing = 0;
                this.fontImage = assets.levelClearBlueText;
                break;

            case 8:
                this.charSet = phoneChars;
                this.rowCount = 1;
                this.charsPerRow = phoneCharCount;
                this.spaceWidth = 2;
                this.charSpacing = 0;
                this.fontImage = assets.levelClearRedText;
                break;

            case 9:
                this.charSet = phoneChars;
                this.rowCount = 1;
                this.charsPerRow = phoneCharCount;
                this.spaceWidth = 2;
                this.charSpacing = 0;
                this.fontImage = assets.levelClearGreenText;
                break;
        }
        // Integer division drops leftover pixels. An image 134 pixels wide with 13 cells per row
        // gives 10-pixel cells, and the last 4 pixels are never sampled.
        this.charHeight = this.fontImage.getHeight() / this.rowCount;
        this.charWidth = this.fontImage.getWidth() / this.charsPerRow;
    }

    public final int getCharHeight() {
        return this.charHeight;
    }

    /**
     * Spaces count spaceWidth + charSpacing and table characters count charWidth + charSpacing,
     * while characters missing from the table add nothing. In the default font with 10-pixel
     * cells, "A B" measures 11 + 7 + 11 = 29.
     */
    public final int measureWidth(String text) {
        int totalWidth = 0;
        int length = text.length();

        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);

            if (c == ' ') {
                totalWidth += this.spaceWidth + this.charSpacing;
            } else {
                int charIndex = indexOf(c);
                if (charIndex != -1) {
                    totalWidth += this.charWidth + this.charSpacing;
                }
            }
        }

        return totalWidth;
    }

    /**
     * Each glyph is drawn at a running x that grows by the advance drawChar returns, with anchor
     * 20 (TOP|LEFT) for every glyph.
     */
    public final void drawString(String text, int xPos, int yPos, Graphics graphics, int anchor) {
        int length = text.length();

        for (int index = 0; index < length; index++) {
            xPos += drawChar(text.charAt(index), xPos, yPos, graphics, 20);
        }
    }

    /**
     * Returns the horizontal advance for the character, so the caller can place the next one.
     */
    private int drawChar(char charVal, int xPos, int yPos, Graphics graphics, int anchor) {
        if (charVal == ' ') {
            return this.spaceWidth + this.charSpacing;
        } else {
            int charIndex = indexOf(charVal);
            // A character missing from the table draws nothing, and its advance is the same as a
            // space's.
            if (charIndex == -1) {
                try {
                    throw new Exception("character literal " + charVal + " not found");
                } catch (Exception exception) {
                	StringBuffer strBuffer = new StringBuffer();
                	for (int index = 0; index < this.charSet.length; ++index) {
                		strBuffer.append(this.charSet[index] + ",");
                	}
                	final String errorMessage = "Please review the character lookup array " + strBuffer.toString();
                    return this.spaceWidth + this.charSpacing;
                }
            }

            // For index 20 with 13 cells per row, this gives column 7 and row 1. The source region
            // then starts at x = 7 * charWidth and y = charHeight.
            int column = charIndex % this.charsPerRow;
            int row = charIndex / this.charsPerRow;

            // Draw the character from the image source
            graphics.drawRegion(this.fontImage, column * this.charWidth, row * this.charHeight, this.charWidth, this.charHeight, Sprite.TRANS_NONE, xPos, yPos, anchor);
            return this.charWidth + this.charSpacing;
        }
    }

    /**
     * Linear search that returns the first match, or -1 when the character is absent.
     */
    private int indexOf(char searchChar) {
        for (int index = 0; index < this.charSet.length; index++) {
            if (this.charSet[index] == searchChar) {
                return index;
            }
        }

        return -1;
    }

	/**
	 * Table for font numbers 7 to 9. Static initialisers run in textual order, so phoneCharCount
	 * must stay below this array.
	 */
	private static char[] phoneChars = { '-', ' ', ' ', '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9' };

    public static final int phoneCharCount = phoneChars.length;
}
