package com.elveza.android.logevent.bean;

/**
 * What a usage-log session reports about the app's user: the user info taken when the session
 * info is built, and that moment in Unix seconds. Subclasses add the app's own fields; all fields
 * go into the report as they are.
 */
public class AppLogSessionInfo {
    private EMLogeventUserInfo userInfo;
    private long time;

    public AppLogSessionInfo(EMLogeventUserInfo userInfo) {
        this.userInfo = userInfo;
        this.time = System.currentTimeMillis() / 1000;
    }

    public EMLogeventUserInfo getUserInfo() {
        return userInfo;
    }
}
