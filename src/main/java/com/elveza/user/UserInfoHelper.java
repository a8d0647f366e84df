package com.elveza.user;

import com.elveza.account.bean.User;

/**
 * Reads the ids of a signed-in user.
 */
public class UserInfoHelper {

    /** The user's id, or null when there is no user. */
    public static String getUserId(User user) {
        return user == null ? null : user.getUID();
    }
}
