package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The one canvas: it holds the menu, the game and the help form, and passes each key to the
 * current handler as a game action. A key with no game action (a soft key, 0, *, #) goes back one
 * level in the menus and opens the menu during a game.
 */
public class AppCanvas extends GameCanvas implements MenuListener {
    private Display display;
    private MenuScreen menu;
    private GameScreen game;
    private HelpScreen help;
    private Screen handler;
    private boolean inputEnabled = true;

    public AppCanvas(Display display) {
        // false: key events still reach keyPressed and keyRepeated.
        super(false);
        setFullScreenMode(true);
        this.display = display;
        // GameCanvas hands out its off-screen buffer, so drawing shows only after flushGraphics.
        menu = new MenuScreen(this, getGraphics());
        menu.loadSettings();
        // loadTexts picks its file by Storage.language, so any language that loadSettings restores
        // must already be set.
        GameData.loadTexts();
        game = new GameScreen(this, getGraphics());
        help = new HelpScreen(this);
        display.setCurrent(this);
        // 0: at start-up there is no game to continue.
        showMenu(0);
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // Handlers get the game action, not the raw key code.
        if (action != 0)
            handler.handleKey(action);
        else if (handler == menu)
            menu.update();
        else if (inputEnabled)
            showMenu(1);
    }

    protected void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        // Only game actions repeat when held; the menu keys act once per press.
        if (action != 0)
            handler.onKey(action);
    }

    public void setScreen(Displayable screen) {
        display.setCurrent(screen);
    }

    /** Opens the main menu; a non-zero allowBack offers Continue. */
    public void showMenu(int allowBack) {
        // The handler changes before the redraw, so keys go to the menu from here on.
        handler = menu;
        menu.setBackAllowed(allowBack != 0);
        menu.redraw();
    }

    public void setHandler(Screen screen) {
        handler = screen;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void vibrate(int millis) {
        display.vibrate(millis);
    }

    /** pauseApp: a game in progress shows the pause icon. */
    public void pause() {
        // Any handler but the menu means a game is showing, including while the board plays the
        // phone's move.
        if (handler != menu) {
            game.pause();
            game.render();
        }
    }

    /** startApp after pauseApp. */
    public void resume() {
        if (handler != menu) {
            game.resume();
            game.render();
        }
    }

    /** destroyApp: keeps a game in progress and the settings. */
    public void exit() {
        game.saveGame();
        menu.saveSettings();
    }

    public void closeMenu(boolean resume) {
        if (resume)
            game.resumeGame();
    }

    /** Load game: does nothing when no game was saved. */
    public void startGame() {
        if (game.hasSaveData()) {
            game.start();
            game.resumeGame();
        }
    }

    /** Two players on one phone. */
    public void startGameMode(int mode) {
        game.startGame(Storage.rulesOption);
    }

    public void showHelp() {
        help.show();
    }

    public void onLevelSelected(int level) {
        game.startNewGame(Storage.rulesOption, level, Storage.playerChoice);
    }

    public void onLanguageChanged() {
        GameData.loadTexts();
    }

    public void startPlay(boolean first) {
        menu.saveSettings();
    }

    public void onSoundChanged() {
        Storage.playSound(0);
    }
}
