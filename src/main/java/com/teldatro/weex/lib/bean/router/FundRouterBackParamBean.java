package com.teldatro.weex.lib.bean.router;

import java.util.HashMap;

/**
 * Parameters of the page's call to go back: how many pages to close, and the values handed to
 * the page that shows again.
 */
public class FundRouterBackParamBean {

    private int delta;

    private HashMap<String, Object> params;

    public int getDelta() {
        return delta;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
