package com.elveza.android.fund.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The clock of the fund screens, in Beijing time. The request stamp of the signed fund requests
 * (getTimeForFund, "yyyyMMddHHmmss") is taken at its first use and kept until clean(), so that
 * every request a screen signs carries the same stamp; the screens clean it when they close.
 * The market sessions are those of com.elveza.android.util.TimeManager.
 */
public class TimeManager {

    private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");
    private static String fundTime;

    private static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(CHINA);
        return format.format(new Date());
    }

    /** The stamp of the signed fund requests, kept from its first use until clean(). */
    public static synchronized String getTimeForFund() {
        if (fundTime == null) {
            fundTime = now("yyyyMMddHHmmss");
        }
        return fundTime;
    }

    /** Forgets the request stamp; the next getTimeForFund takes a new one. */
    public static synchronized void clean() {
        fundTime = null;
    }

    /** Now as "yyyyMMddHHmmss", for the cash pages' addresses (a new stamp each time). */
    public static String getTimeForCash() {
        return now("yyyyMMddHHmmss");
    }

    /** Now as "HHmmss". */
    public static String getHMS() {
        return now("HHmmss");
    }

    /** True while the A-share market trades. */
    public static boolean isRunning() {
        return com.elveza.android.util.TimeManager.isRunning();
    }

    /** True while the Hong Kong market trades. */
    public static boolean isHKRunning() {
        return com.elveza.android.util.TimeManager.isRunning("HK");
    }

    /** True while New York trades (its sessions follow New York's own summer time). */
    public static boolean isUSASummerRunning() {
        return com.elveza.android.util.TimeManager.isRunning("NYSE");
    }

    /** True while New York trades in winter time. */
    public static boolean isUSAWinterRunning() {
        return com.elveza.android.util.TimeManager.isRunning("NYSE");
    }
}
