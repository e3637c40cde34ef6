/*
 * Hands the MIDlet's life cycle to one canvas: the first startApp builds it, and each later
 * startApp, pauseApp or destroyApp passes on to it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    private AppCanvas canvas;

    protected void startApp() {
        if (canvas == null)
            canvas = new AppCanvas(Display.getDisplay(this));
        else
            canvas.resume();
    }

    protected void pauseApp() {
        canvas.pause();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.exit();
    }
}
