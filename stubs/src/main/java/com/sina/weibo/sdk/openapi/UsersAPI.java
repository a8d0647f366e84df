// Stand-in for com.sina.weibo.sdk.openapi.UsersAPI of the old Weibo SDK (not served by any
// registry): reads a user's profile. There is no Weibo server here: each read ends as an exception.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(long uid, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("{\"error\":\"no weibo server\",\"error_code\":\"-1\"}"));
        }
    }
}
