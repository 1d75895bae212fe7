/*
 * Main screen after login, and also the background worker that performs the login. run opens a
 * socket to the account's domain on port 5222 and may first register the account. It then
 * authenticates with SASL PLAIN, restarts the stream, binds a resource, opens a session, fetches
 * the roster and sends presence. Roster addresses fill the midlet's ContactHolder and become
 * focusable rows. On an IOException it stores an error and returns to account setup, unless
 * cancelLogin ran; all replies are sliced out of the received buffer by marker strings.
 */
package bridano;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

final class MainMenu extends BaseForm implements Runnable {
    private static final String[] PROTOCOLS = {"msn", "icq", "yahoo", "facebook"};
    /**
     * Label string ids, parallel to PROTOCOLS; entry i gets command id 2 + i.
     */
    private static final int[] PROTOCOL_LABELS = {441, 446, 442, 440};
    /**
     * Everything read from the socket so far; nothing is removed from it, so offsets into it stay
     * valid across exchanges.
     */
    private final StringBuffer received = new StringBuffer();
    private StreamConnection connection;
    private InputStream in;
    private OutputStream out;
    /**
     * Set by cancelLogin so that a running login thread makes no further screen changes.
     */
    private boolean cancelled;

    MainMenu(TalkMidlet midletArg) {
        super(midletArg);
        // Exit-slot command 255, which ends the midlet in onCommand.
        addCommand(255, 43, 1);
        // Menu entry 1 opens account setup; entries 2 to 5 each open one protocol form.
        FormItemHelper.addEntry(1, 112);
        for (int i = 0; i < PROTOCOLS.length; i++) {
            FormItemHelper.addEntry(2 + i, PROTOCOL_LABELS[i]);
        }
    }

    void login() {
        // Networking runs on its own thread, so the blocking reads in waitFor never stall the UI
        // thread.
        new Thread(this).start();
    }

    public void run() {
        String user = Settings.userName;
        int at = user.indexOf('@');
        String local = at < 0 ? user : user.substring(0, at);
        String domain = at >= 0 ? user.substring(at + 1) : Settings.accountType.equals("Google Talk") ? "gmail.com"
                : Settings.accountType.equals("Gizmo Project") ? "chat.gizmoproject.com" : "chat-server.example";
        // error tracks the current stage, and the catch block reports whichever string was set
        // last before the failure.
        String error = Strings.get(500);
        try {
            connection = (StreamConnection) Connector.open("socket://" + domain + ":5222");
            in = connection.openInputStream();
            out = connection.openOutputStream();
            openStream(domain);
            // Registration uses the first, unauthenticated stream; on success the stored type
            // changes, so later starts skip this branch.
            if (Settings.accountType.equals("Register Syria Account")) {
                error = Strings.get(502);
                if (exchange("<iq type='set' id='reg1'><query xmlns='jabber:iq:register'><username>" + local
                        + "</username><password>" + Settings.password + "</password></query></iq>", "reg1", ">").indexOf("result") < 0) {
                    throw new IOException();
                }
                Settings.accountType = "SyriaTalk New";
                Settings.save();
            }
            error = Strings.get(501);
            // PLAIN credentials are a NUL byte, the local name, a NUL byte and the password,
            // encoded as UTF-8 and then base64; a reply containing "<success" counts as accepted.
            if (exchange("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                    + base64(TextUtil.utf8("\0" + local + "\0" + Settings.password)) + "</auth>", "xmpp-sasl", ">").indexOf("<success") < 0) {
                throw new IOException();
            }
            error = Strings.get(500);
            // After authentication a fresh stream header is needed, and the server answers it with
            // new features.
            openStream(domain);
            // Bind, session, roster request and presence go out in one write; reading stops at the
            // first "</iq>" after the roster1 id.
            String roster = exchange("<iq type='set' id='bind1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>"
                    + Settings.deviceLabel + "</resource></bind></iq><iq type='set' id='sess1'><session "
                    + "xmlns='urn:ietf:params:xml:ns:xmpp-session'/></iq><iq type='get' id='roster1'><query xmlns='jabber:iq:roster'/></iq>"
                    + "<presence/>", "roster1", "</iq>");
            ContactHolder contacts = getMidlet().contactHolder;
            contacts.removeAllElements();
            // The character after jid= is the quote, and the address runs up to the next identical
            // quote; jid='a@b' gives a@b.
            for (int i = roster.indexOf("jid="); i >= 0; i = roster.indexOf("jid=", i + 1)) {
                contacts.addElement(roster.substring(i + 5, roster.indexOf(roster.charAt(i + 4), i + 5)));
                addItem(new TextField(this, (String) contacts.lastElement(), 0, true));
            }
            // A cancelled login must not replace whatever screen the user has moved to.
            if (!cancelled) {
                setTitle(local + "@" + domain);
                StartupController.loadingScreen.dismiss();
                // The loading screen becomes previous, so closing the menu returns there.
                show(StartupController.loadingScreen);
            }
        } catch (IOException e) {
            if (!cancelled) {
                // Marks the login cancelled and drops the socket before the loading screen is
                // replaced.
                cancelLogin();
                Settings.lastError = error;
                StartupController.loadingScreen.dismiss();
                StartupController.showAccountSetupWithError(error);
            }
        }
    }

    private void openStream(String domain) throws IOException {
        exchange("<?xml version='1.0'?><stream:stream to='" + domain + "' xmlns='jabber:client' "
                + "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>", "</stream:features", ">");
    }

    /**
     * Remembers where this reply starts, sends xml, waits for marker after that point and then for
     * end after the marker. Example: with 100 buffered characters, marker at 150 and a
     * one-character end at 160, it returns characters 100 to 160 inclusive.
     */
    private String exchange(String xml, String marker, String end) throws IOException {
        int start = received.length();
        out.write(TextUtil.utf8(xml));
        out.flush();
        int stop = waitFor(end, waitFor(marker, start)) + end.length();
        return received.toString().substring(start, stop);
    }

    private int waitFor(String marker, int from) throws IOException {
        byte[] buffer = new byte[1024];
        // Blocks on read until marker appears at or after from; end of stream becomes an
        // IOException, so run reports the current stage's error.
        while (received.toString().indexOf(marker, from) < 0) {
            int length = in.read(buffer);
            if (length < 0) {
                throw new IOException();
            }
            received.append(new String(buffer, 0, length, "UTF-8"));
        }
        return received.toString().indexOf(marker, from);
    }

    /**
     * Each 3-byte group becomes a 24-bit value split into four 6-bit alphabet indexes. A short
     * final group of n bytes emits n+1 characters and pads the rest with '='; one remaining byte
     * gives two characters and "==".
     */
    private static String base64(byte[] data) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < data.length; i += 3) {
            int bits = (data[i] & 0xFF) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xFF) << 8 : 0)
                    | (i + 2 < data.length ? data[i + 2] & 0xFF : 0);
            for (int j = 0; j < 4; j++) {
                encoded.append(j <= Math.min(3, data.length - i) ? alphabet.charAt(bits >> (18 - 6 * j) & 63) : '=');
            }
        }
        return encoded.toString();
    }

    /**
     * Closing the input stream makes a blocked read in waitFor fail into run's catch, where
     * cancelled suppresses any screen change. Any exception, including one raised before a
     * connection exists, is swallowed.
     */
    void cancelLogin() {
        cancelled = true;
        try {
            in.close();
            connection.close();
        } catch (Exception e) {
        }
    }

    /**
     * Leaving the menu also ends any login or connection in progress.
     */
    void close() {
        cancelLogin();
        super.close();
    }

    /**
     * 242 is the id the protocol forms are built with. Any id not handled above is taken as a menu
     * entry from 2 to 5 and used to index PROTOCOLS.
     */
    public void onCommand(int commandId) {
        if (commandId == 255) {
            exit(true, 0);
        } else if (commandId == 1) {
            new AccountSetupForm(getMidlet(), "", true).show(this);
        } else if (commandId == 242) {
            redisplay();
        } else {
            new ProtocolAccountForm(getMidlet(), this, 242, 242, PROTOCOLS[commandId - 2], "").show(this);
        }
    }
}
