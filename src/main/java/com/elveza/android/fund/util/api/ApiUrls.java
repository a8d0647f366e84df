package com.elveza.android.fund.util.api;

import com.elveza.android.fund.network.utils.UrlParser;

/**
 * The trade server's query services by name, built on the business server's address
 * (UrlParser.FUND_BUSINESS_HOME_URL) when a request is made.
 */
public class ApiUrls {
    public static final String TRADE_APPLY_QUERY = "TradeApplyQuery";
    public static final String TRADE_CONFIRM_QUERY = "TradeConfirmQuery";
    public static final String TRADE_DIVIDEND_QUERY = "TradeDividendsQuery";

    /** The service's address, with PARAMS1, PARAMS2 ... replaced by the given values. */
    public static String buildUrl(String name, String[] params) {
        return UrlParser.getUrl(UrlParser.FUND_BUSINESS_HOME_URL + name, params);
    }

    /** The older holding detail page's services: a holding's detail, profits, trades, tips, dividends. */
    public static final String HOLD_DETAIL_URL = com.elveza.android.fund.util.api.FundApiUrls.shareDetailUrl;
    public static final String PROFIT_LIST_URL = com.elveza.android.fund.util.api.FundApiUrls.profitListUrl;
    public static final String TRADE_LIST_URL = com.elveza.android.fund.util.api.FundApiUrls.transactionRecordsUrl;
    public static final String PAGE_INFO_URL = com.elveza.android.fund.util.api.FundApiUrls.bussTipsUrl;
    public static final String DIVIDEND_INFO_URL = com.elveza.android.fund.util.api.FundApiUrls.dividendsListUrl;
}
