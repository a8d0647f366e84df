/*
 * Wraps a list of FundProductListItem entries. toString prints the list through each item's own
 * toString, and shows datas=null when no list was set.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundProductListBean implements Serializable {

    private List<FundProductListItem> datas;

    public List<FundProductListItem> getDatas() {
        return datas;
    }

    public void setDatas(List<FundProductListItem> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        return "FundProductListBean{" +
                "datas=" + datas +
                '}';
    }
}
