package unnamed;

/**
 * Free play on the 15 x 15 board: players alternate, five or more in a row wins, no fouls.
 */
public class StandardRules extends Rules {
    public StandardRules(GameScreen game, BoardView board) {
        super(game, board);
        cursorPos = Constants.TILE_B;
        boardOffset = Constants.BLOCK_C;
        iconSize = 8;
        pieceTable = Constants.PIECE_TABLE_B;
        frameSize = 8;
        cellSize = 8;
    }
}
