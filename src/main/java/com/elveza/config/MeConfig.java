/*
 * Declares two string config items, the points address and the daily sign-in service address, both
 * with an empty built-in default and no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Addresses used by the "me" page: points and daily sign-in.
 */
@ConfigDomain("我的页配置")
public class MeConfig {

    public static ConfigurableItem<String> integralAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "积分地址";
            defaultConfig = "";
        }
    };

    /**
     * Same pattern as the points item: only a name and an empty default.
     */
    public static ConfigurableItem<String> signedServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "签到服务地址";
            defaultConfig = "";
        }
    };
}
