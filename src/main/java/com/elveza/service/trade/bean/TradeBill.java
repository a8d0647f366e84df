package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 对账单 (a statement row): business date and text, contract number, fees (sxf, yhs, ghf, jsxf), the amount that moved (fsje) and the currency (hbdm).
 */
public class TradeBill implements Serializable {
    public String mYwrq;
    public String mYwsm;
    public String mFsrq;
    public String mFssj;
    public String mZqdm;
    public String mZqmc;
    public String mGddm;
    public String mHtbh;
    public String mMmlb;
    public String mCjjg;
    public String mCjsl;
    public String mCjje;
    public String mFsje;
    public String mSxf;
    public String mYhs;
    public String mGhf;
    public String mJsxf;
    public String mHbdm;
    /** The row's position in the answer, where the next page starts. */
    public String mDwc;
}
