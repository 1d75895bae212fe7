/*
 * Edits the login and password for one secondary protocol, selected by a key string that chooses
 * which pair of Settings fields is read and written. The constructor loads the stored pair and
 * offers clear and exit only when a login already exists. Save (254) needs both fields non-empty;
 * it then stores them, saves Settings and sends saveCommand to the caller's handler. Clear (253)
 * blanks both fields, stores the blanks and sends clearCommand.
 */
package bridano;

final class ProtocolAccountForm extends BaseForm {
    private CommandHandler callback;
    private int saveCommand;
    private int clearCommand;
    private TextField errorField;
    private String protocolName;
    private Field loginField;
    private Field passwordField;

    public ProtocolAccountForm(TalkMidlet midletArg, CommandHandler listener, int savedCommand, int clearedCommand, String protocol, String error) {
        super(midletArg);
        callback = listener;
        saveCommand = savedCommand;
        clearCommand = clearedCommand;
        protocolName = protocol;

        // An unrecognised key leaves the title prefix, the login and the password empty, so the
        // form opens blank.
        String title = "";
        String existingLogin = "";
        String existingPassword = "";
        String userLabel = Strings.get(128);
        String passLabel = Strings.get(114);

        if (protocolName.equals("msn")) {
            existingLogin = Settings.msnLogin;
            existingPassword = Settings.msnPassword;
            title = Strings.get(441);
        } else if (protocolName.equals("icq")) {
            existingLogin = Settings.icqLogin;
            existingPassword = Settings.icqPassword;
            // Only the icq key changes the user label. It also gets DECIMAL input below.
            userLabel = Strings.get(138);
            title = Strings.get(446);
        } else if (protocolName.equals("yahoo")) {
            existingLogin = Settings.yahooLogin;
            existingPassword = Settings.yahooPassword;
            title = Strings.get(442);
        } else if (protocolName.equals("facebook")) {
            existingLogin = Settings.facebookLogin;
            existingPassword = Settings.facebookPassword;
            title = Strings.get(440);
        }

        setTitle(title + " " + Strings.get(137));
        errorField = new TextField(this, error, contentWidth(), 1);
        errorField.setColor(0xFF0000);
        addItem(errorField);

        addCommand(252, 4, 2);
        // A stored login adds exit (255) plus FormItemHelper entries for save (254) and clear
        // (253). A first-time form gets only save as a command.
        if (existingLogin.length() > 0) {
            addCommand(255, 43, 1);
            FormItemHelper.addEntry(254, 2);
            FormItemHelper.addEntry(253, 136);
        } else {
            addCommand(254, 2, 1);
        }

        if (protocolName.equals("icq")) {
            loginField = new Field(this, userLabel, existingLogin, javax.microedition.lcdui.TextField.DECIMAL);
        } else {
            loginField = new Field(this, userLabel, existingLogin, javax.microedition.lcdui.TextField.URL);
        }
        passwordField = new Field(this, passLabel, existingPassword, javax.microedition.lcdui.TextField.PASSWORD);
        addItem(loginField);
        addItem(passwordField);
        focusItem(0);
    }

    public final void onCommand(int code) {
        if (code == 254) {
            // The login is checked before the password, and only the first empty field gets a
            // message.
            if (loginField.getString().length() == 0) {
                loginField.setMessage(Strings.get(118));
                loginField.setMessageColor(0xFF0000);
                return;
            }
            if (passwordField.getString().length() == 0) {
                passwordField.setMessage(Strings.get(122));
                passwordField.setMessageColor(0xFF0000);
                return;
            }
            // Credentials are stored and saved before the callback, so the handler sees the new
            // values in Settings.
            saveCredentials();
            callback.onCommand(saveCommand);
            return;
        }
        if (code == 252) {
            close();
            return;
        }
        if (code == 255) {
            exit(true, 0);
            return;
        }
        if (code == 253) {
            loginField.setText("");
            passwordField.setText("");
            // Clearing goes through the same store path, so the empty strings are saved too.
            saveCredentials();
            callback.onCommand(clearCommand);
            return;
        }
        super.onCommand(code);
    }

    private void saveCredentials() {
        String login = loginField.getString();
        String password = passwordField.getString();
        if (protocolName.equals("msn")) {
            Settings.msnLogin = login;
            Settings.msnPassword = password;
        } else if (protocolName.equals("icq")) {
            Settings.icqLogin = login;
            Settings.icqPassword = password;
        } else if (protocolName.equals("yahoo")) {
            Settings.yahooLogin = login;
            Settings.yahooPassword = password;
        } else if (protocolName.equals("facebook")) {
            Settings.facebookLogin = login;
            Settings.facebookPassword = password;
        }
        // Settings is saved even for an unrecognised key, when no field was changed.
        Settings.save();
    }

    public final String getProtocol() {
        return protocolName;
    }
}
