/*
 * Collects one page of ranking entries: a page number and a list that addStock appends to in call
 * order; getStocks returns that same list, not a copy.
 */
package com.elveza.android.network.bean;

import com.elveza.stock.stocktable.bean.RankingStockInfo;

import java.util.ArrayList;
import java.util.List;

public class RankingListBean {
    private int page = 0;
    private List<RankingStockInfo> stocks = new ArrayList<>();

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public List<RankingStockInfo> getStocks() {
        return stocks;
    }

    public void addStock(RankingStockInfo stockInfo) {
        stocks.add(stockInfo);
    }
}
