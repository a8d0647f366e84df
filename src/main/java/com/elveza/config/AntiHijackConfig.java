package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Anti-hijack settings (AntiHijackManager): the activities to watch and the packages allowed to
 * come to the front over them, each a comma list; empty by default, so nothing is watched until
 * the config server sends lists.
 */
@ConfigDomain("防劫持")
public class AntiHijackConfig {

    public static ConfigurableItem<String> protectedActivities = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "防劫持_受保护页面";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> whiteList = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "防劫持_白名单";
            defaultConfig = "";
        }
    };
}
