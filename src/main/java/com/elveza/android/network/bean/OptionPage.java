package com.elveza.android.network.bean;

import com.elveza.stock.stocktable.bean.ChooseStockInfo;
import com.elveza.stock.stocktable.bean.RankingStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a ranked list: its rows, and the rows of the whole list on the server; or one page
 * of an option list (its options, or the underlying's quote).
 */
public class OptionPage {

    private final ArrayList<ChooseStockInfo> stockInfos;
    private final int total;
    private List<OptionItem> items;
    private List<RankingStockInfo> underlying;

    public OptionPage(ArrayList<ChooseStockInfo> stockInfos, int total) {
        this.stockInfos = stockInfos;
        this.total = total;
    }

    public OptionPage(List<OptionItem> items, List<RankingStockInfo> underlying, int total) {
        this(null, total);
        this.items = items;
        this.underlying = underlying;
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

    /** The options of the page, null on a page of the underlying. */
    public List<OptionItem> getItems() {
        return items;
    }

    /** The underlying's quote (one row), null on a page of options. */
    public List<RankingStockInfo> getUnderlying() {
        return underlying;
    }

    private final java.util.ArrayList<com.elveza.stock.stocktable.bean.AHPremiumInfo> ahPremiumList =
            new java.util.ArrayList<com.elveza.stock.stocktable.bean.AHPremiumInfo>();

    /** The A sides of the AH pairs of a ranking page (empty when the page holds none). */
    public java.util.ArrayList<com.elveza.stock.stocktable.bean.AHPremiumInfo> getAHPremiumList() {
        return ahPremiumList;
    }
}
