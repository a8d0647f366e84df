/*
 * Holds one operations entry: code, title, subtitle, start, end and interval times, a show status
 * and a link target. All values, including the times and status, are kept as strings with no
 * parsing or checks, so any timing or visibility decision is left to the code that reads them. It
 * is Serializable, so a list of these can be carried inside serialized data, and every field reads
 * null until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHomeOperateBean implements Serializable {

    private String Code;
    private String Title;
    private String SubTitle;
    private String StartTime;
    private String EndTime;
    private String IntervalTime;
    private String ShowStatus;
    private FundHomeMoreLinkItem Link;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getIntervalTime() {
        return IntervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        IntervalTime = intervalTime;
    }

    public String getShowStatus() {
        return ShowStatus;
    }

    public void setShowStatus(String showStatus) {
        ShowStatus = showStatus;
    }

    public  FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink( FundHomeMoreLinkItem link) {
        Link = link;
    }
}
