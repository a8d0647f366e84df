// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI of the WeChat open SDK (not served by any
// registry): the app's link to WeChat. The stand-in is never installed and registers nothing.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends a request to WeChat; false when it could not be sent. */
    boolean sendReq(com.tencent.mm.opensdk.modelbase.BaseReq req);

    /**
     * Reads WeChat's reply from the intent that opened the app's entry screen and hands it to the
     * handler; false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
