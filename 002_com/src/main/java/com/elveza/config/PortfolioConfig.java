/*
 * Settings for the simulated-portfolio service: a host, a path, two further addresses and an
 * Integer mode. getMoNiZhuHeURL builds the service address from the host and path items each time
 * it is called.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("模拟组合")
public class PortfolioConfig {

    /**
     * Plain concatenation with no separator. It works because path starts with "/" and baseUrl has
     * no trailing slash. The default pair yields the host followed by /zuheV64/JS.aspx with no
     * scheme, and the test pair yields the test host followed by /zuheV64Test/JS.aspx.
     */
    public static String getMoNiZhuHeURL() {
        return baseUrl.get() + path.get();
    }

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "模拟组合域名";
            testConfig = "203.0.113.4";
            defaultConfig = "moniapi.stockapp.example";
        }
    };

    public static ConfigurableItem<String> path = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "模拟组合路径";
            testConfig = "/zuheV64Test/JS.aspx";
            defaultConfig = "/zuheV64/JS.aspx";
        }
    };

    /**
     * Only a default is given, and it is a host and page path without a scheme.
     */
    public static ConfigurableItem<String> combineUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页4个组合";
            defaultConfig = "newsapi.stockapp.example/app/index_nzh.html";
        }
    };

    /**
     * The test value uses plain HTTP and a different path from the default.
     */
    public static ConfigurableItem<String> baseInfoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合业绩展示和组合关注者";
            defaultConfig = "https://simqry.stockapp.example/qry_tzzh_v2";
            testConfig = "http://spzhtest.stockapp.example/rtV2";
        }
    };
    /**
     * Uses the 0 to 3 mode scheme written in its name, with 0 meaning off. The default is 0.
     */
    public static ConfigurableItem<Integer> userRealNameVerify = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "非实名用户创建组合开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            defaultConfig = 0;
        }
    };
}
