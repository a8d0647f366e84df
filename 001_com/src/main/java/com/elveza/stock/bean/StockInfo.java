package com.elveza.stock.bean;

/**
 * A stock of a list (recently viewed, self-stock tables): its code with the market prefix and
 * its name.
 */
public class StockInfo {

    private String codeWithMarket;
    private String name;

    public StockInfo(String codeWithMarket, String name) {
        this.codeWithMarket = codeWithMarket;
        this.name = name;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public String getName() {
        return name;
    }
}
