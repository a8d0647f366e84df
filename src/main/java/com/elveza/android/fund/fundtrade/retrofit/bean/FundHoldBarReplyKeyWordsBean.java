/*
 * Describes one keyword recognised in a post or comment: its id, label, text, code, type and
 * subtype, and web, wap and in-app link targets. Fields are public and also have getters and
 * setters; both routes reach the same field with no checks.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHoldBarReplyKeyWordsBean implements Serializable {
    public int Id;
    public String Label;
    public String Code;
    public String Text;
    public int Type;
    public String SubType;
    public String WebUrl;//web链接
    public String WapUrl;//wap链接
    /**
     * AppUrl is written along with the keyword when a post goes through Java serialization, so its
     * class has to be Serializable or writing the post throws NotSerializableException.
     */
    public FundHomeMoreLinkItem AppUrl;//app链接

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
