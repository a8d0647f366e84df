package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("股票相关配置")
public class StockConfig {

    /**
     * K线横屏画线开关
     */
    public static ConfigurableItem<Boolean> isKLineDrawingOn = new ConfigurableItem<Boolean>() {
        // On by default and off under test config, the reverse of most switches here.
        @Override
        protected void define() {
            name = "K线横屏画线开关";
            defaultConfig = true;
            testConfig = false;
        }
    };
}
