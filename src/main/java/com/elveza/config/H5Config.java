/*
 * Declares WebView-related switches as ConfigurableItem fields, plus int constants that name the
 * three modes of the file-access item.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("H5相关配置")
public class H5Config {

    public static ConfigurableItem<Boolean> isOpenLogFile = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "H5错误日志写入logfile";
            defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isWebViewDebugEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "webView debug 是否打开";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * These constants match the codes in the enableAllowFileAccess label, so code can compare its
     * value against them instead of bare numbers.
     */
    public static final int ENABLE_FILE_ACCESS_WHITE_LIST = 0;
    public static final int ENABLE_FILE_ACCESS_ALL = 1;
    public static final int DISABLE_FILE_ACCESS_ALL = 2;
    /**
     * Defaults to 0 (whitelist) and tests with 1 (all allowed). Values outside 0–2 are not
     * rejected here.
     */
    public static ConfigurableItem<Integer> enableAllowFileAccess = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "H5是否对fileAccess的控制：0-使用白名单；1-都放开；2-都禁止";
            defaultConfig = 0;
            testConfig = 1;
        }
    };

    public static ConfigurableItem<Boolean> isSkipWhiteList = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "越过白名单";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
