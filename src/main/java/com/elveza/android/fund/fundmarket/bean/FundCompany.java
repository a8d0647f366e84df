/*
 * A serializable holder for one fund company's short and full names, id, founding date and buy
 * flag, each set and read through plain accessors.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;

public class FundCompany implements Serializable {
    /**
     * The short name and the full name are separate fields, and each getter returns only its own.
     */
    private String abbName;
    private boolean canBuy;
    private String companyId;
    private String companyName;
    private String estabDate;

    public String getAbbName() {
        return abbName;
    }

    public void setAbbName(String abbName) {
        this.abbName = abbName;
    }

    /**
     * False until setCanBuy runs, because a Java primitive boolean defaults to false.
     */
    public boolean isCanBuy() {
        return canBuy;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEstabDate(String estabDate) {
        this.estabDate = estabDate;
    }

}
