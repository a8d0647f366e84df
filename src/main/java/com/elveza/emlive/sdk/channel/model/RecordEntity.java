package com.elveza.emlive.sdk.channel.model;

import com.elveza.service.live.bean.Anchor;

import com.elveza.emlive.sdk.user.model.User;

import java.io.Serializable;
import java.util.List;

/**
 * One record of a live list (a live room or its replay): its id, its anchor, and the time it was
 * published, empty while it is not published.
 */
public class RecordEntity implements Serializable {
    private int id;
    private Anchor anchor;
    private String publishTimeStamp;
    private List<String> recordFileSet;
    private List<Integer> recordFileDuration;
    private int viewerCount;
    private List<User> topUsers;
    private String shareTitle;
    private String shareIntro;
    private String shareUrl;
    private String sharedDescribe;

    public int getId() {
        return id;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public String getPublishTimeStamp() {
        return publishTimeStamp;
    }

    /** The urls of the record's segments, in play order. */
    public List<String> getRecordFileSet() {
        return recordFileSet;
    }

    /** The length of each segment, one per url of getRecordFileSet. */
    public List<Integer> getRecordFileDuration() {
        return recordFileDuration;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public List<User> getTopUsers() {
        return topUsers;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSharedDescribe() {
        return sharedDescribe;
    }
}
