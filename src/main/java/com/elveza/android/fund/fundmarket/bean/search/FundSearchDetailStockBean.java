/*
 * Stores one stock quote from search as serializable strings with plain accessors; price, change
 * and percentage are text, so any arithmetic needs parsing first.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

/**
 * 个股信息
 */

public class FundSearchDetailStockBean implements Serializable {

    private String MarketType;
    private String Code;
    private String Name;
    /**
     * Close, Change and ChangePercent are set independently; nothing checks that they agree with
     * each other.
     */
    private String Close;
    private String Change;
    private String ChangePercent;
    /**
     * Tag, like every field here, has no default and reads as null until set.
     */
    private String Tag;

    public String getTradeTime() {
        return TradeTime;
    }

    public void setTradeTime(String tradeTime) {
        TradeTime = tradeTime;
    }

    /**
     * TradeTime and TimeType are declared between accessors rather than with the other fields;
     * Java serialization and the accessors treat them the same as the fields above.
     */
    private String TradeTime;

    public String getMarketType() {
        return MarketType;
    }

    public void setMarketType(String marketType) {
        MarketType = marketType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getClose() {
        return Close;
    }

    public void setClose(String close) {
        Close = close;
    }

    public String getChange() {
        return Change;
    }

    public void setChange(String change) {
        Change = change;
    }

    public String getChangePercent() {
        return ChangePercent;
    }

    public void setChangePercent(String changePercent) {
        ChangePercent = changePercent;
    }

    public String getTimeType() {
        return TimeType;
    }

    public void setTimeType(String timeType) {
        TimeType = timeType;
    }

    private String TimeType;
    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }
}
