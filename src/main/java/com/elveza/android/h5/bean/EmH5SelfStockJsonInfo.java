package com.elveza.android.h5.bean;

import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;

import java.util.List;

/**
 * The user's self stocks for H5 pages: held stocks and groups when logged in, the local list
 * otherwise, and whether trade stocks sync into the list.
 */
public class EmH5SelfStockJsonInfo extends SelfStockH5JsonInfo {

    private boolean syTradeStock;
    private List<EmH5SelfStockInfo> positionstock;
    private List<EmH5SelfStockGroupInfo> stockGroups;
    private List<EmH5SelfStockInfo> localstock;

    public void setSyTradeStock(boolean syTradeStock) {
        this.syTradeStock = syTradeStock;
    }

    public void setPositionstock(List<EmH5SelfStockInfo> positionstock) {
        this.positionstock = positionstock;
    }

    public void setStockGroups(List<EmH5SelfStockGroupInfo> stockGroups) {
        this.stockGroups = stockGroups;
    }

    public void setLocalstock(List<EmH5SelfStockInfo> localstock) {
        this.localstock = localstock;
    }
}
