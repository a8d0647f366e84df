package com.teldatro.weex.lib.api.util;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

/**
 * Hooks of the weex debug analyzer for a page's lifecycle. The analyzer is not part of this build,
 * so every hook does nothing.
 */
public class WXAnalyzerDelegate {

    public WXAnalyzerDelegate(Context context) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onWeexRenderSuccess(WXSDKInstance instance) {
    }

    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }
}
