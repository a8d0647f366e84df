/*
 * Looks up five configured endpoint addresses, each fetched again on every call, and passes each
 * one through resolveUrl. Each getter returns the normalized address, or a fixed literal when the
 * configured value is null.
 */
package com.elveza.service.portfolio.request;

import com.elveza.android.util.UrlUtil2;
import com.elveza.config.ContestPfConfig;
import com.elveza.config.PortfolioConfig;
import com.elveza.config.RealTradeConfig;

public class PfUrls {

    public static String getMoNiZhuHeUrl() {
        final String url = PortfolioConfig.getMoNiZhuHeURL();
        return resolveUrl(url);
    }

    public static String getRealPfUrl() {
        final String url = RealTradeConfig.realPfUrl.get();
        return resolveUrl(url);
    }

    public static String getSearchUrl() {
        final String url = RealTradeConfig.searchURL.get();
        return resolveUrl(url);
    }

    public static String getOperateUrl() {
        final String url = RealTradeConfig.operateUrl.get();
        return resolveUrl(url);
    }

    public static String getContestUrl() {
        final String url = ContestPfConfig.contestUrl.get();
        return resolveUrl(url);
    }

    /**
     * Only a non-null address is handed to normalizeUrl, so a null address never reaches that
     * method.
     */
    public static String resolveUrl(final String url) {
        if (url != null) {
            return UrlUtil2.normalizeUrl(url);
        }
        // Reached only when the configured address is null. Callers get this fixed literal and
        // normalizeUrl is not called.
        return "http://null";
    }
}
