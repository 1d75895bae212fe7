package bridano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TalkMidletTest {
    @BeforeClass
    public static void startEmulator() {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "bridano.TalkMidlet"});
    }

    static Displayable current() {
        return Display.getDisplay(TalkMidlet.instance).getCurrent();
    }

    static <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            Thread.sleep(100);
        }
        return type.cast(current());
    }

    static void restart() {
        Settings.userName = "";
        Strings.loadLanguage("en");
        new StartupController(TalkMidlet.instance);
    }

    static AccountSetupForm login(String network, String... values) throws InterruptedException {
        AccountSetupForm form = StartupController.accountForm;
        ((NetworkChoice) form.item(1)).select(network);
        form.onCommand(245);
        for (int i = 0; i < values.length; i++) {
            form.item(2 + i).setText(values[i]);
        }
        form.onCommand(252);
        return form;
    }

    static String check(String network, String... values) throws InterruptedException {
        AccountSetupForm form = login(network, values);
        return form.item(form.getFocusIndex()).message;
    }

    @Test
    public void a_firstStartShowsAccountFormThatFollowsTheNetwork() throws Exception {
        AccountSetupForm form = await(AccountSetupForm.class);
        assertEquals(Strings.get(112), form.getTitle());
        assertEquals(6, form.size());
        form.keyPressed(form.getKeyCode(Canvas.RIGHT));
        form.keyPressed(form.getKeyCode(Canvas.RIGHT));
        assertEquals("Google Talk", ((NetworkChoice) form.item(1)).getSelected());
        assertEquals(Strings.get(127), form.item(2).label);
        assertEquals(5, form.size());
        assertEquals(1, form.getFocusIndex());
    }

    @Test
    public void b_checksShowTheirMessageOnTheFieldInOrder() throws Exception {
        assertEquals(Strings.get(117), check("Jabber", "", "", ""));
        assertEquals(Strings.get(118), check("Register Syria Account", "", "", "", ""));
        assertEquals(Strings.get(119), check("Jabber", "bj\u00f6rn@chat-server.example", "", ""));
        assertEquals(Strings.get(120), check("SyriaTalk New", "bob@other.example", "", ""));
        assertEquals(Strings.get(121), check("Google Talk", "\u00e9", "", ""));
        assertEquals(Strings.get(260), check("Gizmo Project", "\u00e9", "", ""));
        assertEquals(Strings.get(122), check("SyriaTalk New", "bob", "", ""));
        assertEquals(Strings.get(123), check("SyriaTalk New", "bob", "short", ""));
        assertEquals(Strings.get(124), check("Register Syria Account", "bob", "secret1", "secret2", ""));
        assertEquals(Strings.get(125), check("SyriaTalk New", "bob", "secret1", ""));
        assertEquals(Strings.get(126), check("SyriaTalk New", "bob", "secret1", "+999 123"));
        assertEquals(0xFF0000, StartupController.accountForm.item(4).messageColor);
    }

    @Test
    public void c_phoneFieldNamesTheCountry() throws Exception {
        AccountSetupForm form = StartupController.accountForm;
        form.item(4).setText("00963 (11) 222-333");
        form.item(4).changed();
        assertEquals(Strings.get(27) + " (+963) Syria", form.item(4).message);
        form.item(4).setText("+999");
        form.item(4).changed();
        assertEquals(Strings.get(126), form.item(4).message);
    }

    @Test
    public void d_aboutSmileysAndDiagnosticsOpenFromKeysAndGoBack() throws Exception {
        BaseForm form = StartupController.accountForm;
        int[] keys = {53, 50, 57};
        for (int i = 0; i < keys.length; i++) {
            form.keyPressed(keys[i]);
            Thread.sleep(300);
            BaseForm screen = (BaseForm) current();
            assertTrue(screen != form && screen.size() > 0);
            screen.onCommand(screen.softKeys.commandAt(i == 0 ? 2 : 3));
            assertEquals(form, await(AccountSetupForm.class));
        }
    }

    @Test
    public void e_registrationLogsInAndLaterStartsLogInByThemselves() throws Exception {
        String name = "u" + System.currentTimeMillis();
        login("Register Syria Account", name, "secret1", "secret1", "+963 11 222333");
        assertEquals(name + "@chat-server.example", await(MainMenu.class).getTitle());
        restart();
        assertEquals(Strings.get(238), await(LoadingScreen.class).getTitle());
        Thread.sleep(3500);
        assertEquals(name + "@chat-server.example", await(MainMenu.class).getTitle());
        assertEquals("SyriaTalk New", Settings.accountType);
    }

    @Test
    public void f_transportAccountsAreSavedAndClearedFromTheMainMenu() throws Exception {
        MainMenu menu = StartupController.mainMenu;
        menu.onCommand(3);
        ProtocolAccountForm form = await(ProtocolAccountForm.class);
        form.onCommand(254);
        assertEquals(Strings.get(118), form.item(1).message);
        form.item(1).setText("12345");
        form.item(2).setText("pw");
        form.onCommand(254);
        assertEquals(menu, await(MainMenu.class));
        restart();
        assertEquals("12345", Settings.icqLogin);
    }
}
