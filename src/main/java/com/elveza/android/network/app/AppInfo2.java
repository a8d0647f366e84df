/*
 * Carries an app's name, version and package name, and turns a list of them into a JSON array.
 */
package com.elveza.android.network.app;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo2 {
    private String appName;
    private String appVersion;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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

    @Override
    public String toString() {
        // The version is read only here, since the class offers no getter for it.
        return "AppInfo{" +
                "appNmae='"
                + appName + '\'' +
                ", appVersion='"
                + appVersion + '\'' +
                ", packageName='"
                + packageName + '\'' +
                '}';
    }

    /**
     * Returns null both for a null or empty list and when a JSONException occurs, so a caller
     * cannot tell these cases apart; each element becomes an object with "name" and "package"
     * keys, and the version is not written.
     */
    public static JSONArray toJsonArray(List<AppInfo2> allAppInfos) {

        if (allAppInfos == null || allAppInfos.size() <= 0) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            for (AppInfo2 appInfo : allAppInfos) {
                JSONObject appJson = new JSONObject();
                appJson.put("name", appInfo.getAppName());
                appJson.put("package", appInfo.getPackageName());
                jsonArray.put(appJson);
            }
            return jsonArray;
        } catch (JSONException e) {
            return null;
        }
    }

}
