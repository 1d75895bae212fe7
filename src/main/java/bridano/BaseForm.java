/*
 * Custom canvas form that stacks FormItems vertically under a centered title, tracks one focused
 * item and a scroll offset, and maps soft-key commands and key shortcuts to integer command ids.
 * Key and command events flow into onCommand, which forwards to a listener or, with none set,
 * closes the form and returns to the screen it was shown over. Painting first runs updateLayout,
 * which measures every item by calling its paint with a null Graphics, then draws the items
 * shifted by the scroll offset. The constructor registers the new form as FormItemHelper's target,
 * so helper calls act on the most recently built form.
 */
package bridano;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class BaseForm extends Canvas implements CommandHandler, CommandListener {
    /**
     * Indexed by soft-key slot: slot 0 holds menu entries, 1 exit, 2 OK and 3 back.
     */
    private static final int[] COMMAND_TYPES = {Command.SCREEN, Command.EXIT, Command.OK, Command.BACK};

    SoftKeys softKeys = new SoftKeys();
    /**
     * Maps a raw key code (Integer) to a command id (Integer); keyPressed checks it before any
     * other key handling.
     */
    Hashtable shortcuts = new Hashtable();
    /**
     * A nonzero value overrides each item's own left or right text anchor in FormItem.drawLines.
     */
    int layoutMode;
    private final TalkMidlet midlet;
    private final Vector items = new Vector();
    /**
     * Maps each Command object to its Integer id so commandAction can turn it back into an id.
     */
    private final Hashtable commands = new Hashtable();
    private CommandHandler listener;
    /**
     * Screen that close restores; show sets it.
     */
    private Displayable previous;
    private boolean scrollable;
    private int focus;
    private int scroll;

    BaseForm(TalkMidlet midletArg) {
        midlet = midletArg;
        FormItemHelper.form = this;
        setCommandListener(this);
    }

    TalkMidlet getMidlet() {
        return midlet;
    }

    Display display() {
        return Display.getDisplay(midlet);
    }

    Command addCommand(int commandId, int labelId, int slot) {
        // Slot 0 entries get priority 9, ranking them below the exit, OK and back commands, which
        // use their slot number as priority; softKeys keeps only the last id added for each slot,
        // so several menu entries overwrite each other there.
        Command command = new Command(Strings.get(labelId), COMMAND_TYPES[slot], slot == 0 ? 9 : slot);
        commands.put(command, new Integer(commandId));
        softKeys.ids[slot] = commandId;
        addCommand(command);
        return command;
    }

    public void commandAction(Command command, Displayable displayable) {
        // Only commands registered through addCommand(int, int, int) have an id in the table.
        onCommand(((Integer) commands.get(command)).intValue());
        repaint();
    }

    /**
     * Subclasses override this with their own command handling; this base version only delegates
     * or closes.
     */
    public void onCommand(int commandId) {
        if (listener != null) {
            listener.onCommand(commandId);
        } else {
            close();
        }
    }

    void setListener(CommandHandler listenerArg) {
        listener = listenerArg;
    }

    void setScrollable(boolean scrollableArg) {
        scrollable = scrollableArg;
    }

    void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    /**
     * If the focused item cannot take focus, focus jumps to the item just added. Example: add an
     * unfocusable header, then a field: focus stays 0 after the first add and moves to 1 after the
     * second.
     */
    void addItem(FormItem item) {
        items.addElement(item);
        // On the first add focus is 0, which already points at the new item, so item(focus) always
        // exists here.
        if (!item(focus).focusable) {
            focus = size() - 1;
        }
    }

    FormItem item(int index) {
        return (FormItem) items.elementAt(index);
    }

    void removeAll() {
        items.removeAllElements();
        focus = 0;
    }

    int size() {
        return items.size();
    }

    void focusItem(int index) {
        focus = index;
        repaint();
    }

    int getFocusIndex() {
        return focus;
    }

    /**
     * Leaves a 2-pixel margin on each side for item text.
     */
    int contentWidth() {
        return getWidth() - 4;
    }

    void show(Displayable previousArg) {
        previous = previousArg;
        redisplay();
    }

    void close() {
        display().setCurrent(previous);
    }

    void redisplay() {
        display().setCurrent(this);
        repaint();
    }

    /**
     * Lets the midlet release its resources, then tells the platform the midlet has ended.
     */
    void exit(boolean unconditional, int status) {
        midlet.destroyApp(unconditional);
        midlet.notifyDestroyed();
    }

    void onBackPressed() {
        close();
    }

    /**
     * Adds up item heights to get the total content height y and the focused item's top and
     * bottom, then adjusts scroll. Example on a non-scrollable form: view 280, focused item
     * spanning 300 to 340, scroll 0; 340 minus 0 exceeds 280, so scroll becomes 60.
     */
    void updateLayout() {
        int y = 0;
        int top = 0;
        int bottom = 0;
        for (int i = 0; i < size(); i++) {
            int height = item(i).paint(null, 0, false);
            if (i == focus) {
                top = y;
                bottom = y + height;
            }
            y += height;
        }
        // Visible height below the title row, which is one default-font line tall.
        int view = getHeight() - Font.getDefaultFont().getHeight();
        if (scrollable) {
            // Applying max after min keeps scroll at 0 when the content is shorter than the view
            // and y minus view is negative.
            scroll = Math.max(0, Math.min(scroll, y - view));
        } else if (bottom - scroll > view) {
            scroll = bottom - view;
        } else if (top < scroll) {
            scroll = top;
        }
    }

    protected void paint(Graphics g) {
        updateLayout();
        // Height of the title row, which is also where the item area starts.
        int top = Font.getDefaultFont().getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.setFont(Font.getDefaultFont());
        g.drawString(getTitle(), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
        // Clipping keeps items that are scrolled upward from drawing over the title.
        g.clipRect(0, top, getWidth(), getHeight());
        for (int i = 0, y = top - scroll; i < size(); i++) {
            // The focus frame is drawn only on non-scrollable forms, where UP and DOWN move focus
            // rather than the view.
            y += item(i).paint(g, y, i == focus && !scrollable);
        }
    }

    protected void keyPressed(int keyCode) {
        // Shortcuts take precedence over the back key and the navigation keys.
        Integer shortcut = (Integer) shortcuts.get(new Integer(keyCode));
        if (shortcut != null) {
            onCommand(shortcut.intValue());
            return;
        }
        // Checked before game actions, so this key never moves focus.
        if (keyCode == -8) {
            onBackPressed();
            return;
        }
        int action = getGameAction(keyCode);
        // step is -1 for UP and +1 otherwise; it matters only for UP and DOWN.
        int step = action == UP ? -1 : 1;
        if ((action == UP || action == DOWN) && scrollable) {
            // Scrollable forms move one default-font line per press; updateLayout clamps the value
            // on the next paint.
            scroll += step * Font.getDefaultFont().getHeight();
        } else if (action == UP || action == DOWN) {
            // Searches from the neighbour toward the edge for the next focusable item; if none
            // exists, focus stays where it is.
            for (int i = focus + step; i >= 0 && i < size(); i += step) {
                if (item(i).focusable) {
                    focus = i;
                    break;
                }
            }
        } else if (action != 0 && focus < size()) {
            item(focus).activate();
        }
        repaint();
    }

    /**
     * Records the most recently added command id for each of the four soft-key slots.
     */
    static final class SoftKeys {
        int[] ids = new int[4];

        int commandAt(int slot) {
            return ids[slot];
        }
    }
}
