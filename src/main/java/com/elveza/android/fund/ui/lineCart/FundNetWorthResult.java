/*
 * Serializable response envelope for net-value data: an error code and message, a record count,
 * and three lists. Datas and TrendList both hold FundNetWorthTrendBean rows, while NetList holds
 * FundNetWorthNetBean rows. Each list has its own setter and stays null until set, and nothing
 * links any of them to TotalCount.
 */
package com.elveza.android.fund.ui.lineCart;

import java.io.Serializable;
import java.util.List;

public class FundNetWorthResult implements Serializable {

    private int ErrCode;
    private String ErrMsg;
    private int TotalCount;// 本次返回的数据条数
    private List<FundNetWorthTrendBean> Datas;
    /**
     * A field separate from Datas, so setting one leaves the other unchanged.
     */
    private List<FundNetWorthTrendBean> TrendList;
    private List<FundNetWorthNetBean> NetList;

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

    public List<FundNetWorthTrendBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<FundNetWorthTrendBean> datas) {
        Datas = datas;
    }

    public List<FundNetWorthTrendBean> getTrendList() {
        return TrendList;
    }

    public void setTrendList(List<FundNetWorthTrendBean> trendList) {
        TrendList = trendList;
    }

    public List<FundNetWorthNetBean> getNetList() {
        return NetList;
    }

    public void setNetList(List<FundNetWorthNetBean> netList) {
        NetList = netList;
    }

}
