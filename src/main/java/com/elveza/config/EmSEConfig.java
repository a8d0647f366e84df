/*
 * One Boolean SE switch that stays off unless configuration turns it on.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Whether the SE switch is on.
 */
@ConfigDomain("SE配置")
public class EmSEConfig {

    public static ConfigurableItem<Boolean> isEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "SE开关";
            defaultConfig = false;
        }
    };
}
