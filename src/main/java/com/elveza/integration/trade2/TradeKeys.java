/*
 * Shared string keys and integer codes for the trade integration, held as public constants with no
 * state or methods. The TT_ keys are used by TradeNavigator in two places: as map keys for the
 * extra parameters given to KaihuDataStore, and as query-parameter names in the URL it builds.
 * Changing one of those values changes both uses at once.
 */
package com.elveza.integration.trade2;

public class TradeKeys {

    public static final String BUNDLE_DIRECT_KEY = "fund_bundle_direct_k";

    public static final String C_TOKEN = "cToken";
    public static final String U_TOKEN = "uToken";
    public static final String MOBILE_KEY = "mobileKey";
    public static final String CUSTOMER_NO = "customerNo";

    /**
     * These names are appended raw into the query string before the whole URL is encoded. Keep
     * them plain text without '&' or '='.
     */
    public static final String TT_C_TOKEN = "ttCtoken";
    public static final String TT_U_TOKEN = "ttUtoken";
    public static final String TT_MOBILE_KEY = "ttMobileKey";
    public static final String TT_CUSTOMER_NO = "ttCustomerNo";
    public static final String TT_CODE = "ttCode";

    public static final int ACTION_CODE_1000 = 1000;
    public static final int ACTION_CODE_1001 = 1001;
    public static final int ACTION_CODE_2001 = 2001;
    public static final int ACTION_CODE_1002 = 1002;
    public static final int ACTION_CODE_2002 = 2002;

    public static final String TRADE_BUY = "trade_buy";
    public static final String TRADE_SELL = "trade_sell";
    public static final String TRADE_CANCEL = "trade_cancel";
    public static final String TRADE_HOME = "trade_home";

    public static final String FUND_TRADE_HOME = "fund_trade_home";
    public static final String FUND_TRADE_HQ = "fund_trade_hq";
    public static final String FUND_TRADE_BUY = "fund_trade_buy";
    public static final String FUND_TRADE_SELL = "fund_trade_sell";
    public static final String FUND_TRADE_CANCEL = "fund_trade_cancel";
    public static final String FUND_TRADE_KAIHU = "fund_trade_kaihu";

    public static final String FUND_BUNDLE_ENABLE_TITLE_KEY = "fund_bundle_enable_title_k";

    public static final String FUND_BUNDLE_TARGET_PARAMS_KEY = "fund_bundle_target_params_k";

}
