/*
 * Turns key codes into choices on a GameScreen for a two-option prompt. Left or right flips the
 * highlighted option between 0 and 1, fire confirms it, and after setPressed the next key of any
 * kind selects option 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class KeyHandler implements Screen {
    private boolean pressed;
    private int toggle = 0;
    private GameScreen game;

    public KeyHandler(GameScreen game) {
        this.game = game;
    }

    public void setPressed() {
        pressed = true;
    }

    /**
     * While pressed is set, the key code is not read at all, and toggle keeps its current value.
     */
    public void handleKey(int keyCode) {
        if (pressed) {
            pressed = false;
            game.selectOption(0);
            game.render();
        } else {
            switch (keyCode) {
                case Canvas.LEFT:
                case Canvas.RIGHT:
                    toggle = toggle == 0 ? 1 : 0;
                    game.setSelection(toggle);
                    break;
                case Canvas.FIRE:
                    game.selectOption(toggle);
                    // After a confirm, the next flip starts from option 0 and moves to 1.
                    toggle = 0;
            }

            game.render();
        }
    }

    /**
     * Keys delivered through onKey are ignored.
     */
    public void onKey(int keyCode)
    {
    }
}
