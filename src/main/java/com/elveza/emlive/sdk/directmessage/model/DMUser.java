package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.user.model.User;

import java.io.Serializable;

/**
 * The other side of a direct-message conversation: uid, nickname and avatar, its account type
 * (0 a user, 2 a special account) and whether its messages were read.
 */
public class DMUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String nickname;
    private String avatarUrl;
    private int accountType;
    private boolean readed;

    public DMUser(User user, int accountType) {
        if (user != null) {
            this.uid = user.getId();
            this.nickname = user.getNickname();
            this.avatarUrl = user.getAvatarUrl();
        }
        this.accountType = accountType;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAccountType() {
        return accountType;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}
