/*
 * Base form row that draws an optional icon, a grey label, the text and a message, each wrapped to
 * the item width. paint serves both layout and drawing: with a null Graphics it only measures and
 * returns the row height. Subclasses override shownText and activate, and changed forwards the
 * item's change command id to its form.
 */
package bridano;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FormItem {
    final BaseForm form;
    String label;
    String text;
    String message = "";
    int color;
    int messageColor;
    /**
     * Wrap width in pixels; it starts at the form's content width.
     */
    int width;
    Image icon;
    Font font = Font.getDefaultFont();
    boolean focusable = true;
    private boolean leftToRight = true;
    /**
     * Zero means the item has no change command.
     */
    private int changeCommand;

    FormItem(BaseForm formArg, String labelArg, String textArg) {
        form = formArg;
        label = labelArg;
        text = textArg;
        width = form.contentWidth();
    }

    void setLeftToRight(boolean leftToRightArg) {
        leftToRight = leftToRightArg;
    }

    void setCommand(int event, int commandId) {
        changeCommand = commandId;
    }

    void setText(String textArg) {
        text = textArg;
    }

    String shownText() {
        return text;
    }

    void activate() {
    }

    void changed() {
        if (changeCommand != 0) {
            form.onCommand(changeCommand);
        }
    }

    int paint(Graphics g, int y, boolean focused) {
        // Text starts to the right of the icon, with 2 pixels of padding on each side, or at x=2
        // when there is no icon.
        int x = icon == null ? 2 : icon.getWidth() + 4;
        if (g != null && icon != null) {
            g.drawImage(icon, 2, y + 1, Graphics.TOP | Graphics.LEFT);
        }
        int bottom = drawLines(g, label, 0x666666, x, y + 1);
        bottom = drawLines(g, shownText(), color, x, bottom);
        bottom = drawLines(g, message, messageColor, x, bottom);
        // The row is at least as tall as the icon plus padding, so short text never lets the next
        // row overlap the icon.
        bottom = Math.max(bottom, icon == null ? 0 : y + icon.getHeight() + 2);
        if (g != null && focused) {
            g.setColor(0x0000CC);
            g.drawRect(0, y, form.getWidth() - 1, bottom - y);
        }
        // Adds 2 pixels of spacing below the row. Example: 16-pixel font, one line of label, one
        // line of text and an empty message give bottom = y+33, so the method returns 35.
        return bottom - y + 2;
    }

    private int drawLines(Graphics g, String s, int rgb, int x, int y) {
        // The form's layoutMode wins; otherwise the item's direction picks a left or right anchor.
        int anchor = form.layoutMode != 0 ? form.layoutMode : leftToRight ? Graphics.LEFT : Graphics.RIGHT;
        int start = 0;
        while (start < s.length()) {
            int end = start + 1;
            // Grows the line one character at a time while the next character fits in width minus
            // x and the previous character is not a newline. Each line therefore holds at least
            // one character, and a newline always ends a line.
            while (end < s.length() && s.charAt(end - 1) != '\n' && font.substringWidth(s, start, end - start + 1) <= width - x) {
                end++;
            }
            if (g != null) {
                g.setColor(rgb);
                g.setFont(font);
                // trim drops the newline and edge spaces; centered text uses the midpoint of x and
                // width.
                g.drawString(s.substring(start, end).trim(), anchor == Graphics.LEFT ? x : anchor == Graphics.RIGHT ? width : (x + width) / 2,
                        y, Graphics.TOP | anchor);
            }
            // y advances on measuring passes too, so measured and painted heights always match.
            y += font.getHeight();
            start = end;
        }
        return y;
    }
}
