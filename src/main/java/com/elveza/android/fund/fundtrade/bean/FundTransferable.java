/*
 * Describes one fund a user may transfer, with share amounts as strings, per-bank share entries,
 * an account list and two permission flags. It is Serializable. Its compareTo orders records that
 * have EnableTransOut set before those that do not, and every other pair compares equal. toString
 * prints the main fields and ShareList but leaves out ShareAccounts.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundTransferable  implements Serializable,Comparable {
    private String AvailableShare;
    private String FundName;
    private String FundCode;
    private String HoldingShare;
    private String RefMarketVal;
    /**
     * Defaults to true, so a record whose flag is never set counts as transferable out and sorts
     * ahead of disabled ones; EnableTransOtherFund defaults to false.
     */
    private boolean EnableTransOut = true;
    private List<FundShareAccountInfo> ShareAccounts;
    private boolean EnableTransOtherFund=false;

    public boolean isEnableTransOtherFund() {
        return EnableTransOtherFund;
    }

    public void setEnableTransOtherFund(boolean enableTransOtherFund) {
        EnableTransOtherFund = enableTransOtherFund;
    }



    public List<FundTransferableItemBankinfo> getShareList() {
        return ShareList;
    }

    public void setShareList(List<FundTransferableItemBankinfo> shareList) {
        ShareList = shareList;
    }

    /**
     * Has no initializer, so getShareList returns null until setShareList runs.
     */
    private  List<FundTransferableItemBankinfo> ShareList;


    public String getAvailableShare() {
        return AvailableShare;
    }

    public void setAvailableShare(String availableShare) {
        AvailableShare = availableShare;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public String getHoldingShare() {
        return HoldingShare;
    }

    public void setHoldingShare(String holdingShare) {
        HoldingShare = holdingShare;
    }

    public String getRefMarketVal() {
        return RefMarketVal;
    }

    public void setRefMarketVal(String refMarketVal) {
        RefMarketVal = refMarketVal;
    }

    public boolean isEnableTransOut() {
        return EnableTransOut;
    }

    public void setEnableTransOut(boolean enableTransOut) {
        EnableTransOut = enableTransOut;
    }

    @Override
    public String toString() {
        return "FundTransferable{" +
                "FundName='" + FundName + '\'' +
                ", FundCode='" + FundCode + '\'' +
                ", AvailableShare='" + AvailableShare + '\'' +
                ", HoldingShare='" + HoldingShare + '\'' +
                ", RefMarketVal='" + RefMarketVal + '\'' +
                ", EnableTransOut=" + EnableTransOut +
                ", EnableTransOtherFund=" + EnableTransOtherFund +
                ", ShareList=" + ShareList +
                '}';
    }

    /**
     * The XOR is true only when the two flags differ; then this object returns -1 if its own flag
     * is set and 1 otherwise. This true and other false gives -1, this false and other true gives
     * 1. Equal flags or an argument that is not a FundTransferable give 0, so a stable sort such
     * as Collections.sort keeps those records in their existing order.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof FundTransferable &&
                (
                    ((FundTransferable) o).isEnableTransOut() ^ EnableTransOut)
                ) {
            if (EnableTransOut){
                return -1;
            }else {
                return 1;
            }

        }

        return 0;
    }

    public List<FundShareAccountInfo> getShareAccounts() {
        return ShareAccounts;
    }

    public void setShareAccounts(List<FundShareAccountInfo> shareAccounts) {
        ShareAccounts = shareAccounts;
    }
}
