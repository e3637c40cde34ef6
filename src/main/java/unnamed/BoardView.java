package unnamed;

/**
 * The board while no player's keys count: it plays the phone's moves and ends the game after a
 * short pause. Keys are ignored while it is the handler. Each pause is a thread of its own: the
 * emulator's Timer loses a task scheduled from inside another of its tasks, as the phone's
 * moves are.
 */
public class BoardView implements Screen {
    private static final int PRESS_FIRE = 0;
    private static final int HIDE_TITLE = 1;
    private static final int END_GAME = 2;

    private GameScreen game;

    public BoardView(GameScreen game) {
        this.game = game;
    }

    /** Each move comes with showMove: nothing is read from the rules themselves. */
    public void setRules(Rules rules) {
    }

    /** Shows the phone's move under the cursor, then presses FIRE for it. */
    public void showMove(int[] move) {
        game.render();
        // After 600 ms the move is placed through processFrame, the same call that FIRE makes in
        // MainView.
        later(PRESS_FIRE, 600);
    }

    /** Shows the title of a refused placement for a moment. */
    public void onExit() {
        game.render();
        later(HIDE_TITLE, 1000);
    }

    public void onEnd() {
        // onEnd, onStop and onResult all end the game the same way, 300 ms on.
        later(END_GAME, 300);
    }

    public void onStop() {
        later(END_GAME, 300);
    }

    public void onResult() {
        later(END_GAME, 300);
    }

    public void select(Cell player) {
        game.onSlotSelected(player);
    }

    /**
     * Every call starts its own thread, so two calls in a row run both actions. An interrupted
     * sleep still runs the action, only sooner.
     */
    private void later(final int action, final int millis) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                }
                if (action == PRESS_FIRE)
                    game.processFrame();
                else if (action == HIDE_TITLE)
                    game.hideTitle();
                else
                    game.endGame();
            }
        }.start();
    }

    public void handleKey(int keyCode) {
    }

    public void onKey(int keyCode) {
    }
}
