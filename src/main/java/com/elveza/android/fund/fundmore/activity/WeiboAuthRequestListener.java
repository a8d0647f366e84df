package com.elveza.android.fund.fundmore.activity;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.share.WeiboUserInfo;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Answer to the Weibo user-info request of the Weibo account page: the screen name goes to the
 * bound Sina account.
 */
class WeiboAuthRequestListener implements RequestListener {
    private final FundWeiboManageActivity activity;

    WeiboAuthRequestListener(FundWeiboManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        FundApp.weiboUser.sina_name = WeiboUserInfo.parseScreenName(response);
        activity.refreshBindState();
    }

    @Override
    public void onWeiboException(WeiboException e) {
    }
}
