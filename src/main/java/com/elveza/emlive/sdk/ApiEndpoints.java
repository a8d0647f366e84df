package com.elveza.emlive.sdk;

/**
 * Hosts of the live services and the key of the play addresses; EnvironmentSwitch sets them for
 * the chosen environment.
 */
public class ApiEndpoints {

    public static String snsBaseUrl;

    public static String listBaseUrl;

    public static String soStockBaseUrl;

    public static String commentBaseUrl;

    public static String albumBaseUrl;

    public static String h5BaseUrl;

    public static String h5StationBaseUrl;

    public static String playUrlKey;

    /** Host of the live rooms' user services (user info, follow). */
    public static String liveApiHost;

    /** Host of the live pages' services (suggestions). */
    public static String pagesApiHost;
}
