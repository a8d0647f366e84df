package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * US real-time quotes: a switch that grants them whatever the account's permission says (for
 * testing).
 */
@ConfigDomain("美股实时行情")
public class USRealtimeQuoteConfig {

    public static ConfigurableItem<Boolean> isForceOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "强制开启美股实时行情";
            defaultConfig = false;
        }
    };
}
