package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 历史成交 (a past deal); jsrq is the settlement date.
 */
public class HistoryDeal implements Serializable {
    public String mZqdm;
    public String mZqmc;
    public String mJsrq;
    public String mCjsj;
    public String mCjjg;
    public String mCjsl;
    public String mCjje;
    public String mMmlb;
    public String mMmsm;
    /** The row's position in the server's list; the next page starts after it. */
    public String mDwc;
}
