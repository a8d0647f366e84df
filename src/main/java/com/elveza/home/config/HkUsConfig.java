package com.elveza.home.config;

/**
 * Hong Kong and US trading settings: the address the HK/US trade config is fetched from when no
 * test address is set (HkTradeConfigManager), the hk page config of the trade configs' list.
 */
public class HkUsConfig {

    public static final String DEFAULT_TRADE_CONFIG_URL =
            "http://tradecfg1.example/curcfg/hk/android/v7.0/trade_page_config_android.txt";

    private static final HkUsConfig INSTANCE = new HkUsConfig();

    public static HkUsConfig getInstance() {
        return INSTANCE;
    }

    /** The address of an HK/US page entry: an http(s) link as it is, a relative one on the trade host. */
    public String resolveUrl(String url) {
        return TradeAppConfig.getInstance().resolveUrl(url);
    }
}
