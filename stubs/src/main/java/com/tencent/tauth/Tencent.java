// Stand-in for com.tencent.tauth.Tencent of the QQ open SDK (not served by any registry): shares
// to QQ and Qzone. Without the SDK nothing is shared; each share ends in the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final com.tencent.connect.auth.QQToken token;

    private Tencent(String appId) {
        token = new com.tencent.connect.auth.QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Signs in through the QQ app; there is none here, so each sign-in ends in onError. */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ not available", null));
        }
    }

    public void logout(Context context) {
        token.setAccessToken(null);
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public com.tencent.connect.auth.QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ not available", null));
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ not available", null));
        }
    }

    /** A result of the QQ app; the stand-in never starts it, so there is none to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
