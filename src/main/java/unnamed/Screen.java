package unnamed;

/**
 * Takes the canvas's keys as game actions: presses go to handleKey, repeats to onKey.
 */
public interface Screen {
    void handleKey(int keyCode);

    void onKey(int keyCode);
}
