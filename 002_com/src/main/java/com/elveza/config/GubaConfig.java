/*
 * Declares the stock-forum settings as static ConfigurableItem fields. Each field is an anonymous
 * subclass whose define() fills in a display name, a default value and, for most, a test value;
 * how one of these is chosen on read lives in ConfigurableItem. Most items are hosts or full H5
 * page addresses. isOcrOn is a Boolean switch, two items are Integer modes, and gubaInfoShareText
 * is a ready-made share sentence.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("股吧配置")
public class GubaConfig {

    private static final String TOPIC_H5_BASE_URL = "https://mgubatopic.stockapp.example";

    /**
     * Holds a host plus a version path but no scheme, unlike the full URLs further down.
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧配置基地址";
            defaultConfig = "gubaapi.stockapp.example/v3";
            testConfig = "gubatestapi.stockapp.example/v3";
        }
    };
    public static ConfigurableItem<String> shareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分享";
            defaultConfig = "http://m.guba.stockapp.example/article/@postid@";
            testConfig = "http://mcs.guba.stockapp.example/article/@postid@";
        }
    };
    /**
     * Only a bare host is defined here, with no scheme and no testConfig.
     */
    public static ConfigurableItem<String> headImgUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧头像";
            defaultConfig = "avator.stockapp.example";
        }
    };
    /**
     * Only a default is given, and it is the whole share text with its link embedded at the end.
     */
    public static ConfigurableItem<String> gubaInfoShareText = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧app宣传链接";
            defaultConfig = "我加入了股吧，中国人气最旺的股票主题社区，一起交流炒股技巧，成为投资高手，立即加入我们~请戳 http://acttg.stockapp.example/pub/app_app_wbfxy_gbfx_01_01_01_1";
        }
    };
    /**
     * Both values end in a slash. The test value is a plain-HTTP local-network host.
     */
    public static ConfigurableItem<String> ocrUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "ocr上传图片地址";
            defaultConfig = "https://emocr.stockapp.example/api/Stock/StockPick/";
            testConfig = "http://10.10.81.176:8000/api/Stock/StockPick/";
        }
    };
    /**
     * Off by default and on in the test value, so OCR upload depends on which value the item
     * yields.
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
     * Both values end in a hash route with a trailing slash, so a topic id can be appended
     * directly.
     */
    public static ConfigurableItem<String> topicDetailsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "话题详情页H5地址";
            defaultConfig = "https://mgubatopic.stockapp.example/#/topic/";
            testConfig = "http://gubawebcs.stockapp.example/topic/dist/#/topic/";
        }
    };
    /**
     * Same shape as topicDetailsUrl, ending in the related-topics route with a trailing slash.
     */
    public static ConfigurableItem<String> relativeTopicListsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "相关话题列表页H5地址";
            defaultConfig = "https://mgubatopic.stockapp.example/#/topic_related/";
            testConfig = "http://gubawebcs.stockapp.example/topic/dist/#/topic_related/";
        }
    };
    /**
     * Both the default and the test value are full page addresses, not hosts.
     */
    public static ConfigurableItem<String> reportH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "举报页H5地址";
            defaultConfig = "http://help.stockapp.example/report/report_h5/page/report.html";
            testConfig = "http://test.yscmgr.stockapp.example/reportApp/h5/report_h5/page/report.html";
        }
    };
    /**
     * The default sits on the same help host as reportH5Url, while the test value uses a different
     * host.
     */
    public static ConfigurableItem<String> postGoneUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "申诉(帖子不见了URL地址)";
            defaultConfig = "http://help.stockapp.example/report/find_mypost_h5/findpost.html";
            testConfig = "http://igubacs.stockapp.example/page/app_h5/find_mypost_h5/findpost.html";
        }
    };
    /**
     * The default and test paths differ: the test value ends in /home/index.
     */
    public static ConfigurableItem<String> askDMH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问董秘列表H5地址";
            defaultConfig = "https://emwap.stockapp.example/Secretary";
            testConfig = "http://203.0.113.1:9013/Secretary/home/index";
        }
    };
    /**
     * Integer rather than Boolean, because its name string documents four modes, 0 to 3, with 0
     * meaning off. The default is 1.
     */
    public static ConfigurableItem<Integer> isBindPhoneTipType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "发帖绑定手机提示(0为关, 1为跳过版本, 2为取消版本, 3为后置版本)";
            defaultConfig = 1;
        }
    };
    /**
     * Uses the same 0 to 3 mode scheme as isBindPhoneTipType, but it defaults to 0.
     */
    public static ConfigurableItem<Integer> QARealNameOptType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "非实名用户问答开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            defaultConfig = 0;
        }
    };


}
