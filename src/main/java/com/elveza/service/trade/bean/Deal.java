package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * One deal (成交) row: history flag (lsbz, "0" = today), deal date and time, security name, deal
 * price, quantity and amount, and the buy/sell text (mmsm).
 */
public class Deal implements Serializable {
    public String mLsbz;
    public String mCjrq;
    public String mCjsj;
    public String mZqmc;
    public String mCjjg;
    public String mCjsl;
    public String mCjje;
    public String mMmsm;
}
