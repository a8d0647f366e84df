/*
 * Declares three theme-investment addresses, each with a test value and a normal value: the API
 * base and two H5 page prefixes. The API base ends in "/", so request paths are appended directly.
 * Both H5 values end where a theme id goes, so the id is concatenated onto the end; for example,
 * id 12 gives a detail URL ending in "themeid=12".
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("主题投资")
public class ThematicInvestmentConfig {
    /**
     * 主题投资接口地址
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主题投资接口地址";
            testConfig = "http://203.0.113.13:8100/";
            defaultConfig = "https://theme.example/";
        }
    };

    /**
     * 主题投资详情H5地址
     */
    public static ConfigurableItem<String> detailH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主题投资详情H5地址";
            testConfig = "http://203.0.113.11:9013/Investment?themeid=";
            defaultConfig = "https://wap.example/Investment?themeid=";
        }
    };

    public static ConfigurableItem<String> hotDiscussH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主题投资热门讨论H5地址";
            // The value ends inside a hash route, so the appended part becomes part of the
            // fragment.
            testConfig = "http://forumtest.example/topic/dist/#/topic_theme/";
            defaultConfig = "https://forumtopic.example/#/topic_theme/";
        }
    };
}
