package com.elveza.android.h5.bean;

import java.util.List;

/**
 * One self-stock group for H5 pages: its id, name and stocks.
 */
public class EmH5SelfStockGroupInfo {

    private String groupid;
    private String groupname;
    private List<EmH5SelfStockInfo> stocks;

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setStocks(List<EmH5SelfStockInfo> stocks) {
        this.stocks = stocks;
    }
}
