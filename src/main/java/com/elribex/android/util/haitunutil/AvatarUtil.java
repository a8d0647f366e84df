package com.elribex.android.util.haitunutil;

/**
 * Address of a user's avatar: a format with three %s; EnvironmentSwitch sets it for the chosen
 * environment.
 */
public class AvatarUtil {

    public static String urlFormat;

    /** The avatar of user uid at the given size (pixels, as text); null while no format is set. */
    public static String getAvatarUrl(String uid, String size) {
        return getAvatarUrl(uid, size, "");
    }

    /** The avatar of user uid at the given size, of the given picture version. */
    public static String getAvatarUrl(String uid, String size, String version) {
        return urlFormat == null ? null : String.format(urlFormat, uid, size, version == null ? "" : version);
    }
}
