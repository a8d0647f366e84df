/*
 * Serializable holder of four String values, FCODE, SHORTNAME, JJJL and JJJLID, with plain getters
 * and setters and no validation; unset fields read as null.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarManagerBean implements Serializable{
    private String FCODE;
    private String SHORTNAME;
    private String JJJL;
    private String JJJLID;

    public String getFCODE() {
        return FCODE;
    }

    /**
     * The parameter shadows the field, so this. is what makes the assignment reach the field.
     */
    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getJJJL() {
        return JJJL;
    }

    public void setJJJL(String JJJL) {
        this.JJJL = JJJL;
    }

    public String getJJJLID() {
        return JJJLID;
    }

    public void setJJJLID(String JJJLID) {
        this.JJJLID = JJJLID;
    }
}
