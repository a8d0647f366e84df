/*
 * Declares the fortune-account host addresses and builds the collect page address from one of
 * them.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 财富号相关配置
 */
@ConfigDomain(value = "财富号相关配置")
public class CFHConfig {

    public static ConfigurableItem<String> CFHMainPageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号列表地址";
            defaultConfig = "https://newsapp.samplefin.example";
            testConfig = "http://203.0.113.3:8888";
        }
    };
    public static ConfigurableItem<String> CFHHeadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号订阅，收藏 ， 推荐订阅";
            defaultConfig = "https://creative.samplefin.example";
            testConfig = "http://203.0.113.3";
        }
    };

    /** The page of the user's collected fortune-account articles, under the subscribe/collect host. */
    public static String getCFHCollectH5Url() {
        return CFHHeadUrl.get() + "/h5/collect";
    }
}
