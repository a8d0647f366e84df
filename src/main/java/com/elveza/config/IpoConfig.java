/*
 * One string item for the new-issue page address. It defaults to empty, so no address is built in.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Address of the new-issue (IPO) page.
 */
@ConfigDomain("新股配置")
public class IpoConfig {

    public static ConfigurableItem<String> ipoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新股地址";
            defaultConfig = "";
        }
    };
}
