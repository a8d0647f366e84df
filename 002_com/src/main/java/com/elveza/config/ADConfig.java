package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

//广告相关配置
@ConfigDomain(value = "广告")
public class ADConfig {

    /**
     * Has both a test address and a default address.
     */
    public static ConfigurableItem<String> adUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "广告接口统一URL";
            testConfig = "http://203.0.113.1:8026/infoService";
            defaultConfig = "https://ads.samplefin.example/infoService";
        }
    };

    /**
     * No testConfig is set, and the default starts empty until configuration supplies a value.
     */
    public static ConfigurableItem<String> fundId = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fundId加密串";
            defaultConfig = "";
        }
    };
}
