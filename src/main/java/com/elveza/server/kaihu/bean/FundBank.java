/*
 * Holds one bank card's code, name, display card text and card number as a mutable bean with a
 * getter and a setter for each field.
 */
package com.elveza.server.kaihu.bean;

public class FundBank {
    private String BankCode;
    private String DisplayBankCard;
    private String BankName;
    private String BankCardNo;

    public String getBankCode() {
        return this.BankCode;
    }

    public void setBankCode(String bankCode) {
        this.BankCode = bankCode;
    }

    public String getDisplayBankCard() {
        return this.DisplayBankCard;
    }

    public void setDisplayBankCard(String displayBankCard) {
        this.DisplayBankCard = displayBankCard;
    }

    public String getBankName() {
        return this.BankName;
    }

    public void setBankName(String bankName) {
        this.BankName = bankName;
    }

    public void setBankCardNo(String bankCardNo) {
        this.BankCardNo = bankCardNo;
    }

    public String getBankCardNo() {
        return BankCardNo;
    }

    /**
     * Prints the code, the name and the display card, the last under the label DisplayBankName;
     * BankCardNo is not part of the string.
     */
    public String toString() {
        return "Bank{BankCode='" + this.BankCode + '\'' + ", BankName='" + this.BankName + '\'' + ", DisplayBankName='" + this.DisplayBankCard + '\'' + '}';
    }
}
