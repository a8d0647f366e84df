/*
 * Compile-time build constants for this module: release build type, debugging off, empty flavor,
 * plus the id and version values. Java inlines these constants into code that uses them.
 */
package com.elveza.android.fund.funduser;

public final class FundUserBuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.example.android.fund.funduser";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 50806;
	public static final String VERSION_NAME = "5.8.6";
}
