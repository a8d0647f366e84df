package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

/**
 * A user as the live user lists give one: id, nickname, avatar and introduction.
 */
public class UserSimple implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String nickname;
    private String avatarUrl;
    private String intro;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIntro() {
        return intro;
    }
}
