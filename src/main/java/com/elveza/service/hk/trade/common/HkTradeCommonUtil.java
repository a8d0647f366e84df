package com.elveza.service.hk.trade.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Helpers shared by the HK/US trade requests.
 */
public final class HkTradeCommonUtil {

    private static final AtomicLong lastSerial = new AtomicLong();

    private HkTradeCommonUtil() {
    }

    /** A serial for a new request: the current time in milliseconds, always above the last one given. */
    public static String newRequestSerial() {
        long now = System.currentTimeMillis();
        long prev;
        long next;
        do {
            prev = lastSerial.get();
            next = Math.max(now, prev + 1);
        } while (!lastSerial.compareAndSet(prev, next));
        return String.valueOf(next);
    }
}
