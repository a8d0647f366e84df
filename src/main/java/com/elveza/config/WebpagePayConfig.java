package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 网页支付配置: the addresses the custom links open (configured at run time; no address built in).
 */
@ConfigDomain("网页支付配置")
public class WebpagePayConfig {

    public static ConfigurableItem<String> onlineUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "网页支付地址";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> defaultUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "网页支付默认地址";
            defaultConfig = "";
        }
    };
}
