// Stand-in for com.sina.weibo.sdk.auth.Oauth2AccessToken of the Weibo SDK (not served by any
// registry): the token a Weibo sign-in gives; valid while it holds a token.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    /** The old SDK's token from a sign-in result bundle (uid, access_token). */
    public static Oauth2AccessToken parseAccessToken(android.os.Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.uid = values.getString("uid", "");
            t.token = values.getString("access_token", "");
        }
        return t;
    }
}
