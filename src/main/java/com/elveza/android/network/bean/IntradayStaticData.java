package com.elveza.android.network.bean;

/** The day's fixed figures of a stock as the 2110 answer gives them: its code and the figures in order. */
public class IntradayStaticData {

    public String code;
    public int[] values;

    public String getCode() {
        return code;
    }

    public int[] getValues() {
        return values;
    }
}
