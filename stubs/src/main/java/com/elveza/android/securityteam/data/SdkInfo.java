/*
 * Stand-in for the security SDK's identity (its class is not in the app): the SDK's name
 * and version sent with each payload, the host app's id and version that AppInfoCallable reads,
 * and the address of the SDK's report server (a setting; none is set, so no upload is sent).
 */
package com.elveza.android.securityteam.data;

public class SdkInfo {

    public static String sdkName = "securityteam";
    public static String sdkVersion = "1.0";
    /** Where ReportRequest posts the reports; empty: no report server. */
    public static volatile String reportUrl = "";

    private static final SdkInfo instance = new SdkInfo();

    private volatile String appId;
    private volatile String appVersion;

    public static SdkInfo getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
