/*
 * Wraps one ranking response: an error code and message, a total count, an Expansion value kept as
 * an unparsed string, and the list of FundPorfolioRankBean rows in Datas. TotalCount is stored on
 * its own and is never checked against the size of Datas, which stays null until set.
 */
package com.elveza.android.fund.fundmarket.bean.porfolio;

import com.elveza.android.fund.bean.FundPorfolioRankBean;

import java.io.Serializable;
import java.util.List;

public class FundPorfolioRankResult implements Serializable {
    private int ErrCode;
    private String ErrMsg;
    private int TotalCount;
    private String Expansion;
    private List<FundPorfolioRankBean> Datas;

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

    public List<FundPorfolioRankBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<FundPorfolioRankBean> datas) {
        Datas = datas;
    }
}
