/*
 * Search-page settings: two Boolean switches, a hot-stock host, and the expiry time for hot-stock
 * data, all held as static ConfigurableItem fields.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("搜索页配置")
public class SearchConfig {

    /**
     * Inverted like a production-only feature: true by default and false in the test value.
     */
    public static ConfigurableItem<Boolean> isHotStockOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否显示热门股票";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * A scheme-and-host base with no path and no trailing slash.
     */
    public static ConfigurableItem<String> sHotStockUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "热门股票地址";
            defaultConfig = "https://emdcmiddleware.stockapp.example";
            testConfig = "http://203.0.113.8:8008";
        }
    };

    /**
     * Held as a String, so readers must parse it. 1800 seconds is 30 minutes, and no test value is
     * set.
     */
    public static ConfigurableItem<String> sHotStockExpireTime = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "热门股票数据过期时间(秒)";
            defaultConfig = "1800";
        }
    };

    /**
     * Off until switched on from the about page; opens the search test page.
     */
    public static ConfigurableItem<Boolean> enableTestPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否开启测试页";
            defaultConfig = false;
        }
    };

}
