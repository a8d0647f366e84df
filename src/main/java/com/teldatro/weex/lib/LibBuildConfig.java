/*
 * Compile-time constants for this library build: package id, release build type, empty flavor,
 * version code and name, the Weex version, and a false debug flag.
 */
package com.teldatro.weex.lib;

public final class LibBuildConfig {
  public static final String APPLICATION_ID = "com.teldatro.weex.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "0.3.8";
  public static final String WEEX_VERSION = "0.1.13";

  public static final boolean DEBUG = false;
}
