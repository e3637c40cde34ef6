package unnamed;

/**
 * Free play on the 15 x 15 board: players alternate, five or more in a row wins, no fouls.
 */
public class StandardRules extends Rules {
    public StandardRules(GameScreen game, BoardView board) {
        super(game, board);
        boardPos = Constants.TILE_B;
        cursorOffset = Constants.BLOCK_C;
        // Cursor, stones and cells are all 8 pixels, so each sprite exactly covers its cell.
        cursorSize = 8;
        pieceTable = Constants.PIECE_TABLE_B;
        stoneSize = 8;
        cellSize = 8;
    }
}
