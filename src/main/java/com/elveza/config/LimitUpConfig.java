/*
 * Declares two string config items, the limit-up service base address and its H5 page address;
 * each is given a display name and an empty built-in default, with no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Addresses of the limit-up service and of its H5 page.
 */
@ConfigDomain("涨停配置")
public class LimitUpConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "涨停服务地址";
            defaultConfig = "";
        }
    };

    /**
     * Both items follow the same pattern, so neither has a non-empty address unless one is
     * configured.
     */
    public static ConfigurableItem<String> limitUpExposeH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "涨停H5地址";
            defaultConfig = "";
        }
    };
}
