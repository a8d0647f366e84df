/*
 * Holds the endpoint paths, result codes, header names and shared strings used by the Hong Kong
 * trade client. The path constants are package-private and repeat the routes written into the
 * HkTradeApi annotations, minus the {protocolHost} prefix that Retrofit fills from the caller's
 * base URL. The annotations hold their own string literals, so editing a path here does not change
 * the URL a call hits; both places must be kept in step by hand. Result codes and the user-facing
 * strings are public so callers outside the package can compare server replies against them.
 */
package com.elveza.service.hk.trade.api;

/**
 * Constants for Hong Kong trade service.
 */
public class HkTradeConstants {

    // --- API Paths (package-private, implementation detail) ---

    static final String DAILY_DEAL_PATH = "/api/HKQuery/F4209";
    static final String BUY_SELL_ENTRUST_PATH = "/api/HKTrade/F4101";
    static final String REVOKE_ORDER_PATH = "/api/HKTrade/F4102";
    static final String BATCH_REVOKE_PATH = "/api/HKTrade/F4102C";
    static final String STOCK_HOLDER_PATH = "/api/HKAccount/F4305";
    static final String STOCK_INFO_PATH = "/api/HKQuery/F4214";
    static final String BUY_SELL_COUNT_PATH = "/api/HKQuery/F4207";
    static final String REVOCABLE_ENTRUST_PATH = "/api/HKQuery/F4205";
    static final String TOTAL_FUND_PATH = "/api/HKAccount/F4302";
    static final String FUND_QUERY_PATH = "/api/HKAccount/F4303A";
    static final String USABLE_MONEY_PATH = "/api/HKAccount/F4302A";
    static final String IPO_COUNT_PATH = "/api/HKQuery/F4501B";
    static final String HISTORY_DEAL_PATH = "/api/HKQuery/F4208";
    static final String ENTRUST_HISTORY_PATH = "/api/HKQuery/F4202";
    static final String ENTRUST_HISTORY_DETAIL_PATH = "/api/HKQuery/F4202A";
    static final String HISTORY_DEAL_DETAIL_PATH = "/api/HKQuery/F4208A";
    static final String NOTICE_PATH = "/api/HKMisc/M201";
    static final String QUICK_LOGIN_OPEN_PATH = "/api/HKCustomer/F4002";
    static final String QUICK_LOGIN_UNLOCK_PATH = "/api/HKCustomer/F4003";
    static final String TIME_OUT_UPDATE_PATH = "/api/HKCustomer/F4004";

    // --- Response codes ---

    public static final int HTTP_OK_CODE = 200;
    /**
     * RESULT_SUCCESS and RESULT_NO_ERROR share the value 0, so a check against either matches the
     * same reply.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NO_ERROR = 0;
    public static final int RESULT_CODE_MINUS_TWO = -2;
    public static final int RESULT_CODE_NINE = 9;
    public static final int SPECIAL_ERROR_CODE = 610355;
    public static final int RESULT_CODE_SIXTEEN = 16;
    public static final int RESULT_CODE_TEN = 10;
    public static final int RESULT_CODE_NINETEEN = 19;
    public static final int RESULT_CODE_TWENTY = 20;
    public static final int RESULT_CODE_TWENTY_ONE = 21;
    /**
     * Holds 10, the same value as RESULT_CODE_TEN, so a switch cannot list both as separate cases.
     */
    public static final int RESULT_CODE_TEN_ALT = 10;
    public static final int RESULT_CODE_UNKNOWN = -1;

    // --- Common strings / constants ---

    public static final String NETWORK_ERROR_MESSAGE = "您的网络好像不太流畅，请检查您的网络设置后重试。";
    /**
     * A String, unlike the int result codes above, so it must be compared with equals rather than
     * against RESULT_SUCCESS.
     */
    public static final String SUCCESS_CODE = "100";
    public static final String EMPTY_STRING = "";

    // --- Retrofit integration constants ---

    /** Path parameter name for the protocol host. */
    static final String PROTOCOL_HOST_KEY = "protocolHost";

    /** Placeholder for the protocol host in endpoint paths. */
    static final String PROTOCOL_HOST_PLACEHOLDER = "{protocolHost}";

    /** Default base URL. */
    public static final String DEFAULT_BASE_URL = "http://203.0.113.10:8080/";

    /** Header for the trade session token. */
    static final String SESSION_HEADER = "em_tg_session";

    /** Header for user ID. */
    static final String USER_ID_HEADER = "userId";

    // --- API paths matching the server ---

    static final String PUBLIC_KEY_PATH = "/api/HKCustomer/F40011";
    /**
     * These five paths pair with fetchPublicKey, fetchCustomer, queryDailyEntrusts, queryEntrusts
     * and queryPositions in HkTradeApi.
     */
    static final String CUSTOMER_INFO_PATH = "/api/HKCustomer/F4001";
    static final String DAILY_ENTRUST_PATH = "/api/HKQuery/F4201C";
    static final String ENTRUST_LIST_PATH = "/api/HKQuery/F4201A";
    static final String POSITION_PATH = "/api/HKQuery/F4204";
}
