/*
 * Midlet entry point. The constructor publishes the instance statically. startApp builds a
 * StartupController only while no contact holder has been set, so resuming after a pause does not
 * start the flow again.
 */
package bridano;

import javax.microedition.midlet.MIDlet;

public final class TalkMidlet extends MIDlet {
    static TalkMidlet instance;
    ContactHolder contactHolder;

    public TalkMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (contactHolder == null) {
            new StartupController(this);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    void setContactHolder(ContactHolder holder) {
        contactHolder = holder;
    }
}
