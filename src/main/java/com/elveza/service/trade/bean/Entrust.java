package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * One entrust (委托) row: history flag (lsbz), entrust date and time, security name, entrust and
 * deal price and quantity, the buy/sell code (mmlb) and the entrust state (wtzt).
 */
public class Entrust implements Serializable {
    public String mLsbz;
    public String mWtrq;
    public String mWtsj;
    public String mZqmc;
    public String mWtjg;
    public String mCjjg;
    public String mWtsl;
    public String mCjsl;
    public String mMmlb;
    public String mWtzt;
}
