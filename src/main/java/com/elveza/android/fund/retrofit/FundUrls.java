/*
 * Holds a handler file path and a base API path read from UrlConfig once, at class load; both
 * fields can be reassigned.
 */
package com.elveza.android.fund.retrofit;

import com.elveza.android.fund.util.fundmanager.UrlConfig;

public class FundUrls {
    public static String FUND_NET_LIST_PATH = "FundNetList.ashx";

    public static String BASE_PATH = UrlConfig.getFundHandlerApiUrl();

}
