/*
 * Two addresses of the same data centre page, one for each skin. The test values point at the
 * alpha host and the defaults at the live host.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Addresses of the data centre H5 page, for the white and the black skin (BerlinH5Constants).
 */
@ConfigDomain("数据中心")
public class DataMiningConfig {

    public static ConfigurableItem<String> dataUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "数据中心_地址";
            defaultConfig = "http://mobapppages.example/data/index.html";
            testConfig = "http://alpha-mobapppages.example/data/index.html";
        }
    };

    public static ConfigurableItem<String> dataBlackUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "数据中心_黑色皮肤地址";
            // Same page as dataUrl plus the query theme=black, so the two should change together.
            defaultConfig = "http://mobapppages.example/data/index.html?theme=black";
            testConfig = "http://alpha-mobapppages.example/data/index.html?theme=black";
        }
    };
}
