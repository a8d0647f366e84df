/*
 * Holds the two configuration file URLs, the path placeholder and key that let a whole URL be
 * substituted into a Retrofit GET, and the failure codes and network error text.
 */
package com.elveza.service.more.config;

/**
 * 获取配置
 */
public class ConfigConstants {

    public static final String CONFIG_URL =
           "http://ads.example/mobilead/cfg/android.cfg";
    public static final String PX_CONFIG_URL =
           "http://ads.example/mobilead/cfg/android.px.cfg";

    public static final String HEAD_URL_PLACEHOLDER = "{headUrl}";
    public static final String HEAD_URL_KEY = "headUrl";

    public static final int ERROR_CODE_NO_DATA = -2;
    public static final int ERROR_CODE_FAILED = -1;

    public static final String MSG_NETWORK_ERROR = "网络可能出问题了";

}
