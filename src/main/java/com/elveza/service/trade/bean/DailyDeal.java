package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 当日成交 (a deal of today).
 */
public class DailyDeal implements Serializable {
    public String mZqdm;
    public String mZqmc;
    public String mCjrq;
    public String mCjsj;
    public String mCjjg;
    public String mCjsl;
    public String mCjje;
    public String mMmlb;
    public String mMmsm;
    /** The row's position in the server's list; the next page starts after it. */
    public String mDwc;
}
