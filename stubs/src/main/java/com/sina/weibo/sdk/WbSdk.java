// Stand-in for com.sina.weibo.sdk.WbSdk of the Weibo SDK (not served by any registry): sets the SDK up
// for the app key; the stand-in has no Weibo app to link to, so it keeps nothing.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
    }
}
