/*
 * Declares four live-streaming settings as static ConfigurableItem fields, each with a default and
 * a test value set in define(). Initializing this class constructs all four, which registers their
 * names in the shared item registry, so these names must not be reused elsewhere.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 直播相关配置
 */
@ConfigDomain("直播设置")
public class ZhiboConfig {

    public static ConfigurableItem<Boolean> isZhiboOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用直播功能";
            // Autoboxed to Boolean, which satisfies the Serializable bound and the non-null
            // default that check() requires.
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<String> baseZhiboURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "直播基地址";
            defaultConfig = "https://list.live.example";
            testConfig = "https://list-qas.live.example";
        }
    };

    public static ConfigurableItem<Boolean> isTestEnvironmentOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "直播间是否启用测试环境 (需要重启进程)";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isShowBanner = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "资讯直播底部banner开关";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
