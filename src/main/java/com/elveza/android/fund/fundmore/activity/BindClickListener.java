/*
 * Toggles the Weibo binding from one click and writes the activity's ssoHandler and accessToken
 * fields, so both outlive this click. refreshBindState is the step that brings the label in line
 * after an unbind or a completed sign-in.
 */
package com.elveza.android.fund.fundmore.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.share.WeiboShareManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The bind button of the Weibo account page: a bound account is unbound; otherwise a Weibo
 * sign-in starts, and its token binds the account. The label follows the bound state.
 */
class BindClickListener implements View.OnClickListener {
    private final FundWeiboManageActivity activity;

    BindClickListener(FundWeiboManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (WeiboShareManager.getInstance(activity).isBound()) {
            WeiboShareManager.getInstance(activity).unbind();
            // The return keeps an unbind from falling through into a new sign-in.
            activity.refreshBindState();
            return;
        }
        activity.ssoHandler = new SsoHandler(activity);
        activity.ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                activity.accessToken = Oauth2AccessToken.parseAccessToken(values);
                // A null or expired token binds nothing, yet the label is still refreshed below.
                if (activity.accessToken != null && activity.accessToken.isSessionValid()) {
                    FundApp.weiboUser.bindSinaWeibo(activity.accessToken.getToken(), 0, null);
                }
                activity.refreshBindState();
            }

            // Cancel and error leave the binding and the label as they were.
            @Override
            public void onCancel() {
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }
        });
    }
}
