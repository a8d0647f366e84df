/*
 * Holds one H5 Boolean switch as a ConfigurableItem, false by default and true in its test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("H5配置")
public class H5Config {

    public static ConfigurableItem<Boolean> isSkipWhiteList = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "越过白名单";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
