/*
 * Declares one boolean config item that switches notifications to the big style; it is off by
 * default and has no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Whether notifications use the big (expanded) style.
 */
@ConfigDomain("通知配置")
public class NotificationConfig {

    public static ConfigurableItem<Boolean> useBigStyleNotiConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "通知使用大样式";
            defaultConfig = false;
        }
    };
}
