/*
 * Holds one history entrust row as seventeen public String fields, each null until set directly,
 * with toString as its only method.
 */
package com.elveza.service.trade.bean;

public class MGHistoryEntrust {
    public String mCjje;
    public String mCjjg;
    public String mCjsl;
    public String mDwc;
    public String mGddm;
    public String mMarket;
    public String mMmsm;
    public String mWtbh;
    public String mWtjg;
    public String mWtrq;
    public String mWtsj;
    public String mWtsl;
    public String mWtzt;
    public String mXyjylx;
    public String mZqdm;
    public String mZqmc;
    /**
     * Named mhtxh with a lowercase h, unlike the other m-prefixed fields; toString prints it under
     * that same name and lists the fields in a different order than they are declared.
     */
    public String mhtxh;

    @Override
    public String toString() {
        return "MGHistoryEntrust{mWtrq='" + mWtrq + "', mWtsj='" + mWtsj + "', mZqdm='" + mZqdm + "', mZqmc='" + mZqmc
                + "', mMmsm='" + mMmsm + "', mWtsl='" + mWtsl + "', mWtzt='" + mWtzt + "', mWtjg='" + mWtjg
                + "', mCjsl='" + mCjsl + "', mCjje='" + mCjje + "', mhtxh='" + mhtxh + "', mMarket='" + mMarket
                + "', mGddm='" + mGddm + "', mDwc='" + mDwc + "', mXyjylx='" + mXyjylx + "', mWtbh='" + mWtbh
                + "', mCjjg='" + mCjjg + "'}";
    }
}
