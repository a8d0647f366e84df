/*
 * Static helpers that rewrite symbol codes and market ids. Each helper returns its input unchanged
 * when that input is null, empty or does not match.
 */
package com.elveza.android.sdk.net.socket.symbol;

import android.text.TextUtils;

public class SymbolMapper {

    public static String toRealtimeCode(String type) {
        String result = type;
        if (!TextUtils.isEmpty(type) && type.startsWith("HKBLOCK") && !type.endsWith("_RT")) {
            // The endsWith check stops repeated calls from adding a second suffix.
            result += "_RT";
        }
        return result;
    }

    /**
     * 将HKDL前缀替换为HK
     */
    public static String toHkPrefix(String code) {
        String result = code;
        if (!TextUtils.isEmpty(code) && code.startsWith("HKDL")) {
            // replace rewrites every occurrence, not only the prefix; for example "HKDL00700"
            // becomes "HK00700".
            result = code.replace("HKDL", "HK");
        }
        return result;
    }

    /**
     * 市场代码128映射为116
     */
    public static Integer mapExchangeCode(Integer marketId) {
        if (marketId != null && marketId == 128) {
            marketId = 116;
        }
        return marketId;
    }
}
