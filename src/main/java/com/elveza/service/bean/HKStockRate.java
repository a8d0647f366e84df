/*
 * Holds quote and insert fields plus a stock rate for one stock, all as strings. The class never
 * assigns its fields itself, so getters return null unless the instance was filled elsewhere.
 */
package com.elveza.service.bean;

import com.elveza.service.util.ValueFormatter;

public class HKStockRate {

    private String NewPrice;
    private String RisePercent;
    private String InsertTime;
    private String InsertPrice;
    private String StockRate;
    private String SecurityCode;
    private String SecurityName;

    public String getNewPrice() {
        return NewPrice;
    }

    public String getRisePercent() {
        return RisePercent;
    }

    /**
     * Passes the raw RisePercent to ValueFormatter.formatPercentValue; getRisePercent returns it
     * untouched.
     */
    public String getRiseValue() {
        return ValueFormatter.formatPercentValue(RisePercent);
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public String getStockRate() {
        return StockRate;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    /**
     * Prefixes "HK|" with a separator: code "00123" gives "HK|00123", and a null code gives
     * "HK|null".
     */
    public String getSecurityCodeWithMarket() {
        return "HK|" + SecurityCode;
    }

    public String getSecurityName() {
        return SecurityName;
    }

    public String getInsertPrice() {
        return InsertPrice;
    }
}
