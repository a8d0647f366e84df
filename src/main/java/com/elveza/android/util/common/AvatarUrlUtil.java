package com.elveza.android.util.common;

/** The address an avatar is shown from. */
public class AvatarUrlUtil {

    /** The avatar's own address; "" when there is none, so it parses to an empty Uri. */
    public static String getAvatarUrl(String avatarUrl) {
        return avatarUrl == null ? "" : avatarUrl;
    }
}
