package com.elveza.android.fund.share.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** A signed-in Weibo session: the app key and the token it runs on. */
public class WeiboSession {
    public final String appKey;
    public final Oauth2AccessToken token;

    public WeiboSession(Context context, String appKey, Oauth2AccessToken token) {
        this.appKey = appKey;
        this.token = token;
    }
}
