/*
 * Holds descriptive data about one app, namely name, version, package, download and icon
 * addresses, description, category, developer and an optional icon bitmap, as a plain mutable
 * object read and written through getters and setters with no validation or logic of its own.
 */
package com.elveza.android.network.app;

import android.graphics.Bitmap;

public class AppDetail {

    /**
     * The text fields start as empty strings, so getters return "" rather than null unless a
     * setter was given null; setters store whatever they are passed.
     */
    private String appName = "";
    private String appVersion = "";
    private String packageName = "";
    private String downloadUrl = "";
    private String iconUrl = "";
    private String description = "";
    private String category = "";
    private String developer = "";
    /**
     * Stays null until setIcon is called; nothing here loads it from iconUrl.
     */
    private Bitmap icon = null;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIcon(Bitmap iconBytes) {
        this.icon = iconBytes;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
