/*
 * Refreshes the signed-in account's data by an automatic login with the stored CToken and UToken.
 * getInstance lazily builds a double-checked singleton that registers with EventBus;
 * synAccountData sends the request, and an ActionMessage reply with arg2 1007 or 1008 goes to
 * AccountEventHandler, whose callbacks all call release. release unregisters and clears the
 * instance, so the next getInstance builds a fresh, registered one. Missing tokens release at once
 * without a request.
 */
package com.elveza.account;

import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;

import de.greenrobot.event.EventBus;

/**
 * 用户信息同步manager，单例
 */
public class SynAccountManager {

    private static final String TAG = "SynAccountManager";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SynAccountManager instance;

    public static SynAccountManager getInstance() {
        if (instance == null) {
            synchronized (SynAccountManager.class) {
                if (instance == null) {
                    instance = new SynAccountManager();
                }
            }
        }
        return instance;
    }

    private SynAccountManager() {
        // Registering in the constructor ties each instance's lifetime on EventBus to the span
        // between creation and release.
        EventBus.getDefault().register(this);
    }

    public void synAccountData() {
        String cToken = AccountManager.user.getCToken();
        String uToken = AccountManager.user.getUToken();

        // Both tokens must be non-empty; if either is missing nothing is sent.
        if (StringUtil.isNotEmpty(cToken) && StringUtil.isNotEmpty(uToken)) {
            Logger2.log(TAG, "synAccountData uid=" + AccountManager.user.getUID());
            AccountLoginApi.getInstance().autoLoginByCToken(AccountManager.user.getUID(), cToken, uToken);
        } else {
            release();
        }
    }

    public void onEvent(ActionMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }

        int arg2 = eventMessage.getArg2();

        // Other arg2 values are ignored, and the instance stays registered waiting for a matching
        // reply.
        switch (arg2) {
            case 1007:
            case 1008:
                AccountEventHandler.handleEvent(eventMessage, new LoginListener() {
                    @Override
                    public void onNetworkError() {
                        release();
                    }

                    @Override
                    public void onFinish() {
                        release();
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        release();
                    }
                });

                break;
        }
    }

    /**
     * After this a held reference no longer receives replies; callers must go through getInstance
     * again for a registered instance.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        instance = null;
    }
}
