package com.elveza.emlive.sdk.channel.model;

import com.elveza.service.live.bean.Anchor;

import java.io.Serializable;

/**
 * One record of a live list (a live room or its replay): its id, its anchor, and the time it was
 * published, empty while it is not published.
 */
public class RecordEntity implements Serializable {
    private int id;
    private Anchor anchor;
    private String publishTimeStamp;

    public int getId() {
        return id;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public String getPublishTimeStamp() {
        return publishTimeStamp;
    }
}
