package com.elveza.android.im.bean;

/** What the IM server answers to an auth by cToken and uToken (JSON): IM token, IM user id, uid. */
public class AuthCUTokenData {
    private String token;
    private String imUserID;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getImUserID() {
        return imUserID;
    }

    public String getUid() {
        return uid;
    }
}
