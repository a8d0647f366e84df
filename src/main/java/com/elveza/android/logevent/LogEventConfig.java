package com.elveza.android.logevent;

/**
 * Addresses and switches of the usage log, set once at start-up by AppInitializer from
 * AnalysisConfig (and switched to the test servers by ServerAddressManager).
 */
public class LogEventConfig {
    public static String firstVisitUrl;
    public static String sessionUrl;
    public static String crashUrl;
    /** Address for the detailed event logs. */
    public static String detailUrl;
    /** Address for the snapshot logs. */
    public static String simpleUrl;
    public static boolean debugMode = false;
    public static boolean testEnvironment = false;
}
