// Stand-in for com.qcloud.qclib.utils.DateUtil: current time, comparisons and formatting of dates.
package com.qcloud.qclib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateUtil() {
    }

    public static String getCurrTime(String pattern) { return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date()); }

    /** -1, 0 or 1 as time1 is before, equal to or after time2; both read with pattern. */
    public static int compareTime(String time1, String time2, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            return Integer.signum(format.parse(time1).compareTo(format.parse(time2)));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String getCurrWeek() { return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]; }

    /** time (read with pattern) moved by amount of the Calendar field, in the same pattern. */
    public static String addInteger(String time, String pattern, int field, int amount) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(time));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        calendar.add(field, amount);
        return format.format(calendar.getTime());
    }

    /** Seconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String getFormatTime(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
