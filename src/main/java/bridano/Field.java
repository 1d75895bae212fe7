/*
 * Editable form item. Activating it opens a full-screen TextBox with the item's input constraints.
 * Its OK command copies the typed string back, fires the item's change command and returns to the
 * form.
 */
package bridano;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class Field extends FormItem implements CommandListener {
    private final int constraints;

    Field(BaseForm form, String label, String text, int constraintsArg) {
        super(form, label, text);
        constraints = constraintsArg;
    }

    String getString() {
        return text;
    }

    void setLabel(String labelArg) {
        label = labelArg;
    }

    void setMessage(String messageArg) {
        message = messageArg;
    }

    void setMessageColor(int rgb) {
        messageColor = rgb;
    }

    String shownText() {
        // Password fields show one asterisk per character, capped at 20; a 7-character password
        // shows 7 asterisks.
        return (constraints & javax.microedition.lcdui.TextField.PASSWORD) == 0 ? text : "********************".substring(0, Math.min(20, text.length()));
    }

    void activate() {
        // 256 is the TextBox's maximum length; the box replaces the form on the display until
        // commandAction runs.
        TextBox box = new TextBox(label, text, 256, constraints);
        box.addCommand(new Command(Strings.get(1), Command.OK, 1));
        box.setCommandListener(this);
        form.display().setCurrent(box);
    }

    /**
     * Any command on the box commits the text. OK is the only one added. changed runs before
     * redisplay, so a listener can set messages before the form repaints.
     */
    public void commandAction(Command command, Displayable displayable) {
        text = ((TextBox) displayable).getString();
        changed();
        form.redisplay();
    }
}
