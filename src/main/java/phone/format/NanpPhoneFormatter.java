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
        SpannableStringBuilder tb = new SpannableStringBuilder(number);
        int rc = REGION_DEFAULT;
        Locale l = Locale.getDefault();
        String ml = l.getCountry();
        int n = NANP_COUNTRIES.length;
        for (int i = 0; i < n; i++) { // linear search over the NANP country list
            if (NANP_COUNTRIES[i].equals(ml)) {
                rc = REGION_NANP;
                break;
            }
        }
        if (rc == REGION_DEFAULT && l.equals(Locale.JAPAN)) { // check for japan
            rc = REGION_JAPAN;
        }
        formatByRegion(tb, rc);
        return tb.toString();
    }

    /**
     * Uses the same rules as formatNumber, without formatting any text.
     */
    public static int getRegionCode(Locale l) {
        String ml = l.getCountry();
        int n = NANP_COUNTRIES.length;
        for (int i = 0; i < n; i++) { // linear search over the NANP country list
            if (NANP_COUNTRIES[i].equals(ml)) {
                return REGION_NANP;
            }
        }
        if (l.equals(Locale.JAPAN)) { // check for japan
            return REGION_JAPAN;
        } else {
            return REGION_DEFAULT;
        }
    }

    /**
     * A leading '+' overrides rc when at least three chars are present. "+1" selects NANP, "+81"
     * selects Japan, and any other '+' prefix leaves the text as it is.
     */
    public static void formatByRegion(Editable edb, int rc) {
        if (edb.length() > 2 && edb.charAt(0) == '+') { // in any case
            if (edb.charAt(1) == '1') { // switch to NANP format
                rc = REGION_NANP;
            } else if (edb.length() >= 3 && edb.charAt(1) == '8' && edb.charAt(2) == '1') { // switch to Japan format
                rc = REGION_JAPAN;
            } else {
                return;
            }
        }
        switch (rc) {
            case REGION_NANP:
                formatNanp(edb);
                return;
            case REGION_JAPAN:
                formatJapanese(edb);
                return;
            default:
                return;
        }
    }

    public static void formatNanp(Editable edb) {
        int len = edb.length();
        // Anything longer than "+1-nnn-nnn-nnnn" (15 chars) is left untouched, and so is a short
        // code of five chars or fewer.
        if (len > "+1-nnn-nnn-nnnn".length() || len <= 5) {
            return;
        }
        // This copy restores the caller's text whenever an invalid char is found below.
        CharSequence bkp = edb.subSequence(0, len);
        int i = 0;
        while (i < edb.length()) { // remove existing dashes
            if (edb.charAt(i) == '-') {
                edb.delete(i, i + 1);
            } else {
                i++;
            }
        }
        int m = edb.length();
        int j = 0;
        int nd = 0;
        // At most three dashes are recorded: one after the leading '1', and one before each of the
        // 4th and 7th digits. Positions refer to the text with its dashes removed.
        int p[] = new int[3];
        int state = STATE_DIGIT;
        i = 0;
        while (i < m) {
            char ch = edb.charAt(i);
            switch (ch) {
                case '+':
                    if (i != 0) {
                        edb.replace(0, m, bkp); // '+' is only allowed to appear in the first position
                        return;
                    }
                    state = STATE_PLUS;
                    break;
                case '-':
                    state = STATE_DASH;
                    break;
                case '1':
                    // The leading '1' does not count toward nd, so "18005551234" still groups as
                    // 800-555-1234.
                    if (nd == 0 || state == STATE_PLUS) { // leading '1' of the number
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
                        edb.replace(0, m, bkp); // only '1' may follow '+'
                        return;
                    }
                    if (state == STATE_ONE) { // dash after the leading '1'
                        p[j++] = i;
                    } else if (state != STATE_DASH && (nd == 3 || nd == 6)) { // need a dash after a group
                        p[j++] = i;
                    }
                    nd++;
                    state = STATE_DIGIT;
                    break;
                default:
                    edb.replace(0, m, bkp); // any other char is not allowed
                    return;
            }
            i++;
        }
        // Seven digits make a local number, so the dash before the 7th digit is dropped. For
        // example, "5551234" gives "555-1234".
        if (nd == 7) { // no area code
           j--;
        }
        for (int k = 0; k < j; k++) {
            // Each earlier insert moves later positions right by one. For "8005551234", p = {3, 6}
            // inserts at 3 and then 7, giving "800-555-1234".
            i = p[k] + k; // p[k] is a position before the dashes were inserted
            edb.replace(i, i, "-");
        }
        for (i = edb.length(); i > 0; i--) { // remove trailing dashes
            if (edb.charAt(i - 1) != '-') {
                break;
            }
            edb.delete(i - 1, i);
        }
    }

    public static void formatJapanese(Editable edb) {
       JapanesePhoneFormatter.format(edb);
    }
}
