package com.elveza.android.news.bean;

/**
 * An article body whose stock and board links were made into quote links, and the related
 * securities' items (at most seven, space-led HTML) shown under it.
 */
public class RelativeStockAndLinks {

    private String body;
    private String relativeStock;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRelativeStock() {
        return relativeStock;
    }

    public void setRelativeStock(String relativeStock) {
        this.relativeStock = relativeStock;
    }
}
