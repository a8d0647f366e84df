package com.elveza.android.fund.network.bean;

import android.graphics.Bitmap;

/**
 * One of the other apps that the "more apps" list offers, as the app config lists it (part, state,
 * ctime, pic, url1, url2, app_tg, desc), with its place in the list and its picture once loaded. url1
 * is the download address and url2 the app's package name; pic names the picture file.
 */
public class PackageMoreApps {
    private String part = "";
    private String state = "";
    private String ctime = "";
    private String pic = "";
    private String url1 = "";
    private String url2 = "";
    private String app_tg = "";
    private String desc = "";
    private int order;
    private Bitmap img;

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getApp_tg() {
        return app_tg;
    }

    public void setApp_tg(String app_tg) {
        this.app_tg = app_tg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
