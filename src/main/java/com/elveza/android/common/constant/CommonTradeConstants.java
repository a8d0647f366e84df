package com.elveza.android.common.constant;

/**
 * Tags shared by the HK trade pages.
 */
public class CommonTradeConstants {

    /** The tag of the HK trade pages (TradeTag.HK). */
    public static final String tradeTag = TradeTag.HK;
}
