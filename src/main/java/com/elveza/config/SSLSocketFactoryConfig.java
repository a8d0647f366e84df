package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * The app's own SSL socket factory: whether it is on and whether certificate checks are skipped.
 */
@ConfigDomain("SSL配置")
public class SSLSocketFactoryConfig {

    public static ConfigurableItem<Boolean> isCustomFactoryOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "使用自定义SSLSocketFactory";
            defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isSkipSSL = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "跳过SSL校验";
            defaultConfig = false;
        }
    };
}
