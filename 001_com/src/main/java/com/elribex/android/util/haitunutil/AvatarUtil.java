package com.elribex.android.util.haitunutil;

/**
 * Address of a user's avatar: a format with three %s; EnvironmentSwitch sets it for the chosen
 * environment.
 */
public class AvatarUtil {

    public static String urlFormat;

    /** The avatar of user uid at the given size (pixels, as text); null while no format is set. */
    public static String getAvatarUrl(String uid, String size) {
        return urlFormat == null ? null : String.format(urlFormat, uid, size, "");
    }
}
