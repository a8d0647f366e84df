package com.teldatro.weex.lib.bean.router;

/**
 * Parameters of the page's call to open another weex page: the page path with its query.
 */
public class FundRouterParamBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
