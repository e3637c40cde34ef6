/*
 * Loads both background pictures once, when the class is first used; a picture that cannot be read
 * leaves its field null.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Image;

public class Images {
    public static Image menuBackground = load("/menu.png");
    public static Image gameBackground = load("/game.png");

    static Image load(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            return null;
        }
    }
}
