package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One guba (stock bar) of a guba list, filled from the server's rows by RespGubaListData.
 */
public class GubaListData implements Serializable {

    public String stockType;
    public String fansCount;
    public String postCount;
    public String stockCode;
    public String stockName;
    public String stockMarket;
    public int stockbarQuote;
    public int stockbarCategory;
    public int stockbarExchange;
    public boolean isStockFollowing;
    public String soDescription;
}
