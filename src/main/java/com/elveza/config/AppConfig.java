/*
 * Holds where the main and fallground config files are fetched from and the MD5 of each text last
 * applied. Each location is a Config pair of main and backup addresses, and each MD5 item starts
 * empty.
 */
package com.elveza.config;

import com.elveza.android.util.AppUtil;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

/**
 * 应用相关的配置
 */
@ConfigDomain(value = "应用配置")
public class AppConfig {
    private static final String VERSION_NAME = AppUtil.getVersionName();


    public static ConfigurableItem<Config> configUrl = new ConfigurableItem<Config>() {
        @Override
        protected void define() {
            name = "应用程序配置URL";
            defaultConfig = new Config(
                    "http://cdn.appconfig.samplefin.example/phone_android_cfw_7.1.5_main.txt",
                    "http://appconfig.samplefin.example/phone_android_cfw_7.1.5_main.txt");
            testConfig = new Config(
                    "http://appconfig-test.samplefin.example/phone_android_cfw_7.1.5_main.txt",
                    "http://appconfig-test.samplefin.example/phone_android_cfw_7.1.5_main.txt");
        }
    };


    /**
     * MD5 of the main config text last applied; empty until one is applied.
     */
    public static ConfigurableItem<String> mainConfigMD5 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "应用程序配置MD5";
            defaultConfig = "";
        }
    };

    /**
     * The fallground config file, beside the main config file.
     */
    public static ConfigurableItem<Config> fallgroundConfigUrl = new ConfigurableItem<Config>() {
        @Override
        protected void define() {
            name = "Fallground配置URL";
            defaultConfig = new Config(
                    "http://cdn.appconfig.samplefin.example/phone_android_cfw_7.1.5_fallground.txt",
                    "http://appconfig.samplefin.example/phone_android_cfw_7.1.5_fallground.txt");
            testConfig = new Config(
                    "http://appconfig-test.samplefin.example/phone_android_cfw_7.1.5_fallground.txt",
                    "http://appconfig-test.samplefin.example/phone_android_cfw_7.1.5_fallground.txt");
        }
    };

    /**
     * MD5 of the fallground config text last applied; empty until one is applied.
     */
    public static ConfigurableItem<String> fallgroundConfigMD5 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Fallground配置MD5";
            defaultConfig = "";
        }
    };

    /**
     * Immutable pair of addresses, Serializable so it can be stored as a ConfigurableItem value;
     * both fields are final and set once in the constructor.
     */
    public static class Config implements Serializable {
        public final String main;
        public final String backup;

        public Config(String main, String backup) {
            this.main = main;
            this.backup = backup;
        }
    }

}
