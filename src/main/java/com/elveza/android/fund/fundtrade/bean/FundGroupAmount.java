/*
 * Extends the fund group with an amount string and an item count, and colours the amount through
 * DisplayFormatUtil.defaultColorForChange using the raw, unformatted string.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundGroupAmount  extends  FundGroupBase{

    private String amount;
    private int count;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getAmountColor() {
        return DisplayFormatUtil.defaultColorForChange(amount);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
