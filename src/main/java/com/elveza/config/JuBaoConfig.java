/*
 * Boolean switches for report entries, each false by default, so nothing shows and the new page
 * stays unused until configuration turns one on.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Report (complaint) entries: where they show and whether the new page is used.
 */
@ConfigDomain("举报配置")
public class JuBaoConfig {

    public static ConfigurableItem<Boolean> isShowCFHJuBao = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "财富号显示举报";
            defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isShowQueryPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "显示举报查询页";
            defaultConfig = false;
        }
    };

    /**
     * When true, the new report page is chosen over the existing one.
     */
    public static ConfigurableItem<Boolean> isNewPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "使用新举报页";
            defaultConfig = false;
        }
    };
}
