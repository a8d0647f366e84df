package com.elribex.android.util.haitunutil.config;

/**
 * The app's name for itself in the live account service's requests (LoginService): its domain id
 * and its product alias.
 */
public class AppConfig2 {
    public static String appId;

    public static String appAlias;
}
