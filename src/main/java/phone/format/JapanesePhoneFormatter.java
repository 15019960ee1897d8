/*
 * Rewrites an Editable in place as a dashed phone number. It collects the digits, maps a +81
 * number to its national form, picks a group pattern by length and prefix, and writes the joined
 * groups back. Any other text returns early and is left untouched.
 */
package phone.format;

import android.text.Editable;

/**
 * Groups a Japanese number with dashes: mobile and IP numbers (050, 070, 080, 090) as 3-4-4,
 * free dial 0120 as 4-3-3, Tokyo and Osaka (03, 06) as 2-4-4 and other 10-digit numbers as
 * 3-3-4. A "+81" prefix stays in front of the national number without its leading 0. Text that is
 * not such a number is left as it is.
 */
public class JapanesePhoneFormatter {

    public static void format(Editable text) {
        String prefix = "";
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '+' && i == 0) {
                prefix = "+";
            } else if (ch >= '0' && ch <= '9') {
                digits.append(ch);
            } else if (ch != '-') {
                // Spaces, letters, or a '+' after the first character stop the formatting.
                return;
            }
        }
        String number = digits.toString();
        if (prefix.length() > 0) {
            if (!number.startsWith("81")) {
                return;
            }
            prefix = "+81-";
            // Example: "+819012345678" becomes "09012345678", which groups as 090-1234-5678; the
            // leading 0 is then swapped for "+81-", giving +81-90-1234-5678.
            number = "0" + number.substring(2);
        }
        int[] groups;
        if (number.length() == 11 && number.matches("0[5789]0.*")) {
            groups = new int[]{3, 4, 4};
        } else if (number.length() == 10 && number.startsWith("0120")) {
            groups = new int[]{4, 3, 3};
        } else if (number.length() == 10 && number.matches("0[36].*")) {
            groups = new int[]{2, 4, 4};
        } else if (number.length() == 10 && number.startsWith("0")) {
            groups = new int[]{3, 3, 4};
        } else {
            return;
        }
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int group : groups) {
            out.append(out.length() > 0 ? "-" : "").append(number, start, start + group);
            start += group;
        }
        if (prefix.length() > 0) {
            out.replace(0, 1, prefix);
        }
        // The output reads back to the same digits, so formatting it again yields the same text.
        text.replace(0, text.length(), out.toString());
    }
}
