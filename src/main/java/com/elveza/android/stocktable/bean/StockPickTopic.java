package com.elveza.android.stocktable.bean;

/**
 * A topic line of the stock-pick page ("【热点】..."): its text and the link it opens.
 */
public class StockPickTopic {

    private String text;
    private String link;

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
