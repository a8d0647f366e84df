/*
 * Groups the JSON configuration texts as String ConfigurableItems: main, index, ad, me, fallground
 * and common. Every item except adConfig takes its default from a bundled asset file read through
 * IOUtil.readAssetText.
 */
package com.elveza.config;

import com.elveza.android.util.IOUtil;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * config总配置
 */
@ConfigDomain(value = "Config总配置")
public class AllAppConfig {

    public static ConfigurableItem<String> allAppConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的总配置";
            defaultConfig = IOUtil.readAssetText("main_config.json");
        }
    };

    public static ConfigurableItem<String> indexConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Index配置";
            defaultConfig = IOUtil.readAssetText("index_config.json");
        }
    };

    public static ConfigurableItem<String> adConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Ad配置";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> meConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Me配置";
            defaultConfig = IOUtil.readAssetText("me_config.json");
        }
    };

    public static ConfigurableItem<String> fallgroundConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Fallground配置";
            defaultConfig = IOUtil.readAssetText("fallground_config.json");
        }
    };

    public static ConfigurableItem<String> commonConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Common配置";
            defaultConfig = IOUtil.readAssetText("common_config.json");
        }
    };
}
