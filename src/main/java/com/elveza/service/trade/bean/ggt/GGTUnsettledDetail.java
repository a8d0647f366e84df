package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通未交收明细 (a HK Connect deal not yet settled), with its fees. The number after each field name is the width of its field in the trade protocol.
 */
public class GGTUnsettledDetail implements Serializable {
    public String mZqdm9;
    public String mZqmc9;
    public String mCjrq32;
    public String mCjsj32;
    public String mWtjg32;
    public String mWtsl32;
    public String mCjjg32;
    public String mCjsl32;
    public String mCjje32;
    public String mJshl32;
    public String mYhs32;
    public String mJygf32;
    public String mJsf32;
    public String mJsxf32;
    public String mZgf32;
    public String mQsf32;
    public String mRemark129;
    /** The row's position in the answer, where the next page starts. */
    public String mDwc33;
}
