package bridano;

final class Diagnostics extends BaseForm {
    private Diagnostics() {
        super(TalkMidlet.instance);
        setTitle(Strings.get(45));
        addItem(new TextField(this, runtimeInfo() + "\n" + Settings.deviceLabel + "\n" + Strings.get(370) + " " + freeMemory()
                + "\n" + Strings.get(369) + " " + totalMemory() + "\n" + Settings.lastError, 0, false));
        addCommand(253, 4, 3);
        setScrollable(true);
    }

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
        Diagnostics diagnostics = new Diagnostics();
        diagnostics.show(diagnostics.display().getCurrent());
    }
}
