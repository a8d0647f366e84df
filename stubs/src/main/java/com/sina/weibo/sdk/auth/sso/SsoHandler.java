// Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler of the Weibo SDK (not served by any registry):
// signs in through the Weibo app. There is no Weibo app here: each sign-in fails.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public SsoHandler(Activity activity, com.sina.weibo.sdk.auth.WeiboAuth auth) {
    }

    /** The old SDK's sign-in: without a Weibo app it ends as an exception to the listener. */
    public void authorize(com.sina.weibo.sdk.auth.WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new com.sina.weibo.sdk.exception.WeiboException("Weibo not installed"));
        }
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("Weibo not installed"));
        }
    }

    /** The Weibo app's result; the stand-in never starts it, so there is none to read. */
    public void authorizeCallBack(int requestCode, int resultCode, android.content.Intent data) {
    }
}
