/*
 * Builds a scrollable, read-only screen that lists platform properties, the device label, free and
 * total heap bytes and the last stored login error, and shows it over whatever screen is current.
 */
package bridano;

final class Diagnostics {
    static String runtimeInfo() {
        return System.getProperty("microedition.platform") + "\n" + System.getProperty("microedition.configuration") + "\n"
                + System.getProperty("microedition.profiles") + "\n" + System.getProperty("microedition.locale");
    }

    static long freeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    static long totalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    static void show() {
        BaseForm form = new BaseForm(TalkMidlet.instance);
        form.setTitle(Strings.get(45));
        form.addItem(new TextField(form, runtimeInfo() + "\n" + Settings.deviceLabel + "\n" + Strings.get(370) + " " + freeMemory()
                + "\n" + Strings.get(369) + " " + totalMemory() + "\n" + Settings.lastError, 0, false));
        // This back-slot command closes the screen, because with no listener set
        // BaseForm.onCommand returns to the previous screen.
        form.addCommand(253, 4, 3);
        form.setScrollable(true);
        form.show(form.display().getCurrent());
    }
}
