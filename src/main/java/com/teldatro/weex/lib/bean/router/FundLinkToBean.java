package com.teldatro.weex.lib.bean.router;

/**
 * 跳转原生页面的链接: the link type and url a page asks the host to open, and whether the mini
 * program closes after it (read from the page's JSON).
 */
public class FundLinkToBean {

    private int type;

    private String url;

    private boolean closeMp;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCloseMp() {
        return closeMp;
    }
}
