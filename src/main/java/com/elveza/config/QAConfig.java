/*
 * Q&A settings: API and H5 base addresses, full endpoint URLs, three switches, and getters that
 * build H5 page addresses from qaHomeH5BaseUrl. Each getter reads the base item when called and
 * appends a fixed path that starts with "/". The base has no trailing slash, so the join gives one
 * separator. Several getters end in an open query parameter, such as "?qid=", and the caller
 * appends the id.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("问答相关配置")
public class QAConfig {
    /**
     * Ends in /QAListApi with no trailing slash. The test value uses a separate port from the H5
     * base.
     */
    public static ConfigurableItem<String> qaBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答首页数据接口相关基地址";
            defaultConfig = "https://emdcqa.stockapp.example/QAListApi";
            testConfig = "http://203.0.113.3:8018/QAListApi";
        }
    };

    /**
     * Must stay without a trailing slash, because every getter below appends a path that begins
     * with "/".
     */
    public static ConfigurableItem<String> qaHomeH5BaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答首页H5跳转基地址";
            defaultConfig = "https://emqah5.stockapp.example";
            testConfig = "http://203.0.113.3:8016";
        }
    };

    /**
     * In the default this sits on the same host as qaHomeH5BaseUrl. In the test value it sits on a
     * different port (8015 rather than 8016).
     */
    public static ConfigurableItem<String> addQuestionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答提问地址";
            defaultConfig = "https://emqah5.stockapp.example/api/QA/AddQuestion";
            testConfig = "http://203.0.113.3:8015/api/QA/AddQuestion";
        }
    };

    /** Like addQuestionUrl, a full URL; the question goes to one answerer. */
    public static ConfigurableItem<String> addPrivateQuestionUrl = new ConfigurableItem<String>() {
        // Unlike the other test URLs here, its test value is an HTTPS host name rather than a
        // numeric host with a port.
        @Override
        protected void define() {
            name = "问答定向提问地址";
            defaultConfig = "https://emqah5.stockapp.example/api/QA/AddPrivateQuestion";
            testConfig = "https://emqah5-test.stockapp.example/api/QA/AddPrivateQuestion";
        }
    };

    /**
     * Follows the same host pattern as addQuestionUrl in both the default and the test value.
     */
    public static ConfigurableItem<String> getMyAnswerTotalUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答他的回答数量地址";
            defaultConfig = "https://emqah5.stockapp.example/api/QA/GetMyAnswerTotal";
            testConfig = "http://203.0.113.3:8015/api/QA/GetMyAnswerTotal";
        }
    };

    /**
     * Points at the publishing page under the same /qajul/html/ path that the getters use.
     */
    public static ConfigurableItem<String> returnUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中ReturnUrl";
            defaultConfig = "https://emqah5.stockapp.example/qajul/html/publishing.html";
            testConfig = "http://203.0.113.3:8016/qajul/html/publishing.html";
        }
    };

    /**
     * Only the default carries "?noNav=1", so the test page is the same notice page without that
     * parameter.
     */
    public static ConfigurableItem<String> QAMessagePageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中QAMessagePageUrl";
            defaultConfig = "https://emqah5.stockapp.example/qajul/html/notice.html?noNav=1";
            testConfig = "http://203.0.113.3:8016/qajul/html/notice.html";
        }
    };

    /**
     * A full URL, stored directly rather than built from qaHomeH5BaseUrl as the getters do.
     */
    public static ConfigurableItem<String> QAListPageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中QAListPageUrl";
            defaultConfig = "https://emqah5.stockapp.example/qajul/html/his.html";
            testConfig = "http://203.0.113.3:8016/qajul/html/his.html";
        }
    };

    /**
     * True in both the default and the test value.
     */
    public static ConfigurableItem<Boolean> isContainReward = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "问答是否打开提问界面的悬赏按钮";
            defaultConfig = true;
            testConfig = true;
        }
    };

    /**
     * Only a default is given, on a host separate from the other Q&A addresses.
     */
    public static ConfigurableItem<String> qaURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答H5地址";
            defaultConfig = "http://qares.stockapp.example";
        }
    };

    /**
     * Off by default and on in the test value.
     */
    public static ConfigurableItem<Boolean> isQAOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用分答功能";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * Same pattern as isQAOn, but for the per-stock Q&A entry.
     */
    public static ConfigurableItem<Boolean> isQAStockOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股下分答功能";
            defaultConfig = false;
            testConfig = true;
        }
    };


    /**
     * Returns the same page as getQaHomeHotQuestionMoreUrl.
     */
    public static String getQaHomeQuestionCenterUrl() { return qaHomeH5BaseUrl.get() + "/qajul/html/question-center.html";}

    /**
     * The same notice page as QAMessagePageUrl, but without the noNav parameter.
     */
    public static String getQaHomeMyAnswerUrl() {
        return qaHomeH5BaseUrl.get() + "/qajul/html/notice.html";
    }

    public static String getQaHomeHotQuestionMoreUrl() { return qaHomeH5BaseUrl.get() +  "/qajul/html/question-center.html";}

    public static String getQaHomeBestAnswerMoreUrl() { return qaHomeH5BaseUrl.get() + "/qajul/html/fine.html";}

    /**
     * Ends in "?tagid=", so the caller appends a tag id. For example, tag 12 gives the base
     * followed by /qajul/html/zhuanti.html?tagid=12.
     */
    public static String getQaHomeZhuanTiUrl() { return qaHomeH5BaseUrl.get() + "/qajul/html/zhuanti.html?tagid=";}

    /**
     * Ends in "?qid=", so the question id is appended directly.
     */
    public static String getQaQuestionDetailUrl() { return qaHomeH5BaseUrl.get() + "/qajul/html/question-detail.html?qid=";}

    /**
     * Ends in "?aid=" awaiting the answer id; the caller then adds "&qid=" and the question id.
     */
    public static String getQaAnswerDetailUrl() { return qaHomeH5BaseUrl.get() + "/qajul/html/answer-detail.html?aid=";}

}
