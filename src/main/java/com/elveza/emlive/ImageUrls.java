package com.elveza.emlive;

/**
 * Host of the live SDK's images; EnvironmentSwitch sets it for the chosen environment.
 */
public class ImageUrls {

    public static String snsImageUrl;
}
