package com.elveza.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * When quote lists refresh themselves: only while the network is up and the market trades
 * (see {@link TimeManager}); and the current exchange date and time as text.
 * The stop/pause calls of a leaving page forget the network state seen, so the next page starts
 * from the network as it is then.
 */
public class NetworkUtil2 {

    private static String lastNetworkType;

    // network

    public static boolean isConnected() {
        return NetworkUtil.isNetworkAvailable();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    /** True when the network kind (wifi, 4G, none...) differs from the one seen last time. */
    public static synchronized boolean isNetworkChanged() {
        String now = NetworkUtil.getNetworkType(AppContext.getContext());
        boolean changed = lastNetworkType != null && !lastNetworkType.equals(now);
        lastNetworkType = now;
        return changed;
    }

    public static synchronized void resetNetworkState() {
        lastNetworkType = null;
    }

    public static void pause() {
        resetNetworkState();
    }

    public static void pauseRefresh() {
        resetNetworkState();
    }

    public static void stop() {
        resetNetworkState();
    }

    public static void stopRefresh() {
        resetNetworkState();
    }

    public static void stopListening() {
        resetNetworkState();
    }

    public static void stopMonitor() {
        resetNetworkState();
    }

    public static void release() {
        resetNetworkState();
    }

    public static void cancelPending() {
        resetNetworkState();
    }

    // market hours

    public static boolean isMarketOpen() {
        return TimeManager.isRunning();
    }

    public static boolean isStockMarketOpen() {
        return TimeManager.isRunning();
    }

    public static boolean isTradeTime() {
        return TimeManager.isRunning();
    }

    public static boolean isDefaultTradingTime() {
        return TimeManager.isRunning();
    }

    /** "HK" (or a market name containing it) for Hong Kong, "US"/"NYSE"/"NASDAQ" for New York, else A shares. */
    public static boolean isMarketOpen(String market) {
        String m = market == null ? "" : market.toUpperCase(Locale.US);
        if (m.contains("HK")) {
            return TimeManager.isRunning("");
        }
        if (m.equals("US") || m.equals("NYSE") || m.equals("NASDAQ")) {
            return TimeManager.isRunning("NYSE");
        }
        return TimeManager.isRunning();
    }

    public static boolean isTradingTime(String market) {
        return isMarketOpen(market);
    }

    public static boolean isMarketTradeTime(String market) {
        return isMarketOpen(market);
    }

    // refresh policy

    public static boolean shouldRefresh() {
        return isNetworkAvailable() && TimeManager.isRunning();
    }

    public static boolean canRefresh() {
        return shouldRefresh();
    }

    public static boolean needRefresh() {
        return shouldRefresh();
    }

    public static boolean canAutoRefresh() {
        return shouldRefresh();
    }

    public static boolean shouldAutoRefresh() {
        return shouldRefresh();
    }

    // exchange time

    private static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    /** Now in Beijing time as "yyyyMMdd-HHmmss". */
    public static String currentTime() {
        return now("yyyyMMdd-HHmmss");
    }

    /** Today in Beijing as "yyyyMMdd". */
    public static String getCurrentDate() {
        return now("yyyyMMdd");
    }

    /**
     * The K-line bars to ask for: all {@code size} bars when the client has none ({@code start}
     * 0), else the bars of {@code cycleLength} ms from the client's newest bar at {@code start} up
     * to {@code now} (that bar again included), at most {@code size}. Times as
     * KLineController.computeTime gives them: yyyyMMdd for days, else the packed minute.
     */
    public static int computeCount(int start, int now, int cycleLength, int size) {
        if (start <= 0 || cycleLength <= 0) {
            return size;
        }
        long elapsed = klineMillis(now) - klineMillis(start);
        long count = Math.max(0L, elapsed) / cycleLength + 1;
        return (int) Math.max(1L, Math.min(size, count));
    }

    private static long klineMillis(int time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.clear();
        if (time > 19000000 && time < 100000000) {
            calendar.set(time / 10000, time / 100 % 100 - 1, time % 100);
        } else {
            calendar.set(time >>> 20 & 0xFFF, (time >>> 16 & 0xF) - 1, time >>> 11 & 0x1F,
                    time >>> 6 & 0x1F, time & 0x3F);
        }
        return calendar.getTimeInMillis();
    }
}
