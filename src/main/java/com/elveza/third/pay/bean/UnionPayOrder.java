package com.elveza.third.pay.bean;

/**
 * A UnionPay order: its transaction number and the server mode ("00" live, "01" test).
 */
public class UnionPayOrder {

    private String tn;
    private String mode;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
