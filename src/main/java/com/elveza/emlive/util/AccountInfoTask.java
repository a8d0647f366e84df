package com.elveza.emlive.util;

import com.elveza.emlive.sdk.user.service.UserService;

/**
 * Fetches the signed-in user's info after a sign-in; the answer comes as a user event of type 1
 * (UserService), and the callback hears whether the request could be sent.
 */
public class AccountInfoTask {
    private final TaskCallback callback;

    public AccountInfoTask(TaskCallback callback) {
        this.callback = callback;
    }

    public void execute(String uid) {
        if (uid == null) {
            callback.onFailure();
            return;
        }
        new UserService().requestUserInfoById(uid);
        callback.onSuccess();
    }
}
