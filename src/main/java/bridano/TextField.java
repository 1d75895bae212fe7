/*
 * Label-less text row drawn in a medium system font of the given style. The first constructor
 * chooses whether the row takes focus; the second always makes it unfocusable and sets a custom
 * wrap width.
 */
package bridano;

import javax.microedition.lcdui.Font;

final class TextField extends FormItem {
    TextField(BaseForm form, String text, int fontStyle, boolean focusableArg) {
        super(form, "", text);
        font = Font.getFont(Font.FACE_SYSTEM, fontStyle, Font.SIZE_MEDIUM);
        focusable = focusableArg;
    }

    TextField(BaseForm form, String text, int widthArg, int fontStyle) {
        this(form, text, fontStyle, false);
        width = widthArg;
    }

    String getText() {
        return text;
    }

    void setColor(int rgb) {
        color = rgb;
    }
}
