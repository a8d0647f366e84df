/*
 * Serializable holder for one configuration entry: an ID, a Title, a TipModule string, start and
 * end times given as strings, and an AppUrl link item. The accessors only read and write the
 * fields.
 */
package com.elveza.android.fund.fundbar.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundBarHotUserConfigBean implements Serializable {
    private FundHomeMoreLinkItem AppUrl;
    /**
     * StartTimeStr and EndTimeStr are stored as raw strings. Nothing here parses or compares them,
     * so their format is whatever the source supplies.
     */
    private String EndTimeStr;
    private String ID;
    private String StartTimeStr;
    private String TipModule;
    private String Title;

    public String getID() {
        return this.ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getTipModule() {
        return this.TipModule;
    }

    public void setTipModule(String tipModule) {
        this.TipModule = tipModule;
    }

    public String getStartTimeStr() {
        return this.StartTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.StartTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return this.EndTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.EndTimeStr = endTimeStr;
    }

    public FundHomeMoreLinkItem getAppUrl() {
        return this.AppUrl;
    }

    public void setAppUrl(FundHomeMoreLinkItem appUrl) {
        this.AppUrl = appUrl;
    }
}
