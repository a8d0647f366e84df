/*
 * Maps six index display names to opaque numeric code strings and back, and holds two name lists
 * for pickers. sIndexNames is sIndexNamesSubset with one extra leading entry that nameToCode does
 * not know.
 */
package com.elveza.android.porfolio.common;

public final class IndexCodes {


    public static final String[] sIndexNamesSubset
            = {
            "沪深300", "上证指数", "深证成指", "创业板指", "中小板指",
            "上证50"
    };

    public static final String[] sIndexNames
            = {
            "不叠加", "沪深300", "上证指数", "深证成指", "创业板指", "中小板指",
            "上证50"
    };


    public static String nameToCode(String name) {
        if ("上证指数".equals(name)) {
            return "65";
        } else if ("沪深300".equals(name)) {
            return "49153";
        } else if ("深证成指".equals(name)) {
            return "241434688";
        } else if ("创业板指".equals(name)) {
            return "241435008";
        } else if ("中小板指".equals(name)) {
            return "241434944";
        } else if ("上证50".equals(name)) {
            return "1409";
        }
        // Any other name, including null and the leading entry of sIndexNames, yields an empty
        // string.
        return "";
    }

    public static String codeToName(String code) {
        if ("65".equals(code)) {
            return "上证指数";
        } else if ("49153".equals(code)) {
            return "沪深300";
        } else if ("241434688".equals(code)) {
            return "深证成指";
        } else if ("241435008".equals(code)) {
            return "创业板指";
        } else if ("241434944".equals(code)) {
            return "中小板指";
        } else if ("1409".equals(code)) {
            return "上证50";
        }
        // Unknown, empty or null codes fall back to the 沪深300 name, so the empty code from
        // nameToCode comes back as 沪深300 rather than as the leading entry.
        return "沪深300";
    }


}
