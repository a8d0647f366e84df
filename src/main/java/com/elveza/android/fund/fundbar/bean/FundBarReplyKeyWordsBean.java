/*
 * Holds one keyword entry attached to a reply, with its label, code, text, type codes and web, wap
 * and app links. The fields are public and also have getters and setters, so direct access and the
 * accessors touch the same values.
 */
package com.elveza.android.fund.fundbar.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundBarReplyKeyWordsBean implements Serializable {
    public String Label;
    public String Code;
    public String Text;
    /**
     * Type and Id are ints and read as 0 when absent, while SubType is kept as a string.
     */
    public int Type;
    public int Id;
    public String SubType;
    public String WebUrl;
    public String WapUrl;
    public FundHomeMoreLinkItem AppUrl;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getSubType() {
        return SubType;
    }

    public void setSubType(String subType) {
        SubType = subType;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }

    public String getWapUrl() {
        return WapUrl;
    }

    public void setWapUrl(String wapUrl) {
        WapUrl = wapUrl;
    }

    public FundHomeMoreLinkItem getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(FundHomeMoreLinkItem appUrl) {
        AppUrl = appUrl;
    }
}
