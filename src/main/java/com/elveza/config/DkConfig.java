package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * The user-level (DK) service: its addresses, the key its requests are sealed with, how long a
 * fetched level stays fresh (seconds) and whether its button shows.
 */
@ConfigDomain("DK配置")
public class DkConfig {

    public static ConfigurableItem<String> dkPermission = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "DK权限地址";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> dkPermissionKey = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "DK权限密钥";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> dkYear = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "DK年度地址";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> dkMonth = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "DK月度地址";
            defaultConfig = "";
        }
    };

    /** Seconds a level of a user who has DK stays fresh. */
    public static ConfigurableItem<Long> HasDkRefreshDelay = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "有DK刷新间隔(秒)";
            defaultConfig = 3600L;
        }
    };

    /** Seconds a level of a user without DK stays fresh. */
    public static ConfigurableItem<Long> NoDkRefreshDelay = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "无DK刷新间隔(秒)";
            defaultConfig = 3600L;
        }
    };

    public static ConfigurableItem<Integer> dkBtnShow = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "DK按钮显示";
            defaultConfig = 0;
        }
    };
}
