package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 特权配置: the addresses the custom links open (configured at run time; no address built in).
 */
@ConfigDomain("特权配置")
public class PrivilegeConfig {

    public static ConfigurableItem<String> tradeURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "特权交易地址";
            defaultConfig = "";
        }
    };
}
