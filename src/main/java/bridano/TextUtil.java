/*
 * String helpers for phone numbers, password length, percent-encoding, UTF-8 conversion and
 * reading key=value resource tables.
 */
package bridano;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

final class TextUtil {
    /**
     * Keeps only '+' and digits, then turns a leading "00" into '+'; "00963 (11) 222-333" becomes
     * "+96311222333".
     */
    static String normalizePhone(String typed) {
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < typed.length(); i++) {
            char c = typed.charAt(i);
            if (c == '+' || Character.isDigit(c)) {
                digits.append(c);
            }
        }
        String phone = digits.toString();
        return phone.startsWith("00") ? "+" + phone.substring(2) : phone;
    }

    static String formatPhone(String phone) {
        String code = PhoneUtil.countryCode(phone);
        // Inserts a space after a known country prefix: with "963" in the table, "+96311222333"
        // becomes "+963 11222333".
        return code.length() == 0 ? phone : code + " " + phone.substring(code.length());
    }

    static boolean isAscii(String s) {
        // True only when every character encodes as a single UTF-8 byte.
        return utf8(s).length == s.length();
    }

    static boolean isValidPassword(String password) {
        return password.length() >= 6;
    }

    static String encode(String s) {
        StringBuffer out = new StringBuffer();
        byte[] bytes = utf8(s);
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xFF;
            // ASCII letters and digits pass through; every other byte becomes % plus two lowercase
            // hex digits, so a space becomes %20, a newline %0a and é becomes %c3%a9.
            if (c < 128 && Character.isLowerCase(Character.toLowerCase((char) c)) || Character.isDigit((char) c)) {
                out.append((char) c);
            } else {
                out.append(c < 16 ? "%0" : "%").append(Integer.toHexString(c));
            }
        }
        return out.toString();
    }

    static byte[] utf8(String s) {
        try {
            // Falls back to the platform default encoding if UTF-8 is unsupported.
            return s.getBytes("UTF-8");
        } catch (IOException e) {
            return s.getBytes();
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads byte by byte to the end of the stream and closes it, then decodes UTF-8 once so
        // that multi-byte characters stay intact.
        for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * Each line is key=value; the key ends at the first '=' and the value at the newline, so
     * "a=b\nc=d\n" gives a→b and c→d. The last line must end with a newline. An IOException
     * returns whatever has been parsed so far.
     */
    static Hashtable readTable(String resource) {
        Hashtable table = new Hashtable();
        try {
            String data = readAll(TextUtil.class.getResourceAsStream(resource));
            for (int start = 0, end; start < data.length(); start = end + 1) {
                end = data.indexOf('\n', start);
                int eq = data.indexOf('=', start);
                table.put(data.substring(start, eq), data.substring(eq + 1, end));
            }
        } catch (IOException e) {
        }
        return table;
    }
}
