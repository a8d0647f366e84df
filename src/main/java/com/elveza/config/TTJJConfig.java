package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 天天基金配置: the addresses the custom links open (configured at run time; no address built in).
 */
@ConfigDomain("天天基金配置")
public class TTJJConfig {

    public static ConfigurableItem<String> webURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "天天基金网页地址";
            defaultConfig = "";
        }
    };
}
