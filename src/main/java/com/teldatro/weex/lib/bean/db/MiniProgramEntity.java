/*
 * Mutable holder for one mini program's descriptive fields, filled through setters and read back
 * through getters. It has no constructor arguments, no validation and no behaviour, so any field
 * never set stays null, or 0 for type.
 */
package com.teldatro.weex.lib.bean.db;

/**
 * 小程序信息: one row of the mini-program tables (MiniProgramDb columns) plus the page type the
 * update manager reads.
 */
public class MiniProgramEntity {

    private String appId;

    private String appName;

    private String projectType;

    private String company;

    private String icon;

    /**
     * Kept as whatever text the setter was given; nothing here computes it or checks it against a
     * package.
     */
    private String md5;

    /**
     * A plain string; no date parsing or format is enforced here.
     */
    private String updateTime;

    private String url;

    /**
     * A primitive int, so an entity whose type was never set reads as 0 rather than null.
     */
    private int type;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
