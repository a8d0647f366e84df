package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/** One banner of the live list's header: its picture, the page it opens and that page's title. */
public class BannerItem implements Serializable {
    private String img_url;
    private String url;
    private String title;

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
