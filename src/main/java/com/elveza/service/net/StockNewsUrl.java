/*
 * Resolves the theme news address from StockNewsListConfig and formats it with UrlUtil2.
 */
package com.elveza.service.net;

import com.elveza.android.util.UrlUtil2;
import com.elveza.config.StockNewsListConfig;

public class StockNewsUrl {
    public static String getStockNewsUrl() {
        return resolveUrl(StockNewsListConfig.stockItemURL.get());
    }

    public static String resolveUrl(String url) {
        return url != null ? UrlUtil2.formatUrl(url) : "http://null";
    }
}
