package com.elveza.service.news.bean;

/**
 * One row of the self-stock news list (TabSelfListResp): a news (infoType 1), announcement (2) or
 * report (16) of one security. News open by code, announcements and reports by infoCode.
 */
public class TabSelfListItem {
    private int infoType;
    private String code;
    private String infoCode;
    private String title;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String updateTime;
    private String securityCode;
    private String securityName;

    public int getInfoType() {
        return infoType;
    }

    public String getCode() {
        return code;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getSecurityName() {
        return securityName;
    }
}
