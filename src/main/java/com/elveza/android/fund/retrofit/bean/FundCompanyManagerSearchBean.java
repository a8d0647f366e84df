/*
 * One search result item mapped from upper-case JSON keys through @SerializedName, so the
 * annotation strings, not the field names, must match the source keys. All members are read-only
 * getters, and getType returns the integer TYPE value unchanged, 0 if never filled.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundCompanyManagerSearchBean implements Serializable {

    @SerializedName("CODE")
    private String code;
    @SerializedName("NAME")
    private String name;
    @SerializedName("COMPANYNAME")
    private String companyName;
    @SerializedName("ABBNAME")
    private String abb;
    @SerializedName("TYPE")
    private int iType;

    @SerializedName("Link")
    private FundHomeMoreLinkItem link;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAbb() {
        return abb;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getType() {
        return iType;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }
}
