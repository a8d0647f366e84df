/*
 * Holds two string values, SYL and MARK, as plain get/set pairs with no parsing or validation.
 * Both stay null until set.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarExpanNetDataBean implements Serializable{

    private String SYL;
    private String MARK;

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }

    public String getMARK() {
        return MARK;
    }

    public void setMARK(String MARK) {
        this.MARK = MARK;
    }
}
