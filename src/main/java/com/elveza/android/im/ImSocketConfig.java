package com.elveza.android.im;

/**
 * Where the live rooms' IM socket connects; EnvironmentSwitch sets it for the chosen environment.
 */
public class ImSocketConfig {

    public static String host;

    public static int port;
}
