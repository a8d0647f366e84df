/*
 * Holds one topic record as Gson reads it from JSON, each field bound to its JSON key by
 * @SerializedName, with plain getters and setters over the fields. The class implements
 * Serializable, so a topic and its stock array can go through Java serialization as one object
 * graph, provided TopicStock is serializable too. The class has only the implicit no-argument
 * constructor, so Gson builds it that way and any key absent from the JSON leaves its field at the
 * Java default: 0, false or null.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Topic implements Serializable {

    @SerializedName(value = "htid")
    private int htid;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "squareImg")
    private String squareImg;
    @SerializedName(value = "nickname")
    private String nickname;
    @SerializedName(value = "desc")
    private String desc;
    @SerializedName(value = "postNumber")
    private int postNumber;
    @SerializedName(value = "clickNumber")
    private int clickNumber;
    @SerializedName(value = "has_collect")
    private boolean has_collect;
    /**
     * The JSON key is stock_list while the field is stockList; the annotation keeps parsing
     * working if the field is renamed, but changing the key string breaks it.
     */
    @SerializedName(value = "stock_list")
    private TopicStock[] stockList;

    public int getHtid() {
        return htid;
    }

    public void setHtid(int htid) {
        this.htid = htid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSquareImg() {
        return squareImg;
    }

    public void setSquareImg(String squareImg) {
        this.squareImg = squareImg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPostNumber() {
        return postNumber;
    }

    public void setPostNumber(int postNumber) {
        this.postNumber = postNumber;
    }

    public int getClickNumber() {
        return clickNumber;
    }

    public void setClickNumber(int clickNumber) {
        this.clickNumber = clickNumber;
    }

    /**
     * The getter name follows the underscored field name has_collect rather than the usual
     * isHasCollect form, so callers must use this exact spelling.
     */
    public boolean isHas_collect() {
        return has_collect;
    }

    public void setHas_collect(boolean has_collect) {
        this.has_collect = has_collect;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this topic's
     * contents.
     */
    public TopicStock[] getStockList() {
        return stockList;
    }

    public void setStockList(TopicStock[] stockList) {
        this.stockList = stockList;
    }
}
