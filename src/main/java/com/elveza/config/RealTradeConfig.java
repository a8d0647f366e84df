package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Addresses of the real-portfolio services (PfUrls reads them on every request).
 */
@ConfigDomain("实盘组合")
public class RealTradeConfig {

    public static ConfigurableItem<String> realPfUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "实盘组合地址";
            // The test and default values differ only in their host; the path /rpf/JS.aspx is the
            // same in both.
            testConfig = "realpf-test.example/rpf/JS.aspx";
            defaultConfig = "realpf-api.example/rpf/JS.aspx";
        }
    };

    public static ConfigurableItem<String> searchURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合搜索地址";
            // The search and operate items share one host pair and differ only in the path segment
            // before JS.aspx.
            testConfig = "portfolio-test.example/search/JS.aspx";
            defaultConfig = "portfolio-api.example/search/JS.aspx";
        }
    };

    public static ConfigurableItem<String> operateUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合操作地址";
            testConfig = "portfolio-test.example/operate/JS.aspx";
            defaultConfig = "portfolio-api.example/operate/JS.aspx";
        }
    };
}
