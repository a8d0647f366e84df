package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通历史成交 (a past HK Connect deal). The number after each field name is the width of its field in the trade protocol.
 */
public class GGTHistoryDeal implements Serializable {
    public String mMarket4;
    public String mZqdm9;
    public String mZqmc9;
    public String mMmlb16;
    public String mJsrq32;
    public String mCjsj32;
    public String mCjjg32;
    public String mCjsl32;
    public String mCjje32;
}
