package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 当日委托 (an entrust of today); wtbh is the entrust number a revoke names.
 */
public class DailyEntrustC implements Serializable {
    public String mWtbh;
    public String mZqdm;
    public String mZqmc;
    public String mWtrq;
    public String mWtsj;
    public String mWtjg;
    public String mWtsl;
    public String mCjjg;
    public String mCjsl;
    public String mMmlb;
    public String mMmsm;
    public String mWtzt;
    /** 信用交易类型 (the credit trade type of a margin account's entrust); may be empty. */
    public String mXyjylx;

    /** Takes every field of other, so a listener gets a copy apart from the list item. */
    public void copyValue(DailyEntrustC other) {
        this.mWtbh = other.mWtbh;
        this.mZqdm = other.mZqdm;
        this.mZqmc = other.mZqmc;
        this.mWtrq = other.mWtrq;
        this.mWtsj = other.mWtsj;
        this.mWtjg = other.mWtjg;
        this.mWtsl = other.mWtsl;
        this.mCjjg = other.mCjjg;
        this.mCjsl = other.mCjsl;
        this.mMmlb = other.mMmlb;
        this.mMmsm = other.mMmsm;
        this.mWtzt = other.mWtzt;
        this.mXyjylx = other.mXyjylx;
    }
}
