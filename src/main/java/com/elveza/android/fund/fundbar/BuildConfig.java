package com.elveza.android.fund.fundbar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elveza.android.fund.fundbar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 50806;
  public static final String VERSION_NAME = "5.8.6";
}
