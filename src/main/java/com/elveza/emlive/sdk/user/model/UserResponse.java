package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

/**
 * The reply to a user-info request: the user asked for.
 */
public class UserResponse extends Response {

    private User data;

    public User getData() {
        return data;
    }
}
