/*
 * Page list and global style for one appId; the two string getters serialize the list or the style
 * to JSON through JsonUtil.
 */
package com.teldatro.weex.lib.bean.db;

import com.teldatro.weex.lib.util.JsonUtil;

import java.util.List;

/**
 * 小程序页面信息
 */

public class MiniPagesEntity {

    private String appId;

    private List<PagesInfoBean> pages;

    private PagesStyleBean globalStyle;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<PagesInfoBean> getPages() {
        return pages;
    }

    public void setPages(List<PagesInfoBean> pages) {
        this.pages = pages;
    }

    public String getPagesString(){
        // The cast makes the call bind to the toJson overload that takes an Object.
        return JsonUtil.toJson((Object) pages);
    }

    public PagesStyleBean getGlobalStyle() {
        return globalStyle;
    }

    public void setGlobalStyle(PagesStyleBean globalStyle) {
        this.globalStyle = globalStyle;
    }

    public String getGlobalStyleString() {
        return JsonUtil.toJson(globalStyle);
    }
}
