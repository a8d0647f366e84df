/*
 * Holds bank-card data for fund trading as plain fields: a list of BankInfo entries, and for one
 * card its name, code, account, branch, holder name and card type, plus a daily limit and several
 * text messages. Every value is a String except the list. No getter checks or changes what it
 * returns, so nulls pass straight through.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.bean.fundtrade.BankInfo;

import java.util.ArrayList;

public class BankSupportInfo {
    /**
     * The list object given to setBankList is stored as is, and getBankList returns that same
     * reference, so a change made through either side shows on both.
     */
    private ArrayList<BankInfo> bankList;
    private String dailyLimit;
    private String bankName;
    private String bankCode;
    private String bankAccount;
    private String bankBranch;
    private String accountName;
    private String cardType;
    private String notice;
    /**
     * tipMessage and inFundMaxDayTip have getters but no setters in this class, so none of these
     * methods assigns them.
     */
    private String tipMessage;
    private String inFundMaxDayTip;

    public String getTipMessage() {
        return tipMessage;
    }

    public String getInFundMaxDayTip() {
        return inFundMaxDayTip;
    }

    public String getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(String dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public ArrayList<BankInfo> getBankList() {
        return bankList;
    }

    public void setBankList(ArrayList<BankInfo> bankList) {
        this.bankList = bankList;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(final String notice) {
        this.notice = notice;
    }
}
