/*
 * Declares the native trading configuration: three five-entry URL arrays (formal, formal backup
 * and informal) and five items. Each item's default comes from the formal array and its backup
 * from the formal-backup array, at the same index. The index order is 0 global, 1 global HK/US, 2
 * HK/US md5, 3 home page and 4 home page HK/US. Reordering an array therefore requires changing
 * the indices used by the items too. TradeConfigurableItem adds a defaultConfigBackup slot that
 * each define fills and getDefaultConfigBackup returns.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("原生交易配置")
public class TradeGlobalConfig {
    private static final boolean sFormalEnv = true;
    public static final String[] ARRA_DEFAULT_INFORMAL = new String[]{
            "http://203.0.113.14:8090/yzcfg/android/v7.0/trade_global_config_android.txt",
            "http://203.0.113.14:8090/hkyzcfg/yzcfgbrx/android/v7.0/trade_global_config_android.txt",
            "http://203.0.113.14:8090/hkyzcfg/yzcfgbrx/android/v7.0/global_page_android_md5.txt",
            "http://203.0.113.14:8090/yzcfg/android/v7.0/trade_page_config_android.txt",
            "http://203.0.113.14:8090/hkyzcfg/yzcfgbrx/android/v7.0/trade_page_config_android.txt"
    };
    /**
     * This is the same array object as ARRA_DEFAULT_INFORMAL, not a copy. The final keyword fixes
     * only the reference, so a change to an element is seen through both names.
     */
    public static final String[] ARRA_DEFAULT_INFORMAL_BACKUP = ARRA_DEFAULT_INFORMAL;
    public static final String[] ARRA_DEFAULT_FORMAL = new String[]{
            "http://tradecfg1.example/curcfg/SDK/JJSDK1.1/android/trade_sdk_global_config_android.txt",
            "http://tradecfg1.example/curcfg/hk/android/v7.0/trade_global_config_android.txt",
            "http://tradecfg1.example/curcfg/hk/android/v7.0/global_page_android_md5.txt",
            "http://tradecfg1.example/curcfg/SDK/JJSDK1.1/android/trade_sdk_page_config_android.txt",
            "http://tradecfg1.example/curcfg/hk/android/v7.0/trade_page_config_android.txt"

    };
    /**
     * Java allows the trailing comma in an array initializer, so this array still has exactly five
     * entries.
     */
    public static final String[] ARRA_DEFAULT_FORMAL_BACKUP = new String[]{
            "http://tradecfg2.example/curcfg/SDK/JJSDK1.1/android/trade_sdk_global_config_android.txt",
            "http://tradecfg2.example/curcfg/hk/android/v7.0/trade_global_config_android.txt",
            "http://tradecfg2.example/curcfg/hk/android/v7.0/global_page_android_md5.txt",
            "http://tradecfg2.example/curcfg/SDK/JJSDK1.1/android/trade_sdk_page_config_android.txt",
            "http://tradecfg2.example/curcfg/hk/android/v7.0/trade_page_config_android.txt",
    };


    public static TradeConfigurableItem<String> globalConfig = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易全局配置";
            // Index 0 is the global config. The default and the backup differ only in host.
            defaultConfig = ARRA_DEFAULT_FORMAL[0];
            defaultConfigBackup = ARRA_DEFAULT_FORMAL_BACKUP[0];
            // The test value is written as its own literal and is not taken from
            // ARRA_DEFAULT_INFORMAL.
            testConfig = "http://10.10.82.94/peizhi/androidSDK1.1/trade_sdk_global_config_android.txt";
        }
    };

    public static TradeConfigurableItem<String> globalHkUsaConfig = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易全局配置(港美)";
            defaultConfig = ARRA_DEFAULT_FORMAL[1];
            defaultConfigBackup = ARRA_DEFAULT_FORMAL_BACKUP[1];
            testConfig = "http://10.10.82.94/peizhi/androidHK7.0/trade_global_config_android.txt";

        }
    };

    public static TradeConfigurableItem<String> globalHkUsaMd5Config = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易全局配置md5(港美)";
            defaultConfig = ARRA_DEFAULT_FORMAL[2];
            defaultConfigBackup = ARRA_DEFAULT_FORMAL_BACKUP[2];
            testConfig = "http://10.10.82.94/peizhi/androidHK7.0/global_page_android_md5.txt";
        }
    };


    public static TradeConfigurableItem<String> homeConfig = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易首页配置";
            defaultConfig = ARRA_DEFAULT_FORMAL[3];
            defaultConfigBackup = ARRA_DEFAULT_FORMAL_BACKUP[3];
            testConfig = "http://10.10.82.94/peizhi/androidSDK1.1/trade_sdk_page_config_android.txt";
        }
    };


    public static TradeConfigurableItem<String> homeHkUsaConfig = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易首页配置(港美)";
            defaultConfig = ARRA_DEFAULT_FORMAL[4];
            defaultConfigBackup = ARRA_DEFAULT_FORMAL_BACKUP[4];
            testConfig = "http://10.10.82.94/peizhi/androidHK7.0/trade_page_config_android.txt";

        }
    };


    /**
     * The backup value is held alongside the base item's default and test values. It is set only
     * when a subclass's define assigns it.
     */
    public static abstract class TradeConfigurableItem<T extends Serializable> extends ConfigurableItem<T> {
        protected T defaultConfigBackup;

        /**
         * Returns the field as stored, which is null if define never assigned it.
         */
        public T getDefaultConfigBackup() {
            return defaultConfigBackup;
        }
    }
}
