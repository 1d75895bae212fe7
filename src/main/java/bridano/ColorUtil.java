/*
 * Returns a blank 16x16 mutable image, whatever id is passed.
 */
package bridano;

import javax.microedition.lcdui.Image;

final class ColorUtil {
    static Image imageOf(int imageId) {
        return Image.createImage(16, 16);
    }
}
