package com.elveza.android.fund.share;

import android.content.Context;

import com.elveza.android.fund.FundApp;

/**
 * The Sina Weibo share account of the app: bound while FundApp's weibo user holds a Sina token.
 */
public class WeiboShareManager {
    private static final WeiboShareManager INSTANCE = new WeiboShareManager();

    public static WeiboShareManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isBound() {
        return FundApp.weiboUser.isSinaBind();
    }

    public void unbind() {
        FundApp.weiboUser.removeBindSina();
    }
}
