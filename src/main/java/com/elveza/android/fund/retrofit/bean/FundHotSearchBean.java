/*
 * Holds one hot-search entry as a Serializable value with plain getters and setters: a code, name,
 * type, link item and label.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 基金界面热门搜索
 */

public class FundHotSearchBean implements Serializable {
    /**
     * Gson fills this field from the JSON key "Code", and NAME and TYPE come from "Name" and
     * "Type", so renaming these fields leaves the keys unchanged.
     */
    @SerializedName("Code")
    private String CODE;
    @SerializedName("Name")
    private String NAME;
    @SerializedName("Type")
    private String TYPE;
    /**
     * Link and Label have no annotation, so by default Gson matches them by their field names.
     */
    private FundHomeMoreLinkItem Link;
    private String Label;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem Link) {
        this.Link = Link;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String Label) {
        this.Label = Label;
    }
}
