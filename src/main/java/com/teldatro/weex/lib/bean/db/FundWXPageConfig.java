package com.teldatro.weex.lib.bean.db;

import java.util.List;

/**
 * 小程序页面配置: the pages and the global style of one mini program (from MiniPagesEntity),
 * looked up by appId in MiniProgramRegistry.
 */
public class FundWXPageConfig {

    private String appId;

    private List<PagesInfoBean> pages;

    private PagesStyleBean globalStyle;

    public FundWXPageConfig(String appId, List<PagesInfoBean> pages, PagesStyleBean globalStyle) {
        this.appId = appId;
        this.pages = pages;
        this.globalStyle = globalStyle;
    }

    public String getAppId() {
        return appId;
    }

    public List<PagesInfoBean> getPages() {
        return pages;
    }

    public PagesStyleBean getGlobalStyle() {
        return globalStyle;
    }
}
