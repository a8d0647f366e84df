/*
 * Declares five trade configuration items whose values are address strings of remote config files,
 * grouped under one config domain. Each anonymous item's define() picks entry i of the formal or
 * informal address array according to sFormalEnv, takes the same index from the matching backup
 * array, and sets a fixed test address. Creating each static item runs the ConfigurableItem
 * constructor, so initializing this class registers all five names in the shared item registry.
 * TradeConfigurableItem adds a backup default that the base item does not have.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

/**
 * 交易相关配置
 */
@ConfigDomain("原生交易配置")
public class TradeGlobalConfig {

    /**
     * Selects which address arrays every define() below reads; because it is true, each item takes
     * its default and its backup from the formal arrays.
     */
    private static final boolean sFormalEnv = true;

    /**
     * Position matters: indexes 0 to 4 are read by globalConfig, globalHkUsaConfig,
     * globalHkUsaMd5Config, homeConfig and homeHkUsaConfig in that order, so entries must keep
     * this order and all four arrays must keep the same length.
     */
    public static final String[] ARRA_DEFAULT_INFORMAL = new String[]{
            "http://203.0.113.10:8090/yzcfg/android/v7.0/trade_global_config_android.txt",
            "http://203.0.113.10:8090/hkyzcfg/yzcfgbrx/android/v7.2/trade_global_config_android.txt",
            "http://203.0.113.10:8090/hkyzcfg/yzcfgbrx/android/v7.2/global_page_android_md5.txt",
            "http://203.0.113.10:8090/yzcfg/android/v7.0/trade_page_config_android.txt",
            "http://203.0.113.10:8090/hkyzcfg/yzcfgbrx/android/v7.2/trade_page_config_android.txt"
    };
    /**
     * Refers to the very same array object, not a copy, so each item's informal backup resolves to
     * the same address as its informal default, and writing into either array changes both.
     */
    public static final String[] ARRA_DEFAULT_INFORMAL_BACKUP = ARRA_DEFAULT_INFORMAL;

    public static final String[] ARRA_DEFAULT_FORMAL = new String[]{
            "http://tradecfg-primary.example/curcfg/android/v7.0/trade_global_config_android.txt",
            "http://tradecfg-primary.example/curcfg/hk/android/v7.2/trade_global_config_android.txt",
            "http://tradecfg-primary.example/curcfg/hk/android/v7.2/global_page_android_md5.txt",
            "http://tradecfg-primary.example/curcfg/android/v7.0/trade_page_config_android.txt",
            "http://tradecfg-primary.example/curcfg/hk/android/v7.2/trade_page_config_android.txt"
    };
    /**
     * Parallel to the formal array: entry i is the fallback address for the item that reads entry
     * i as its default.
     */
    public static final String[] ARRA_DEFAULT_FORMAL_BACKUP = new String[]{
            "http://tradecfg-backup.example/curcfg/android/v7.0/trade_global_config_android.txt",
            "http://tradecfg-backup.example/curcfg/hk/android/v7.2/trade_global_config_android.txt",
            "http://tradecfg-backup.example/curcfg/hk/android/v7.2/global_page_android_md5.txt",
            "http://tradecfg-backup.example/curcfg/android/v7.0/trade_page_config_android.txt",
            "http://tradecfg-backup.example/curcfg/hk/android/v7.2/trade_page_config_android.txt"
    };

    // mark: 配置定义
    public static TradeConfigurableItem<String> globalConfig = new TradeConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "交易全局配置";
            // Example: with sFormalEnv true, this becomes element 0 of the formal array, and the
            // backup below becomes element 0 of the formal backup array.
            defaultConfig = sFormalEnv ? ARRA_DEFAULT_FORMAL[0] : ARRA_DEFAULT_INFORMAL[0];
            defaultConfigBackup = sFormalEnv ? ARRA_DEFAULT_FORMAL_BACKUP[0] : ARRA_DEFAULT_INFORMAL_BACKUP[0];
            // The test address is fixed and does not depend on sFormalEnv; in the shown code it is
            // only stored and handed out through getTestConfig().
            testConfig = "http://203.0.113.20/peizhi/android7.0/trade_global_config_android.txt";
        }
    };

    public static TradeConfigurableItem<String> globalHkUsaConfig = new TradeConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "交易全局配置(港美)";
            defaultConfig = sFormalEnv ? ARRA_DEFAULT_FORMAL[1] : ARRA_DEFAULT_INFORMAL[1];
            defaultConfigBackup = sFormalEnv ? ARRA_DEFAULT_FORMAL_BACKUP[1] : ARRA_DEFAULT_INFORMAL_BACKUP[1];
            testConfig = "http://203.0.113.20/peizhi/androidHK7.2/trade_global_config_android.txt";
        }
    };

    public static TradeConfigurableItem<String> globalHkUsaMd5Config = new TradeConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "交易全局配置md5(港美)";
            // Index 2 is the md5 text file listed third in each array, yet it is stored, cached
            // and registered like any other String item.
            defaultConfig = sFormalEnv ? ARRA_DEFAULT_FORMAL[2] : ARRA_DEFAULT_INFORMAL[2];
            defaultConfigBackup = sFormalEnv ? ARRA_DEFAULT_FORMAL_BACKUP[2] : ARRA_DEFAULT_INFORMAL_BACKUP[2];
            testConfig = "http://203.0.113.20/peizhi/androidHK7.2/global_page_android_md5.txt";
        }
    };

    public static TradeConfigurableItem<String> homeConfig = new TradeConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "交易首页配置";
            defaultConfig = sFormalEnv ? ARRA_DEFAULT_FORMAL[3] : ARRA_DEFAULT_INFORMAL[3];
            defaultConfigBackup = sFormalEnv ? ARRA_DEFAULT_FORMAL_BACKUP[3] : ARRA_DEFAULT_INFORMAL_BACKUP[3];
            testConfig = "http://203.0.113.20/peizhi/android7.0/trade_page_config_android.txt";
        }
    };

    public static TradeConfigurableItem<String> homeHkUsaConfig = new TradeConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "交易首页配置(港美)";
            defaultConfig = sFormalEnv ? ARRA_DEFAULT_FORMAL[4] : ARRA_DEFAULT_INFORMAL[4];
            defaultConfigBackup = sFormalEnv ? ARRA_DEFAULT_FORMAL_BACKUP[4] : ARRA_DEFAULT_INFORMAL_BACKUP[4];
            testConfig = "http://203.0.113.20/peizhi/androidHK7.2/trade_page_config_android.txt";
        }
    };

    /**
     * Subclass for items that carry a second fallback value; caching, registration and listeners
     * are all inherited unchanged.
     */
    public static abstract class TradeConfigurableItem<T extends Serializable> extends ConfigurableItem<T> {

        /**
         * Has no initializer: define() assigns it from inside the base constructor, and an
         * initializer here would run after that constructor returns and overwrite the assigned
         * value.
         */
        protected T defaultConfigBackup;

        /**
         * Plain getter that never consults the disk cache and is not touched by
         * updateDefaultConfig(), so it keeps the value define() set.
         */
        public T getDefaultConfigBackup() {
            return defaultConfigBackup;
        }
    }
}
