/*
 * Drops every character outside 0x20 to 0x7E rather than replacing it. So a model name "Née 5"
 * becomes "Ne 5", and a name made only of non-ASCII characters becomes "".
 */
package app.device;

/**
 * Makes a device value (Build fields) safe to send in a header: null becomes "" and only printable
 * ASCII is kept.
 */
public class ValueSanitizer {

    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x20 && c <= 0x7E) {
                b.append(c);
            }
        }
        return b.toString();
    }
}
