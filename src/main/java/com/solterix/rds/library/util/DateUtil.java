/*
 * Date helpers that parse and format with the Italian locale, compare calendar days, add days and
 * take differences in seconds. Most of them return null or false for null input instead of
 * throwing.
 */
package com.solterix.rds.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static Date stringToDate(String value, String pattern) {
        if (value == null || pattern == null) return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ITALY);
            // Strict parsing rejects out-of-range fields, so a 31st of February gives null instead
            // of rolling into March.
            format.setLenient(false);
            return format.parse(value);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String dateToString(Date date, String pattern) {
        if (date == null || pattern == null) return null;
        return new SimpleDateFormat(pattern, Locale.ITALY).format(date);
    }

    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) return false;
        // Both calendars use the default time zone, so "same day" means the same local calendar
        // day.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(first);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(second);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static Date addDays(Date date, int days) {
        if (date == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries into month and year, e.g. one day after the last of December is the
        // first of January; negative counts go back.
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    public static long diffInSeconds(Date from, Date to) {
        // Integer division truncates toward zero, so 1999 ms gives 1 and -1999 ms gives -1.
        return (to.getTime() - from.getTime()) / 1000;
    }
}
