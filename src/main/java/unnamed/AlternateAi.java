package unnamed;

/**
 * The phone under the opening rules, as player one or two.
 */
public class AlternateAi extends StandardAi {
    public int[] getMove() {
        int turn = game.getTurn();
        // Turn 1 looks only within rows and columns 6 to 8, and turn 2 only within 5 to 9.
        if (turn == 1)
            return search(6, 8);
        if (turn == 2)
            return search(5, 9);
        if (turn == 6) {
            // The chooser keeps the proposal that gives black less.
            int[][] proposals = ((OpeningRules) game).getMoveHistory();
            // A tie keeps proposal 0.
            int pick = rate(proposals[0][0], proposals[0][1], 0)
                    <= rate(proposals[1][0], proposals[1][1], 0) ? 0 : 1;
            bestMove[0] = proposals[pick][0];
            bestMove[1] = proposals[pick][1];
            return bestMove;
        }
        return super.getMove();
    }

    /** The swap question at turn 3: 0 swaps, when black gains more than white at the best cell. */
    public int getResult() {
        // This overwrites bestMove. A tie answers 1.
        int[] move = getBestMove();
        return rate(move[0], move[1], 0) > rate(move[0], move[1], 1) ? 0 : 1;
    }
}
