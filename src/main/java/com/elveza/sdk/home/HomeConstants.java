/*
 * Shared constants for the home module: request paths, query parameter names, an error code with
 * its message, the {address} placeholder and a cache lifetime in milliseconds.
 */
package com.elveza.sdk.home;

public class HomeConstants {

    public static final String  PATH_INFO_SERVICE = "/infoService";
    /**
     * Holds the same path string as PATH_INFO_SERVICE.
     */
    public static final String  PATH_INFO_SERVICE_ALT = "/infoService";
    /** 服务消息列表URL */
    public static final String  PATH_MESSAGE_LIST = "/messagecenter/servicemessagelist";

    /** 必读 路径 */
    public static final String  PATH_MUST_SEE = "/api/MustSee/Home";
    /** 签到URL */
    public static final String  PATH_SIGN_IN = "/integralSystem/Signing";
    /** 签到信息URL */
    public static final String  PATH_SIGN_INFO = "/integralSystem/GetSignInfo";

    /** 分页参数名 */
    public static final String  PARAM_PI = "pi";

    /** 类型参数名 */
    public static final String  PARAM_TYPE = "type";

    public static final int     ERROR_CODE = -1;
    public static final String  NETWORK_ERROR_MSG = "network error!";

    public static final String ADDRESS_KEY = "address";
    public static final String ADDRESS_PLACEHOLDER = "{" + ADDRESS_KEY + "}";

    // 2 days
    public static final long    CACHE_TTL_MS = 1 * 24 * 60 * 60 * 1000 * 2;
}
