/*
 * Home-screen endpoints and feature switches, each a static ConfigurableItem whose define() sets a
 * name, a default and sometimes a test value. The default endpoints are bare hosts, but the test
 * endpoints carry a scheme and a port, so the two forms differ in shape.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 首页相关配置
 */
@ConfigDomain("首页配置")
public class HomeConfig {

    /**
     * Only a default is given, and it is a bare numeric host with no scheme.
     */
    public static ConfigurableItem<String> mustSeeEndpoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "今日必看";
            defaultConfig = "203.0.113.2";
        }
    };

    /**
     * Shares its test address with cdnEndPoint, although the two defaults are different hosts.
     */
    public static ConfigurableItem<String> flowEndpoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个性化";
            defaultConfig = "emdcnewsapp.stockapp.example";
            testConfig = "http://203.0.113.3:8029";
        }
    };

    /**
     * The default is a different host from flowEndpoint, but the test value is the same.
     */
    public static ConfigurableItem<String> cdnEndPoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页cdn地址";
            defaultConfig = "emdcnewsapp.securities.stockapp.example";
            testConfig = "http://203.0.113.3:8029";
        }
    };

    /**
     * Off by default and on in the test value.
     */
    public static ConfigurableItem<Boolean> useNewFragment = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "使用新的首页";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * Off by default and on in the test value.
     */
    public static ConfigurableItem<Boolean> showIndexPlus = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "九宫格是否显示添加";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * Inverted relative to the other switches: true by default and false in the test value.
     */
    public static ConfigurableItem<Boolean> limitAdShowCount = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "限制开机广告显示次数";
            defaultConfig = true;
            testConfig = false;
        }
    };


}
