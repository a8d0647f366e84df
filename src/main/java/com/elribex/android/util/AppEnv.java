package com.elribex.android.util;

/**
 * How the live SDK runs: inside this app (embedded) rather than as an app of its own.
 */
public class AppEnv {

    public static boolean isStandalone() {
        return false;
    }
}
