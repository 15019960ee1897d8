/*
 * Date and time helpers. They format millisecond timestamps with SimpleDateFormat in Locale.CHINA,
 * describe a timestamp relative to now, find midnight boundaries with calendars in the default
 * time zone, and print durations as HH:mm:ss. formatRelative ties these together, choosing among
 * patterns by how far the timestamp is from now() and by day boundaries from startOfDay.
 */
package com.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static final long MILLIS_PER_MINUTE = 60 * 1000;
    public static final long MILLIS_PER_HOUR = 60 * 60 * 1000;

    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_YEAR_MONTH = "yyyy年M月";
    public static final String FORMAT_DATE_CN = "yyyy年M月d日";
    public static final String FORMAT_DATE_MINUTE_CN = "yyyy年M月d日 HH:mm";

    public static final String FORMAT_DATE_DOT = "yyyy.MM.dd";
    public static final String FORMAT_DATE_MINUTE_DOT = "yyyy.MM.dd HH:mm";

    public static final String FORMAT_DATE_SLASH = "yyyy/MM/dd";
    public static final String FORMAT_DATE_MINUTE_SLASH = "yyyy/MM/dd HH:mm";

    public static final String FORMAT_MONTH_DAY = "MM/dd";
    public static final String FORMAT_MONTH_DAY_MINUTE_SLASH = "MM/dd HH:mm";

    public static final String FORMAT_MONTH_DAY_CN = "M月d日";
    public static final String FORMAT_MONTH_DAY_MINUTE_CN = "M月d日 HH:mm";

    public static final String FORMAT_MONTH_DAY_MINUTE = "MM-dd HH:mm";

    @Retention(RetentionPolicy.SOURCE)
    @interface DateStyle {

    }

    /**
     * A new formatter is built on each call. If the pattern is invalid it throws inside the try,
     * and "" is returned.
     */
    public static String formatWithPattern(long milliseconds, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
            return formatter.format(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * diff = now - timestamp picks the style. More than 10 s ahead gives date and minute. Less
     * than a day gives time only, prefixed when before today's midnight. One to two days gives the
     * prefix when on yesterday's date, else weekday and time. Older but on or after the day seven
     * days back gives weekday and time; anything else gives FORMAT_DATE_MINUTE_CN. Example: now
     * 10:00, timestamp 23:30 the previous evening gives diff 10.5 h, before today's start, so
     * prefix plus "23:30".
     */
    public static String formatRelative(long timestamp) {
        final long now = DateUtils.now();
        long diff = now - timestamp;
        String result;
        if (diff < -TimeUnit.SECONDS.toMillis(10)) {
            result = formatWithPattern(timestamp, FORMAT_DATE_MINUTE);
        } else if (diff >= -TimeUnit.SECONDS.toMillis(10) && diff < TimeUnit.DAYS.toMillis(1)) {
            final long dayStart = startOfDay(now);
            if (timestamp < dayStart) {
                result = String.format("昨天 %s", formatWithPattern(timestamp, FORMAT_TIME));
            } else {
                result = formatWithPattern(timestamp, FORMAT_TIME);
            }
        } else if (diff >= TimeUnit.DAYS.toMillis(1) && diff < TimeUnit.DAYS.toMillis(2)) {
            final long dayStart = startOfDay(now - TimeUnit.DAYS.toMillis(1));
            if (timestamp >= dayStart) {
                result = String.format("昨天 %s", formatWithPattern(timestamp, FORMAT_TIME));
            } else {
                result = String.format(
                        "%s %s",
                        getWeekdayName(new Date(timestamp)),
                        formatWithPattern(timestamp, FORMAT_TIME)
                );
            }
        } else if (timestamp >= startOfDay(now - TimeUnit.DAYS.toMillis(7))
                && timestamp < startOfDay(now - TimeUnit.DAYS.toMillis(1))) {
            result = String.format(
                    "%s %s",
                    getWeekdayName(new Date(timestamp)),
                    formatWithPattern(timestamp, FORMAT_TIME)
            );
        } else {
            result = formatWithPattern(timestamp, FORMAT_DATE_MINUTE_CN);
        }
        return result;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Returns midnight of the day holding the given instant, in the default time zone. Example: an
     * instant at 15:42:10.500 returns the same day at 00:00:00.000.
     */
    public static long startOfDay(final long now) {
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(now);
        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        calendar.set(GregorianCalendar.MINUTE, 0);
        calendar.set(GregorianCalendar.SECOND, 0);
        calendar.set(GregorianCalendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getWeekdayName(Date date) {
        String[] weekDays = {
                "星期日",
                "星期一",
                "星期二",
                "星期三",
                "星期四",
                "星期五",
                "星期六"
        };
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting 1 indexes this
        // Sunday-first array from 0 to 6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDays[w];
    }

    private static String padTwoDigits(int number) {
        if (number < 10) {
            return "0" + number;
        }
        return number + "";
    }

    public static int getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    public static long getYesterdayStart() {
        Calendar calendar = Calendar.getInstance();
        // A lenient calendar, the default, rolls DAY_OF_YEAR 0 back to the last day of the
        // previous year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTomorrowStart() {
        Calendar calendar = Calendar.getInstance();
        // A lenient calendar accepts hour 24 and rolls it to midnight of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Truncates to whole seconds, then peels off hours and minutes and pads each part to two
     * digits. Hours above 99 print more digits. Example: 3,725,000 ms gives 3725 s, so h=1 and
     * s=125, then m=2 and s=5, giving "01:02:05". A negative duration skips both splits and is
     * clamped to "00:00:00".
     */
    public static String formatDuration(long duration) {
        int h = 0;
        int m = 0;
        int s = (int) (duration / 1000);
        if (3600 <= s) {
            h = s / 3600;
            s = s - h * 3600;
        }
        if (60 <= s) {
            m = s / 60;
            s = s - m * 60;
        }
        if (s < 0) {
            s = 0;
        }
        StringBuilder builder = new StringBuilder();
        if (h < 10) {
            builder.append("0");
            builder.append(h);
            builder.append(":");
        } else {
            builder.append(h);
            builder.append(":");
        }

        if (m < 10) {
            builder.append("0");
            builder.append(m);
            builder.append(":");
        } else {
            builder.append(m);
            builder.append(":");
        }

        if (s < 10) {
            builder.append("0");
            builder.append(s);
        } else {
            builder.append(s);
        }
        return builder.toString();
    }

}
