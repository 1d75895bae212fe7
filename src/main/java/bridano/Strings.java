/*
 * Localized text table keyed by decimal id strings, replaced wholesale by loadLanguage from
 * /lang/<code>.txt.
 */
package bridano;

import java.util.Hashtable;

final class Strings {
    private static Hashtable texts = new Hashtable();

    static String get(int id) {
        // An unknown id returns null.
        return (String) texts.get(String.valueOf(id));
    }

    static void loadLanguage(String code) {
        texts = TextUtil.readTable("/lang/" + code + ".txt");
        Settings.languageKey = code;
    }
}
