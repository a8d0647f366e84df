package com.elveza.android.push.logic.emlive.sdk.model;

import java.io.Serializable;

/**
 * A user whose live broadcasts the signed-in user may be told about (the "User" of a UserSetting
 * in the push settings).
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
