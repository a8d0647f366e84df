/*
 * Wraps one strategy-recommendation response: an error code and message, a total count, an
 * expansion string and the FundStrategyBean held in Datas.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;

/**
 * 理财策略-策略推荐-基金 结果bean
 */
public class FundStrategyResultBean implements Serializable {

    /**
     * Starts at -1 rather than 0, so a result whose code was never set does not look like one
     * carrying code 0.
     */
    private int ErrCode = -1;
    private String ErrMsg;
    private int TotalCount;
    private String Expansion;
    /**
     * Null until set; check it before reading the recommendation.
     */
    private FundStrategyBean Datas;

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public String getExpansion() {
        return Expansion;
    }

    public void setExpansion(String expansion) {
        Expansion = expansion;
    }

    public FundStrategyBean getDatas() {
        return Datas;
    }

    public void setDatas(FundStrategyBean datas) {
        Datas = datas;
    }

}
