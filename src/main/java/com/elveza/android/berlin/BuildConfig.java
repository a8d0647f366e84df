package com.elveza.android.berlin;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.elveza.android.berlin";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean EM_TESTING = false;
    public static final String EM_SDK_VERSION = "";
    public static final String EM_BUILD_TIME = "";
    public static final String EM_GIT_REVISION = "";
}
