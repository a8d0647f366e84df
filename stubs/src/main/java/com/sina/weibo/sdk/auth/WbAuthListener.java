// Stand-in for com.sina.weibo.sdk.auth.WbAuthListener of the Weibo SDK (not served by any registry).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage message);
}
