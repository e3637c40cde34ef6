package unnamed;

import java.util.Random;

/**
 * The phone's seat (type 1). It rates every empty cell by the lines a stone there makes for the
 * colour to place and the lines it stops for the other; the lower the level, the more chance
 * blurs the choice, never enough to miss a five or an open four.
 */
public class AiPlayer extends Cell {
    /** Value of a line of 1 to 4 stones with both ends open; one open end is worth a tenth. */
    private static final int[] LINE_VALUES = new int[]{0, 10, 100, 1000, 10000};
    /**
     * Five or more outweighs anything else: four open fours in four directions come to 40000.
     */
    private static final int FIVE = 100000;

    protected Rules game;
    /** The cell chosen last: row, col. */
    protected int[] bestMove = new int[2];
    private int level;
    private Random random = new Random();

    public AiPlayer() {
        type = 1;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void useRules(Rules rules) {
        game = rules;
    }

    public int[] getTiles() {
        return bestMove;
    }

    public int[] getMove() {
        return getBestMove();
    }

    public int[] getBestMove() {
        return search(0, Rules.SIZE - 1);
    }

    /** The best empty cell in rows and columns first to last that is no foul for the colour. */
    protected int[] search(int first, int last) {
        int colour = game.getPlayerIndex();
        // Scores are never negative, so the first legal cell always beats -1. With no legal cell,
        // bestMove keeps its earlier value, which is (0, 0) on the first call.
        int best = -1;
        for (int r = first; r <= last; ++r)
            for (int c = first; c <= last; ++c) {
                if (game.grid[r][c] != -1 || game.evaluateMove(r, c, colour) != 8)
                    continue;
                // Own lines count double. At level 0 the noise is 0 to 450, and at level 3 it is
                // always 0. A level above 3 gives nextInt a bound of zero or less, which Random
                // rejects.
                int value = 2 * rate(r, c, colour) + rate(r, c, 1 - colour)
                        + random.nextInt(1 + (3 - level) * 150);
                if (value > best) {
                    best = value;
                    bestMove[0] = r;
                    bestMove[1] = c;
                }
            }
        // This is the same array every time, also returned by getTiles, so the next search
        // overwrites what a caller holds.
        return bestMove;
    }

    /** What a stone of colour at (r, c) makes in the four directions. */
    protected int rate(int r, int c, int colour) {
        int value = 0;
        for (int d = 0; d < 4; ++d) {
            int ahead = game.countStones(r, c, d, 1, colour);
            int behind = game.countStones(r, c, d, -1, colour);
            // The run ahead and behind, plus the stone itself, reaches five.
            if (ahead + behind >= 4) {
                value += FIVE;
            } else {
                int open = (game.cellAt(r, c, d, ahead + 1) == -1 ? 1 : 0)
                        + (game.cellAt(r, c, d, -behind - 1) == -1 ? 1 : 0);
                // Here ahead + behind is at most 3, so the index stays 1 to 4. For example, two
                // ahead and one behind give 10000 with both ends open, 1000 with one open end and
                // 0 with none.
                if (open == 2)
                    value += LINE_VALUES[1 + ahead + behind];
                else if (open == 1)
                    value += LINE_VALUES[1 + ahead + behind] / 10;
            }
        }
        return value;
    }
}
