/*
 * Lists the Type codes that each request subclass puts into its body so the server knows which
 * function the call invokes. Most codes are the numeric part of the matching endpoint path, with
 * the letter suffix dropped. For example, 4303 serves F4303A and 4501 serves F4501B.
 */
package com.elveza.service.hk.trade.common;

/**
 * Hong Kong trade type codes used by the API.
 */
public class TradeTypeCodes {

    public static final String CUSTOMER_INFO_TYPE = "4001";

    public static final String PUBLIC_KEY_TYPE = "40011";

    /**
     * No request class shown here sends this value; DailyEntrustRequest sends ENTRUST_HISTORY_TYPE
     * instead.
     */
    public static final String DAILY_ENTRUST_TYPE = "4201";

    public static final String POSITION_TYPE = "4204";

    public static final String BUY_SELL_ENTRUST_TYPE = "4101";

    public static final String REVOKE_ORDER_TYPE = "4102";

    public static final String STOCK_HOLDER_TYPE = "4305";

    public static final String STOCK_INFO_TYPE = "4214";

    public static final String BUY_SELL_COUNT_TYPE = "4207";

    public static final String REVOCABLE_ENTRUST_TYPE = "4205";

    public static final String DAILY_DEAL_TYPE = "4209";

    public static final String TOTAL_FUND_TYPE = "4302";

    public static final String FUND_QUERY_TYPE = "4303";

    public static final String IPO_COUNT_TYPE = "4501";

    public static final String HISTORY_DEAL_TYPE = "4208";

    public static final String ENTRUST_HISTORY_TYPE = "4202";

    /**
     * Only three digits, matching the M201 notice path rather than the four-digit F-series codes.
     */
    public static final String NOTICE_TYPE = "201";

    public static final String QUICK_LOGIN_OPEN_TYPE = "4002";

    public static final String QUICK_LOGIN_UNLOCK_TYPE = "4003";

    public static final String TIME_OUT_UPDATE_TYPE = "4004";
}
