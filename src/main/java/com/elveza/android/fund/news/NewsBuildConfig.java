/*
 * Compile-time build constants for the news module: release build, debug off, application id,
 * empty flavor, version code and version name.
 */
package com.elveza.android.fund.news;

public final class NewsBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elveza.android.fund.news";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 50806;
    public static final String VERSION_NAME = "5.8.6";
}
