/*
 * Declares the base addresses for a stock's news list, its notices and event reminders, its
 * research-report rating and profit-forecast list, and its important-notice ticker. It also
 * declares the switch that turns reminder requests on. Three of the address items take both values
 * from the two private constants, so editing a constant changes all three at once, while
 * stockItemURL has its own pair of values.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("个股新闻公告研报列表地址")
public class StockNewsListConfig {
    private static final String defaultUrl = "https://middleware.example";
    /**
     * The test address has a host and port but no scheme prefix, while the default includes https.
     */
    private static final String testUrl = "203.0.113.12:8008";

    /**
     * 个股资讯列表
     */
    public static ConfigurableItem<String> stockItemURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股资讯列表";
            defaultConfig = "https://newsapp.example";
            testConfig = "203.0.113.11:8888";
        }
    };

    /**
     * 个股公告大事提醒列表
     */
    public static ConfigurableItem<String> stockItemNoticeEventReminderURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股公告大事提醒列表";
            defaultConfig = defaultUrl;
            testConfig = testUrl;
        }
    };

    /**
     * 个股研报评级统计盈利预测列表
     */
    public static ConfigurableItem<String> stockItemReportRankProfitURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            // The display name shows that this address also serves the ask-the-secretary feature.
            name = "个股研报评级统计盈利预测列表/问董秘";
            defaultConfig = defaultUrl;
            testConfig = testUrl;
        }
    };

    /**
     * 个股大事提醒滚动字幕
     */
    public static ConfigurableItem<String> stockItemImportantNoticeURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股大事提醒滚动字幕";
            defaultConfig = defaultUrl;
            testConfig = testUrl;
        }
    };

    /**
     * 大事提醒开关
     */
    public static ConfigurableItem<Boolean> stockItemImportantNoticeRequestFlag = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            // Reminder requests are off by default and on in the test value.
            name = "大事提醒开关(默认关闭,点击测试打开)";
            defaultConfig = false;
            testConfig = true;
        }
    };

}
