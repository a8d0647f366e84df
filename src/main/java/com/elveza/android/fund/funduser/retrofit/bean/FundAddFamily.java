/*
 * Holds the single FamilyId string returned inside FundUserApi.addFamily's reply; it is
 * Serializable so it can travel in an Intent or Bundle.
 */
package com.elveza.android.fund.funduser.retrofit.bean;

import java.io.Serializable;

public class FundAddFamily implements Serializable {

    private String FamilyId;

    public String getFamilyId() {
        return FamilyId;
    }

    public void setFamilyId(String FamilyId) {
        this.FamilyId = FamilyId;
    }
}
