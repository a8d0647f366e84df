package com.elveza.android.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time in the exchanges' zones and their trading sessions (weekdays only; holidays are not
 * known here): A shares 9:15-11:30 and 13:00-15:00 Beijing time, Hong Kong 9:30-12:00 and
 * 13:00-16:00, New York 9:30-16:00 local time.
 */
public class TimeManager {

    private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");
    private static final TimeZone NEW_YORK = TimeZone.getTimeZone("America/New_York");

    /** Now, in Beijing time. */
    public static Time getTime() {
        Time time = new Time(CHINA.getID());
        time.setToNow();
        return time;
    }

    /** Now as "yyyyMMddTHHmmss", Beijing time. */
    public static String getTimeNow() {
        return getTime().format2445();
    }

    /**
     * Splits a date (yyyyMMdd) and a time of day (HHmmss) into {year, month, day, hour, minute,
     * second}; the two may come in either order.
     */
    public static int[] computeTime(int first, int second) {
        int date = first >= 10000000 ? first : second;
        int clock = first >= 10000000 ? second : first;
        return new int[]{date / 10000, date / 100 % 100, date % 100, clock / 10000, clock / 100 % 100, clock % 100};
    }

    /** Days from the first date to the second (both yyyyMMdd); 0 when one can't be read. */
    public static int dateDiff(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(CHINA);
        try {
            long a = format.parse(from.trim()).getTime();
            long b = format.parse(to.trim()).getTime();
            return (int) Math.round((b - a) / 86400000.0);
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    private static boolean inSessions(TimeZone zone, int[][] sessions) {
        Calendar now = Calendar.getInstance(zone);
        int day = now.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return false;
        }
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (int[] s : sessions) {
            if (minutes >= s[0] && minutes < s[1]) {
                return true;
            }
        }
        return false;
    }

    /** True while the A-share market trades. */
    public static boolean isRunning() {
        return inSessions(CHINA, new int[][]{{9 * 60 + 15, 11 * 60 + 30}, {13 * 60, 15 * 60}});
    }

    /** True while the market trades: "NYSE" (or "NASDAQ") for New York, anything else Hong Kong. */
    public static boolean isRunning(String market) {
        if ("NYSE".equalsIgnoreCase(market) || "NASDAQ".equalsIgnoreCase(market)) {
            return inSessions(NEW_YORK, new int[][]{{9 * 60 + 30, 16 * 60}});
        }
        return inSessions(CHINA, new int[][]{{9 * 60 + 30, 12 * 60}, {13 * 60, 16 * 60}});
    }

    /** True while the A-share market trades (the common case). */
    public static boolean isCommRunning() {
        return isRunning();
    }
}
