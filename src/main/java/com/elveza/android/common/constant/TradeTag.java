package com.elveza.android.common.constant;

/**
 * Tags the HK/US trade pages give for the market they serve (getTradeTag), to choose the market's
 * trade links and pages.
 */
public class TradeTag {

    /** The HK trade pages. */
    public static final String HK = "hk";
}
