package com.elveza.android.network.bean;

/** The stock's base fields at the head of a minute reply, read field by field by the controllers. */
public class CommonBaseResp {
    public String code;
    public String name;
    public byte market;
    public byte stockType;
    public byte decLen;
    public int closePrice;
    public int leadingValue;
    public int middleValue;
    public int trailingValue;
    public int upPrice;
    public int downPrice;
}
