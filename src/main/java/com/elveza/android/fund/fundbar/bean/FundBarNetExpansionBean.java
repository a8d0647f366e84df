/*
 * Wraps a single FundBarExpanNetDataBean under Datas; the getter returns null unless it has been
 * set.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarNetExpansionBean implements Serializable{
    private FundBarExpanNetDataBean Datas;

    public FundBarExpanNetDataBean getDatas() {
        return Datas;
    }

    public void setDatas(FundBarExpanNetDataBean datas) {
        Datas = datas;
    }

}
