/*
 * Declares Hong Kong market settings: a margin-trading switch and three endpoint or page URLs.
 * Unlike the fields in GubaConfig or HomeConfig, every field here is final, so these item objects
 * can be read but never reassigned.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("行情-港股签相关地址")
public class HKQuotaConfig {

    /**
     * Off by default and on in test.
     */
    public static final ConfigurableItem<Boolean> hkMarginTradeOn = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "港美股保证金业务是否开启";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static final ConfigurableItem<String> hkMarginTradeTargetUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "港股可融资标的列表地址";
            defaultConfig = "https://middleware.example/api/Stock/HKFinancing";
            testConfig = "http://203.0.113.10:8024/api/Stock/HKFinancing";
        }
    };

    /**
     * This page URL and hkRepurchaseUrl below share one default host and one test host and port.
     * They differ only in the page name, so a host change has to be made in both.
     */
    public static final ConfigurableItem<String> hkFinanceCalendarUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "港股财经日历页面地址";
            defaultConfig = "https://hk-data-h5.example/view/financeCalendar.html";
            testConfig = "http://203.0.113.11:8008/view/financeCalendar.html";
        }
    };

    public static final ConfigurableItem<String> hkRepurchaseUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "港股回购页面地址";
            defaultConfig = "https://hk-data-h5.example/view/repurchase.html";
            testConfig = "http://203.0.113.11:8008/view/repurchase.html";
        }
    };

}
