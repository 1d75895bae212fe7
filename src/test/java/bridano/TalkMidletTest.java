/*
 * Integration tests that start the midlet in a headless emulator and drive its screens through
 * direct method calls, waiting for each expected screen to become current. Tests run in name order
 * and share state: the emulator, static Settings and StartupController fields, and the stored
 * record carry over, so each test begins where the previous one left the app. They cover
 * first-start account setup, validation messages, phone country display, secondary screens,
 * registration and automatic login, protocol forms, language switching, update checks and exit.
 */
package bridano;

import static org.junit.Assert.*;

import javax.microedition.lcdui.*;
import org.junit.*;
import org.junit.runners.MethodSorters;

/**
 * Name ordering is required, because later tests depend on state left by earlier ones.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TalkMidletTest {
    static final String SYRIA = "SyriaTalk New";
    static final String REGISTER = "Register Syria Account";

    @BeforeClass
    public static void startEmulator() {
        // Launches the emulator once for the class, which constructs TalkMidlet and sets
        // TalkMidlet.instance.
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "bridano.TalkMidlet"});
    }

    /**
     * Polls every 100 ms for about 10 seconds. If the screen never appears, cast throws
     * ClassCastException, or returns null when nothing is current.
     */
    static <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(Display.getDisplay(TalkMidlet.instance).getCurrent()); i++) {
            Thread.sleep(100);
        }
        return type.cast(Display.getDisplay(TalkMidlet.instance).getCurrent());
    }

    /**
     * Resets the in-memory user name and language before building a new StartupController.
     */
    static void restart() {
        Settings.userName = "";
        Settings.language = "en";
        new StartupController(TalkMidlet.instance);
    }

    /**
     * Picks a network in the choice at index 1 and sends command 245 before filling the fields,
     * since the field set depends on the network. It fills the fields from index 2 with values in
     * order, blanks the rest, sends 252 and waits half a second.
     */
    static AccountSetupForm login(String network, String... values) throws InterruptedException {
        AccountSetupForm form = await(AccountSetupForm.class);
        ((NetworkChoice) form.item(1)).select(network);
        form.onCommand(245);
        for (int i = 2; i < form.size(); i++) {
            form.item(i).setText(i - 2 < values.length ? values[i - 2] : "");
        }
        form.onCommand(252);
        Thread.sleep(500);
        return form;
    }

    @Test
    public void a_firstStartShowsAccountFormThatFollowsTheNetwork() throws Exception {
        AccountSetupForm form = await(AccountSetupForm.class);
        assertEquals(Strings.get(112), form.getTitle());
        assertEquals(6, form.size());
        // Two RIGHT presses activate the focused network choice twice. Afterwards the form has one
        // row fewer and focus stays on the choice.
        form.keyPressed(form.getKeyCode(Canvas.RIGHT));
        form.keyPressed(form.getKeyCode(Canvas.RIGHT));
        assertEquals(Strings.get(127), form.item(2).label);
        assertEquals(5, form.size());
        assertEquals(1, form.getFocusIndex());
    }

    @Test
    public void b_checksShowTheirMessageOnTheFieldInOrder() throws Exception {
        // Each case lists the expected message id, the network, then the field values; after the
        // attempt, the focused field must show that message. The cases include non-ASCII names,
        // wrong domains, short or mismatched passwords and an unknown phone prefix.
        String[][] cases = {{"117", "Jabber"}, {"118", REGISTER}, {"119", "Jabber", "\u00e9@chat-server.example"},
            {"120", SYRIA, "bob@other.example"}, {"121", "Google Talk", "\u00e9"}, {"260", "Gizmo Project", "\u00e9"},
            {"122", SYRIA, "bob", ""}, {"123", SYRIA, "bob", "short"}, {"124", REGISTER, "bob", "secret1", "secret2"},
            {"125", SYRIA, "bob", "secret1", ""}, {"126", SYRIA, "bob", "secret1", "+999 123"}};
        for (int i = 0; i < cases.length; i++) {
            // copyOfRange drops the message id and network, leaving only the field values.
            AccountSetupForm form = login(cases[i][1], java.util.Arrays.copyOfRange(cases[i], 2, cases[i].length));
            assertEquals(Strings.get(Integer.parseInt(cases[i][0])), form.item(form.getFocusIndex()).message);
        }
    }

    @Test
    public void c_phoneFieldNamesTheCountry() throws Exception {
        // Relies on the account form left by the previous test, where index 4 is the phone field.
        FormItem phone = StartupController.accountForm.item(4);
        // An input with a 00 prefix and punctuation must still yield the country prefix message;
        // an unknown prefix yields a different message.
        phone.setText("00963 (11) 222-333");
        phone.changed();
        assertEquals(Strings.get(27) + " (+963) Syria", phone.message);
        phone.setText("+999");
        phone.changed();
        assertEquals(Strings.get(126), phone.message);
    }

    @Test
    public void d_aboutSmileysAndDiagnosticsOpenFromKeysAndGoBack() throws Exception {
        BaseForm form = StartupController.accountForm;
        // Keys 5, 2 and 9 are shortcuts that each open a separate screen. The first screen is
        // closed with its OK-slot command, the others with the back-slot command.
        int[] keys = {Canvas.KEY_NUM5, Canvas.KEY_NUM2, Canvas.KEY_NUM9};
        for (int i = 0; i < keys.length; i++) {
            form.keyPressed(keys[i]);
            Thread.sleep(300);
            BaseForm screen = await(BaseForm.class);
            assertTrue(screen != form && screen.size() > 0);
            screen.onCommand(screen.softKeys.commandAt(i == 0 ? 2 : 3));
            assertEquals(form, await(AccountSetupForm.class));
        }
    }

    @Test
    public void e_registrationLogsInAndLaterStartsLogInByThemselves() throws Exception {
        // The timestamp keeps the registered name unique for each run.
        String address = "u" + System.currentTimeMillis();
        login(REGISTER, address, "secret1", "secret1", "+963 11 222333");
        // No domain was typed, so login used the fallback server domain.
        address += "@chat-server.example";
        assertEquals(address, await(MainMenu.class).getTitle());
        restart();
        assertEquals(Strings.get(238), await(LoadingScreen.class).getTitle());
        // Gives startup 3.5 seconds to move from the loading screen to login.
        Thread.sleep(3500);
        assertEquals(address, await(MainMenu.class).getTitle());
        // Registration changed the stored account type, so the restarted login did not register
        // again.
        assertEquals(SYRIA, Settings.accountType);
    }

    @Test
    public void f_accountAndTransportFormsFromTheMainMenu() throws Exception {
        MainMenu menu = StartupController.mainMenu;
        menu.onCommand(1);
        await(AccountSetupForm.class).onCommand(253);
        assertEquals(menu, await(MainMenu.class));
        menu.onCommand(3);
        ProtocolAccountForm form = await(ProtocolAccountForm.class);
        form.onCommand(254);
        assertEquals(Strings.get(118), form.item(1).message);
        form.item(1).setText("12345");
        form.item(2).setText("pw");
        form.onCommand(254);
        assertEquals(menu, await(MainMenu.class));
        assertEquals("12345", Settings.icqLogin);
        menu.onCommand(3);
        await(ProtocolAccountForm.class).onCommand(253);
        assertEquals(menu, await(MainMenu.class));
        assertEquals("", Settings.icqLogin);
    }

    @Test
    public void g_russianPhoneSwitchesTheLanguageAndRefusedLoginShowsTheError() throws Exception {
        StartupController.showAccountSetup();
        login(SYRIA, "ivan", "secret1", "+7 912 345 67 89");
        // Expects item 0 to hold a fixed non-English error text after login with a phone number
        // starting +7.
        assertEquals("\u041d\u0435\u0432\u0435\u0440\u043d\u043e\u0435 \u0438\u043c\u044f \u0438\u043b\u0438 \u043f\u0430\u0440\u043e\u043b\u044c",
                await(AccountSetupForm.class).item(0).text);
        Strings.loadLanguage("en");
        restart();
        // Even after English strings are reloaded and the language is reset to "en", the restarted
        // flow still shows a fixed non-English title.
        assertEquals("\u0412\u0445\u043e\u0434", await(LoadingScreen.class).getTitle());
        Thread.sleep(3500);
        await(AccountSetupForm.class);
    }

    @Test
    public void h_oldUpdateCheckShowsTheUpdateFormThenLogsIn() throws Exception {
        // A check time of 1 second lies far in the past, so the restart checks for updates.
        Settings.lastUpdateCheck = 1;
        Settings.save();
        restart();
        UpdateForm form = await(UpdateForm.class);
        assertTrue(form.item(0).text.startsWith("Version 2.80.0"));
        // 251 should be the command id the update form was built with; after it, the loading
        // screen's title must match string 196.
        form.onCommand(251);
        assertEquals(Strings.get(196), StartupController.loadingScreen.getTitle());
    }

    @Test
    public void z_exitEndsTheMidlet() throws Exception {
        await(AccountSetupForm.class).onCommand(255);
        // After exit, the emulator no longer has a context for the midlet.
        assertNull(org.microemu.MIDletBridge.getMIDletContext(TalkMidlet.instance));
    }
}
