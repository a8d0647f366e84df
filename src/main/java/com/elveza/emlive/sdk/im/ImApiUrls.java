package com.elveza.emlive.sdk.im;

/**
 * Host of the IM HTTP service; EnvironmentSwitch sets it for the chosen environment.
 */
public class ImApiUrls {

    public static String baseUrl;
}
