/*
 * Holds one page of trade records together with its page number, page size and total count. The
 * list is stored and returned as the same reference, and nothing here checks that its size matches
 * pageSize or totalCount.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.util.List;

public class PagedTradeList {
    private int pageNo;
    private int pageSize;
    private int totalCount;
    private List<TradeOrderRecord> items;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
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

    public List<TradeOrderRecord> getItems() {
        return items;
    }

    public void setItems(List<TradeOrderRecord> items) {
        this.items = items;
    }
}
