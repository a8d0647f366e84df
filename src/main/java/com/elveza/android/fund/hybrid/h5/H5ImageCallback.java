package com.elveza.android.fund.hybrid.h5;

import com.elveza.android.fund.hybrid.bridge.JsBridgeHost;
import com.elveza.android.fund.util.CommonUtils;

/**
 * Image upload callback handler.
 * uploadImage() invokes the JS callback with base64 image data.
 */
public class H5ImageCallback extends H5ImageUploader {
	public H5ImageCallback(JsBridgeHost jsBridge) {
		super(jsBridge);
	}

	@Override
	public void uploadImage() {
		String base64 = CommonUtils.bitmapToBase64(bitmap);
		String callbackScript = callbackMethodName + "('" + base64 + "')";
		if (jsBridge != null) {
			jsBridge.executeJs(callbackScript);
		}
	}
}
