/*
 * Declares two endpoints of one service, one for dates and one for details. They share a host and
 * test port and differ only in the last path segment, so a host change has to be made in both.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("全息相关接口配置")
public class QuanXiConfig {

    public static ConfigurableItem<String> quanxiDateURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "全息日期接口";
            defaultConfig = "https://middleware.example/api/Quote/Right";
            testConfig = "http://203.0.113.50:8008/api/Quote/Right";
        }
    };

    public static ConfigurableItem<String> quanxiDetailURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "全息详情接口";
            defaultConfig = "https://middleware.example/api/Quote/RightDetail";
            testConfig = "http://203.0.113.50:8008/api/Quote/RightDetail";
        }
    };

}
