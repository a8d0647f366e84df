package com.elveza.android.stocktable.bean;

/**
 * A landing page of a fluctuation group: the text shown and the address it opens.
 */
public class Link {

    private String text;
    private String link;

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
