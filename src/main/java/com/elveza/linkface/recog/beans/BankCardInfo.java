/*
 * Plain holder for a bank card's number and bank name plus status, version and index fields.
 * BankCardResult.fillFromCard sets only number and bank name, so the three ints stay 0 there.
 * toString gives "bankName: number" followed by a newline, printing null for either unset field.
 */
package com.elveza.linkface.recog.beans;

public class BankCardInfo {
    private String number;
    private int status;
    private int version;
    public String bankName;
    private int index;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    public String getBankName() {
        return bankName;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return bankName + ": " + number + "\n";
    }
}
