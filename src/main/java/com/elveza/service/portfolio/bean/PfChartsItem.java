package com.elveza.service.portfolio.bean;

/**
 * One stock of the portfolios' charts, filled by Gson: how many portfolios hold it (zhCount),
 * their average price, and the latest and previous close price.
 */
public class PfChartsItem {
    private String stkName;
    private String stkCode;
    private String market;
    private String zhCount;
    private String avgPrice;
    private String newPrice;
    private String prePrice;

    public String getStkName() {
        return stkName;
    }

    public String getStkCode() {
        return stkCode;
    }

    public String getMarket() {
        return market;
    }

    public String getZhCount() {
        return zhCount;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getPrePrice() {
        return prePrice;
    }
}
