package com.elveza.emlive.sdk.stock;

/**
 * Page of a stock named in a live room: a format with eight %s (code, channel_id, plat,
 * device_id, version, network, ctoken, utoken); EnvironmentSwitch sets it for the chosen
 * environment.
 */
public class StockUrls {

    public static String pageUrlFormat;
}
