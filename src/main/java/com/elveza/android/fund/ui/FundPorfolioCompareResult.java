/*
 * Serializable container for a comparison result: an error code and message, a total count and a
 * list of items, all reached through plain getters and setters.
 */
package com.elveza.android.fund.ui;

import java.io.Serializable;
import java.util.List;

public class FundPorfolioCompareResult implements Serializable {

    private int ErrCode;

    private String ErrMsg;

    private int TotalCount;

    private List<FundForfolioCompareBean> Datas;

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

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<FundForfolioCompareBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<FundForfolioCompareBean> datas) {
        Datas = datas;
    }
}
