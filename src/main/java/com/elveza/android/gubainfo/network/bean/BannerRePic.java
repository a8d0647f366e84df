package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture of the guba banner carousel: its image address and title.
 */
public class BannerRePic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String banner_pic_url;
    private String banner_title;

    /** A null object gives an empty picture. */
    public BannerRePic parseData(JSONObject jsonObject) {
        BannerRePic pic = new BannerRePic();
        if (jsonObject != null) {
            pic.banner_pic_url = jsonObject.optString("banner_pic_url");
            pic.banner_title = jsonObject.optString("banner_title");
        }
        return pic;
    }

    public String getBanner_pic_url() {
        return banner_pic_url;
    }

    public String getBanner_title() {
        return banner_title;
    }
}
