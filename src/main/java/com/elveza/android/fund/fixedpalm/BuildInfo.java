/*
 * Compile-time constants for this release build: the application id, the build type, the debug
 * flag (off), an empty flavor, and the numeric and display version.
 */
package com.elveza.android.fund.fixedpalm;

public final class BuildInfo {
    public static final String applicationId = "com.elveza.android.fund.fixedpalm";
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final String flavor = "";
    public static final int versionCode = 50806;
    public static final String versionName = "5.8.6";
}
