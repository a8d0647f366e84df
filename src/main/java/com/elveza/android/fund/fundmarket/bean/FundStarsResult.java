/*
 * Wraps a paged response of FundStarsBean rows with ErrCode, ErrMsg, TotalCount and an Expansion
 * string. The rows' RLEVEL and SUMRATING getters return display text, so values read through them
 * from Datas are already formatted.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 *基金评级
 */
public class FundStarsResult implements Serializable{

    private int ErrCode;
    private String ErrMsg;
    private int TotalCount;
    private String Expansion;
    /**
     * Null until setDatas runs; the list is kept by reference.
     */
    private List<FundStarsBean> Datas;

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

    public List<FundStarsBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<FundStarsBean> datas) {
        Datas = datas;
    }

}
