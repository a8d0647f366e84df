/*
 * Holds a server reply made of a status, a message and blocks of delimited rows. It also provides
 * the static helpers the bean parsers share to split a row into fields and to turn a market code
 * into a prefix.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InvestResp {


    private Data[] Data;

    private String Message;
    /**
     * Starts at -1, so isSuccess stays false unless Status is set to 0.
     */
    private int Status = -1;

    public String getMessage() {
        return Message;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * Returns null when there is no block, so callers must check before reading rows.
     */
    public InvestResp.Data getFirstData() {
        if (Data != null && Data.length > 0) {
            return Data[0];
        }
        return null;
    }

    public Data[] getData() {
        return Data;
    }

    public boolean isSuccess() {
        return Status == 0;
    }

    /**
     * Unlike String.split, keeps every empty field, including a trailing one: "a,,b," with ","
     * gives "a", "", "b", "". An empty input gives one empty field, and a null argument throws.
     */
    public static List<String> splitBySymbol(String str, String symbol) {
        List<String> retList = new ArrayList<>();
        int symbolLen = symbol.length();
        int strLen = str.length();
        int start = 0;
        while (start <= strLen) {
            int endIndex = str.indexOf(symbol, start);
            if (endIndex < 0) {
                retList.add(str.substring(start, strLen));
                break;
            }
            retList.add(str.substring(start, endIndex));
            start = endIndex + symbolLen;
        }
        return retList;
    }

    public static class Data {
        /**
         * Separator for this block's rows, which each parser passes to splitBySymbol.
         */
        String SplitSymbol;
        public String[] Data;

        public String getSplitSymbol() {
            return SplitSymbol;
        }

        public String[] getDatas() {
            return Data;
        }

    }

    /**
     * Maps "01" to "SH" and "02" to "SZ". Every other value, and any value StringUtil.isNotBlank
     * rejects, gives an empty string.
     */
    public static String getMarket(String market) {
        String result = "";
        if (StringUtil.isNotBlank(market)) {
            switch (market) {
                case "01"://上证
                    result = "SH";
                    break;
                case "02"://深圳
                    result = "SZ";
                    break;
            }
        }
        return result;
    }
}
