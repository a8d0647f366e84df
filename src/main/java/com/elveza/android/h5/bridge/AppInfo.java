package com.elveza.android.h5.bridge;

/** The app facts an H5 page may ask the JS bridge for (AppInfoProvider). */
public class AppInfo {
    public String packageName;
    public String versionName;
    public String extra;
    public String remark;
    public String productId;
    public String appName;
    public String deviceId;
    public String networkType;
}
