/*
 * Declares the forum settings as static ConfigurableItem fields. Each field is an anonymous
 * subclass whose define() sets a label, a default value and, for most items, a test value. The
 * class annotation groups them under one config domain. Apart from the private topic base
 * constant, which feeds two defaults, the fields share no state and need no call order, so each
 * setting is read through its own item.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("股吧配置")
public class GubaConfig {
    /**
     * Only the defaultConfig of topicDetailsUrl and relativeTopicListsUrl is built from this base.
     * Their test values are full literals, so editing this constant leaves test values unchanged.
     */
    private static final String TOPIC_H5_BASE_URL = "https://topic-h5.example";

    /**
     * Holds a host plus a version path without a scheme, unlike dynamicUrl and shareUrl in this
     * class.
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String> () {

        @Override
        protected void define() {
            name = "股吧配置基地址";
            defaultConfig = "forum-api.example/v3";
            testConfig = "forum-api-test.example/v3";
        }
    };

    public static ConfigurableItem<String> dynamicUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "问答首页动态页面接口地址";
            defaultConfig = "https://news-app.example/infoService";
            testConfig = "http://203.0.113.10:8029/infoService";
        }
    };

    public static ConfigurableItem<String> shareUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "分享";
            defaultConfig = "http://forum-mobile.example/article/@postid@";
            testConfig = "http://forum-mobile-test.example/article/@postid@";
        }
    };

    /**
     * Only a default is defined: the promotional share text, with a link at its end.
     */
    public static ConfigurableItem<String> gubaInfoShareText = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "股吧app宣传链接";
            defaultConfig = "我加入了股吧，中国人气最旺的股票主题社区，一起交流炒股技巧，成为投资高手，立即加入我们~请戳 http://promo.example/pub/app_app_wbfxy_gbfx_01_01_01_1";
        }
    };



    public static ConfigurableItem<String> ocrUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "ocr上传图片地址";
            defaultConfig = "https://ocr.example/api/Stock/StockPick/";
            testConfig = "http://10.10.81.176:8000/api/Stock/StockPick/";
        }
    };

    /**
     * Off by default and on in test, the reverse of isStockPostBlogOn and isStockPostOn below.
     */
    public static ConfigurableItem<Boolean> isOcrOn = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "ocr识别是否启用";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * The default is TOPIC_H5_BASE_URL followed by the "/#/topic/" fragment route, so the value
     * ends in a slash. relativeTopicListsUrl follows the same pattern.
     */
    public static ConfigurableItem<String> topicDetailsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "话题详情页H5地址";
            defaultConfig = TOPIC_H5_BASE_URL + "/#/topic/";
            testConfig = "http://forum-web-test.example/topic/dist/#/topic/";
        }
    };

    public static ConfigurableItem<String> relativeTopicListsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "相关话题列表页H5地址";
            defaultConfig = TOPIC_H5_BASE_URL + "/#/topic_related/";
            testConfig = "http://forum-web-test.example/topic/dist/#/topic_related/";
        }
    };

    public static ConfigurableItem<String> reportH5Url = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "举报页H5地址";
            defaultConfig = "http://support.example/report/report_h5/page/report.html";
            testConfig = "http://support-test.example/reportCenter/h5/report_h5/page/report.html";
        }
    };

    public static ConfigurableItem<String> postGoneUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "申诉(帖子不见了URL地址)";
            defaultConfig = "http://support.example/report/find_mypost_h5/findpost.html";
            testConfig = "http://forum-h5-test.example/page/app_h5/find_mypost_h5/findpost.html";
        }
    };

    public static ConfigurableItem<String> askDMH5Url = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "问董秘列表H5地址";
            defaultConfig = "https://wap.example/Secretary";
            testConfig = "http://203.0.113.20:9013/Secretary/home/index";
        }
    };

    /**
     * Integer codes from the label: 0 off, 1 skip, 2 cancel, 3 deferred, with a default of 1.
     * QARealNameOptType below uses the same four codes but defaults to 0. Nothing here checks that
     * a value stays within 0–3.
     */
    public static ConfigurableItem<Integer> isBindPhoneTipType = new ConfigurableItem<Integer>() {

        @Override
        protected void define() {
            name = "发帖绑定手机提示(0为关, 1为跳过版本, 2为取消版本, 3为后置版本)";
            defaultConfig = 1;
        }
    };

    public static ConfigurableItem<Integer> QARealNameOptType = new ConfigurableItem<Integer>() {

        @Override
        protected void define() {
            name = "非实名用户问答开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            defaultConfig = 0;
        }
    };

    public static ConfigurableItem<Boolean> isStockPostBlogOn = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "是否启用个股下发博客功能";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * Per its label, true selects the new stock-posting flow and false the old one. The default is
     * true and the test value is false.
     */
    public static ConfigurableItem<Boolean> isStockPostOn = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "是否启用个股下发帖总开关，true为新，false为老";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * Host name only, with no scheme, no path and no test value.
     */
    public static ConfigurableItem<String> headImgUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧头像";
            defaultConfig = "avator.stockapp.example";
        }
    };
}
