package com.elveza.service.mynews.bean.selfmsg;

/**
 * What a self-stock message shows: the stock's name and code ("market,code"), the text, the time
 * ("yyyy-MM-dd HH:mm:ss") and the stock-bar post it opens.
 */
public class SelfMsgValue {
    private String stockName;
    private String stockCode;
    private String content;
    private String showTime;
    private String stockBarId;

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getContent() {
        return content;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getStockBarId() {
        return stockBarId;
    }
}
