/*
 * Gson maps a JSON object's List array of ChannelViewer entries and its OnlineNum count onto this
 * holder. The count is its own field and is never derived from the list's size.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImChannelViewers {

    @SerializedName("List")
    private List<ChannelViewer> list;

    @SerializedName("OnlineNum")
    private int onlineNum;

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public List<ChannelViewer> getList() {
        return list;
    }

    public void setList(List<ChannelViewer> list) {
        this.list = list;
    }
}
