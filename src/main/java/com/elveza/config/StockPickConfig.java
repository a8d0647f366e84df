/*
 * Holds a single config item, the stock-pick page's menu address; the test value uses plain http,
 * the default uses https, and both end at /menu with no query string.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("选股")
public class StockPickConfig {
    /**
     * 选股页功能列表地址: the market's type (0 沪深, 1 港股) is appended as "?type=".
     */
    public static ConfigurableItem<String> menuUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "选股页功能列表地址";
            testConfig = "http://stockpick-test.example/stockpick/menu";
            defaultConfig = "https://stockpick.example/stockpick/menu";
        }
    };
}
