package com.elveza.android.stocktable.bean;

/**
 * A function of the stock-pick page: its name (which picks its icon), its icon's address and the
 * link it opens.
 */
public class StockPickChild {

    private String name;
    private String imgUrl;
    private String link;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
