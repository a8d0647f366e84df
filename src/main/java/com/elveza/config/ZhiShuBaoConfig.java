package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Address of the index-fund pages; a page's path is appended to it.
 */
@ConfigDomain("指数宝配置")
public class ZhiShuBaoConfig {

    public static ConfigurableItem<String> zhiShuBaoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "指数宝地址";
            defaultConfig = "";
        }
    };
}
