package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.Response;

/** The IM server's reply to an auth by the user's tokens. */
public class IMAuthUserResponse extends Response {
    private IMAuthUserResult data;

    public IMAuthUserResult getData() {
        return data;
    }
}
