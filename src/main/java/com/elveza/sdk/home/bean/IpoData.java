/*
 * Holds one row of an IPO listing as plain strings: stock code, short name, online application
 * upper limit, online issue total, issue price and apply code. Every value stays text, so numbers
 * such as the price are never parsed here. The class exposes only getters. IpoStyleItem keeps
 * these objects in its rows list, and that item's equality relies on the equals and hashCode here,
 * which cover all six fields.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

public class IpoData {
    /**
     * None of these fields has a setter, so only the JSON mapping fills them, matching them by
     * name.
     */
    @Nullable
    String stockCode;
    @Nullable
    String stockAbbr;
    @Nullable
    String onlineAppNumUpLim;
    @Nullable
    String onlineIssueTotal;
    @Nullable
    String issuePrice;
    @Nullable
    String applyCode;

    @Nullable
    public String getStockCode() {
        return stockCode;
    }

    @Nullable
    public String getStockAbbr() {
        return stockAbbr;
    }

    @Nullable
    public String getOnlineAppNumUpLim() {
        return onlineAppNumUpLim;
    }

    @Nullable
    public String getOnlineIssueTotal() {
        return onlineIssueTotal;
    }

    @Nullable
    public String getIssuePrice() {
        return issuePrice;
    }

    @Nullable
    public String getApplyCode() {
        return applyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IpoData ipoData = (IpoData) o;

        // Each field is checked in turn and the first mismatch returns false; two nulls count as
        // equal.
        if (stockCode != null ? !stockCode.equals(ipoData.stockCode) : ipoData.stockCode != null)
            return false;
        if (stockAbbr != null ? !stockAbbr.equals(ipoData.stockAbbr) : ipoData.stockAbbr != null)
            return false;
        if (onlineAppNumUpLim != null ? !onlineAppNumUpLim.equals(ipoData.onlineAppNumUpLim) : ipoData.onlineAppNumUpLim != null)
            return false;
        if (onlineIssueTotal != null ? !onlineIssueTotal.equals(ipoData.onlineIssueTotal) : ipoData.onlineIssueTotal != null)
            return false;
        if (issuePrice != null ? !issuePrice.equals(ipoData.issuePrice) : ipoData.issuePrice != null)
            return false;
        return applyCode != null ? applyCode.equals(ipoData.applyCode) : ipoData.applyCode == null;
    }

    @Override
    public int hashCode() {
        // Folds all six fields in declaration order with multiplier 31, counting null as 0, so the
        // hash covers the same fields as equals.
        int result = stockCode != null ? stockCode.hashCode() : 0;
        result = 31 * result + (stockAbbr != null ? stockAbbr.hashCode() : 0);
        result = 31 * result + (onlineAppNumUpLim != null ? onlineAppNumUpLim.hashCode() : 0);
        result = 31 * result + (onlineIssueTotal != null ? onlineIssueTotal.hashCode() : 0);
        result = 31 * result + (issuePrice != null ? issuePrice.hashCode() : 0);
        result = 31 * result + (applyCode != null ? applyCode.hashCode() : 0);
        return result;
    }
}
