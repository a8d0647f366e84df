/*
 * Turns raw trade fields into display text: direction codes into buy or sell labels, market codes
 * into a prefixed stock code, and packed digit strings into a clock time. trimSpaces also trims
 * the code in getMarketPrefixedCode.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

public class TradeTextUtil {
    /**
     * 买入or卖出等方向值对应的文本
     * @param  directionValue 方向值
     * @return 文本
     */
    public static String getDirectionText(String directionValue) {
        if (TextUtils.isEmpty(directionValue)) {
            return "";
        }
        // The buy check runs first, so a value containing both letters, such as "BS", reads as a
        // buy.
        if (directionValue.toLowerCase().contains("b")) {
            return "证券买入";
        }
        if (directionValue.toLowerCase().contains("s")) {
            return "证券卖出";
        }
        return "";
    }

    public static String getMarketPrefixedCode(String market, String code) {
        if(market != null && code != null && "S".equals(market)) {
            return "(深)" + trimSpaces(code);
        }
        if(market != null && code != null && "HG".equals(market)) {
            return "(沪)" + trimSpaces(code);
        }
        // Other markets and null arguments fall through to the trimmed code, which is "" for a
        // null code.
        return trimSpaces(code);
    }

    /**
     * 去掉两边的空格
     * @param code
     * @return
     */
    public static String trimSpaces(String code) {
        if (code == null || "".equals(code)) {
            return "";
        }
        // The character class adds the ideographic space and other space characters to \s, which
        // on its own matches only ASCII whitespace.
        String oldString = code.replaceAll("^[　  \\s]*", "");
        String newString = oldString.replaceAll("[　  \\s]*$", "");
        return newString;
    }

    /**
     * 组装成时分秒的格式
     * 示例：10:38:21
     *
     * @return
     */
    public static String formatTime(String str) {
        String hour;
        String minute;
        String second;
        String time = "";
        if (TextUtils.isEmpty(str)) {
            return time;
        }
        if (str.length() > 8) {
            str = str.substring(0, 8);
        } else if (str.length() < 8) {
            int num = 8 - str.length();
            StringBuilder str_ = new StringBuilder();
            for (int i = 0; i < num; i++) {
                str_.append("0");
            }
            // Left-pads to eight characters: "9382100" becomes "09382100" and formats as
            // "09:38:21". Only the first six characters are used.
            str = str_ + str;
        }
        hour = str.substring(0, 2);
        minute = str.substring(2, 4);
        second = str.substring(4, 6);

        time += hour + ":" + minute + ":" + second;
        return time;
    }
}
