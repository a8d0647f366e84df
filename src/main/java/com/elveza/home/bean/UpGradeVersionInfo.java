/*
 * Describes the announced newest version through getters and setters; versionDate can only be set,
 * and size only read, by code that reaches the fields directly, such as a reflective parser.
 */
package com.elveza.home.bean;

import java.io.Serializable;

/**
 * The newest version the config announces: its name and code, what changed, where the package is and its md5 and size.
 */
public class UpGradeVersionInfo implements Serializable {

    private String versionName;
    /**
     * An int, while versionName is free text, so the code rather than the name gives a value that
     * can be ordered.
     */
    private int versionCode;
    private String versionDate;
    private String details;
    private String upGradeUrl;
    private String md5;
    /**
     * Size as an int count, whereas SilenceUpdateData keeps its size as display text.
     */
    private int size;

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

    public String getVersionDate() {
        return versionDate;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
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

    public void setSize(int size) {
        this.size = size;
    }
}
