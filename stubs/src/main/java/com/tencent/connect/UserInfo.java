// Stand-in for com.tencent.connect.UserInfo of the QQ open SDK (not served by any registry): reads the
// signed-in QQ user's profile. Without the SDK there is none: each read ends in onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ not available", null));
        }
    }
}
