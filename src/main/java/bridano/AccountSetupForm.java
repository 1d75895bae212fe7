/*
 * Collects the main account's type, login, password and phone number, shows an error under the
 * first bad field, and writes accepted values into the static Settings. The constructor copies
 * Settings into cached string fields and builds each widget once. addItems fills the widgets from
 * that cache and adds them in an order that depends on the account type. readFields copies widget
 * contents back, so command 245 can rebuild the list when the choice changes. In onCommand, only
 * 252 and 254 reach the validation chain. On success, 252 saves settings and starts login through
 * StartupController, while 254 saves and closes.
 */
package bridano;

final class AccountSetupForm extends BaseForm {
    private SmileyList smileyForm = null;
    private AboutForm aboutForm = null;
    private Field usernameField;
    private Field passwordField;
    private Field confirmField;
    private Field phoneField;
    private TextField errorField;
    private NetworkChoice networkChoice;
    private String errorText;
    private String loginName;
    private String passwordValue;
    private String phoneValue;
    /**
     * Holds the selected choice's label text, and every branch compares it by string equality.
     */
    String accountType;

    public AccountSetupForm(TalkMidlet midletArg, final String error, final boolean overwrite) {
        super(midletArg);
        setTitle(Strings.get(112));
        // With overwrite set and a saved user name, the form acts as an editor offering close
        // (253) and save (254). Otherwise it is the first-run form with continue (252), exit (255)
        // and key shortcuts for 247, 246 and 249. StartupController always passes false.
        if (overwrite && Settings.userName.length() != 0) {
            addCommand(253, 4, 3);
            addCommand(254, 6, 1);
        } else {
            addCommand(252, 109, 2);
            addCommand(255, 43, 1);
            FormItemHelper.addShortcut(247, 110, false, KEY_NUM2);
            FormItemHelper.addShortcut(246, 9, false, KEY_NUM5);
            FormItemHelper.addShortcut(249, 45, false, KEY_NUM9);
        }
        errorText = error;
        loginName = Settings.userName;
        passwordValue = Settings.password;
        // The phone number is shown formatted, but on success it is stored normalized.
        phoneValue = TextUtil.formatPhone(Settings.phone);
        // An empty saved type falls back to the registration choice, the same fallback used for
        // the selection below.
        accountType = Settings.accountType.length() == 0 ? "Register Syria Account" : Settings.accountType;
        errorField = new TextField(this, "", contentWidth(), 1);
        errorField.setColor(0xFF0000);
        networkChoice = new NetworkChoice(this, Strings.get(113));
        networkChoice.addOption("Gizmo Project", ColorUtil.imageOf(32));
        networkChoice.addOption("Google Talk", ColorUtil.imageOf(32));
        networkChoice.addOption("Jabber", ColorUtil.imageOf(32));
        networkChoice.addOption("SyriaTalk New", ColorUtil.imageOf(32));
        networkChoice.addOption("Register Syria Account", ColorUtil.imageOf(32));
        // Picking a choice raises 245, which rebuilds the items for the new type.
        networkChoice.setCommand(12, 245);
        networkChoice.select(Settings.accountType.length() == 0 ? "Register Syria Account" : Settings.accountType);
        usernameField = new Field(this, Strings.get(39), "", javax.microedition.lcdui.TextField.URL);
        passwordField = new Field(this, Strings.get(114), "", javax.microedition.lcdui.TextField.PASSWORD);
        confirmField = new Field(this, Strings.get(115), "", javax.microedition.lcdui.TextField.PASSWORD);
        phoneField = new Field(this, Strings.get(116), "", javax.microedition.lcdui.TextField.PHONENUMBER);
        // Editing the phone raises 251, which refreshes the country hint under it.
        phoneField.setCommand(12, 251);
        addItems();
    }

    private void addItems() {
        errorField.setText(errorText);
        addItem(errorField);
        // Items are added in a fixed order: error text 0, choice 1, username 2, password 3,
        // confirmation 4 for the registration choice only, then phone at 4 or 5. The focusItem
        // indices in onCommand depend on this order.
        networkChoice.select(accountType);
        addItem(networkChoice);
        usernameField.setText(loginName);
        if (accountType.equals("Google Talk")) {
            usernameField.setLabel(Strings.get(127));
        } else if (accountType.equals("Gizmo Project")) {
            usernameField.setLabel(Strings.get(39));
        } else if (accountType.equals("Jabber")) {
            usernameField.setLabel(Strings.get(106));
        } else if (accountType.equals("SyriaTalk New") || accountType.equals("Register Syria Account")) {
            usernameField.setLabel(Strings.get(128));
        }
        passwordField.setText(passwordValue);
        confirmField.setText(passwordValue);
        phoneField.setText(phoneValue);
        // A prefilled phone gets its country hint right away, instead of waiting for an edit.
        if (phoneValue.length() > 0) {
            onCommand(251);
        }
        addItem(usernameField);
        addItem(passwordField);
        if (accountType.equals("Register Syria Account")) {
            addItem(confirmField);
        }
        addItem(phoneField);
    }

    private void readFields() {
        errorText = errorField.getText();
        // Keeps what the user typed, so addItems can restore it after removeAll.
        accountType = networkChoice.getSelected();
        loginName = usernameField.getString();
        passwordValue = passwordField.getString();
        confirmField.getString();
        phoneValue = phoneField.getString();
    }

    private boolean isAccountValid() {
        String localPart;
        String domainPart = "";
        int atIdx = usernameField.getString().indexOf("@");
        if (atIdx != -1) {
            localPart = usernameField.getString().substring(0, atIdx);
            domainPart = usernameField.getString().substring(atIdx + 1);
        } else {
            localPart = usernameField.getString();
        }
        if (domainPart.length() > 0 && !domainPart.equals("chat-server.example") &&
                (networkChoice.getSelected().equals("SyriaTalk New") || networkChoice.getSelected().equals("Register Syria Account"))) {
            return false;
        }
        if (domainPart.length() == 0 && networkChoice.getSelected().equals("Google Talk")) {
            domainPart = "gmail.com";
        } else if (domainPart.length() == 0 && (networkChoice.getSelected().equals("SyriaTalk New") ||
                networkChoice.getSelected().equals("Register Syria Account"))) {
            domainPart = "chat-server.example";
        } else if (domainPart.length() == 0 && networkChoice.getSelected().equals("Gizmo Project")) {
            domainPart = "chat.gizmoproject.com";
        }
        return TextUtil.isAscii(localPart + "@" + domainPart);
    }

    public final void onCommand(int commandId) {
        // Commands other than 252 and 254 are handled by this chain and return early.
        if (commandId == 255) {
            exit(true, 0); // exit
            return;
        }
        if (commandId == 242) {
            redisplay();
            return;
        }
        if (commandId == 247) {
            smileyForm = new SmileyList(getMidlet());
            smileyForm.show(this);
            return;
        }
        if (commandId == 246) {
            // A collection runs before AboutForm reads free and total memory.
            System.gc();
            // Passing 242 means that leaving the About screen lands in the 242 branch above, which
            // redisplays this form.
            aboutForm = new AboutForm(getMidlet(), this, 242);
            aboutForm.show(this);
            return;
        } else if (commandId != 252 && commandId != 254) {
            if (commandId == 253) {
                close();
                return;
            }
            if (commandId == 249) {
                Diagnostics.show();
            } else if (commandId == 251) {
                // With an empty phone, the previous hint is left as it is.
                if (phoneField.getString().length() > 0) {
                    String countryPrefix = PhoneUtil.countryCode(TextUtil.normalizePhone(phoneField.getString()));
                    if (countryPrefix.length() > 0) {
                        String country = PhoneUtil.countryName(countryPrefix);
                        phoneField.setMessage(Strings.get(27) +
                                " (" + countryPrefix + ") " + country);
                        phoneField.setMessageColor(0);
                    } else {
                        phoneField.setMessage(Strings.get(126));
                        phoneField.setMessageColor(0xFF0000);
                    }
                }
            } else if (commandId == 245) {
                // Saves the typed values, clears the list and re-adds the items, so the username
                // label and the confirmation field follow the new choice. Focus is restored only
                // if the old index still exists. The list shrinks by one when leaving the
                // registration choice.
                readFields();
                int savedIndex = getFocusIndex();
                removeAll();
                addItems();
                if (savedIndex >= 0 && savedIndex < size()) {
                    focusItem(savedIndex);
                }
            } else if (commandId == 244) {
                // Dismisses StartupController's loading screen and shows this form again.
                closeLoading();
                redisplay();
            } else {
                super.onCommand(commandId);
            }
            return;
        }
        // Validate form before continuing
        usernameField.setMessage("");
        // Messages from a previous attempt are cleared first. Each check below sets a message in
        // 0xFF0000 on the first failing field, focuses that field, and stops there.
        passwordField.setMessage("");
        confirmField.setMessage("");

        // For Jabber, an empty username gets message 117, which is checked before the generic
        // empty message 118.
        if (networkChoice.getSelected().equals("Jabber") && usernameField.getString().length() == 0) {
            usernameField.setMessage(Strings.get(117));
            usernameField.setMessageColor(0xFF0000);
            focusItem(2);
        } else if (usernameField.getString().length() == 0) {
            usernameField.setMessage(Strings.get(118));
            usernameField.setMessageColor(0xFF0000);
            focusItem(2);
        } else if (networkChoice.getSelected().equals("Jabber") && !isAccountValid()) {
            usernameField.setMessage(Strings.get(119));
            usernameField.setMessageColor(0xFF0000);
            focusItem(2);
        } else if ((networkChoice.getSelected().equals("SyriaTalk New") || networkChoice.getSelected().equals("Register Syria Account")) && !isAccountValid()) {
            usernameField.setMessage(Strings.get(120));
            usernameField.setMessageColor(0xFF0000);
            focusItem(2);
        } else if (networkChoice.getSelected().equals("Google Talk") && !isAccountValid()) {
            usernameField.setMessage(Strings.get(121));
            usernameField.setMessageColor(0xFF0000);
            focusItem(2);
        } else if (networkChoice.getSelected().equals("Gizmo Project") && !isAccountValid()) {
            usernameField.setMessage(Strings.get(260));
            usernameField.setMessageColor(0xFF0000);
            focusItem(2);
        } else if (passwordField.getString().length() == 0) {
            passwordField.setMessage(Strings.get(122));
            passwordField.setMessageColor(0xFF0000);
            focusItem(3);
        } else if (!TextUtil.isValidPassword(passwordField.getString())) {
            passwordField.setMessage(Strings.get(123));
            passwordField.setMessageColor(0xFF0000);
            focusItem(3);
        } else if (networkChoice.getSelected().equals("Register Syria Account") && !passwordField.getString().equals(confirmField.getString())) {
            confirmField.setMessage(Strings.get(124));
            confirmField.setMessageColor(0xFF0000);
            focusItem(4);
        } else if (phoneField.getString().length() == 0) {
            phoneField.setMessage(Strings.get(125));
            phoneField.setMessageColor(0xFF0000);
            // The phone is at index 5 when the confirmation field is present, otherwise at 4.
            focusItem(networkChoice.getSelected().equals("Register Syria Account") ? 5 : 4);
        } else if (PhoneUtil.countryCode(TextUtil.normalizePhone(phoneField.getString())).length() == 0) {
            phoneField.setMessage(Strings.get(126));
            phoneField.setMessageColor(0xFF0000);
            focusItem(networkChoice.getSelected().equals("Register Syria Account") ? 5 : 4);
        } else {
            errorField.setText("");
            // The cache is refreshed from the widgets before Settings is written.
            readFields();
            Settings.userName = loginName;
            Settings.password = passwordValue;
            Settings.accountType = accountType;
            Settings.phone = TextUtil.normalizePhone(phoneValue);
            // If russianPhone is set and the normalized number's prefix is "+7", the language
            // switches to "ru" and its strings load before the next screen is built.
            if (Settings.russianPhone && PhoneUtil.countryCode(Settings.phone).equals("+7")) {
                Settings.language = "ru";
                Strings.loadLanguage("ru");
            }
            // Both paths save Settings. Path 252 also clears lastError and starts login, while 254
            // just closes this form.
            if (commandId == 252) {
                resetAndShowMain();
            } else {
                Settings.save();
                close();
            }
        }
    }

    public final void updateLayout() {
        // Each input is set left-to-right only when Settings.languageKey passes TextUtil.isAscii.
        // This happens before the base layout runs.
        networkChoice.setLeftToRight(TextUtil.isAscii(Settings.languageKey));
        usernameField.setLeftToRight(TextUtil.isAscii(Settings.languageKey));
        passwordField.setLeftToRight(TextUtil.isAscii(Settings.languageKey));
        confirmField.setLeftToRight(TextUtil.isAscii(Settings.languageKey));
        phoneField.setLeftToRight(TextUtil.isAscii(Settings.languageKey));
        super.updateLayout();
    }

    @Override
    public final void onBackPressed() {
        // only close when the soft key in slot 3 is the back command
        if (softKeys.commandAt(3) == 253) {
            close();
        }
    }

    private static void closeLoading() {
        // This needs StartupController.startLogin to have created the shared loading screen.
        StartupController.loadingScreen.dismiss();
    }

    private static void resetAndShowMain() {
        // Clears the stored error and saves all settings, including the values just written,
        // before StartupController starts a fresh login.
        Settings.lastError = "";
        Settings.save();
        StartupController.showMainMenu();
    }
}
