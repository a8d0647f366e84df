package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 基金交易配置: the addresses the custom links open (configured at run time; no address built in).
 */
@ConfigDomain("基金交易配置")
public class FoundTradeConfig {

    public static ConfigurableItem<String> tradeURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "基金交易地址";
            defaultConfig = "";
        }
    };
}
