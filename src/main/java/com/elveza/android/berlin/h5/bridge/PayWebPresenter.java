/*
 * Registers a payment plugin with the H5 activity under the H5Marker bridge interface. Its
 * lifecycle overrides only pass through to BasePlugin, and its single helper formats a JavaScript
 * callback call as a string.
 */
package com.elveza.android.berlin.h5.bridge;

import android.content.Intent;

import com.elveza.android.berlin.h5.jsbridge.H5Marker;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.util.helper.DebugLog;

/**
 * Description 支付
 */

public class PayWebPresenter extends BasePlugin implements H5Marker {
    public static final String TAG = "PayWebPresenter";
    private String orderId, returnUrl;
    private String callbackName;

    public PayWebPresenter(H5ActivityView activityView) {
        super(activityView, H5Marker.class);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 封装成js函数字符串
     */
    private String buildJsCallback(String callbackName, String msg, String arg) {
        // Builds callbackName("msg" , "arg") with both values put inside double quotes exactly as
        // given; for example pay, ok, 1 gives pay("ok" , "1").
        StringBuilder sb = new StringBuilder();
        sb.append(callbackName);
        sb.append("(");
        sb.append("\"").append(msg).append("\"");//msg
        sb.append(" , ");
        sb.append("\"").append(arg).append("\"");//arg
        sb.append(")");

        String js = sb.toString();
        DebugLog.debug(TAG, "回调js函数：" + js);
        return js;
    }

}
