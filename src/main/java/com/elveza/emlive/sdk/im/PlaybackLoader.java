package com.elveza.emlive.sdk.im;

/**
 * Host of the recorded chat of past broadcasts; EnvironmentSwitch sets it for the chosen
 * environment.
 */
public class PlaybackLoader {

    public static String baseUrl;
}
