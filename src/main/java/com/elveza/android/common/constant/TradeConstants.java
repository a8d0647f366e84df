package com.elveza.android.common.constant;

/**
 * Constants of the trade login pages.
 */
public class TradeConstants {

    /**
     * The session timeouts (in seconds) a user can pick, in the order of the trade_online_times
     * texts: 15 minutes, 30 minutes, 1 hour, 3 hours.
     */
    public static final int[] ONLINE_TIME_VALUES = new int[]{15 * 60, 30 * 60, 60 * 60, 3 * 60 * 60};
}
