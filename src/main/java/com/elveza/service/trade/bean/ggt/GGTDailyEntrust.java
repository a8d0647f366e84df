package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通当日委托 (a HK Connect entrust of today); wtxh is the entrust number a revoke names. The number after each field name is the width of its field in the trade protocol.
 */
public class GGTDailyEntrust implements Serializable {
    public String mMarket4;
    public String mZqdm9;
    public String mZqmc9;
    public String mMmlb16;
    public String mWtxh32;
    public String mWtsj32;
    public String mWtjg32;
    public String mWtsl32;
    public String mCjjg32;
    public String mCjsl32;
    public String mWtzt10;
    public String mWtztbz4;
}
