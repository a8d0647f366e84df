package com.elveza.android.network.bean;

import com.elveza.stock.stocktable.bean.ChooseStockInfo;
import com.elveza.stock.stocktable.bean.RankingStockInfo;

import java.util.ArrayList;

/** One page of a ranked list: its rows, and the rows of the whole list on the server. */
public class OptionPage {

    private final ArrayList<ChooseStockInfo> stockInfos;
    private final int total;

    public OptionPage(ArrayList<ChooseStockInfo> stockInfos, int total) {
        this.stockInfos = stockInfos;
        this.total = total;
    }

    private ArrayList<RankingStockInfo> rankingList;

    /** A page of ranking rows (the board lists). */
    public OptionPage(ArrayList<RankingStockInfo> rankingList, int total, boolean ranking) {
        this(null, total);
        this.rankingList = rankingList;
    }

    public ArrayList<RankingStockInfo> getList() {
        return rankingList;
    }

    public ArrayList<ChooseStockInfo> getStockInfos() {
        return stockInfos;
    }

    public int getTotal() {
        return total;
    }
}
