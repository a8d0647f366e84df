package com.elveza.android.fund.util.url;

import com.elveza.android.fund.util.api.FundApiUrls;

/** The passport sync service's address (password change), on the passport's mobile host. */
public class ApiUrls {

    public static String passwordUrl = FundApiUrls.passportMobileUrl;

    /** The url with its PARAMS placeholders filled in order (none when values is null). */
    public static String buildUrl(String url, String[] values) {
        return FundApiUrls.replaceParams(url, values);
    }
}
