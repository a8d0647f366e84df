package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/** The guba write server (share, repost, appeal) of ArticleWriteApi. */
@ConfigDomain("股吧互动配置")
public class GuBaInteractConfig {
    public static ConfigurableItem<String> baseURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "股吧互动基地址";
            // Like GubaConfig.baseUrl this value has no scheme; ArticleWriteApi adds http://.
            defaultConfig = "forum-write.example";
            testConfig = "forum-write-test.example";
        }
    };
}
