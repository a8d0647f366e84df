package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * A topic label a new room can go live under, with the share texts and link the release form
 * shares the room with.
 */
public class ChannelLabel implements Serializable {
    private String id;
    private String title;
    private String shared_url;
    private String share_title;
    private String share_intro;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShared_url() {
        return shared_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_intro() {
        return share_intro;
    }
}
