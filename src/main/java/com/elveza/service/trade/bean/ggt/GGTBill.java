package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通对账单 (a statement row of the HK Connect account). The number after each field name is the width of its field in the trade protocol.
 */
public class GGTBill implements Serializable {
    public String mYwsm17;
    public String mZqdm17;
    public String mZqmc17;
    public String mGddm33;
    public String mJsrq32;
    public String mCjsj32;
    public String mWtjg32;
    public String mWtsl32;
    public String mCjjg32;
    public String mCjsl32;
    public String mCjje32;
    public String mJshl32;
    public String mYhs32;
    public String mJyf32;
    public String mJsf32;
    public String mGfjsf32;
    public String mZgf32;
    public String mBzsxf32;
    public String mQtf32;
    /** The row's position in the answer, where the next page starts. */
    public String mDwc33;
}
