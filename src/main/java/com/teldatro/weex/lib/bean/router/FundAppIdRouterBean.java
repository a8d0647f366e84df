package com.teldatro.weex.lib.bean.router;

import java.util.HashMap;

/**
 * Parameters of the page's call to open another mini program by its id: the id, the page path,
 * the environment ("release", ...) and the values handed to the opened page.
 */
public class FundAppIdRouterBean {

    private String appId;

    private String url;

    private String envVersion;

    private HashMap<String, Object> params;

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public String getEnvVersion() {
        return envVersion;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
