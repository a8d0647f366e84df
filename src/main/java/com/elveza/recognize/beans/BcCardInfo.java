/*
 * Serializable holder for one recognised bank card: its number, credit and bank card type codes,
 * institution name and a result code, all set and read through plain accessors.
 */
package com.elveza.recognize.beans;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class BcCardInfo implements Serializable {

    private String cardNumber;
    private int creditCardType;
    private int bankCardType;
    /**
     * cardInsName is public as well as having accessors, so it can change without setCardInsName.
     */
    public String cardInsName;
    private int code;

    public BcCardInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCreditCardType(int creditCardType) {
        this.creditCardType = creditCardType;
    }

    public void setBankCardType(int bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setCardInsName(String bankName) {
        this.cardInsName = bankName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getCreditCardType() {
        return creditCardType;
    }

    public int getBankCardType() {
        return bankCardType;
    }

    public String getCardInsName() {
        return cardInsName;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // With cardInsName "Bank A" and cardNumber "1234" this gives "Bank A: 1234\n", and an
        // unset field prints as null.
        return cardInsName + ": " + cardNumber + "\n";
    }
}
