/*
 * Holds one sector search hit as a serializable set of four string fields with plain accessors.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

/**
 * 板块
 */
public class FundSearchBKBean implements Serializable {

    private String BKID;
    private String BkName;
    private String BkGroup;
    private String Y;

    public String getBKID() {
        return BKID;
    }

    /**
     * The parameter shares the field's name BKID, so this. is needed; without it the assignment
     * would only overwrite the parameter.
     */
    public void setBKID(String BKID) {
        this.BKID = BKID;
    }

    public String getBkName() {
        return BkName;
    }

    public void setBkName(String bkName) {
        BkName = bkName;
    }

    public String getBkGroup() {
        return BkGroup;
    }

    public void setBkGroup(String bkGroup) {
        BkGroup = bkGroup;
    }

    public String getY() {
        return Y;
    }

    public void setY(String y) {
        Y = y;
    }
}
