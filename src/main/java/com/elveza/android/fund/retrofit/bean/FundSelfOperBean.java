/*
 * Represents one entry keyed by Fcode, with a time, remind flag, type and name held as strings
 * with non-null defaults; equals, hashCode and toString all use Fcode alone.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundSelfOperBean implements Serializable {
    /**
     * Eitime defaults to "--", IsRemind to "0" and the other fields to empty strings, so a new
     * bean has no null field until a setter assigns null.
     */
    private String Eitime = "--";
    private String Fcode = "";//基金code
    private String IsRemind = "0";//是否提醒
    private String SelfType = "";
    private String Fname = "";//基金名称

    public String getEitime() {
        return Eitime;
    }

    public void setEitime(String Eitime) {
        this.Eitime = Eitime;
    }

    public String getFcode() {
        return Fcode;
    }

    public void setFcode(String Fcode) {
        this.Fcode = Fcode;
    }

    public String getIsRemind() {
        return IsRemind;
    }

    public void setIsRemind(String IsRemind) {
        this.IsRemind = IsRemind;
    }

    public String getSelfType() {
        return SelfType;
    }

    public void setSelfType(String SelfType) {
        this.SelfType = SelfType;
    }

    public String getFname() {
        return Fname;
    }

    public void setFname(String fname) {
        Fname = fname;
    }

    @Override
    public String toString() {
        return Fcode;
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans with the same Fcode are equal whatever their other fields hold; if either
        // Fcode is null the result is false, even when an object is compared with itself.
        if (obj instanceof FundSelfOperBean) {
            FundSelfOperBean yourClass = (FundSelfOperBean) obj;
            if (Fcode != null && yourClass.getFcode() != null)
                return Fcode.equals(yourClass.getFcode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null Fcode hashes to 0, and any other code uses its own hash, which keeps hashCode
        // consistent with equals.
        return Fcode != null ? Fcode.hashCode() : 0;
    }
}
