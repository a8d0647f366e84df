package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * The web pages of NEEQ (san ban) stocks: the deal page's address ends in "/" so a code can be
 * appended.
 */
@ConfigDomain(value = "三板网页地址")
public class SanBanConfig {

    public static ConfigurableItem<String> prefixURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "三板成交";
            defaultConfig = "http://f10page.samplefin.example/neeq/deal/";
        }
    };
}
