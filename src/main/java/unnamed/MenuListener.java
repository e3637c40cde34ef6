package unnamed;

/**
 * What MenuScreen asks of the canvas it is drawn on.
 */
public interface MenuListener {
    void closeMenu(boolean resume);

    void startGame();

    void startGameMode(int mode);

    void showHelp();

    void onLevelSelected(int level);

    void onLanguageChanged();

    void startPlay(boolean first);

    void onSoundChanged();

    /**
     * AppCanvas gets this from GameCanvas, which pushes the off-screen buffer to the display.
     */
    void flushGraphics();
}
