package com.elveza.android.fund.fundmarket;

public final class BuildConfig {
  public static final boolean IS_DEBUG = false;
  public static final int    VERSION_CODE = 50806;
  public static final String VERSION_NAME = "5.8.6";
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.elveza.android.fund.fundmarket";
  public static final String FLAVOR = "";
}
