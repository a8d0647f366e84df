package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Address of the portfolio contest service (PfUrls reads it on every request).
 */
@ConfigDomain("组合大赛")
public class ContestPfConfig {

    public static ConfigurableItem<String> contestUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合大赛地址";
            testConfig = "contest-test.example/contest/JS.aspx";
            defaultConfig = "contest-api.example/contest/JS.aspx";
        }
    };
}
