/*
 * Normalises text fields from an interface for display: order direction, truncated ratios, stock
 * names with an exchange prefix and compact time strings. formatStockName relies on
 * trimWhitespace, and computeRatio on DecimalUtils.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 接口返回字段特殊处理类
 */
public class TradeTextUtils {

    /**
     * Case-insensitive; "b" is tested before "s", so a value holding both, such as "BS", reads as
     * a buy, and one holding neither gives "".
     */
    public static String parseDirection(String direction) {
        if (android.text.TextUtils.isEmpty(direction)) {
            return "";
        }
        if (direction.toLowerCase().contains("b")) {
            return "证券买入";
        } else if (direction.toLowerCase().contains("s")) {
            return "证券卖出";
        } else {
            return "";
        }
    }

    /*
     * num 和 target 求占比（截断保留三位小数）
     */
    public static String computeRatio(String num, String target) {
        if (TextUtils.isEmpty(num) || TextUtils.isEmpty(target)) {
            return "";
        }
        BigDecimal decimal = new BigDecimal(target);
        // A zero target such as "0.00" returns "" before dividing; non-numeric input throws
        // NumberFormatException here, uncaught.
        if (decimal.doubleValue() == 0) {
            return "";
        }
        decimal = new BigDecimal(num);
        // Divides to three places truncating toward zero: "2" over "3" gives "0.666", and "-2"
        // over "3" gives "-0.666".
        num = decimal.divide(new BigDecimal(target), 3, RoundingMode.DOWN).toString();
        num = DecimalUtils.truncateScale(num, 3);
        return num;
    }

    public static String formatStockName(String exchange, String value) {
        // Exchange "S" and "HG" each add their own prefix; any other or null exchange only trims,
        // and a null value returns "".
        if (exchange != null && value != null && "S".equals(exchange)) {
            return value = "(深)" + trimWhitespace(value);
        } else if (exchange != null && value != null && "HG".equals(exchange)) {
            return value = "(沪)" + trimWhitespace(value);
        } else {
            return trimWhitespace(value);
        }
    }

    /*
     * 除去字符串左右两边的全角空格，半角空格，以及所有的空白字符（回车，新行，水平制表符等等）
     */
    public static String trimWhitespace(String str) {
        if (str == null || "".equals(str)) {
            return "";
        }
        // Strips only leading and trailing runs of full-width spaces, spaces and \s characters;
        // spaces inside the text stay.
        str = str.replaceAll("^[　  \\s]*", "");
        return str.replaceAll("[　  \\s]*$", "");
    }

    /*
     *  处理时间 形如06:23:45
     */
    public static String formatTime(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Longer input is cut to eight characters and shorter input is left-padded with zeros, but
        // only the first six are shown: "062345xx" becomes "06:23:45", while "62345" pads to
        // "00062345" and gives "00:06:23".
        if (s.length() > 8) {
            s = s.substring(0, 8);
        } else if (s.length() < 8) {
            int n = 8 - s.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append("0");
            }
            sb.append(s);
            s = sb.toString();
        }
        s = s.substring(0, 2) + ":" + s.substring(2, 4) + ":" + s.substring(4, 6);
        return s + "";
    }

}
