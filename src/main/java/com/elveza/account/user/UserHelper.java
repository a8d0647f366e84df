package com.elveza.account.user;

import com.elveza.account.AccountManager;

/**
 * Reads the signed-in user's fields for callers outside the account package.
 */
public class UserHelper {

    /**
     * @return the signed-in user's uid, or an empty/null uid when nobody is signed in
     */
    public static String getUid() {
        return AccountManager.user.getUID();
    }
}
