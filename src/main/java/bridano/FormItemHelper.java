/*
 * Static shortcuts for adding menu entries and key shortcuts to the form most recently
 * constructed, which BaseForm's constructor stores in form.
 */
package bridano;

final class FormItemHelper {
    static BaseForm form;

    static void addEntry(int commandId, int labelId) {
        form.addCommand(commandId, labelId, 0);
    }

    static void addShortcut(int commandId, int labelId, boolean keyOnly, int keyCode) {
        if (!keyOnly) {
            addEntry(commandId, labelId);
        }
        form.shortcuts.put(new Integer(keyCode), new Integer(commandId));
    }
}
