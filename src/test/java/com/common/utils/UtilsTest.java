/*
 * Plain JUnit checks of string, date, map and JSON helpers, each pinning edge values. They cover
 * bad mobile prefixes and lengths, masking of short or null text, the date format chosen by day
 * distance, durations past 99 hours or below zero, and lists parsed from partly bad JSON.
 */
package com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void mobileMaskAndMd5Sign() {
        assertTrue(StringUtils.isMobile("13800000000"));
        // A second digit of 2 fails, and ten digits fail as well.
        assertFalse(StringUtils.isMobile("12800000000"));
        assertFalse(StringUtils.isMobile("1380000000"));
        // Indexes 3 to 7 are masked: "138" + "*****" + "000" keeps the first three and last three
        // of eleven digits.
        assertEquals("138*****000", StringUtils.mask("13800000000", 3, 8));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.md5("123456"));
    }

    @Test
    public void maskOfShortOrMissingText() {
        // For "13800" the end is clamped to length 5, so indexes 3 and 4 are masked. "13" is
        // shorter than the start and comes back unchanged.
        assertEquals("138**", StringUtils.mask("13800", 3, 8));
        assertEquals("13", StringUtils.mask("13", 3, 8));
        assertEquals("", StringUtils.mask(null, 3, 8));
    }

    /**
     * A negative days value gives a future day. The hour is set on the start of that local day, so
     * minutes stay zero.
     */
    private static long daysAgoAt(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.startOfDay(DateUtils.now()));
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    @Test
    public void formatRelativePicksTheFormatByAge() {
        // Two days ahead gets the full date, today only the time, yesterday 昨天, three days back
        // the weekday name and ten days back the year-month-day form.
        assertTrue(DateUtils.formatRelative(daysAgoAt(-2, 10)).matches("\\d{4}-\\d\\d-\\d\\d 10:00"));
        assertEquals("00:00", DateUtils.formatRelative(daysAgoAt(0, 0)));
        assertEquals("昨天 23:00", DateUtils.formatRelative(daysAgoAt(1, 23)));
        long threeDaysAgo = daysAgoAt(3, 10);
        assertEquals(DateUtils.getWeekdayName(new java.util.Date(threeDaysAgo)) + " 10:00",
                DateUtils.formatRelative(threeDaysAgo));
        assertTrue(DateUtils.formatRelative(daysAgoAt(10, 10)).matches("\\d{4}年\\d+月\\d+日 10:00"));
        // GregorianCalendar months are zero-based, so month 0 is January.
        assertEquals("星期日", DateUtils.getWeekdayName(new GregorianCalendar(2024, 0, 7).getTime()));
    }

    @Test
    public void formatDuration() {
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s. 360000000 ms is 100 h, so hours are not
        // capped at two digits, and a negative duration shows as zero.
        assertEquals("01:02:05", DateUtils.formatDuration(3725000));
        assertEquals("100:00:00", DateUtils.formatDuration(360000000));
        assertEquals("00:00:00", DateUtils.formatDuration(-5000));
    }

    @Test
    public void replaceBlankValuesEmptiesNullsInPlace() {
        Map<String, String> params = new HashMap<>();
        params.put("a", null);
        params.put("b", "");
        params.put("c", "x");
        // Getting back the same instance shows the map is changed in place, not copied.
        assertSame(params, MapUtils.replaceBlankValues(params));
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "");
        expected.put("b", "");
        expected.put("c", "x");
        assertEquals(expected, params);
    }

    static class Item {
        int n;
    }

    @Test
    public void parseListOfBadJsonKeepsWhatWasParsed() {
        assertEquals(Collections.emptyList(), GsonUtils.parseList("not json", Item.class));
        assertEquals(Collections.emptyList(), GsonUtils.parseList("{\"n\":1}", Item.class));
        // The bare 3 cannot become an Item, and parsing stops there: 1 and 2 are kept and the 4
        // after it is lost.
        List<Item> items = GsonUtils.parseList("[{\"n\":1},{\"n\":2},3,{\"n\":4}]", Item.class);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(items.get(0).n, items.get(1).n));
        assertEquals(2, items.size());
    }
}
