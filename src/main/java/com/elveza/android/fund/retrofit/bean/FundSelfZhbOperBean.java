/*
 * Holds an Eitime string and a SubCustomerNO, and bases equals, hashCode and toString on
 * SubCustomerNO alone.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundSelfZhbOperBean implements Serializable{
    private String Eitime;
    private String SubCustomerNO;


    public String getEitime() {
        return Eitime;
    }

    public void setEitime(String Eitime) {
        this.Eitime = Eitime;
    }

    public String getSubCustomerNO() {
        return SubCustomerNO;
    }

    public void setSubCustomerNO(String SubCustomerNO) {
        this.SubCustomerNO = SubCustomerNO;
    }

    @Override
    public String toString() {
        // Returns SubCustomerNO itself, so the result is null when that field is unset.
        return SubCustomerNO;
    }

    @Override
    public boolean equals(Object obj) {
        // Beans with the same SubCustomerNO are equal whatever Eitime holds, so a hash set keeps
        // only one of them; a null number on either side makes the result false.
        if (obj instanceof FundSelfZhbOperBean) {
            FundSelfZhbOperBean yourClass = (FundSelfZhbOperBean) obj;
            if (SubCustomerNO != null && yourClass.getSubCustomerNO() != null)
                return SubCustomerNO.equals(yourClass.getSubCustomerNO());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return SubCustomerNO != null ? SubCustomerNO.hashCode() : 0;
    }
}
