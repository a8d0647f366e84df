/*
 * Holds quote fields and a D-point time for one stock as strings. The class never assigns its
 * fields itself, so getters return null unless the instance was filled elsewhere.
 */
package com.elveza.service.bean;

import com.elveza.service.util.ValueFormatter;

public class HKDKDecision {

    private String NewPrice;
    private String RisePercent;
    private String InsertPrice;
    private String DPointDateTime;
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

    public String getDPointDateTime() {
        return DPointDateTime;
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
