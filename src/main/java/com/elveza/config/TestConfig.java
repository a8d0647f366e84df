package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Switches for testing.
 */
@ConfigDomain("测试配置")
public class TestConfig {

    /** When on, the A/H/B switch list packed in the app is kept and the served table is not used for it. */
    public static ConfigurableItem<Boolean> onlyUseLegacyABHInAPK = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "只用安装包内的ABH列表";
            defaultConfig = false;
        }
    };
}
