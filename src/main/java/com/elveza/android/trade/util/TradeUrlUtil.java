package com.elveza.android.trade.util;

import com.elveza.android.util.ThreadUtil;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.system.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL parts of the trade pages.
 */
public class TradeUrlUtil {

    /**
     * The query of the current A-share trade user that trade web addresses carry, without a
     * leading "?": name (_un), session (_sd), system and app versions (_ov, _av) and device (_me);
     * empty values are left out. "" when no user is logged in.
     */
    public static String getQueryParams() {
        User user = UserInfo.getInstance().getUser();
        if (user == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        append(query, "_un", user.getKhmc());
        append(query, "_sd", user.getmToken());
        append(query, "_ov", SystemInfo.getOsVersion());
        append(query, "_av", ThreadUtil.getAppVersion());
        append(query, "_me", user.getHardwareinfo());
        return query.toString();
    }

    /** The same user query, as the exchange-rate and other external pages name it. */
    public static String getUrlParams() {
        return getQueryParams();
    }

    /** The user query that a login-by-signature address takes, with its leading "?"; "" with no user. */
    public static String getSignatureParams() {
        String query = getQueryParams();
        return query.length() == 0 ? "" : "?" + query;
    }

    /** A trade web page's address: the trade base address, the path, and the user query if any. */
    public static String buildUrl(String path) {
        String query = getQueryParams();
        String url = com.elveza.home.config.TradeAppConfig.tradeBaseUrl + path;
        return query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Opens the quote page of a quote code (market prefix and code), titled with the stock name. */
    public static void openQuote(android.content.Context context, String quoteCode, String stockName) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("dfcft://stock?stockcode=" + quoteCode + "&stockname=" + stockName));
        intent.setPackage(context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void append(StringBuilder query, String key, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        try {
            query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
