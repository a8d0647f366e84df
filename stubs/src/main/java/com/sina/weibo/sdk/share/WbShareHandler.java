// Stand-in for com.sina.weibo.sdk.share.WbShareHandler of the Weibo SDK (not served by any
// registry): reads the result the Weibo app sent back. The stand-in never starts the Weibo app,
// so a result it is handed is a failed share.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data != null && callback != null) {
            callback.onWbShareFail();
        }
    }
}
