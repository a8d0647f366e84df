package com.elveza.android.fund.bean;

/**
 * One banner ad of the fund pages: its picture, what a tap opens (link type "1" a news article at
 * url, any other the ad page of adId).
 */
public class AdInfo {
    private String imageUrl;
    private String linkType;
    private String url;
    private String adId;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getUrl() {
        return url;
    }

    public String getAdId() {
        return adId;
    }
}
