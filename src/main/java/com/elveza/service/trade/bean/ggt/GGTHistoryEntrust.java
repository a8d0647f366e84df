package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通历史委托 (a past HK Connect entrust). The number after each field name is the width of its field in the trade protocol.
 */
public class GGTHistoryEntrust implements Serializable {
    public String mMarket4;
    public String mZqmc9;
    public String mMmlb16;
    public String mWtrq32;
    public String mWtjg32;
    public String mWtsl32;
    public String mCjjg32;
    public String mCjsl32;
    public String mWtzt10;
}
