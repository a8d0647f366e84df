/*
 * Holds one history deal row as twenty public String fields, with toString as its only behaviour;
 * any code may set the fields directly, and each stays null until set.
 */
package com.elveza.service.trade.bean;

public class MGHistoryDeal {
    public String mCjbh;
    public String mCjje;
    public String mCjjg;
    public String mCjrq;
    public String mCjsj;
    public String mCjsl;
    public String mDwc;
    public String mGddm;
    public String mGfye;
    public String mGhf;
    public String mMarket;
    public String mMmsm;
    public String mSxf;
    public String mWtbh;
    public String mXyjy;
    public String mXyjylx;
    public String mYhs;
    public String mZjye;
    public String mZqdm;
    public String mZqmc;

    @Override
    public String toString() {
        // Prints every field in its own order, not in declaration order, and an unset field shows
        // as 'null' inside the quotes.
        return "MGHistoryDeal{mCjrq='" + mCjrq + "', mCjsj='" + mCjsj + "', mZqdm='" + mZqdm + "', mZqmc='" + mZqmc
                + "', mMmsm='" + mMmsm + "', mCjsl='" + mCjsl + "', mCjjg='" + mCjjg + "', mCjje='" + mCjje
                + "', mSxf='" + mSxf + "', mYhs='" + mYhs + "', mGhf='" + mGhf + "', mZjye='" + mZjye + "', mGfye='"
                + mGfye + "', mMarket='" + mMarket + "', mCjbh='" + mCjbh + "', mWtbh='" + mWtbh + "', mGddm='" + mGddm
                + "', mXyjy='" + mXyjy + "', mXyjylx='" + mXyjylx + "', mDwc='" + mDwc + "'}";
    }
}
