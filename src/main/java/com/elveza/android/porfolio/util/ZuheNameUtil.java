package com.elveza.android.porfolio.util;

/**
 * The name of the index a portfolio's profit is compared with, by its code; empty for an unknown
 * code.
 */
public class ZuheNameUtil {

    public static String getIndexName(String code) {
        if (code == null) {
            return "";
        }
        if ("000001".equals(code)) {
            return "上证指数";
        } else if ("000300".equals(code)) {
            return "沪深300";
        } else if ("399001".equals(code)) {
            return "深证成指";
        } else if ("399006".equals(code)) {
            return "创业板指";
        }
        return "";
    }
}
