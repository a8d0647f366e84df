package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * A trade of a followed portfolio, as the message list shows it: the portfolio (id, name and
 * style, "2" for a tagged one), the operation ("买", "卖", "委买", "委卖", "撤买", "撤卖"), the stock,
 * the price and the deal time.
 */
public class PortfolioMessage implements Serializable {

    private String portfolioId;
    private String portfolioName;
    private String style;
    private String operate;
    private String stockName;
    private String stockCode;
    private String price;
    private String dealTime;

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getStyle() {
        return style;
    }

    public String getOperate() {
        return operate;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getPrice() {
        return price;
    }

    public String getDealTime() {
        return dealTime;
    }
}
