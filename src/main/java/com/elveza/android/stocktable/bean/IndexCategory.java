package com.elveza.android.stocktable.bean;

/**
 * 指数分类: one index the quote pages can show, with the id under which the user's choice of
 * indexes is stored and its code with the market prefix.
 */
public class IndexCategory {

    private final int id;
    private final String name;
    private final String codeWithMarket;

    public IndexCategory(int id, String name, String codeWithMarket) {
        this.id = id;
        this.name = name;
        this.codeWithMarket = codeWithMarket;
    }

    public int getId() {
        return id;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }
}
