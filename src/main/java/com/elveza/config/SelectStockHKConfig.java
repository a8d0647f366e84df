package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Address of the Hong Kong stock-picking service; its lists are paths under this base.
 */
@ConfigDomain("港股选股配置")
public class SelectStockHKConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股选股服务地址";
            defaultConfig = "";
        }
    };

    /**
     * The path is appended with no separator, so the configured base ends with "/".
     */
    public static String getHkUrl(String path) {
        return baseUrl.get() + path;
    }
}
