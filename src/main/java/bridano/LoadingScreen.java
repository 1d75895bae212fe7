package bridano;

import javax.microedition.lcdui.Image;

final class LoadingScreen extends BaseForm {
    private final TextField status;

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
        repaint();
    }

    void setStatusText(String text) {
        status.setText(text);
        repaint();
    }

    void setCommand(AccountListener listener, int commandId, int labelId) {
        removeCommands();
        setListener(listener);
        addCommand(commandId, labelId, 1);
    }

    void dismiss() {
        removeCommands();
        setStatusText("");
    }
}
