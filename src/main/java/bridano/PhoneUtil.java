/*
 * Maps phone prefixes to countries using a table loaded once, on first use, from /countries.txt
 * and keyed by the digits after '+'.
 */
package bridano;

import java.util.Hashtable;

final class PhoneUtil {
    private static Hashtable countries;

    static String countryCode(String phone) {
        if (countries == null) {
            countries = TextUtil.readTable("/countries.txt");
        }
        // Tries the longest prefix first, up to three digits: for "+96311" it checks "963", then
        // "96", then "9", and returns "+963" on a hit there. Numbers without '+' give "".
        for (int length = Math.min(4, phone.length()); length > 1 && phone.startsWith("+"); length--) {
            if (countries.containsKey(phone.substring(1, length))) {
                return phone.substring(0, length);
            }
        }
        return "";
    }

    static String countryName(String code) {
        // code includes the leading '+', and countryCode must have run first so that the table is
        // loaded.
        return (String) countries.get(code.substring(1));
    }
}
