package com.elveza.android.im.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One private message read from its JSON form: what kind it is (500-503 logout notices, 901 the
 * remote log switch) and its content.
 */
public class DMMessage {
    @SerializedName("MsgID")
    private long msgId;
    @SerializedName("Content")
    private String content;
    @SerializedName("ContentType")
    private int contentType;

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }
}
