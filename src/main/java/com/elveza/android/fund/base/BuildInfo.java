/*
 * Fixed build constants for a release build with debugging off: application id, build type, an
 * empty flavor, version code and name, and two build-time stamps.
 */
package com.elveza.android.fund.base;

public final class BuildInfo {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.elveza.android.fund.base";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 50806;
	public static final String VERSION_NAME = "5.8.6";
	public static final String BUILD_TIME = "2019/04/17 18:02";
	public static final String BUILD_STAMP = "201904171802";
}
