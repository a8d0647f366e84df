/*
 * Carries one portfolio search hit as a serializable holder of string fields, with plain getters
 * and setters.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

/**
 * 组合
 *
 */
public class FundSearchCompositeBean implements Serializable {

    /**
     * PassportID starts null like every field here; none has a default, so unset values reach
     * callers as null.
     */
    private String PassportID;
    // 组合id
    private String PORTFOLIOSID;
    // 组合名称
    private String PORTFOLIOSNAME;
    // 创建人 昵称
    private String CREATEPERSON;
    // 组合属性
    private String PORTFOLIOSTYPE;
    /**
     * SYL and SYLTYPE are both plain strings set independently; any numeric use needs parsing by
     * the caller, and nothing here ties one to the other.
     */
    private String SYL;
    private String SYLTYPE;

    public String getPassportID() {
        return PassportID;
    }

    public void setPassportID(String passportID) {
        PassportID = passportID;
    }

    public String getPORTFOLIOSID() {
        return PORTFOLIOSID;
    }

    /**
     * Setters whose parameter repeats the field name use this. to reach the field; PassportID's
     * setter uses a differently cased parameter and assigns directly.
     */
    public void setPORTFOLIOSID(String PORTFOLIOSID) {
        this.PORTFOLIOSID = PORTFOLIOSID;
    }

    public String getPORTFOLIOSNAME() {
        return PORTFOLIOSNAME;
    }

    public void setPORTFOLIOSNAME(String PORTFOLIOSNAME) {
        this.PORTFOLIOSNAME = PORTFOLIOSNAME;
    }

    public String getCREATEPERSON() {
        return CREATEPERSON;
    }

    public void setCREATEPERSON(String CREATEPERSON) {
        this.CREATEPERSON = CREATEPERSON;
    }

    public String getPORTFOLIOSTYPE() {
        return PORTFOLIOSTYPE;
    }

    public void setPORTFOLIOSTYPE(String PORTFOLIOSTYPE) {
        this.PORTFOLIOSTYPE = PORTFOLIOSTYPE;
    }

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }

    public String getSYLTYPE() {
        return SYLTYPE;
    }

    public void setSYLTYPE(String SYLTYPE) {
        this.SYLTYPE = SYLTYPE;
    }
}
