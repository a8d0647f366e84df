package com.elveza;

import com.elveza.emlive.sdk.ApiEndpoints;

/** Addresses of the live service's web pages, under the H5 host EnvironmentSwitch sets. */
public class ApiConfig {

    /** The page on the rewards a user earned (the "my reward" action of the coin page). */
    public static String getRewardUrl() {
        return ApiEndpoints.h5BaseUrl + "/reward/index.html";
    }

    /** The page that explains paying for diamonds (the pay page's help link). */
    public static String getPayPageUrl() {
        return ApiEndpoints.h5BaseUrl + "/pay/index.html";
    }

    /** The user agreement page (the sign-in choice's "law" link). */
    public static String getLawUrl() {
        return ApiEndpoints.h5BaseUrl + "/law/index.html";
    }
}
