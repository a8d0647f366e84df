package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * A link of an article body, which the body names by its position ("<!--Link#n-->"): its text,
 * its CSS class, and its addresses for the app, the mobile web and the web.
 */
public class Link implements Serializable {

    private String text;
    private String classs;
    private String url_android;
    private String url_m;
    private String url_w;

    public String getText() {
        return text;
    }

    public String getClasss() {
        return classs;
    }

    public String getUrl_android() {
        return url_android;
    }

    public String getUrl_m() {
        return url_m;
    }

    public String getUrl_w() {
        return url_w;
    }
}
