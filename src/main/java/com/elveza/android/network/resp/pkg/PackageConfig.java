/*
 * Holds only the NONE constant and a logger created once at class load under TAG.
 */
package com.elveza.android.network.resp.pkg;

import com.elveza.android.util.helper.LogFactory;

/**
 * 5514协议的响应
 */
public class PackageConfig {
	public static final int NONE = -1;

	private static final String TAG = "RespPackage5514";

	private static final LogFactory.Logger logger = LogFactory
			.getLogger(TAG);

}
