/*
 * Declares the two spread-ad address items and the quote-page ad switch; both addresses default to
 * empty strings and the switch defaults to 0.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Quote-page spread ads: their addresses and the switch of the ad on the quote page.
 */
@ConfigDomain("行情广告配置")
public class QuotaAdConfig {

    public static ConfigurableItem<String> dkSpreadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "行情推广地址";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> moreSpreadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "更多推广地址";
            defaultConfig = "";
        }
    };

    /**
     * The switch is an Integer rather than a Boolean, so values other than 0 and 1 can be stored;
     * their meaning is left to the code that reads it.
     */
    public static ConfigurableItem<Integer> dkAdSwitch = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "行情广告开关";
            defaultConfig = 0;
        }
    };
}
