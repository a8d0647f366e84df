package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A video of a post, as the post's video list carries it: its id, duration, size and state (a
 * number: whether it can be played yet).
 */
public class VideoInfo implements Serializable {
    private String id;
    private String duration;
    private String size;
    private String state;

    /** The video of the JSON object; an empty one for null. */
    public static VideoInfo parseData(JSONObject json) {
        VideoInfo info = new VideoInfo();
        if (json != null) {
            info.id = json.optString("id", null);
            info.duration = json.optString("duration", null);
            info.size = json.optString("size", null);
            info.state = json.optString("state", null);
        }
        return info;
    }

    public String getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getState() {
        return state;
    }
}
