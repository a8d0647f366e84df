/*
 * A read-only row of the fund trade list whose values, amounts and rates included, are all kept as
 * text; no method in the class assigns a field, so each getter returns null and isPinned false
 * unless something outside the class fills them.
 */
package com.elveza.android.fund.bean.query;

import java.io.Serializable;

public class FundTradeItem implements Serializable {
    private String amountText;
    private String code;
    private String date;
    private String name;
    private String profit;
    private String rate;
    private String shares;
    private String value;
    private String yield;
    private boolean pinned;

    public String getAmountText() {
        return amountText;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getProfit() {
        return profit;
    }

    public String getRate() {
        return rate;
    }

    public String getShares() {
        return shares;
    }

    public String getValue() {
        return value;
    }

    public String getYield() {
        return yield;
    }

    public boolean isPinned() {
        return pinned;
    }

}
