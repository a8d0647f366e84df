package com.elveza.android.network.net;

/**
 * Hosts and addresses of the news, guba, portfolio and message servers, and the network state
 * flags the request managers check. Plain statics: the debug config screens change them in
 * memory only, and reading a default means reading the field when a class first loads.
 */
public class NetworkConfig {

    /** Set by the connectivity watcher; requests check them before going out. */
    public static boolean netAvailable = true;
    public static boolean netReachable = true;
    public static boolean isWifiAvailable = true;
    public static boolean isMobileAvailable = false;

    public static String gubaApiUrl = "iguba.example/gubaapi/v3";
    public static String interactApiUrl = "iguba.example/interactapi/v3";

    public static String newsListUrl = "http://newsapi.example/list";
    public static String newsContentUrl = "http://newsapi.example/content";
    public static String newsContentBackupUrl = "http://newsapi2.example/content";
    public static String messageGetUrl = "http://msgapi.example/MessageGet.aspx";
    public static String messageClearUrl = "http://msgapi.example/MessageClear.aspx";

    /** Portfolio ("zuhe") server: the host is the third "/"-separated part of zuheUrl. */
    public static String zuheBaseUrl = "http://spzhapi.example";
    public static String zuheUrl = zuheBaseUrl + "/zuheV6/";
    public static String zuheBackupUrl = "http://spzhapi2.example/zuheV6/";
    public static String vpfUrl = zuheBaseUrl + "/zuheV6/JS.aspx";
    public static String portfolioMsgHost = "msglst.example";

    public static String mscStorageHost = "mscstorage.example";
    public static String mscStorageUrl = "http://" + mscStorageHost;

    public static String pushHost = "push.example";
    public static int pushPort = 1862;
}
