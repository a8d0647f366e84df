package com.elveza.android.network.bean;

import com.elveza.stock.stocktable.bean.ChooseStockInfo;

import java.util.ArrayList;

/** One page of a ranked list: its rows, and the rows of the whole list on the server. */
public class OptionPage {

    private final ArrayList<ChooseStockInfo> stockInfos;
    private final int total;

    public OptionPage(ArrayList<ChooseStockInfo> stockInfos, int total) {
        this.stockInfos = stockInfos;
        this.total = total;
    }

    public ArrayList<ChooseStockInfo> getStockInfos() {
        return stockInfos;
    }

    public int getTotal() {
        return total;
    }
}
