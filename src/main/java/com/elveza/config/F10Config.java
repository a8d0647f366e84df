/*
 * Declares the F10 web page addresses, one String ConfigurableItem per market or instrument type,
 * with defaults only. Several end in an empty fc query parameter or a trailing slash, so callers
 * append a security code directly to the string.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * F10
 */
@ConfigDomain(value = "F10网页地址")
public class F10Config {
    public static ConfigurableItem<String> hushenURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "沪深";
            defaultConfig = "https://h5.samplefin.example/F10/V/indexv1";
        }
    };
    public static ConfigurableItem<String> gangguURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股";
            defaultConfig = "http://f9.samplefin.example/soft/fund/f10_gg_tog.php?fc=";
        }
    };
    public static ConfigurableItem<String> meiguURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股";
            defaultConfig = "https://h5.samplefin.example/F10US/V/Index?fc=";
        }
    };
    public static ConfigurableItem<String> guzhuanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股转";
            defaultConfig = "http://f10page.samplefin.example/neeq/earning/index/";
        }
    };
    public static ConfigurableItem<String> qiquanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "期权";
            defaultConfig = "http://f9.samplefin.example/soft/fund/f10_qiquan.php?fc=";
        }
    };
    public static ConfigurableItem<String> zhaiquanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "债券";
            defaultConfig = "https://h5.samplefin.example/F10Bond/V/Index";
        }
    };
    public static ConfigurableItem<String> newsResearchReportURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股研报-研报统计";
            defaultConfig = "https://h5.samplefin.example/F10/V/ResearchReport?fc=";
        }
    };
}
