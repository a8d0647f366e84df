package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.presenter.LifecyclePresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.view.contract.SplashView;

/**
 * The direct messages of the signed-in user; and the splash page's setup, which is done once they
 * are started (the page tells it when the user is signed in), heard by the page on the main thread
 * while the page lives.
 */
public class MessagePresenter implements LifecyclePresenter {

    private SplashView view;

    public MessagePresenter(SplashView view) {
        this.view = view;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void startSetup() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onSetupComplete();
                }
            }
        });
    }

    /** Starts the direct messages over for the account now signed in. */
    public static void reset() {
        DirectMessageManager.init(AccountManager.getAccount2().getUid());
    }

    /** Starts the IM session of the signed-in account, as a sign-in does; nothing without one. */
    public static void initIm() {
        com.elveza.emlive.view.activity.LoginBaseActivity.isSpecialPage();
    }
}
