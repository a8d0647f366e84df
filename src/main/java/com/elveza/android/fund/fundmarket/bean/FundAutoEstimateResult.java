/*
 * Holds one response of FundAutoEstimate items together with its error code, error message, total
 * count and expansion string, all set and read through plain accessors.
 */
package com.elveza.android.fund.fundmarket.bean;

import com.elveza.android.fund.fundmarket.FundAutoEstimate;

import java.io.Serializable;
import java.util.List;

public class FundAutoEstimateResult implements Serializable {
    private int ErrCode;
    private String ErrMsg;
    /**
     * Kept apart from Datas: nothing here keeps it equal to Datas.size(), and it stays 0 unless
     * set.
     */
    private int TotalCount;
    private String Expansion;
    /**
     * Java serialization of this object with a non-empty list needs FundAutoEstimate to be
     * serializable as well.
     */
    private List<FundAutoEstimate> Datas;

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

    public List<FundAutoEstimate> getDatas() {
        return this.Datas;
    }

    public void setDatas(List<FundAutoEstimate> datas) {
        this.Datas = datas;
    }
}
