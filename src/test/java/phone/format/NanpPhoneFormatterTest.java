/*
 * Checks how NanpPhoneFormatter groups phone numbers. formatNumber picks the region from the
 * default Locale, and formatByRegion formats a given region's rules in place on an Editable. Each
 * test sets the default Locale as it needs, and restoreLocale puts back the one captured when the
 * test object was built.
 */
package phone.format;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NanpPhoneFormatterTest {

    /**
     * Locale.setDefault changes the whole JVM, so the default captured here is restored after each
     * test.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    private static String format(String number, int region) {
        SpannableStringBuilder tb = new SpannableStringBuilder(number);
        // formatByRegion changes tb in place, and the result is read from tb afterwards.
        NanpPhoneFormatter.formatByRegion(tb, region);
        return tb.toString();
    }

    private static String inLocale(Locale locale, String number) {
        Locale.setDefault(locale);
        return NanpPhoneFormatter.formatNumber(number);
    }

    @Test
    public void formatNumberGroupsByTheDefaultLocale() {
        assertEquals("800-555-1234", inLocale(Locale.US, "8005551234"));
        assertEquals("555-1234", inLocale(Locale.US, "5551234"));
        assertEquals("800-abc", inLocale(Locale.US, "800-abc"));
        assertEquals("090-1234-5678", inLocale(Locale.JAPAN, "09012345678"));
    }

    @Test
    public void regionComesFromTheNanpListThenJapan() {
        assertEquals("800-555-1234", inLocale(new Locale("en", "MP"), "8005551234"));
        // A locale whose country is not in the NANP list, like NP, leaves the digits as given.
        assertEquals("8005551234", inLocale(new Locale("ne", "NP"), "8005551234"));
        // en_JP is left unformatted, while ja_JP formats the same digits. So Japanese grouping
        // depends on the language as well as the country.
        assertEquals("09012345678", inLocale(new Locale("en", "JP"), "09012345678"));
    }

    @Test
    public void nanpRules() {
        int nanp = NanpPhoneFormatter.REGION_NANP;
        assertEquals("1-800-555-1234", format("18005551234", nanp));
        assertEquals("+1-800-555-1234", format("+18005551234", nanp));
        // Dashes in the wrong places are dropped and the digits regrouped 3-3-4.
        assertEquals("800-555-1234", format("800-5551-234", nanp));
        // A '+' after the first digit leaves the whole input unchanged. So do eleven digits after
        // +1 and a country code other than 1.
        assertEquals("8-00+5551234", format("8-00+5551234", nanp));
        assertEquals("+1-800-555-12345", format("+1-800-555-12345", nanp));
        assertEquals("+44-20-7946-0000", format("+44-20-7946-0000", nanp));
    }

    @Test
    public void japaneseGroups() {
        int japan = NanpPhoneFormatter.REGION_JAPAN;
        assertEquals("0120-123-456", format("0120123456", japan));
        assertEquals("03-1234-5678", format("0312345678", japan));
        assertEquals("045-123-4567", format("045-1234567", japan));
        assertEquals("+81-90-1234-5678", format("+819012345678", NanpPhoneFormatter.REGION_DEFAULT));
        // Inputs that are too short, or that contain letters, come back unchanged.
        assertEquals("012345", format("012345", japan));
        assertEquals("03-12ab", format("03-12ab", japan));
    }
}
