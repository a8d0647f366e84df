/*
 * Declares news endpoints as ConfigurableItem fields, plus one plain share-image URL. Several
 * entries repeat the same host. baseNewsURL is a prefix of both content URLs, so a host change has
 * to be made in each literal separately.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("资讯-新闻资讯配置")
public class NewsConfig {

    public static ConfigurableItem<String> baseNewsURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "新闻资讯基地址";
            defaultConfig = "news-api.example/kuaixun/v2";
        }
    };

    public static ConfigurableItem<String> newsContentURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "资讯正文URL";
            defaultConfig = "news-api.example/kuaixun/v2/api/content";
        }
    };

    /**
     * Its default is identical to newsContentURL, so as defined the backup and the primary point
     * to the same address.
     */
    public static ConfigurableItem<String> newsContentBackupURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "资讯备份的URL";
            defaultConfig = "news-api.example/kuaixun/v2/api/content";
        }
    };

    /**
     * The default includes https, but the test value is only host and port with no scheme.
     * newsTabSelfURL repeats both values.
     */
    public static ConfigurableItem<String> newsDetailSimilar = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "资讯正文相关新闻";
            defaultConfig = "https://news-app.example";
            testConfig = "203.0.113.10:8029";
        }
    };

    public static ConfigurableItem<String> newsTabSelfURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "资讯自选列表的URL";
            defaultConfig = "https://news-app.example";
            testConfig = "203.0.113.10:8029";
        }
    };

    public static ConfigurableItem<String> newsColumnURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯栏目同步";
            defaultConfig = "storage.example/Api";
            testConfig = "203.0.113.30/Api";
        }
    };


    /**
     * A plain mutable static rather than a ConfigurableItem, so it has no label and no test value.
     */
    public static String URL_NEWS_SHARE_IMAGE = "http://news-api.example/weixin-share.png";

}
