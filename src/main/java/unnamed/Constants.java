/*
 * Static layout data shared by the game classes: two-element int arrays, tables assembled from
 * those same array objects, and MIDP fonts. The tables hold references rather than copies, so
 * changing one element of a pair changes it in every table that contains that pair. MenuScreen
 * reads START_POS, TEXT_POS, INFO_POS and FONT_MENU, taking element 0 as the horizontal text
 * position and element 1 as the vertical start of the first row.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class Constants {
    /**
     * ZERO_POS is also the second entry of PIECE_TABLE_A, so any write to it shows up in that
     * table.
     */
    public static final int[] ZERO_POS = new int[]{0, 0};

    public static final int[] POS_8 = new int[]{8, 0};
    public static final int[] POS_16 = new int[]{16, 0};
    public static final int[] POS_24 = new int[]{24, 0};
    public static final int[] POS_32 = new int[]{32, 0};
    public static final int[] POS_40 = new int[]{40, 0};
    public static final int[] POS_48 = new int[]{48, 0};
    public static final int[] POS_56 = new int[]{56, 0};

    /**
     * Two rows of four pairs, all with y 0. Row one takes x in the order 16, 0, 8, 24, and row two
     * repeats that order shifted by 32, giving 48, 32, 40, 56.
     */
    public static final int[][][] PIECE_TABLE_A = new int[][][]{{POS_16, ZERO_POS, POS_8, POS_24},
            {POS_48, POS_32, POS_40, POS_56}};

    public static final int[] COORDS_A = new int[]{0, 8};
    public static final int[] COORDS_B = new int[]{13, 8};
    public static final int[] COORDS_C = new int[]{29, 8};
    public static final int[] COORDS_D = new int[]{42, 8};

    /**
     * PAIRS_A lists COORDS_B before COORDS_A. PAIRS_C reuses the same COORDS_A object.
     */
    public static final int[][] PAIRS_A = new int[][]{COORDS_B, COORDS_A};
    public static final int[][] PAIRS_B = new int[][]{COORDS_C, COORDS_D};
    public static final int[][] PAIRS_C = new int[][]{COORDS_A, COORDS_C};

    public static final int[] ROW_0 = new int[]{0, 24};
    public static final int[] ROW_8 = new int[]{8, 24};
    public static final int[] ROW_16 = new int[]{16, 24};
    public static final int[] ROW_24 = new int[]{24, 24};
    public static final int[] ROW_32 = new int[]{32, 24};
    public static final int[] ROW_40 = new int[]{40, 24};
    public static final int[] ROW_48 = new int[]{48, 24};
    public static final int[] ROW_56 = new int[]{56, 24};

    /**
     * Same ordering as PIECE_TABLE_A, built from the y 24 pairs.
     */
    public static final int[][][] PIECE_TABLE_B = new int[][][]{{ROW_16, ROW_0, ROW_8, ROW_24},
            {ROW_48, ROW_32, ROW_40, ROW_56}};

    public static final int[] CELLS_A = new int[]{0, 32};
    public static final int[] CELLS_B = new int[]{13, 32};
    public static final int[] CELLS_C = new int[]{29, 32};
    public static final int[] CELLS_D = new int[]{42, 32};

    public static final int[][] CELL_PAIRS_A = new int[][]{CELLS_B, CELLS_A};
    public static final int[][] CELL_PAIRS_B = new int[][]{CELLS_C, CELLS_D};
    /**
     * PAIRS_STD follows the pattern of PAIRS_C, using the y 32 pairs.
     */
    public static final int[][] PAIRS_STD = new int[][]{CELLS_A, CELLS_C};

    public static final int[] ICON_ALT = new int[]{0, 48};
    public static final int[] ICON_STD = new int[]{18, 48};
    public static final int[] BLOCK_C = new int[]{0, 63};
    public static final int[] BLOCK_D = new int[]{9, 64};

    public static final int[] IMAGE_SIZE_COORDS = new int[]{13, 13};
    public static final int[] SIZE_B = new int[]{16, 16};

    /**
     * Both size tables hold the same two arrays, in opposite order.
     */
    public static final int[][] SIZE_PAIRS_A = new int[][]{SIZE_B, IMAGE_SIZE_COORDS};
    public static final int[][] SIZE_PAIRS_B = new int[][]{IMAGE_SIZE_COORDS, SIZE_B};

    public static final int[] HEAD_A = new int[]{46, 63};
    public static final int[] HEAD_B = new int[]{45, 61};
    public static final int[] HEAD_C = new int[]{72, 63};
    public static final int[] HEAD_D = new int[]{71, 61};

    public static final int[][] HEAD_PAIRS_A = new int[][]{HEAD_B, HEAD_A};
    public static final int[][] HEAD_PAIRS_B = new int[][]{HEAD_C, HEAD_D};

    public static final int[] ICON_NORMAL = new int[]{36, 48};
    public static final int[] ICON_FLAGGED = new int[]{49, 48};

    public static final int[] TILE_A = new int[]{5, 25};
    public static final int[] TILE_B = new int[]{4, 20};
    public static final int[] TILE_C = new int[]{25, 33};
    public static final int[] ICON_POS = new int[]{93, 0};
    public static final int[] TILE_E = new int[]{55, 57};
    public static final int[] SWAP_NOTICE_POS = new int[]{32, 105};
    public static final int[] SWAP_QUESTION_POS = new int[]{25, 86};

    /**
     * In Font.getFont, 0x40 is the proportional face, style 0 is plain, size 0x08 is large and
     * 0x00 is medium. FONT_SMALL, FONT_MEDIUM, FONT_LARGE and FONT_BOLD therefore all request the
     * same plain large proportional font.
     */
    public static final Font FONT_SMALL = Font.getFont(0x40, 0, 0x08);
    public static final Font FONT_MEDIUM = Font.getFont(0x40, 0, 0x08);
    public static final Font FONT_PLAIN = Font.getFont(0x40, 0, 0x00);
    public static final Font FONT_LARGE = Font.getFont(0x40, 0, 0x08);
    public static final Font FONT_BOLD = Font.getFont(0x40, 0, 0x08);
    /**
     * System face, plain, medium size. MenuScreen.paint uses it for every menu list.
     */
    public static final Font FONT_MENU = Font.getFont(0x00, 0, 0x00);

    /**
     * For example, START_POS puts the first main-menu row at x 20, y 10, and each further row sits
     * 15 pixels lower.
     */
    public static final int START_POS[] = new int[]{20, 10};
    public static final int TEXT_POS[] = new int[]{27, 30};
    public static final int INFO_POS[] = new int[]{20, 45};
}
