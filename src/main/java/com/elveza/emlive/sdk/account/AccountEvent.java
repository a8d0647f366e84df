package com.elveza.emlive.sdk.account;

/**
 * What the live account service posts on the event bus when a request ends. type: 2 password
 * login, 8 registration, 9 first sign-in of an authorised account (nickname and gender set),
 * 20 a verify image (data its bytes, token its token), 21 token login, 23 an avatar upload (an
 * UploadAvatarResponse); success: an answer came, which data holds (a LoginResponse for these types);
 * code 1 an answer came, -1 none came (message then says why).
 */
public class AccountEvent {
    public int requestId;
    public int type;
    public boolean success;
    public int code;
    public String message;
    public Object data;
    public Object param;
    /** The verify image's token (type 20). */
    public Object token;

    public AccountEvent setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public AccountEvent setEventId(int type) {
        this.type = type;
        return this;
    }

    public AccountEvent success() {
        this.success = true;
        return this;
    }

    public AccountEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public AccountEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public AccountEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public AccountEvent setToken(Object token) {
        this.token = token;
        return this;
    }

    public AccountEvent setParam(Object param) {
        this.param = param;
        return this;
    }
}
