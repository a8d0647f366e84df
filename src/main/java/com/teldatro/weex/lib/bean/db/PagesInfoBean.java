package com.teldatro.weex.lib.bean.db;

/**
 * 小程序单个页面: its path and its own style (MiniPagesEntity.pages, stored as JSON).
 */
public class PagesInfoBean {

    private String path;

    private PagesStyleBean style;

    public String getPath() {
        return path;
    }

    public PagesStyleBean getStyle() {
        return style;
    }
}
