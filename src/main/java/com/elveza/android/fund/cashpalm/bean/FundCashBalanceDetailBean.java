/*
 * Serializable holder for one fund row of the cash balance detail list. Amounts, rates and dates
 * are kept as raw strings. The field names double as the keys a name-based mapper reads, so
 * renaming a field changes its key. Only the NAV date is reshaped when read.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

/**
 * 现金宝明细
 *
 */

public class FundCashBalanceDetailBean implements Serializable {
    /**
     * Reused unchanged in FundCashBalanceList and FundCashHomeBean, so any field change here
     * affects both payloads.
     */
    private String FundCode;
    private String FundName;
    private String TotalVol;//份额
    private String AvailableVol;//可用余额
    private String UnPaid;
    private String NavDate;
    private String UnitAccrual;//每万份收益
    private String Annual7D;//七日年化率
    private String Status;//基金状态
    /**
     * These are primitives, so a missing value reads as false and the fund shows as neither
     * transferable in nor out.
     */
    private boolean CanIn;//是否可转入
    private boolean CanOut;//是否可转出

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getTotalVol() {
        return TotalVol;
    }

    public void setTotalVol(String totalVol) {
        TotalVol = totalVol;
    }

    public String getAvailableVol() {
        return AvailableVol;
    }

    public void setAvailableVol(String availableVol) {
        AvailableVol = availableVol;
    }

    public String getUnPaid() {
        return UnPaid;
    }

    public void setUnPaid(String unPaid) {
        UnPaid = unPaid;
    }

    /**
     * The raw value is kept and reformatted on every read, so a value in the yyyy-MM-dd pattern
     * comes back as month and day only. A null value gives an empty string instead of null. The
     * getter therefore does not return what the setter stored.
     */
    public String getNavDate() {
        if (NavDate != null) {
            return DisplayFormatUtil.reformatDate(NavDate, "yyyy-MM-dd", "MM-dd");
        }
        return "";
    }

    public void setNavDate(String navDate) {
        NavDate = navDate;
    }

    public String getUnitAccrual() {
        return UnitAccrual;
    }

    public void setUnitAccrual(String unitAccrual) {
        UnitAccrual = unitAccrual;
    }

    public String getAnnual7D() {
        return Annual7D;
    }

    public void setAnnual7D(String annual7D) {
        Annual7D = annual7D;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public boolean isCanIn() {
        return CanIn;
    }

    public void setCanIn(boolean canIn) {
        CanIn = canIn;
    }

    public boolean isCanOut() {
        return CanOut;
    }

    public void setCanOut(boolean canOut) {
        CanOut = canOut;
    }
}
