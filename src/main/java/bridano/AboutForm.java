/*
 * Builds a scrollable, read-only screen with two text blocks: fixed credits text and a block of
 * runtime and memory figures. Focus is then put on the first block.
 */
package bridano;

final class AboutForm extends BaseForm {
    private TextField mainText;
    private TextField statsText;

    public AboutForm(TalkMidlet midletArg, CommandHandler listener, int commandId) {
        super(midletArg);
        setListener(listener);
        setScrollable(true);
        setLayoutMode(1);
        setTitle(Strings.get(9));
        // AccountSetupForm passes itself as listener and 242 as commandId, and it handles 242 by
        // redisplaying itself.
        addCommand(commandId, 1, 2);

        String aboutText = "Chat-Server.Example version 1.00.00" + "\nJava edition" +
                "\nCopyright \u00a9 2015 chat-server.example All rights reserved.\n ";
        aboutText += "\nThanks to:\nSampleAdmin\nadmin@chat-server.example\nSampleOwner\nowner@chat-server.example";
        aboutText += "\nSampleHelper\nhelper@chat-server.example\nhelp@conference.chat-server.example\n";
        aboutText += " ";
        aboutText += " ";
        aboutText += "welcome to support serves syriatalk new\n";
        aboutText += " ";
        aboutText += " ";
        aboutText += " ";
        aboutText += " ";
        aboutText += "http://chat-server.example";
        mainText = new TextField(this, aboutText, 1, false);
        addItem(mainText);

        // Memory values are divided by 1024L and truncated to whole KB. For example, 1572864 bytes
        // free shows as 1536 KB.
        String statsText = " \n" + Diagnostics.runtimeInfo() + "\n" + Strings.get(370) +
                " " + (Diagnostics.freeMemory() / 1024L) + " KB" + "\n" +
                Strings.get(369) + " " + (Diagnostics.totalMemory() / 1024L) + " KB" + "\n";
        // The local string has the same name as this field, so the field is reached through this.
        this.statsText = new TextField(this, statsText, 1, false);
        addItem(this.statsText);
        // Index 0 is the credits block, the first item added.
        focusItem(0);
    }
}
