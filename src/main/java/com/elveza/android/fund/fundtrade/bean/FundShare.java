/*
 * Describes one share entry with its bank card and account data, annotated for Gson. Each
 * @SerializedName field takes the capitalised JSON key shown, so the Java name can differ, as with
 * totalShare read from TotalAvaVol. AccountState and SubAccountNo carry no annotation and match
 * keys spelled exactly like the fields. isFrozen is the only derived value, computed from
 * AccountState on each call.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundShare
implements Serializable {
    @SerializedName("AvailableShare")
    private String availableShare;
    @SerializedName("BankAccountNo")
    private String bankAccountNo;
    @SerializedName("BankCardNo")
    private String bankCardNo;
    /**
     * An absent BankCardType key leaves 0, because Gson keeps the value the field held after
     * construction.
     */
    @SerializedName("BankCardType")
    private int bankCardType;
    @SerializedName("BankCode")
    private String bankCode;
    @SerializedName("BankName")
    private String bankName;
    private int AccountState;
    private String SubAccountNo;
    @SerializedName("PortfoliosId")
    private String portfoliosId;
    @SerializedName("ShareId")
    private String shareId;
    /**
     * The JSON key and the Java name differ here. Renaming the field is harmless, but changing the
     * annotation changes which key is read.
     */
    @SerializedName("TotalAvaVol")
    private String totalShare;
    @SerializedName("ZhName")
    private String zhName;

    public String getPortfoliosId() {
        return this.portfoliosId;
    }

    public void setPortfoliosId(String value) {
        this.portfoliosId = value;
    }

    public String getBankAccountNo() {
        return this.bankAccountNo;
    }

    public void setBankAccountNo(String value) {
        this.bankAccountNo = value;
    }

    public String getBankName() {
        return this.bankName;
    }

    public void setBankName(String value) {
        this.bankName = value;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public void setBankCode(String value) {
        this.bankCode = value;
    }

    public String getBankCardNo() {
        return this.bankCardNo;
    }

    public void setBankCardNo(String value) {
        this.bankCardNo = value;
    }

    public String getShareId() {
        return this.shareId;
    }

    public void setShareId(String value) {
        this.shareId = value;
    }

    public String getAvailableShare() {
        return this.availableShare;
    }

    public void setAvailableShare(String value) {
        this.availableShare = value;
    }

    public String getTotalShare() {
        return this.totalShare;
    }

    public void setTotalShare(String value) {
        this.totalShare = value;
    }

    public int getBankCardType() {
        return this.bankCardType;
    }

    public void setBankCardType(int value) {
        this.bankCardType = value;
    }

    public String getZhName() {
        return this.zhName;
    }

    public void setZhName(String value) {
        this.zhName = value;
    }

    public String getSubAccountNo() {
        return this.SubAccountNo;
    }

    public void setSubAccountNo(String value) {
        this.SubAccountNo = value;
    }

    public int getAccountState() {
        return this.AccountState;
    }

    public void setAccountState(int value) {
        this.AccountState = value;
    }

    /**
     * True only when AccountState is exactly 3. Any other value gives false, including the default
     * 0 when the key was absent.
     */
    public boolean isFrozen() {
        boolean frozen = this.AccountState == 3;
        return frozen;
    }
}
