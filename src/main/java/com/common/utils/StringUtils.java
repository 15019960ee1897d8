/*
 * Null-tolerant string helpers for emptiness and mobile-number checks, masking, MD5 hex and number
 * parsing; the helpers return an empty string or zero instead of throwing.
 */
package com.common.utils;

import java.security.MessageDigest;

public class StringUtils {

    public static boolean isEmpty(String text) {
        // Whitespace counts as content: isEmpty("  ") is false.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9.
     */
    public static boolean isMobile(String text) {
        // matches needs the whole string to fit: "13800000000" passes, but a "+86" prefix or a
        // 12th digit fails.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * Replaces the characters from start up to end (exclusive) with '*'.
     */
    public static String mask(String text, int start, int end) {
        // A null text gives "", and a start at or beyond the length returns the text unchanged.
        if (text == null || text.length() <= start) {
            return text == null ? "" : text;
        }
        // Example: mask("13812345678", 3, 7) keeps "138", adds four stars for indexes 3 to 6, then
        // appends "5678", giving "138****5678".
        end = Math.min(end, text.length());
        StringBuilder masked = new StringBuilder(text.substring(0, start));
        for (int i = start; i < end; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(end)).toString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xFF keeps negative bytes to two digits: the byte -1 becomes "ff", not
                // "ffffffff".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null text, returns an empty string.
            return "";
        }
    }

    public static int parseInt(String text) {
        try {
            // trim lets " 42 " parse to 42; null, "", "4.2" and out-of-range values such as
            // "99999999999" all give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String text) {
        try {
            // Same fallback as parseInt: " 1.5" gives 1.5, and null or text that is not a number
            // gives 0.
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
