package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Where the ABH list is fetched from at start-up.
 */
@ConfigDomain("ABH配置")
public class ABHConfig {

    public static ConfigurableItem<String> abhRelation = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "ABH关系列表地址";
            defaultConfig = "";
        }
    };
}
