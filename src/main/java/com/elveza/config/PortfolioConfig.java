/*
 * Declares simulated-portfolio endpoints. getMoNiZhuHeURL joins baseUrl and path; the remaining
 * items are read on their own.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("模拟组合")
public class PortfolioConfig {
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "模拟组合域名";
            testConfig = "portfolio-test.example";
            defaultConfig = "portfolio-api.example";
        }

    };

    public static ConfigurableItem<String> path = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "模拟组合路径";
            testConfig = "/JS.aspx";
            defaultConfig = "/zuheV64/JS.aspx";
        }
    };

    /**
     * Concatenates the two current values with no separator. This works because path starts with
     * '/' and baseUrl has no trailing slash: the defaults give
     * "portfolio-api.example/zuheV64/JS.aspx". Adding a trailing slash to baseUrl would produce a
     * double slash, and the result carries no scheme.
     */
    public static String getMoNiZhuHeURL() {
        return baseUrl.get() + path.get();
    }

    public static ConfigurableItem<String> combineUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页4个组合";
            defaultConfig = "news-api.example/app/index_nzh.html";
        }
    };

    public static ConfigurableItem<String> baseInfoUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "组合业绩展示和组合关注者";
            defaultConfig = "https://sim-query.example/qry_tzzh_v2";
            testConfig = "http://sim-query-test.example/rtV2";
        }
    };

    /**
     * Uses the same 0–3 code scheme as the forum real-name switches, with a default of 0.
     */
    public static ConfigurableItem<Integer> userRealNameVerify = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "非实名用户创建组合开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            defaultConfig = 0;
        }
    };
}
