package com.elveza.account;

import com.elveza.service.portfolio.request.PfUrls;

/**
 * Addresses of the account pages the app opens in its web page.
 */
public class AccountConstants {

    /** The page where a user opens real portfolios (on the real-portfolio server). */
    public static String getOpenIdUrl() {
        return PfUrls.getRealPfUrl() + "?type=open_id";
    }
}
