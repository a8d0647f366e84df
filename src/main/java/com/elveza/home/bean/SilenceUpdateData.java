package com.elveza.home.bean;

import java.io.Serializable;

/**
 * A new version to download in the background: its name and code, what changed, where the
 * package is, its md5 and its size as display text, and whether the prompt shows a hint.
 */
public class SilenceUpdateData implements Serializable {

    private String versionName;
    private int versionCode;
    private String details;
    private String upGradeUrl;
    private String md5;
    private String size;
    private boolean displayHint;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDetails() {
        return details;
    }

    public String getUpGradeUrl() {
        return upGradeUrl;
    }

    public void setUpGradeUrl(String upGradeUrl) {
        this.upGradeUrl = upGradeUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isDisplayHint() {
        return displayHint;
    }
}
