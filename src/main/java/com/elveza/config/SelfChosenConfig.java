/*
 * Holds two addresses for the watchlist service: a prefix for roaming requests and a full endpoint
 * for high-frequency queries.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("自选股配置")
public class SelfChosenConfig {

    /**
     * A prefix with no trailing slash, so request paths are appended after it.
     */
    public static ConfigurableItem<String> roamPrefix = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "漫游请求地址前缀";
            defaultConfig = "https://myfavor.stockapp.example";
            testConfig = "https://myfavortest.stockapp.example";
        }
    };

    /**
     * A full endpoint URL. The default uses HTTPS, but the test value uses plain HTTP.
     */
    public static ConfigurableItem<String> highfreQuency = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高频查询组合信息请求地址";
            defaultConfig = "https://myfavor1.stockapp.example/highfrequency/query_mobile";
            testConfig = "http://myfavortest.stockapp.example/highfrequency/query_mobile";
        }
    };

}
