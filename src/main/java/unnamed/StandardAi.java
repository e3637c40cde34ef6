package unnamed;

public class StandardAi extends AiPlayer {
    public int[] getMove() {
        // The first stone goes to the centre cell (7, 7).
        if (game.getTurn() == 0) {
            // The array returned is the bestMove field itself, so its values change on the next
            // call.
            bestMove[0] = 7;
            bestMove[1] = 7;
            return bestMove;
        } else {
            return getBestMove();
        }
    }
}
