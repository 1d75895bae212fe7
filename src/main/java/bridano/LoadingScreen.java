/*
 * Status screen with one unfocusable text row that carries an icon and a color. setCommand swaps
 * its single exit-slot command and the listener that receives it. dismiss removes that command and
 * blanks the text.
 */
package bridano;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

final class LoadingScreen extends BaseForm {
    private final TextField status;
    /**
     * Placeholder, never added to the screen, so that the first removeCommand in setCommand has a
     * non-null command to remove.
     */
    private Command command = new Command("", Command.EXIT, 1);

    LoadingScreen(TalkMidlet midletArg, String heading, String text, Image icon, int color) {
        super(midletArg);
        setHeading(heading);
        status = new TextField(this, text, 0, false);
        status.icon = icon;
        status.setColor(color);
        addItem(status);
    }

    void setHeading(String heading) {
        setTitle(heading);
    }

    void setStatusText(String text) {
        status.setText(text);
    }

    void setCommand(CommandHandler listener, int commandId, int labelId) {
        removeCommand(command);
        setListener(listener);
        command = addCommand(commandId, labelId, 1);
    }

    void dismiss() {
        removeCommand(command);
        setStatusText("");
    }
}
