/*
 * Holds one bank-linked share entry for a transferable fund: bank account, bank name, card number,
 * bank code, share id, and available and holding shares, all as strings. It is Serializable and
 * has no logic. The fields have no initializers, so each getter returns null until its setter
 * runs, and share amounts stay unparsed for callers to convert.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundTransferableItemBankinfo implements Serializable {

    private String BankAccountNo;

    private String BankName;

    private String BankCardNo;

    /**
     * Kept as a string and never checked for emptiness or duplicates.
     */
    private String ShareId;

    private String AvailableShare;

    private String HoldingShare;

    private String BankCode;

    public String getBankAccountNo() {
        return BankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        BankAccountNo = bankAccountNo;
    }


    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankCardNo() {
        return BankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        BankCardNo = bankCardNo;
    }

    public String getShareId() {
        return ShareId;
    }

    public void setShareId(String shareId) {
        ShareId = shareId;
    }

    public String getAvailableShare() {
        return AvailableShare;
    }

    public void setAvailableShare(String availableShare) {
        AvailableShare = availableShare;
    }

    public String getHoldingShare() {
        return HoldingShare;
    }

    public void setHoldingShare(String holdingShare) {
        HoldingShare = holdingShare;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }
}
