package com.elveza.emlive.sdk.user.model;

/**
 * The head of a user's card as a room already knows it (from a chat line): name, level, avatar and
 * its badge, drawn before the full card arrives.
 */
public class UserHeadInfo {
    private String nickName;
    private int level;
    private String avatarUrl;
    private int avatarLevel;

    public UserHeadInfo(String nickName, int level, String avatarUrl, int avatarLevel) {
        this.nickName = nickName;
        this.level = level;
        this.avatarUrl = avatarUrl;
        this.avatarLevel = avatarLevel;
    }

    /** The same head, given avatar first (as the gift rows and the danmaku give it). */
    public UserHeadInfo(String avatarUrl, int level, int avatarLevel, String nickName) {
        this(nickName, level, avatarUrl, avatarLevel);
    }

    public String getNickName() {
        return nickName;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAvatarLevel() {
        return avatarLevel;
    }
}
