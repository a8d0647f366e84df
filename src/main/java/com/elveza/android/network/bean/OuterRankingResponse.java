package com.elveza.android.network.bean;

import com.elveza.stock.stocktable.bean.outer.OuterRankingInfo;

import java.util.List;

/** One page of a Hong Kong ranking list: its rows, and the rows of the whole list on the server. */
public class OuterRankingResponse {

    private final List<OuterRankingInfo> list;
    private final int total;

    public OuterRankingResponse(List<OuterRankingInfo> list, int total) {
        this.list = list;
        this.total = total;
    }

    public List<OuterRankingInfo> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    private final java.util.HashMap<String, com.elveza.stock.stocktable.bean.AHPremiumInfo> ahPremiumMap =
            new java.util.HashMap<String, com.elveza.stock.stocktable.bean.AHPremiumInfo>();

    /** The H sides of the AH pairs of the page by Hong Kong code (empty when it holds none). */
    public java.util.HashMap<String, com.elveza.stock.stocktable.bean.AHPremiumInfo> getAHPremiumMap() {
        return ahPremiumMap;
    }
}
