/*
 * Same envelope as FundAutoEstimateResult, except that its list holds FundEstimateBean rows, so
 * each row carries that class's cached type lookup.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

public class FundEstimateResult implements Serializable {
    private int ErrCode;
    private String ErrMsg;
    /**
     * Set from the response or by setTotalCount and independent of the Datas list size; it is 0
     * when never set.
     */
    private int TotalCount;
    private String Expansion;
    /**
     * The getter returns this same list reference, so changes made to it show in this object.
     */
    private List<FundEstimateBean> Datas;

    public int getErrCode() {
        return this.ErrCode;
    }

    public void setErrCode(int errCode) {
        this.ErrCode = errCode;
    }

    public String getErrMsg() {
        return this.ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        this.ErrMsg = errMsg;
    }

    public int getTotalCount() {
        return this.TotalCount;
    }

    public void setTotalCount(int totalCount) {
        this.TotalCount = totalCount;
    }

    public String getExpansion() {
        return this.Expansion;
    }

    public void setExpansion(String expansion) {
        this.Expansion = expansion;
    }

    public List<FundEstimateBean> getDatas() {
        return this.Datas;
    }

    public void setDatas(List<FundEstimateBean> datas) {
        this.Datas = datas;
    }
}
