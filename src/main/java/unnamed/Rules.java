package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The 15 x 15 board and free play on it: grid holds -1 for an empty cell, else the state of the
 * stone's player (0 black, 1 white). row and col are the cursor, and after a placement the stone
 * just placed.
 */
public abstract class Rules {
    /**
     * The board is SIZE x SIZE, so the cells run from (0, 0) to (14, 14) and the centre is (7, 7).
     */
    protected static final int SIZE = 15;

    protected GameScreen game;
    protected BoardView board;
    protected int[][] grid;
    protected int turn;
    protected int row;
    protected int col;
    protected Cell playerOne;
    protected Cell playerTwo;
    /** The player the turn was last handed to, who makes the next placement. */
    protected Cell activePlayer;
    /** The player the turn goes to next. */
    protected Cell currentPlayer;
    /** Set by a placement until the turn is handed on. */
    protected boolean pending;
    /** The status of the last placement (see getStatus). */
    protected int status;
    /** Screen position of the board's top left cell. */
    protected int[] boardPos;
    /** Sheet offset of the cursor, cursorSize square. */
    protected int[] cursorOffset;
    protected int cursorSize;
    /** Size of a stone on the sheet; pieceTable holds their offsets by state. */
    protected int stoneSize;
    protected int cellSize;
    protected int[][][] pieceTable;
    private int fired;

    public Rules(GameScreen game, BoardView board) {
        this.game = game;
        this.board = board;
    }

    public void clear() {
        grid = null;
    }

    public void reset() {
        grid = new int[SIZE][SIZE];
        Storage.fill(grid, -1);
        turn = 0;
        // Every game opens with the cursor on the centre cell.
        row = 7;
        col = 7;
        pending = false;
        status = 0;
    }

    /**
     * Writes three ints, turn, row and col, and returns the next free index so further state can
     * follow.
     */
    public int writeState(int[] state, int index) {
        state[index++] = turn;
        state[index++] = row;
        state[index++] = col;
        return index;
    }

    public int readState(int[] state, int index) {
        turn = state[index++];
        row = state[index++];
        col = state[index++];
        return index;
    }

    public int[] getState() {
        int[] state = new int[3];
        writeState(state, 0);
        return state;
    }

    public void setState(int[] state) {
        readState(state, 0);
        // Even turns go to player one and odd turns to player two. activePlayer is left as it was.
        currentPlayer = turn % 2 == 0 ? playerOne : playerTwo;
    }

    public void loadBoard(int[][] board) {
        grid = board;
    }

    /** Player one plays black (state 0) and moves first. */
    public void setPlayers(Cell one, Cell two) {
        playerOne = one;
        playerTwo = two;
        one.setState(0);
        two.setState(1);
        activePlayer = one;
        currentPlayer = one;
    }

    /** Hands the turn out: the player returned places next. */
    public Cell getCurrentPlayer() {
        activePlayer = currentPlayer;
        pending = false;
        return currentPlayer;
    }

    /** The colour the next stone gets. */
    public int getPlayerIndex() {
        return currentPlayer.getState();
    }

    public int[][] getBoard() {
        return grid;
    }

    public int getFirstType() {
        return playerOne.getType();
    }

    public int getSecondType() {
        return playerTwo.getType();
    }

    /** The turn: how many placements have been made. */
    public int getTurn() {
        return turn;
    }

    /** Asks the phone for its move and puts it in move and under the cursor. */
    public void fillMove(int[] move) {
        // Valid only while the current player is an AiPlayer. Otherwise the cast throws.
        int[] chosen = ((AiPlayer) currentPlayer).getMove();
        row = move[0] = chosen[0];
        col = move[1] = chosen[1];
    }

    public void onLeftKey() {
        // SIZE - 1 is added rather than 1 subtracted because Java's % keeps the sign of a negative
        // left side. From column 0 the cursor wraps to 14.
        col = (col + SIZE - 1) % SIZE;
    }

    public void onRightKey() {
        col = (col + 1) % SIZE;
    }

    public void onUpKey() {
        row = (row + SIZE - 1) % SIZE;
    }

    public void onDownKey() {
        row = (row + 1) % SIZE;
    }

    public void onFire() {
        // fired keeps placePiece's result so that fire can return it.
        fired = placePiece();
    }

    /** Places a stone at the cursor: 8 placed, 7 the cell is taken, 5 not allowed now. */
    public int fire() {
        onFire();
        return fired;
    }

    public int placePiece() {
        // A taken cell changes nothing: the grid, turn and players stay as they were.
        if (grid[row][col] != -1)
            return 7;
        grid[row][col] = activePlayer.getState();
        ++turn;
        // The next player is worked out from activePlayer, which changes only in getCurrentPlayer.
        // Until the turn is handed on, every placement takes activePlayer's colour.
        currentPlayer = activePlayer == playerOne ? playerTwo : playerOne;
        Storage.playSound(0);
        pending = true;
        game.update();
        return 8;
    }

    /**
     * After a placement: 1 five in a row (a longer line too, unless evaluateMove rates it a
     * foul), else evaluateMove's foul 3, 4 or 2, else 9 for a full board, else 0.
     */
    public int getStatus() {
        // The status is worked out again only while a placement is pending. Otherwise the last
        // result is returned.
        if (pending) {
            int state = grid[row][col];
            int foul = evaluateMove(row, col, state);
            int length = lineLength(row, col, state);
            // Exactly five always wins, even over a foul. In free play evaluateMove always gives
            // 8, so a six wins there too.
            if (length == 5 || length > 5 && foul == 8)
                status = 1;
            else if (foul != 8)
                status = foul;
            else
                status = isGameOver() ? 9 : 0;
        }
        return status;
    }

    /** Free play knows no fouls: 8 everywhere. */
    public int evaluateMove(int row, int col, int playState) {
        return 8;
    }

    public boolean isGameOver() {
        // turn counts placements, so 225 of them fill the 15 x 15 board. This reads turn, not the
        // grid.
        return turn >= SIZE * SIZE;
    }

    /** The player the result goes to: the one who made five, or the opponent of a foul. */
    public Cell getLastPlayer() {
        // With status 1 the result goes to the colour of the last stone. Otherwise it goes to the
        // other colour: 1 - 0 is 1 and 1 - 1 is 0.
        int state = status == 1 ? grid[row][col] : 1 - grid[row][col];
        return playerOne.getState() == state ? playerOne : playerTwo;
    }

    /** The longest line of state through (row, col), counting that cell. */
    public int lineLength(int row, int col, int state) {
        int longest = 0;
        // Four directions cover all eight, since each line is counted forward and back. The 1 is
        // the cell itself.
        for (int d = 0; d < 4; ++d)
            longest = Math.max(longest, 1 + countStones(row, col, d, 1, state)
                    + countStones(row, col, d, -1, state));
        return longest;
    }

    /** Stones of state next to (row, col) in direction d (0 to 3), going forward or back (sign). */
    public int countStones(int row, int col, int d, int sign, int state) {
        int n = 0;
        // Counting stops at the first cell not of state. Off the board cellAt gives -2, which
        // matches no state, so the loop ends at the edge.
        while (cellAt(row, col, d, sign * (n + 1)) == state)
            ++n;
        return n;
    }

    /** The cell step cells from (row, col) in direction d (0 to 3), -2 off the board. */
    public int cellAt(int row, int col, int d, int step) {
        // Direction 0 keeps the row. Directions 1 to 3 move one row per step.
        row += step * (d == 0 ? 0 : 1);
        // The column steps are d 0 +1, d 1 0, d 2 +1 and d 3 -1. Example: d 3 with step -2 from
        // (7, 7) gives (5, 9).
        col += step * (d == 1 ? 0 : d == 3 ? -1 : 1);
        return row < 0 || row >= SIZE || col < 0 || col >= SIZE ? -2 : grid[row][col];
    }

    public void paint(Graphics gr) {
        // Sets the clip to the whole 128 x 160 screen before the background is drawn.
        gr.setClip(0, 0, 128, 160);
        gr.drawImage(Images.gameBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
        drawBoard(gr);
        // The cursor is hidden while a placement waits to be handed on, and once the game has a
        // result.
        if (!pending && status == 0)
            drawCursor(gr);
    }

    /** The grid lines, then each stone from the sheet. */
    public void drawBoard(Graphics gr) {
        // Lines run through the cell centres, half a cell in from boardPos. With cellSize 8 each
        // line is 14 * 8 = 112 pixels long.
        int x = boardPos[0] + cellSize / 2;
        int y = boardPos[1] + cellSize / 2;
        int length = (SIZE - 1) * cellSize;
        gr.setColor(0);
        for (int i = 0; i < SIZE; ++i) {
            gr.drawLine(x, y + i * cellSize, x + length, y + i * cellSize);
            gr.drawLine(x + i * cellSize, y, x + i * cellSize, y + length);
        }
        // pieceTable is indexed by the stone's state, and its first offset pair is the one drawn.
        for (int r = 0; r < SIZE; ++r)
            for (int c = 0; c < SIZE; ++c)
                if (grid[r][c] != -1)
                    drawSprite(gr, pieceTable[grid[r][c]][0], r, c, stoneSize);
    }

    public void drawCursor(Graphics gr) {
        drawSprite(gr, cursorOffset, row, col, cursorSize);
    }

    private void drawSprite(Graphics gr, int[] offset, int r, int c, int size) {
        // Centres the sprite in its cell. With cellSize and size both 8 the inset is 0.
        int x = boardPos[0] + c * cellSize + (cellSize - size) / 2;
        int y = boardPos[1] + r * cellSize + (cellSize - size) / 2;
        // The clip shows only the size x size square. Drawing the whole sheet shifted by the
        // offset puts the wanted piece at (x, y).
        gr.setClip(x, y, size, size);
        gr.drawImage(Sprites.sheet, x - offset[0], y - offset[1], Graphics.LEFT | Graphics.TOP);
        // The full-screen clip is restored so later drawing is not cut to this square.
        gr.setClip(0, 0, 128, 160);
    }
}
