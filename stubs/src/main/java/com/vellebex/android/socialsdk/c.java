// Stand-in for the social SDK's source names of a third-party sign-in (sent with it to the server).
package com.vellebex.android.socialsdk;

public class c {
    public static final String a = "weixin";
    public static final String c = "qq";
    public static final String d = "sina";
}
