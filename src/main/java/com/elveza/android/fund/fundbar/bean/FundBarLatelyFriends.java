/*
 * Wraps a single list of FundBarUserBean entries in datas. The getter returns that list itself,
 * and it is null until set.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;
import java.util.List;

public class FundBarLatelyFriends implements Serializable {
    private List<FundBarUserBean> datas;

    public List<FundBarUserBean> getDatas() {
        return this.datas;
    }

    public void setDatas(List<FundBarUserBean> datas) {
        this.datas = datas;
    }
}
