/*
 * Holds live-session data in one process-wide object: room, share and profile strings, ids, a
 * token, a mode and an active flag. Each field is a plain getter and setter with no checks, and
 * nothing is synchronized.
 */
package com.elveza.lkvideo.util;

public class LiveSession {
    /**
     * Created eagerly when the class initializes, so getInstance never returns null and always
     * returns the same object.
     */
    private static LiveSession instance = new LiveSession();
    /**
     * Stays false until setActive(true) is called.
     */
    private boolean active = false;
    /**
     * Starts at 0, and setMode stores any int without checking it against the STAGE constants.
     */
    private int mode;

    private String name;
    private String cover;
    private String roomId;
    private String shareUrl;
    private String nickname;
    private String avatar;
    private String roomTitle;

    /**
     * Plain strings held only in memory; they last as long as the process does.
     */
    private String anchorId;
    private String userId;
    private String token;

    /**
     * Seven consecutive values from 1 to 7; nothing in this class reads them.
     */
    public static final int STAGE_1 = 1;
    public static final int STAGE_2 = 2;
    public static final int STAGE_3 = 3;
    public static final int STAGE_4 = 4;
    public static final int STAGE_5 = 5;
    public static final int STAGE_6 = 6;
    public static final int STAGE_7 = 7;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public static LiveSession getInstance() {
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
