package com.elveza.android.util;

/**
 * The avatar address of a user.
 */
public class AvatarUrlHelper {

    public static String getAvatarUrl(String uid) {
        return AvatarUrlUtils.getAvatarUrlByUid(uid);
    }
}
