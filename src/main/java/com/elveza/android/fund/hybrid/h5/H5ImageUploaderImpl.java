/*
 * Concrete subclass of H5ImageUploader that only passes the bridge to it.
 */
package com.elveza.android.fund.hybrid.h5;

import com.elveza.android.fund.hybrid.bridge.JsBridgeHost;

public class H5ImageUploaderImpl extends H5ImageUploader {
	 public H5ImageUploaderImpl(JsBridgeHost bridge) {
		 super(bridge);
	 }
}
