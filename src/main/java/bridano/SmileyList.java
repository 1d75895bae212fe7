/*
 * Screen listing ten emoticon strings as focusable rows, each with an image from ColorUtil for its
 * index. Its back-slot command closes the screen, because no listener is set.
 */
package bridano;

final class SmileyList extends BaseForm {
    private static final String[] SMILEYS = {":-)", ":-(", ";-)", ":-D", ":-P", ":-O", ":'(", ":-*", "8-)", ":-/"};

    SmileyList(TalkMidlet midletArg) {
        super(midletArg);
        setTitle(Strings.get(110));
        for (int i = 0; i < SMILEYS.length; i++) {
            TextField smiley = new TextField(this, SMILEYS[i], 0, true);
            smiley.icon = ColorUtil.imageOf(i);
            addItem(smiley);
        }
        addCommand(253, 4, 3);
    }
}
