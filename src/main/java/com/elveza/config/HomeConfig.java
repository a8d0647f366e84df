/*
 * Declares home-screen settings: two endpoint hosts, switches for the recommendation grid,
 * start-up ads and recommendation display, and an integer text size. Each item stands alone;
 * nothing here ties one value to another.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("首页配置")
public class HomeConfig {

    /**
     * The default is a bare host, while the test value carries a scheme and port. Code using this
     * item therefore sees two string shapes depending on which value applies.
     */
    public static ConfigurableItem<String> flowEndpoint = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "个性化";
            defaultConfig = "advise.example";
            testConfig = "http://203.0.113.10:8039";
        }

    };

    /**
     * Follows the same pattern as flowEndpoint: a bare host by default and a full scheme and port
     * in test. The test host is shared with flowEndpoint on a different port.
     */
    public static ConfigurableItem<String> cdnEndPoint = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "首页cdn地址";
            defaultConfig = "news-cdn.example";
            testConfig = "http://203.0.113.10:8029";
        }

    };

    public static ConfigurableItem<Boolean> useNewFragment = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "使用新的首页";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> showIndexPlus = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "九宫格是否显示添加";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * Unlike most switches here, this is true by default and false in test, so the test value does
     * not limit how often the start-up ad is shown.
     */
    public static ConfigurableItem<Boolean> limitAdShowCount = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "限制开机广告显示次数";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> testRecommendConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "测试推荐画像设置";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> testModifyUserIndex = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "测试修改用户九宫格";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> showRecommendClose = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "显示推荐项的删除按钮";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> showRecommendTag = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "显示TAG";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * The default is -1 and the test value is 17; the label gives the unit as dp. Nothing here
     * clamps or checks the value.
     */
    public static ConfigurableItem<Integer> recommendTextSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "推荐字体大小dp";
            defaultConfig = -1;
            testConfig = 17;
        }
    };

}
