package com.elveza.android.common.constant;

/**
 * Tags of the US trade pages (their getTradeTag), beside TradeTag.HK of the HK ones.
 */
public class MarketConstants {

    /** The US trade pages. */
    public static final String USA_MARKET = "usa";
}
