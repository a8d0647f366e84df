package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

/**
 * A user in a host's contribution ranking, as the live service lists one: who gave (id, nickname,
 * avatar, identify 1 for a verified user, level) and how much (contribution, in the host's
 * tickets). noId is the rank the list shows, set by the page that shows it.
 */
public class UserContribution implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String nickname;
    private String avatarUrl;
    private int identify;
    private int level;
    private long contribution;
    private int noId;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public int getLevel() {
        return level;
    }

    public long getContribution() {
        return contribution;
    }

    public int getNoId() {
        return noId;
    }

    public void setNoId(int noId) {
        this.noId = noId;
    }
}
