package com.elveza.emlive.sdk.im.model;


/** What an auth by the user's tokens gives: the IM token, the IM user id and the user. */
public class IMAuthUserResult {
    private String token;
    private String imUserID;
    private IntegratedUser integratedUser;

    public String getToken() {
        return token;
    }

    public String getImUserID() {
        return imUserID;
    }

    public IntegratedUser getIntegratedUser() {
        return integratedUser;
    }
}
