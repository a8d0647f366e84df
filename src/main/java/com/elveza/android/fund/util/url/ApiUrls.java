package com.elveza.android.fund.util.url;

import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

/**
 * The passport sync service's address (password change), on the passport's mobile host, and the
 * fund market server's list of fund companies.
 */
public class ApiUrls {

    public static String passwordUrl = FundApiUrls.passportMobileUrl;

    public static String companyListUrl = UrlConfig.getFundMNewApiUrl() + "FundMNCompanyList";

    /** The url with its PARAMS placeholders filled in order (none when values is null). */
    /** One fund notice's text: POST FCODE, ID; answers {"Datas":{"CONTEXT":..}}. */
    public static String FUND_NOTICE_CONTENT = UrlConfig.appNewsUrl + "GetFundNoticeContent";

    public static String buildUrl(String url, String[] values) {
        return FundApiUrls.replaceParams(url, values);
    }
}
