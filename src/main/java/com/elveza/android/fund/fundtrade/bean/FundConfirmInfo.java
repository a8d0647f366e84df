/*
 * Carries one confirmation record as six plain strings for date, share, amount, nav, fee and
 * status, with getters and setters that store and return them unchanged.
 */
package com.elveza.android.fund.fundtrade.bean;

public class FundConfirmInfo {

    /**
     * No field has an initializer or empty-value handling, so each getter returns null until its
     * setter runs, and callers must format values or substitute placeholders themselves.
     */
    private String confirmDate;
    private String confirmShare;
    private String confirmAmount;
    private String confirmNav;
    private String confirmFee;
    private String confirmStatus;

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getConfirmShare() {
        return confirmShare;
    }

    public void setConfirmShare(String confirmShare) {
        this.confirmShare = confirmShare;
    }

    public String getConfirmAmount() {
        return confirmAmount;
    }

    public void setConfirmAmount(String confirmAmount) {
        this.confirmAmount = confirmAmount;
    }

    public String getConfirmNav() {
        return confirmNav;
    }

    public void setConfirmNav(String confirmNav) {
        this.confirmNav = confirmNav;
    }

    public String getConfirmFee() {
        return confirmFee;
    }

    public void setConfirmFee(String confirmFee) {
        this.confirmFee = confirmFee;
    }

    public String getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }
}
