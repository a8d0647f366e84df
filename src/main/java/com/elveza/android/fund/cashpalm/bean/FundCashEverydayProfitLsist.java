/*
 * Page of daily profit entries plus a separate count.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 现金宝每日收益Data
 */

public class FundCashEverydayProfitLsist implements Serializable {
    private List<FundCashEverydayProfitBean> InfoList;
    /**
     * The count is stored apart from InfoList and not derived from its size. It defaults to 0 when
     * absent.
     */
    private int Count;

    public List<FundCashEverydayProfitBean> getInfoList() {
        return InfoList;
    }

    public void setInfoList(List<FundCashEverydayProfitBean> infoList) {
        InfoList = infoList;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
