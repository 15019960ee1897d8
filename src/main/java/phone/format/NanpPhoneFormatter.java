package phone.format;

import java.util.Locale;

import android.text.Editable;
import android.text.SpannableStringBuilder;

public class NanpPhoneFormatter {
    public static final int REGION_DEFAULT = 0;
    public static final int REGION_NANP = 1;
    public static final int REGION_JAPAN = 2;
    private static final int STATE_DIGIT = 1;
    private static final int STATE_PLUS = 2;
    private static final int STATE_ONE = 3;
    private static final int STATE_DASH = 4;
    private static final String[] NANP_COUNTRIES = {
            "US", // United States
            "CA", // Canada
            "AS", // American Samoa
            "AI", // Anguilla
            "AG", // Antigua and Barbuda
            "BS", // Bahamas
            "BB", // Barbados
            "BM", // Bermuda
            "VG", // British Virgin Islands
            "KY", // Cayman Islands
            "DM", // Dominica
            "DO", // Dominican Republic
            "GD", // Grenada
            "GU", // Guam
            "JM", // Jamaica
            "PR", // Puerto Rico
            "MS", // Montserrat
            "MP", // Northern Mariana Islands
            "KN", // Saint Kitts and Nevis
            "LC", // Saint Lucia
            "VC", // Saint Vincent and the Grenadines
            "TT", // Trinidad and Tobago
            "TC", // Turks and Caicos Islands
            "VI", // U.S. Virgin Islands
    };

    /**
     * The region comes from the default locale. The NANP list is checked before Japan.
     * Locale.JAPAN equals only a locale with language ja and country JP.
     */
    public static String formatNumber(String number) {
        SpannableStringBuilder text = new SpannableStringBuilder(number);
        int region = REGION_DEFAULT;
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        int n = NANP_COUNTRIES.length;
        for (int i = 0; i < n; i++) { // linear search over the NANP country list
            if (NANP_COUNTRIES[i].equals(country)) {
                region = REGION_NANP;
                break;
            }
        }
        if (region == REGION_DEFAULT && locale.equals(Locale.JAPAN)) { // check for japan
            region = REGION_JAPAN;
        }
        formatByRegion(text, region);
        return text.toString();
    }

    /**
     * Uses the same rules as formatNumber, without formatting any text.
     */
    public static int getRegionCode(Locale locale) {
        String country = locale.getCountry();
        int n = NANP_COUNTRIES.length;
        for (int i = 0; i < n; i++) { // linear search over the NANP country list
            if (NANP_COUNTRIES[i].equals(country)) {
                return REGION_NANP;
            }
        }
        if (locale.equals(Locale.JAPAN)) { // check for japan
            return REGION_JAPAN;
        } else {
            return REGION_DEFAULT;
        }
    }

    /**
     * A leading '+' overrides region when at least three chars are present. "+1" selects NANP,
     * "+81" selects Japan, and any other '+' prefix leaves the text as it is.
     */
    public static void formatByRegion(Editable text, int region) {
        if (text.length() > 2 && text.charAt(0) == '+') { // in any case
            if (text.charAt(1) == '1') { // switch to NANP format
                region = REGION_NANP;
            } else if (text.length() >= 3 && text.charAt(1) == '8' && text.charAt(2) == '1') { // switch to Japan format
                region = REGION_JAPAN;
            } else {
                return;
            }
        }
        switch (region) {
            case REGION_NANP:
                formatNanp(text);
                return;
            case REGION_JAPAN:
                formatJapanese(text);
                return;
            default:
                return;
        }
    }

    public static void formatNanp(Editable text) {
        int len = text.length();
        // Anything longer than "+1-nnn-nnn-nnnn" (15 chars) is left untouched, and so is a short
        // code of five chars or fewer.
        if (len > "+1-nnn-nnn-nnnn".length() || len <= 5) {
            return;
        }
        // This copy restores the caller's text whenever an invalid char is found below.
        CharSequence saved = text.subSequence(0, len);
        int i = 0;
        while (i < text.length()) { // remove existing dashes
            if (text.charAt(i) == '-') {
                text.delete(i, i + 1);
            } else {
                i++;
            }
        }
        int strippedLength = text.length();
        int dashCount = 0;
        int digitCount = 0;
        // At most three dashes are recorded: one after the leading '1', and one before each of the
        // 4th and 7th digits. Positions refer to the text with its dashes removed.
        int dashPositions[] = new int[3];
        int state = STATE_DIGIT;
        i = 0;
        while (i < strippedLength) {
            char ch = text.charAt(i);
            switch (ch) {
                case '+':
                    if (i != 0) {
                        text.replace(0, strippedLength, saved); // '+' is only allowed to appear in the first position
                        return;
                    }
                    state = STATE_PLUS;
                    break;
                case '-':
                    state = STATE_DASH;
                    break;
                case '1':
                    // The leading '1' does not count toward digitCount, so "18005551234" still
                    // groups as 800-555-1234.
                    if (digitCount == 0 || state == STATE_PLUS) { // leading '1' of the number
                        state = STATE_ONE;
                        break;
                    }
                    // any other '1' is handled as an ordinary digit
                case '0':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    if (state == STATE_PLUS) {
                        text.replace(0, strippedLength, saved); // only '1' may follow '+'
                        return;
                    }
                    if (state == STATE_ONE) { // dash after the leading '1'
                        dashPositions[dashCount++] = i;
                    } else if (state != STATE_DASH && (digitCount == 3 || digitCount == 6)) { // need a dash after a group
                        dashPositions[dashCount++] = i;
                    }
                    digitCount++;
                    state = STATE_DIGIT;
                    break;
                default:
                    text.replace(0, strippedLength, saved); // any other char is not allowed
                    return;
            }
            i++;
        }
        // Seven digits make a local number, so the dash before the 7th digit is dropped. For
        // example, "5551234" gives "555-1234".
        if (digitCount == 7) { // no area code
           dashCount--;
        }
        for (int k = 0; k < dashCount; k++) {
            // Each earlier insert moves later positions right by one. For "8005551234",
            // dashPositions = {3, 6} inserts at 3 and then 7, giving "800-555-1234".
            i = dashPositions[k] + k; // dashPositions[k] is a position before the dashes were inserted
            text.replace(i, i, "-");
        }
        for (i = text.length(); i > 0; i--) { // remove trailing dashes
            if (text.charAt(i - 1) != '-') {
                break;
            }
            text.delete(i - 1, i);
        }
    }

    public static void formatJapanese(Editable text) {
       JapanesePhoneFormatter.format(text);
    }
}
