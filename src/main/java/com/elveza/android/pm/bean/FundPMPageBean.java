/*
 * Holds one page of results: a total count and a typed list of items, exposed through plain
 * getters and setters without checks.
 */
package com.elveza.android.pm.bean;

import java.io.Serializable;
import java.util.List;

public class FundPMPageBean<T> implements Serializable{
    private int TotalCount;
    private List<T> Datas;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<T> getDatas() {
        return Datas;
    }

    public void setDatas(List<T> datas) {
        Datas = datas;
    }
}
