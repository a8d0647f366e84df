package com.elveza.android.util;

/**
 * The US real-time quote permission, a paid service: it holds while the purchase's expiry time
 * (kept under EXPIRY_KEY, in milliseconds) lies ahead. With no purchase recorded it does not hold.
 */
public class USRealtimeQuotePermission {

    static final String EXPIRY_KEY = "us_realtime_quote_expiry";

    public static boolean hasUSRealtimeQuotePermission() {
        return PrefUtil.getLong(EXPIRY_KEY, 0L) > System.currentTimeMillis();
    }
}
