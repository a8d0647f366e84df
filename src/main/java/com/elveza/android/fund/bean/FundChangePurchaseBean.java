/*
 * Serializable holder of four text values: an amount, an appsheetserialno, a fund code and a fund
 * name, each read and written through its own getter and setter without checks.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundChangePurchaseBean implements Serializable {
    /**
     * The amount is stored as a String, so this class does no parsing, rounding or validation of
     * it.
     */
    private String amount;
    private String appsheetserialno;
    private String fundcode;
    private String fundname;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppsheetserialno() {
        return appsheetserialno;
    }

    public void setAppsheetserialno(String appsheetserialno) {
        this.appsheetserialno = appsheetserialno;
    }

    public String getFundcode() {
        return fundcode;
    }

    public void setFundcode(String fundcode) {
        this.fundcode = fundcode;
    }

    public String getFundname() {
        return fundname;
    }

    public void setFundname(String fundname) {
        this.fundname = fundname;
    }

}
