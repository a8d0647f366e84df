/*
 * Carries one image that belongs to a news item, read from a JSON object whose keys are
 * capitalised forms of the field names. parse builds an instance from that object and keeps every
 * attribute as raw text, including Width and Height. Src is the only value it cleans up.
 * Everything else in the class is plain accessors.
 */
package com.elveza.android.fund.news.bean;

import org.json.JSONObject;

/**
 * 资讯图片
 */
public class NewsImage {
    /* 表id */
    private String id;
    /* 资讯id */
    private  String  infoId;
    /* 标签 */
    private  String  label;
    /* style属性 */
    private  String  style;
    /* border属性 */
    private  String  border;
    /* alt属性 */
    private  String  alt;
    /* src属性 */
    private  String  src;
    /* 宽度 */
    private  String  width;
    /* 高度 */
    private  String  height;
    /* Jquery属性 */
    private  String  jqueryValue;
    /* 链接 */
    private  String  link;
    /* 创建时间 */
    private  String  createTime;
    /* 修改时间 */
    private  String  updateTime;


    /**
     * Returns null for a null object. Each missing key yields an empty string rather than null, so
     * callers can test fields with isEmpty without checking for null first.
     */
    public static NewsImage parse(JSONObject o) {
        if(o == null){
            return null;
        }
        NewsImage newsImage = new NewsImage();
        newsImage.setId(o.optString("Id"));
        newsImage.setInfoId(o.optString("InfoId"));
        newsImage.setLabel(o.optString("Label"));
        newsImage.setStyle(o.optString("Style"));
        newsImage.setBorder(o.optString("Border"));
        newsImage.setAlt(o.optString("Alt"));
        newsImage.setSrc(o.optString("Src"));
        // Trims surrounding whitespace from the source value, so " img.png " is stored as
        // "img.png". The check keeps the trim from running on a null src.
        if (newsImage.getSrc() != null) {
            newsImage.setSrc(newsImage.getSrc().trim());
        }
        // Width and height stay as text: a value such as "300px" or "" is stored unchanged, and
        // any conversion to a number is left to the caller.
        newsImage.setWidth(o.optString("Width"));
        newsImage.setHeight(o.optString("Height"));
        newsImage.setJqueryValue(o.optString("JqueryValue"));
        newsImage.setLink(o.optString("Link"));
        newsImage.setCreateTime(o.optString("CreateTime"));
        newsImage.setUpdateTime(o.optString("UpdateTime"));
        return newsImage;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getInfoId() {
        return infoId;
    }
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getStyle() {
        return style;
    }
    public void setStyle(String style) {
        this.style = style;
    }
    public String getBorder() {
        return border;
    }
    public void setBorder(String border) {
        this.border = border;
    }
    public String getAlt() {
        return alt;
    }
    public void setAlt(String alt) {
        this.alt = alt;
    }
    public String getSrc() {
        return src;
    }
    public void setSrc(String src) {
        this.src = src;
    }
    public String getWidth() {
        return width;
    }
    public void setWidth(String width) {
        this.width = width;
    }
    public String getHeight() {
        return height;
    }
    public void setHeight(String height) {
        this.height = height;
    }
    public String getJqueryValue() {
        return jqueryValue;
    }
    public void setJqueryValue(String jqueryValue) {
        this.jqueryValue = jqueryValue;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
