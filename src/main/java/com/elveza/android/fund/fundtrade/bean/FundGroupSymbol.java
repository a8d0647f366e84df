/*
 * Extends FundBaseInfo with a symbol, a type, a numeric value string and an optional Tip badge,
 * and exposes the value both as a colour and as a parsed double.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundGroupSymbol  extends  FundBaseInfo{

    private Tip badge;
    private String value;
    private String symbol;
    private String type;


    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setBadge(Tip badge) {
        this.badge = badge;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public Tip getBadge() {
        return badge;
    }



    public int getValueColor() {
        return DisplayFormatUtil.defaultColorForChange(value);
    }

    /**
     * Catches NullPointerException as well, so a null value and an unparseable one both end in 0:
     * "-2.5" gives -2.5, while null or "--" gives 0.
     */
    public double getValueDouble() {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return 0;
    }

}
