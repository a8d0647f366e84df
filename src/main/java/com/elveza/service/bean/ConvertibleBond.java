/*
 * Holds quote and terms data for a convertible bond and its underlying security, every value as a
 * string. The class never assigns its fields itself, so getters return null unless the instance
 * was filled elsewhere. The three getters ending in Value pass a raw percentage through
 * ValueFormatter.formatPercentValue, while their plain counterparts return the same field
 * untouched.
 */
package com.elveza.service.bean;

import com.elveza.service.util.ValueFormatter;

public class ConvertibleBond {

    private String BondCode;
    private String BondName;
    private String SecurityCode;
    private String SecurityName;
    private String BondNewPrice;
    private String BondRisePercent;
    private String NewPrice;
    private String RisePercent;
    private String SharePrice;
    private String Premiumrate;
    private String SwapValue;
    private String HSCFJ;
    private String QSCFJ;
    private String PurchaseDate;
    private String ListDate;

    public String getBondNewPrice() {
        return BondNewPrice;
    }

    public String getBondRisePercent() {
        return BondRisePercent;
    }

    /**
     * Formatted form of the field getBondRisePercent returns raw, so callers choose between stored
     * text and formatted text.
     */
    public String getBondRisePercentValue() {
        return ValueFormatter.formatPercentValue(BondRisePercent);
    }

    public String getNewPrice() {
        return NewPrice;
    }

    public String getRisePercent() {
        return RisePercent;
    }

    public String getRisePercentValue() {
        return ValueFormatter.formatPercentValue(RisePercent);
    }

    public String getBondCode() {
        return BondCode;
    }

    public String getBondName() {
        return BondName;
    }

    public String getSharePrice() {
        return SharePrice;
    }

    /**
     * Reads the field spelled Premiumrate; getPremiumRateValue formats that same field.
     */
    public String getPremiumRate() {
        return Premiumrate;
    }

    public String getPremiumRateValue() {
        return ValueFormatter.formatPercentValue(Premiumrate);
    }

    public String getSwapValue() {
        return SwapValue;
    }

    public String getHSCFJ() {
        return HSCFJ;
    }

    public String getQSCFJ() {
        return QSCFJ;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public String getListDate() {
        return ListDate;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    public String getSecurityName() {
        return SecurityName;
    }
}
