package com.teldatro.weex.lib.bean.http;

import java.util.Map;

/**
 * A page's file download: the address and its headers.
 */
public class FundDownloadFileBean {

    private String url;

    private Map<String, String> header;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeader() {
        return header;
    }
}
