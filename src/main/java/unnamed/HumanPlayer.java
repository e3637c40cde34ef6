package unnamed;

/**
 * A seat played from the keys (type 0): it picks no cells itself.
 */
public class HumanPlayer extends Cell {
    public int[] getTiles() {
        // null: the move comes from the cursor and FIRE, so callers must not index the result.
        return null;
    }
}
