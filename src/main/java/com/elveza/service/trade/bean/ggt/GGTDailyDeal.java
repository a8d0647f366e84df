package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通当日成交 (a HK Connect deal of today). The number after each field name is the width of its field in the trade protocol.
 */
public class GGTDailyDeal implements Serializable {
    public String mMarket4;
    public String mZqdm9;
    public String mZqmc9;
    public String mMmlb16;
    public String mJyrq32;
    public String mCjsj32;
    public String mCjjg32;
    public String mCjsl32;
    public String mCjje32;
    public String mDwc33;
}
