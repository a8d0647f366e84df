/*
 * Holds three string values with a plain getter and setter each; Vol is kept as text, so nothing
 * here converts it to a number, and null or empty values stay as given.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import java.io.Serializable;

public class SharesBean implements Serializable{

    private String CardName;
    private String BankCode;
    private String Vol;

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String CardName) {
        this.CardName = CardName;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String BankCode) {
        this.BankCode = BankCode;
    }

    public String getVol() {
        return Vol;
    }

    public void setVol(String Vol) {
        this.Vol = Vol;
    }
}
