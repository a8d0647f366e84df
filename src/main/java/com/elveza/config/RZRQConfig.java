/*
 * Declares one margin-trading endpoint holding only scheme, host and, in test, a port, with no
 * path appended.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("融资融券接口配置")
public class RZRQConfig {

    public static ConfigurableItem<String> rzrqHostUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "行情日K-融资融券";
            defaultConfig = "https://middleware.example";
            testConfig = "http://203.0.113.20:7075";
        }
    };

}
