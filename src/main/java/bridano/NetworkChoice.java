/*
 * Cycling choice item. Each activation moves to the next option, wrapping to the first, shows that
 * option's name and image, and fires the change command.
 */
package bridano;

import java.util.Vector;
import javax.microedition.lcdui.Image;

final class NetworkChoice extends FormItem {
    private final Vector names = new Vector();
    private final Vector images = new Vector();
    private int selected;

    NetworkChoice(BaseForm form, String label) {
        super(form, label, "");
    }

    void addOption(String name, Image image) {
        names.addElement(name);
        images.addElement(image);
    }

    void select(String name) {
        // A name that is not an option gives index -1, which elementAt rejects with an exception.
        choose(names.indexOf(name));
    }

    String getSelected() {
        return text;
    }

    void activate() {
        // The modulo wraps from the last option back to the first.
        choose((selected + 1) % names.size());
        changed();
    }

    private void choose(int index) {
        selected = index;
        text = (String) names.elementAt(index);
        icon = (Image) images.elementAt(index);
    }
}
