/*
 * Static holder for the user profile, persisted as one UTF-8 record in the "settings" record store
 * with one value per line in a fixed order. load reads that record and parses it field by field
 * with next; save writes the same fields back in the same order. Fields left out of that list,
 * such as the list and view coordinates, the language key and the last error, live only in memory.
 */
package bridano;

import javax.microedition.rms.RecordStore;

final class Settings {
    static String userName = "";
    static String password = "";
    static String phone = "";
    static String accountType = "";
    static String language = "en";
    static String languageKey = "";
    static boolean russianPhone = true;
    static String lastError = "";
    static String profileData = "";
    static int listX;
    static int listY;
    static int viewX;
    static int viewY;
    static String deviceLabel = "";
    static long lastUpdateCheck;
    static String msnLogin = "";
    static String msnPassword = "";
    static String icqLogin = "";
    static String icqPassword = "";
    static String yahooLogin = "";
    static String yahooPassword = "";
    static String facebookLogin = "";
    static String facebookPassword = "";
    /**
     * Read offset into profileData for next; load resets it to 0.
     */
    private static int position;

    static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // Record ids start at 1, so the single profile record is id 1.
            profileData = store.getNumRecords() == 0 ? "" : new String(store.getRecord(1), "UTF-8");
            store.closeRecordStore();
        } catch (Exception e) {
        }
        // A failed read or an empty store leaves every field at its default.
        if (profileData.length() == 0) {
            return;
        }
        // The order here must match the order in save exactly, or every later value would land in
        // the wrong field.
        position = 0;
        userName = next();
        password = next();
        phone = next();
        accountType = next();
        language = next();
        deviceLabel = next();
        // A non-numeric line here makes parseLong throw out of load.
        lastUpdateCheck = Long.parseLong(next());
        msnLogin = next();
        msnPassword = next();
        icqLogin = next();
        icqPassword = next();
        yahooLogin = next();
        yahooPassword = next();
        facebookLogin = next();
        facebookPassword = next();
    }

    private static String next() {
        // Every value ends with a newline; without one, indexOf returns -1 and substring throws.
        int end = profileData.indexOf('\n', position);
        String value = profileData.substring(position, end);
        position = end + 1;
        return value;
    }

    static void save() {
        // Every value, including the last, is newline-terminated so that next finds an end for
        // each one. Values must contain no newline, or load would split them.
        byte[] data = TextUtil.utf8(userName + "\n" + password + "\n" + phone + "\n" + accountType + "\n" + language + "\n" + deviceLabel
                + "\n" + lastUpdateCheck + "\n" + msnLogin + "\n" + msnPassword + "\n" + icqLogin + "\n" + icqPassword + "\n" + yahooLogin
                + "\n" + yahooPassword + "\n" + facebookLogin + "\n" + facebookPassword + "\n");
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // The first save adds record 1, and later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
