package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The sheet is loaded once, when the class is first used, and every drawing shares it.
 */
public class Sprites {
    /** Stones, cursor, turn frames and icons, cut out by the offsets in Constants. */
    public static Image sheet = Images.load("/sheet.png");
}
