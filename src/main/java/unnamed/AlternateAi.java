package unnamed;

/**
 * The phone under the opening rules of GameScreen2, as player one or two.
 */
public class AlternateAi extends ResumeGame {
    public int[] getSavedState() {
        int turn = game.start();
        if (turn == 1)
            return search(6, 8);
        if (turn == 2)
            return search(5, 9);
        if (turn == 6) {
            // The chooser keeps the proposal that gives black less.
            int[][] proposals = ((GameScreen2) game).getMoveHistory();
            int pick = rate(proposals[0][0], proposals[0][1], 0)
                    <= rate(proposals[1][0], proposals[1][1], 0) ? 0 : 1;
            defaultState[0] = proposals[pick][0];
            defaultState[1] = proposals[pick][1];
            return defaultState;
        }
        return super.getSavedState();
    }

    /** The swap question at turn 3: 0 swaps, when black gains more than white at the best cell. */
    public int getResult() {
        int[] move = getFallbackState();
        return rate(move[0], move[1], 0) > rate(move[0], move[1], 1) ? 0 : 1;
    }
}
