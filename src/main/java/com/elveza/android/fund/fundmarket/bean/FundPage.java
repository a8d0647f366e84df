package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FundPage implements Serializable {
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    private List dataList = new ArrayList();

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** Rows held in the cache. */
    public int getCacheCount() {
        return dataList.size();
    }

    public List getDataList() {
        return dataList;
    }

    /** Index of the first row of the current page (pages count from 1). */
    public int getStartIndex() {
        return pageIndex > 0 ? (pageIndex - 1) * pageSize : 0;
    }


    /** Empties the cache and goes back to the first page. */
    public void reset() {
        dataList.clear();
        pageIndex = 1;
        totalCount = 0;
    }
}
