/*
 * Draws and measures text with two bitmap strips, one for the glyph set (type 0) and one for the
 * symbol set (type 1). For each character, drawText scans the code table of the chosen set, and
 * the matching index picks a width and an offset from the two tables that follow it. The region at
 * that offset is copied from the strip image, and the pen moves right by that width. measureText
 * repeats the same spacing rules without drawing, so the width it returns matches what drawText
 * covers on one line. The constructor loads both strips, and drawText and lineHeight need them;
 * the static measureText uses only the tables.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *	Interface for using bitmap fonts instead of the default mobile ones
 */
public final class BitmapFont {

    /**
     * Mapping of symbol images to their ascii char representations
     * see /fontstrip.png
     */
    private static int[] symbolCodes = new int[]{
        65, 66, 67, 68, 69, 70,
        71, 72, 73, 74, 75, 76,
        77, 78, 79, 80, 81, 82,
        83, 84, 85, 86, 87, 88,
        89, 90, 33, 40, 41, 44,
        46, 45, 39, 34, 124, 92,
        47, 61, 37, 35, 36, 126,
        43, 60, 62, 63, 58, 59,
        91, 93, 123, 125, 64, 94,
        95, 48, 49, 50, 51, 52,
        53, 54, 55, 56, 57, 42,
        38
    };

    /**
     * Array containing the widths of the respective glyph locations 
     */
    private static int[] symbolWidths = new int[]{
        12, 13, 12, 13, 10, 11,
        13, 14, 7, 9, 14, 10,
        15, 12, 13, 12, 13, 13,
        10, 12, 13, 13, 19, 14,
        13, 12, 7, 7, 7, 5,
        4, 7, 6, 8, 4, 8,
        8, 8, 15, 10, 9, 10,
        9, 7, 7, 9, 5, 6,
        8, 8, 8, 8, 14, 9,
        10, 11, 8, 9, 10, 11,
        9, 10, 10, 11, 10, 8,
        12
    };
    /**
     * Gives the left edge, in the symbol strip, of the symbol at each index; this table runs
     * parallel to symbolCodes and symbolWidths, with 67 entries each. Widths can be smaller than
     * the step between offsets: index 0 starts at 0 with width 12, and the next starts at 17, so
     * the 5 columns between them are never copied.
     */
    private static int[] symbolOffsets = new int[]{
        0, 17, 34, 51, 69, 84,
        100, 118, 137, 149, 163,
        182, 197, 217, 234, 252,
        269, 287, 305, 319, 336,
        354, 371, 395, 414, 432,
        449, 463, 476, 489, 500,
        511, 523, 534, 547, 557,
        570, 584, 598, 618, 633,
        648, 665, 680, 693, 706,
        721, 732, 744, 757, 770,
        784, 797, 817, 832, 847,
        863, 876, 890, 905, 921,
        935, 950, 965, 981, 997,
        1010
    };
    /**
     * Searched front to back, and the first match wins; its index j is used in glyphWidths and
     * glyphOffsets, so all three tables must keep the same order and length of 93.
     */
    private static int[] glyphCodes = new int[]{ //see /fontstrip1.png
        65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, //16
        81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, //32
        103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, //48
        119, 120, 121, 122, 33, 40, 41, 44, 46, 45, //58
        39, 34, 124, 92, 47, 61, 37, 35, 36, 126, //68
        43, 60, 62, 63, 58, 59, 91, 93, 123, 125, //78
        64, 94, 95, 48, 49, 50, 51, 52, 53, 54, //88
        55, 56, 57, 42, 38, //93
    };
    private static int[] glyphWidths = new int[]{
        10, 8, 9, 9, 8, 8, 10, 9, 2, 6, //10
        9, 7, 10, 9, 10, 8, 10, 9, 8, 8, //20
        9, 10, 14, 8, 10, 8, 7, 7, 6, 7, //30
        7, 5, 7, 7, 2, 4, 7, 2, 10, 7, //40
        7, 7, 7, 5, 6, 5, 7, 8, 10, 6, //50
        8, 6, 2, 4, 4, 3, 2, 6, 2, 3, //60
        2, 7, 6, 7, 11, 9, 8, 7, 8, 7, //70
        7, 7, 2, 3, 4, 4, 5, 5, 13, 6, //80
        8, 7, 4, 7, 7, 7, 7, 7, 7, 7, //90
        7, 6, 9 //93
    };
    /**
     * For example, index 1 has offset 10 and width 8, so drawText copies columns 10 through 17 of
     * the glyph strip.
     */
    private static int[] glyphOffsets = new int[]{
        0, 10, 19, 29, 39, 48,
        57, 68, 78, 81, 88,
        97, 105, 117, 127, 138,
        147, 158, 168, 177, 186,
        195, 205, 219, 227, 237,
        247, 255, 263, 270, 278,
        285, 290, 298, 306, 308,
        313, 320, 323, 334, 342,
        350, 358, 366, 371, 377,
        382, 389, 397, 408, 414,
        422, 429, 432, 437, 442,
        446, 450, 457, 461, 465,
        468, 476, 483, 492, 504,
        514, 524, 533, 542, 550,
        559, 568, 571, 577, 584,
        590, 596, 602, 617, 625,
        634, 643, 650, 658, 666,
        674, 682, 690, 698, 706,
        715, 723
    };
    /**
     * The source region always spans the full image height, so each strip holds its glyphs in a
     * single row.
     */
    private Image glyphStrip;
    private Image symbolStrip;

    /**
     * Create a new instance of the BitmapFont class, performs necessary setup for
     * use of the images.
     */
    public BitmapFont() {
        try {
            // A leading slash makes Image.createImage resolve the path from the root of the
            // application's resources.
            symbolStrip = Image.createImage("/fontstrip.png");
            glyphStrip = Image.createImage("/fontstrip1.png");
        } catch (Exception e) {
        }
    }

    /**
     * Draw the specified String to the provided Graphics position.
     * <p>Type can be 0 for ascii, 1 for symbolic.</p>
     */
    public final void drawText(Graphics g, String text, int x, int y, int type) {
        // Holds the x of the next glyph's left edge; it starts at x and grows by each drawn width.
        int penX = x;

        //glyph strip
        if (type == 0) {
            for (int i = 0; i < text.length(); i++) {
                // A space is not in glyphCodes, so this 1-pixel step is its only effect, and the
                // search below finds nothing for it.
                if (text.charAt(i) == ' ') {
                    penX += 1;
                }
                if (text.charAt(i) == '\t') {
                    penX += 8;
                }
                // A character missing from the table falls through this loop, so it draws nothing
                // and leaves the pen where it was.
                for (int j = 0; j < glyphCodes.length; j++) {
                    if (glyphCodes[j] == text.charAt(i)) {
                        // ':' is known but never drawn
                        if (text.charAt(i) != ':') {
                            // Transform 0 copies the region unchanged, and anchor 0 is taken by
                            // MIDP as top-left, so (penX, y) is the glyph's upper-left corner.
                            g.drawRegion(glyphStrip, glyphOffsets[j], 0, glyphWidths[j], glyphStrip.getHeight(), 0, penX, y, 0);
                            penX += glyphWidths[j];
                        }
                        break;
                    }
                }
            }
        }

        //symbol strip
        if (type == 1) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    penX += 8;
                }
                // A newline drops 10 pixels, a fixed step that does not depend on the strip
                // height, and returns the pen to the starting x.
                if (text.charAt(i) == '\n') {
                    y += 10;
                    penX = x;
                }
                for (int j = 0; j < symbolCodes.length; j++) {
                    if (symbolCodes[j] == text.charAt(i)) {
                        g.drawRegion(symbolStrip, symbolOffsets[j], 0, symbolWidths[j], symbolStrip.getHeight(), 0, penX, y, 0);
                        penX += symbolWidths[j];
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the width in pixels of the String based on the type that is specified.
     * Specify 0 for glyphs or 1 for symbols.
     */
    public static int measureText(String text, int type) {
        // Follows the same rules as drawText. For example, a character equal to glyphCodes[0]
        // followed by a space gives 10 + 1 = 11.
        int size = 0;

        //glyph strip
        if (type == 0) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    size += 1;
                }
                if (text.charAt(i) == '\t') {
                    size += 8;
                }
                for (int j = 0; j < glyphCodes.length; j++) {
                    if (glyphCodes[j] == text.charAt(i)) {
                        // ':' takes no room, as drawText never draws it
                        if (text.charAt(i) != ':') {
                            size += glyphWidths[j];
                        }
                        break;
                    }
                }
            }
        }

        //symbol strip
        if (type == 1) {
            // There is no newline case here, so for multi-line symbol text the result is the sum
            // of all lines' widths, not the widest line.
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    size += 8;
                }
                for (int j = 0; j < symbolCodes.length; j++) {
                    if (symbolCodes[j] == text.charAt(i)) {
                        size += symbolWidths[j];
                        break;
                    }
                }
            }
        }
        // Any type other than 0 or 1 matches neither branch and returns 0, just as drawText draws
        // nothing for it.
        return size;
    }

    /**
     * Returns the height of the font image that is specified.
     * <p>Specify 0 for glyphs or 1 for symbols.</p>
     */
    public final int lineHeight(int imageType) {
        switch (imageType) {
            case 0:
                return glyphStrip.getHeight();
            case 1:
                return symbolStrip.getHeight();
        }
        // Any image type other than 0 or 1 gets -1 instead of a height.
        return -1;
    }
}
