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
    private int state;
    private String sharedDescribe;
    private int liveTicket;
    private int likeCount;
    private int liveTime;
    private String shareTitle;
    private String shareIntro;
    private String shareUrl;
    /** The room's ad picture, and the page a tap on it opens; none when empty. */
    private String opImgUrl;
    private String redirectUrl;
    /** Where a viewer plays the room from, and where its anchor pushes to. */
    private String flvDownstreamAddress;
    private String upstreamAddress;

    /** The replay (type 1) of a record, as its end page reads it. */
    public static Channel fromRecord(com.elveza.emlive.sdk.channel.model.RecordEntity record) {
        Channel channel = new Channel();
        channel.id = record.getId();
        channel.type = 1;
        channel.anchor = record.getAnchor();
        channel.viewerCount = record.getViewerCount();
        channel.sharedDescribe = record.getSharedDescribe();
        channel.shareTitle = record.getShareTitle();
        channel.shareIntro = record.getShareIntro();
        channel.shareUrl = record.getShareUrl();
        return channel;
    }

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

    /** 3 once the live has ended and its counts are final. */
    public int getState() {
        return state;
    }

    public String getSharedDescribe() {
        return sharedDescribe;
    }

    /** The tickets (gifts' worth) the host received in this live. */
    public int getLiveTicket() {
        return liveTicket;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /** How long the live ran, in seconds. */
    public int getLiveTime() {
        return liveTime;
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

    public String getOpImgUrl() {
        return opImgUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }

    public String getUpstreamAddress() {
        return upstreamAddress;
    }
}
