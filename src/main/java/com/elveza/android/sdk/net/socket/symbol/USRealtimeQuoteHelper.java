/*
 * Converts US quote identifiers between their normal and real-time forms and checks whether
 * real-time US quotes are allowed. Exchange strings gain or lose RT on the name before a pipe,
 * block codes gain an _RT suffix, and categories move between 105–107 and 145–147. The exchange
 * and category conversions come in inverse pairs. Null and unmatched input comes back unchanged.
 */
package com.elveza.android.sdk.net.socket.symbol;

import android.text.TextUtils;

import com.elveza.config.USRealtimeQuoteConfig;

/**
 * 美股实时行情 辅助类
 */

public class USRealtimeQuoteHelper {

    /** 是否有美股实时行情权限
     */
    public static boolean hasUsRealtimePermission() {
        if (USRealtimeQuoteConfig.isForceOn.get()) return true;
        try {
            // The permission class is loaded by name, and any failure, including a missing class
            // or method, denies permission.
            Class<?> cls = Class.forName("com.elveza.android.util.USRealtimeQuotePermission");
            return cls != null && (boolean) cls.getMethod("hasUSRealtimeQuotePermission").invoke(null);
        } catch (Throwable t) {
            return false;
        }
    }

    public static String toRealtimeExchange(String exchange) {
        String result = exchange;
        if (result != null) {
            if (result.startsWith("NASDAQ|")) {
                // Matching the name together with the pipe keeps NASDAQRT input from being renamed
                // again. replace then changes every occurrence, so "NASDAQ|AAPL" becomes
                // "NASDAQRT|AAPL".
                result = result.replace("NASDAQ", "NASDAQRT");

            } else if (result.startsWith("NYSE|")) {
                result = result.replace("NYSE", "NYSERT");

            } else if (result.startsWith("AMEX|")) {
                result = result.replace("AMEX", "AMEXRT");

            }
        }
        return result;
    }

    public static String addRealtimeSuffix(String code) {
        return !TextUtils.isEmpty(code) && code.startsWith("USBLOCK") && !code.endsWith("_RT") ? code + "_RT" : code;
    }


    public static String stripRealtimeExchange(String exchange) {
        String result = exchange;
        if (result != null) {
            if (result.startsWith("NASDAQRT|")) {
                result = result.replace("NASDAQRT", "NASDAQ");

            } else if (result.startsWith("NYSERT|")) {
                result = result.replace("NYSERT", "NYSE");

            } else if (result.startsWith("AMEXRT|")) {
                result = result.replace("AMEXRT", "AMEX");

            }
        }
        return result;
    }


    public static String toExtendedCategory(String category) {
        String result = category;
        if (result != null) {
            // The null guard is required because switching on a null String throws.
            switch (result) {
                case "105":
                    result = "145";
                    break;
                case "106":
                    result = "146";
                    break;
                case "107":
                    result = "147";
                    break;
            }
        }
        return result;
    }

    public static Integer toBaseCategory(Integer category) {
        Integer result = category;
        if (result != null) {
            // The switch unboxes the Integer, so null must be screened out first.
            switch (result) {
                case 145:
                    result = 105;
                    break;
                case 146:
                    result = 106;
                    break;
                case 147:
                    result = 107;
                    break;
            }
        }
        return result;
    }

}
