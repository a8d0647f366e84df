package com.elveza.service.live.bean;

import com.elveza.emlive.sdk.user.model.User;

import java.io.Serializable;

/**
 * The host of a live channel: the name shown under the channel, and identify 1 for a verified
 * (VIP) host.
 */
public class Anchor implements Serializable {

    private String id;
    private String nickname;
    private int identify;
    private String avatarUrl;
    private String emid;
    private int ticket;
    private boolean isFollow;
    private User user;
    private int level;
    private int gender;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIdentify() {
        return identify;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEmid() {
        return emid;
    }

    /** The tickets (gifts' worth) the host has received. */
    public int getTicket() {
        return ticket;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    /** The host's full card, once fetched (null before). */
    public User getUser() {
        return user;
    }

    /** Takes the host's fresh card: its name, avatar, badge and whether it is followed. */
    public void updateFromUser(User user) {
        this.user = user;
        if (user == null) {
            return;
        }
        if (user.getNickname() != null) {
            nickname = user.getNickname();
        }
        if (user.getAvatarUrl() != null) {
            avatarUrl = user.getAvatarUrl();
        }
        identify = user.getIdentify();
        isFollow = user.isFollow();
    }

    public int getLevel() {
        return level;
    }

    /** 1 male, any other value female. */
    public int getGender() {
        return gender;
    }
}
