package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A live room's top viewers, and how many there are. */
public class GetTopUserResponse extends Response {
    private List<ChannelViewer> data;

    @SerializedName("Count")
    private int count;

    public List<ChannelViewer> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }
}
