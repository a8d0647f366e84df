/*
 * Holds quote, insert, industry and performance fields for one stock as strings. The class never
 * assigns its fields itself, so getters return null unless the instance was filled elsewhere.
 */
package com.elveza.service.bean;

import com.elveza.service.util.ValueFormatter;

public class HKIndustryLeader {

    private String SecurityCode;
    private String NewPrice;
    private String RisePercent;
    private String InsertTime;
    private String PerfmRiseRate;
    private String InsertPrice;
    private String YS;
    private String Industry;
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

    public String getPerfmRiseRate() {
        return PerfmRiseRate;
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

    public String getIndustry() {
        return Industry;
    }

    public String getYS() {
        return YS;
    }

    public String getInsertPrice() {
        return InsertPrice;
    }
}
