package com.elribex.android.util.haitunutil;

/**
 * Address of a user's avatar: a format with three %s; EnvironmentSwitch sets it for the chosen
 * environment.
 */
public class AvatarUtil {

    public static String urlFormat;
}
