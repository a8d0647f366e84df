/*
 * Holds one page of a list response: an error code and message, a total count, an extra Expansion
 * string and the FundNetWorthBean rows in Datas. It only stores what it is given. Nothing checks
 * ErrCode against Datas, so callers decide which field to trust.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

public class FundNetWorthResult implements Serializable{
    private int ErrCode;
    private String ErrMsg;
    private int TotalCount;
    private String Expansion;
    /**
     * Stored and returned by reference without a copy, and null until setDatas runs.
     */
    private List<FundNetWorthBean> Datas;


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

    public List<FundNetWorthBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<FundNetWorthBean> datas) {
        Datas = datas;
    }

}
