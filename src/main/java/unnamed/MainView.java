/*
 * Turns each game action the canvas passes on into one call on the game screen; a repeated key
 * runs the same call, so holding an arrow keeps stepping.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The player's keys during a game: arrows move the cursor, FIRE places.
 */
public class MainView implements Screen {
    private GameScreen game;

    public MainView(GameScreen game) {
        this.game = game;
    }

    public void handleKey(int keyCode) {
        switch (keyCode) {
            case Canvas.UP:
                game.moveUp();
                break;
            case Canvas.DOWN:
                game.moveDown();
                break;
            case Canvas.LEFT:
                game.moveLeft();
                break;
            case Canvas.RIGHT:
                game.moveRight();
                break;
            // BoardView calls processFrame the same way to place the phone's move; any other game
            // action does nothing here.
            case Canvas.FIRE:
                game.processFrame();
        }
    }

    public void onKey(int keyCode) {
        handleKey(keyCode);
    }
}
