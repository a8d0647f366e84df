package com.elveza.android.porfolio.util;

import com.elveza.stock.bean.Stock;

/**
 * Checks a stock code, with its market prefix (as Stock.ConvertToLocStr gives it) or as the six
 * digits typed into an order form, before an order of a simulated portfolio: {status, market}. "SUCCESS" for shares, "ERROR" for funds,
 * bonds and B shares that still carry a market, "FALSE" (market "-1") for codes it doesn't know.
 * Market "1" is Shanghai, "0" Shenzhen.
 */
public class CodeValidator {

    public static String[] checkCode(String stockCode) {
        String[] array = new String[2];
        if (stockCode == null) {
            stockCode = "";
        }
        stockCode = Stock.ConvertToLocStr(stockCode);
        if (stockCode.startsWith("SH60")) {
            array[0] = "SUCCESS";
            array[1] = "1";
        } else if (stockCode.startsWith("SZ00") || stockCode.startsWith("SZ30")) {
            array[0] = "SUCCESS";
            array[1] = "0";
        } else if (stockCode.startsWith("SZ20") || stockCode.startsWith("SZ15")
                || stockCode.startsWith("SZ16") || stockCode.startsWith("SZ18")
                || stockCode.startsWith("SZ100") || stockCode.startsWith("SZ101")
                || stockCode.startsWith("SZ109") || stockCode.startsWith("SZ111")
                || stockCode.startsWith("SZ112") || stockCode.startsWith("SZ119")
                || stockCode.startsWith("SZ125") || stockCode.startsWith("SZ131")) {
            array[0] = "ERROR";
            array[1] = "0";
        } else if (stockCode.startsWith("SH90") || stockCode.startsWith("SH50")
                || stockCode.startsWith("SH51") || stockCode.startsWith("SH52")
                || stockCode.startsWith("SH010") || stockCode.startsWith("SH019")
                || stockCode.startsWith("SH104") || stockCode.startsWith("SH105")
                || stockCode.startsWith("SH106") || stockCode.startsWith("SH110")
                || stockCode.startsWith("SH113") || stockCode.startsWith("SH120")
                || stockCode.startsWith("SH122") || stockCode.startsWith("SH124")
                || stockCode.startsWith("SH130") || stockCode.startsWith("SH201")
                || stockCode.startsWith("SH202") || stockCode.startsWith("SH203")
                || stockCode.startsWith("SH204") || stockCode.startsWith("SH75")) {
            array[0] = "ERROR";
            array[1] = "1";
        } else {
            array[0] = "FALSE";
            array[1] = "-1";
        }
        return array;
    }

    /** True when a passport user is logged in. */
    public static boolean isLoggedIn() {
        return com.elveza.account.AccountManager.isLoggedIn();
    }

    /** Opens the app's login screen. */
    public static void startLogin(android.app.Activity activity) {
        com.elveza.android.util.LoginHelper2.getInstance().startLogin(activity);
    }

    /** Opens the app's login screen; its result comes back to activity under requestCode. */
    public static void startLoginForResult(android.app.Activity activity, int requestCode) {
        com.elveza.android.util.LoginHelper2.getInstance().startLoginForResult(activity, requestCode);
    }
}
