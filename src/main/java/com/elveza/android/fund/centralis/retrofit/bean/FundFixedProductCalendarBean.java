/*
 * Holds one element of the getFixedProductCalendar result list: a DATE string and the
 * FundFixedListBean entries filed under it. Nothing is parsed or checked here, and DATAS is null
 * when unset.
 */
package com.elveza.android.fund.centralis.retrofit.bean;

import com.elveza.android.fund.centralis.bean.FundFixedListBean;

import java.io.Serializable;
import java.util.List;

public class FundFixedProductCalendarBean implements Serializable {
    private String DATE;
    private List<FundFixedListBean> DATAS;

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String date) {
        DATE = date;
    }

    public List<FundFixedListBean> getDATAS() {
        return DATAS;
    }

    public void setDATAS(List<FundFixedListBean> datas) {
        DATAS = datas;
    }
}
