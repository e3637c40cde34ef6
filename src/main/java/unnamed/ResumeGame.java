package unnamed;

public class ResumeGame extends AiPlayer {
    public int[] getSavedState() {
        // When start() returns 0, the saved state begins with the centre cell (7, 7).
        if (game.start() == 0) {
            defaultState[0] = 7;
            defaultState[1] = 7;
            return defaultState;
        } else {
            return getFallbackState();
        }
    }
}
