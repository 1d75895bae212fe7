/*
 * Runs application start. The constructor registers a new ContactHolder and schedules timer action
 * 1 after 200. onTimer dispatches action 1 (load settings and choose the first screen), 2 (begin
 * main-menu login) and 3 (poll for the update reply). Shared state lives in static fields, with
 * instance pointing at the last controller built, so static methods can reach the midlet. A
 * controller must exist, and action 1 must have created loadingScreen, before showMainMenu or
 * showAccountSetup is used.
 */
package bridano;

public final class StartupController implements ActionHandler, CommandHandler {
    public static LoadingScreen loadingScreen;
    public static MainMenu mainMenu;
    public static AccountSetupForm accountForm;
    public static UpdateForm updateForm;
    public static ContactHolder contactHolder;

    private Timer startTimer = new Timer();
    private Timer loginTimer = new Timer();
    private Timer updateTimer = new Timer();

    public static String updateMessage = "";
    public static boolean updateChecked;

    private static StartupController instance;
    private TalkMidlet midlet;

    public StartupController(TalkMidlet midletArg) {
        instance = this;
        midlet = midletArg;
        contactHolder = new ContactHolder();
        midlet.setContactHolder(contactHolder);
        startTimer.schedule(this, 1, 200);
    }

    /**
     * Reuses the single loading screen. Its button sends commandId back to instance.onCommand.
     */
    private static void showScreen(final String title, final String body, final int commandId, final int labelId) {
        loadingScreen.setHeading(title);
        loadingScreen.setStatusText(body);
        loadingScreen.setCommand(instance, commandId, labelId);
        loadingScreen.show(loadingScreen);
    }

    private static void resetLoadingScreen() {
        loadingScreen.dismiss();
        loadingScreen.setHeading("");
    }

    @Override
    public final void onTimer(int action) {
        if (action == 1) {
            startLogin();
        } else if (action == 2) {
            showMainMenu();
        } else if (action == 3) {
            handleUpdateResult();
        }
    }

    private void startLogin() {
        Settings.load();
        // Empty profile data means a first run, so stored positions reset to 0 and the device
        // label is recorded.
        if (Settings.profileData.length() == 0) {
            Settings.listX = 0;
            Settings.listY = 0;
            Settings.viewX = 0;
            Settings.viewY = 0;
            Settings.deviceLabel = new DeviceInfo().getManufacturer() + " " + new DeviceInfo().getModel();
        }
        Strings.loadLanguage(Settings.language);
        // Created only here, after the language loads, so every later showScreen and dismiss
        // depends on this step.
        loadingScreen = new LoadingScreen(midlet, "", "", null, 0);
        // A first run only records the time. Later, the check runs once the difference reaches
        // 432000; for example, a stored 1000 and a current 433000 give exactly 432000, so it runs.
        if (Settings.lastUpdateCheck == 0) {
            Settings.lastUpdateCheck = new DeviceInfo().currentTime();
        } else if (new DeviceInfo().currentTime() - Settings.lastUpdateCheck >= 432000) {
            // enough time has passed since the last check: ask the server for updates
            Settings.lastUpdateCheck = new DeviceInfo().currentTime();
            Settings.save();
            showScreen(Strings.get(242), Strings.get(190), 251, 4);
            updateChecked = false;
            new UpdateChecker().start();
            // Action 3 repeats every 500 until handleUpdateResult sees updateChecked. Command 251
            // cancels the wait.
            updateTimer.scheduleRepeating(this, 3, 500, 500);
            // Returning here skips the login start; the main menu follows the update result
            // instead.
            return;
        }
        if (Settings.userName.equals("")) {
            showAccountSetup();
        } else {
            showScreen(Strings.get(238), Strings.get(190), 254, 44);
            // Login starts after a delay as action 2. Command 254 during that delay cancels it and
            // opens account setup.
            loginTimer.schedule(instance, 2, 3000);
        }
    }

    public static void showMainMenu() {
        // Any previous menu is closed and dropped first, so repeated calls leave a single
        // MainMenu.
        if (mainMenu != null) {
            mainMenu.close();
            mainMenu = null;
        }
        showScreen(Strings.get(196), Strings.get(190), 255, 3);
        mainMenu = new MainMenu(instance.midlet);
        mainMenu.login();
    }

    @Override
    public final void onCommand(int action) {
        // Each branch also resets the loading screen. 255 cancels a running login, 254 a pending
        // one, and 251 an update wait.
        if (action == 255) {
            if (mainMenu != null) {
                mainMenu.cancelLogin();
            }
            resetLoadingScreen();
            showAccountSetup();
        } else if (action == 254) {
            loginTimer.cancel();
            resetLoadingScreen();
            showAccountSetup();
        } else if (action == 251) {
            updateTimer.cancel();
            resetLoadingScreen();
            showMainMenu();
        }
    }

    public static void showAccountSetup() {
        showAccountSetupWithError("");
    }

    public static void showAccountSetupWithError(String message) {
        accountForm = new AccountSetupForm(instance.midlet, message, false);
        accountForm.show(accountForm);
    }

    private void handleUpdateResult() {
        if (updateChecked) {
            updateTimer.cancel();
            resetLoadingScreen();
            // A reply starting with "need_update" opens UpdateForm with 251 as its command, and
            // 251 leads to showMainMenu through onCommand.
            if (updateMessage.startsWith("need_update")) {
                updateForm = new UpdateForm(midlet, updateMessage, this, 251);
                updateForm.show(updateForm);
            } else {
                showMainMenu();
            }
        }
    }

    public static String fetchUpdateInfo() {
        // The user name is encoded before it is placed in the form-encoded POST body.
        String params = "username=" + TextUtil.encode(Settings.userName) + "&version=2.72.28";
        return HttpClient.request("http://www.chat-server.example:80/needupdate.cgi", params, "POST");
    }

    public static void checkForUpdate() {
        updateMessage = fetchUpdateInfo();
        // The flag is set after the reply is stored, because handleUpdateResult reads
        // updateMessage as soon as it sees the flag.
        updateChecked = true;
    }
}
