package com.elveza.android.push.bean;

/**
 * The account the push service logs in with: the user's ids and tokens and the device's client id.
 * PushHelper fills it from the current user; PushManager reads it when it starts the push service.
 */
public class PushAccount {

    private String cToken;
    private String uToken;
    private String uid;
    private String cid;
    private String clientId;
    private String userName;
    private String password;
    private boolean loggedIn;

    public void setCToken(String cToken) {
        this.cToken = cToken;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
