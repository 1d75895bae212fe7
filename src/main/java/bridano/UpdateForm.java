/*
 * Shows an update message without its first line, so "v\nNew" shows "New", and adds one OK-slot
 * command whose id goes to the given listener.
 */
package bridano;

final class UpdateForm extends BaseForm {
    UpdateForm(TalkMidlet midletArg, String message, CommandHandler listener, int commandId) {
        super(midletArg);
        setTitle(Strings.get(242));
        setListener(listener);
        addItem(new TextField(this, message.substring(message.indexOf('\n') + 1), 0, false));
        addCommand(commandId, 1, 2);
    }
}
