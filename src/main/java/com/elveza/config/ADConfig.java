package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

//广告相关配置
@ConfigDomain(value = "广告")
public class ADConfig {

    /**
     * Has both a test address and a default address.
     */
    public static ConfigurableItem<String> adUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "广告接口统一URL";
            testConfig = "http://203.0.113.1:8026/infoService";
            defaultConfig = "https://ads.samplefin.example/infoService";
        }
    };

    /**
     * No testConfig is set, and the default starts empty until configuration supplies a value.
     */
    public static ConfigurableItem<String> fundId = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fundId加密串";
            defaultConfig = "";
        }
    };

    /** The encrypted Hong Kong fund account, kept apart from the A-share one. */
    public static ConfigurableItem<String> hkFundId = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股fundId加密串";
            defaultConfig = "";
        }
    };

    /** The key the ad answers are cached under. */
    public static ConfigurableItem<String> adCacheKey = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "广告缓存key";
            defaultConfig = "market_ad_cache";
        }
    };

    /** The server line the ad requests name; part of their cache key. */
    public static ConfigurableItem<Integer> line = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "广告线路";
            defaultConfig = 0;
        }
    };
}
