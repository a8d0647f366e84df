/*
 * A plain holder for one banner's title, picture address and post id. The fields are public and
 * the getters and setters only read or write them, so a value set either way is the value read
 * either way; nothing here checks or converts it.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One banner of a guba's head view, filled from the server's rows by RespBannerList.
 */
public class BannerList implements Serializable {

    public String bannerTitile;
    public String bannerPicUrl;
    public String bannerPostId;

    public String getBannerTitile() {
        return bannerTitile;
    }

    public void setBannerTitile(String bannerTitile) {
        this.bannerTitile = bannerTitile;
    }

    public String getBannerPicUrl() {
        return bannerPicUrl;
    }

    public void setBannerPicUrl(String bannerPicUrl) {
        this.bannerPicUrl = bannerPicUrl;
    }

    public String getBannerPostId() {
        return bannerPostId;
    }

    public void setBannerPostId(String bannerPostId) {
        this.bannerPostId = bannerPostId;
    }
}
