/*
 * Routes mini-program link requests to native pages through LinkRouter, with a separate path for
 * login. navigateToApp and redirectToApp both store the listener, send any URL containing "login"
 * to handleLogin, and otherwise build a FundHomeMoreLinkItem from the link type and URL.
 * navigateToApp can close the Weex page before opening the link, while redirectToApp always
 * finishes it after opening. handleLogin either replies at once with the user's data or starts a
 * login flow, leaving the reply to a later notifySuccess or notifyFail call.
 */
package com.elveza.android.fund.hybrid.miniprogram.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.teldatro.weex.lib.bean.router.FundLinkToBean;
import com.teldatro.weex.lib.bean.user.FundUserInfoBean;
import com.teldatro.weex.lib.extend.router.IFundRouterAdapter;

import java.util.HashMap;

/**
 * Singleton that sends mini-program link requests to native pages. It keeps the listener of the
 * latest navigateToApp or redirectToApp call for later notifySuccess or notifyFail.
 */
public class JsCallbackManager implements IFundRouterAdapter {
    @SuppressLint("StaticFieldLeak")
    private static JsCallbackManager instance;

    /**
     * Overwritten by every navigate or redirect call, so a pending request that has not yet been
     * answered loses its listener.
     */
    private LinkToListener listener;

    public static JsCallbackManager getInstance() {
        if (instance == null) {
            instance = new JsCallbackManager();
        }
        return instance;
    }

    @Override
    public void navigateToApp(Context context, FundLinkToBean linkTo, LinkToListener listener) {
        int linkType = linkTo.getType();
        String url = linkTo.getUrl();
        boolean isCloseClient = linkTo.isCloseMp();
        this.listener = listener;
        // Any URL with "login" anywhere in it takes the login path, and the link type and close
        // flag are then not used.
        if (url.contains("login")) {
            handleLogin(context, url);
            return;
        }
        FundHomeMoreLinkItem item = new FundHomeMoreLinkItem();
        item.setLinkType(linkType);
        item.setLinkTo(url);
        item.setCloseWeex(isCloseClient);
        // For link type 0 the URL must be a decimal number used as the ad id: "1024" gives ad id
        // 1024, while other text makes parseLong throw NumberFormatException.
        if (linkType == 0) {
            item.setAdId(Long.parseLong(url));
        }
        if (item.isCloseWeex()) {
            // When closing, the Weex activity is finished first and the link opens from whichever
            // activity is then at the top of the back stack; if none is found, nothing opens.
            ActivityBackStack.goBackAndFinish((FundWeexActivity) context, true);// 需要关闭当前Activity
            Activity topActivity = ActivityBackStack.findTopActivity();
            if (topActivity != null) {
                LinkRouter.open(topActivity, item);
            }
        } else {
            LinkRouter.open(context, item);
        }
    }

    private void handleLogin(Context context, String url) {
        try {
            FundWeexActivity activity = (FundWeexActivity) context;
            // Returns without notifying the listener when the activity is unavailable.
            if (ActivityUtil.isActivityUnavailable(activity)) {
                return;
            }
            // A logged-in user gets an immediate success reply carrying the user info map.
            if (AccountManager.getInstance().hasLogined(activity)) {
                FundUserInfoBean userInfoBean = WeexUserInfoAdapter.getInstance().getUserInfo();
                getInstance().notifySuccess(userInfoBean.createDataMap());
            } else {
                // Otherwise a back-stack record is pushed first and login starts for a result with
                // request code 10002 and the fromAd flag set.
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromAd", true);
                prepareBackStack();
                NavigationHelper.startActivityForResultChecked(activity, activity.getClass().getName(), bundle, 10002);
            }
        } catch (Exception e) {
            // Any exception here, including a failed cast when the context is not a
            // FundWeexActivity, is reported to the listener as a failure message.
            if (listener != null) {
                listener.onLinkToFail("登录出错");
            }
        }
    }

    //在ActivityBackStack里压入指定的回退activity
    public void prepareBackStack() {
        Bundle bundle = new Bundle();
        // The class name is a string literal, so it must be updated by hand if FundWeexActivity is
        // renamed or moved.
        bundle.putString("back2", "com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity");
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void redirectToApp(Context context, FundLinkToBean linkTo, LinkToListener listener) {
        int linkType = linkTo.getType();
        String url = linkTo.getUrl();
        this.listener = listener;

        if (url.contains("login")) {
            handleLogin(context, url);
            return;
        }
        // Unlike navigateToApp, no close flag or ad id is set on the item.
        FundHomeMoreLinkItem item = new FundHomeMoreLinkItem();
        item.setLinkType(linkType);
        item.setLinkTo(url);
        // The link opens from the Weex activity before that activity is finished; the cast
        // requires context to be a FundWeexActivity.
        LinkRouter.open(context, item);
        ((FundWeexActivity) context).finish();
    }

    /**
     * Both notify methods do nothing without a listener and do not clear it, so a second notify
     * reaches the same listener again.
     */
    public void notifySuccess(HashMap map) {
        if (listener != null) {
            listener.onLinkToSuccess(map);
        }
    }

    public void notifyFail(String msg) {
        if (listener != null) {
            listener.onLinkToFail(msg);
        }
    }


}
