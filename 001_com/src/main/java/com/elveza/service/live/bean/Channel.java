package com.elveza.service.live.bean;

import java.io.Serializable;

/**
 * A live channel of the live list: type 0 is live now, any other type a coming show that starts
 * at liveStartTime; its cover picture, viewer count and host.
 */
public class Channel implements Serializable {

    private int id;
    private String name;
    private int type;
    private String liveStartTime;
    private int viewerCount;
    private String recordImgUrl;
    private Anchor anchor;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getRecordImgUrl() {
        return recordImgUrl;
    }

    public Anchor getAnchor() {
        return anchor;
    }
}
