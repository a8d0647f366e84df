/*
 * Wraps a paged ranking response: ErrCode and ErrMsg for status, TotalCount for the full size, an
 * Expansion string and the FundRankBean rows in Datas. It has the same shape as the net-worth and
 * stars results but is typed to rank rows, and it enforces nothing between its fields.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

public class FundRankResult implements Serializable{
    private int ErrCode;
    private String ErrMsg;
    private int TotalCount;
    private String Expansion;
    /**
     * Null until setDatas runs; the list is kept by reference.
     */
    private List<FundRankBean> Datas;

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

    public List<FundRankBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<FundRankBean> datas) {
        Datas = datas;
    }
}
