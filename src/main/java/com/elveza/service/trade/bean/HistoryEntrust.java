package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 历史委托 (a past entrust).
 */
public class HistoryEntrust implements Serializable {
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
    /** The row's position in the server's list; the next page starts after it. */
    public String mDwc;
}
