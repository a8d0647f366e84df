package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.selfstock.sync.SelfStockSyncHandler;

import de.greenrobot.event.c;

/**
 * Manager for synchronizing self stock groups with the server.
 */
public class SelfStockSyncManager {
    private static volatile SelfStockSyncManager instance;
    private int syncResultCode;
    RefreshCallback refreshCallback = new RefreshCallback();

    private SelfStockSyncManager() {
        // The manager is registered on the event bus for its lifetime. release unregisters it and
        // clears instance, so the next getInstance builds and registers a fresh one.
        c.a().a(this);
    }

    /**
     * Get instance of {@link SelfStockSyncManager}.
     *
     * @return {@link SelfStockSyncManager} instance
     */
    public static SelfStockSyncManager getInstance() {
        if (instance == null) {
            synchronized (SelfStockSyncManager.class) {
                if (instance == null) {
                    instance = new SelfStockSyncManager();
                }
            }
        }
        return instance;
    }

    public void syncSelfStocks() {
        // Get whether a user logins.
        boolean isLogin = AccountManager.isLogin();

        // If user logins and cToken is not empty, request self stock groups from server.
        if (isLogin && StringUtil.isNotBlank(AccountManager.accountInfo.getCToken())) {
            // The request code is kept so that only the response with this code is handled for
            // type 900.
            syncResultCode = SelfStockApi.getInstance().getGroupBeans(
                    AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken()).code;
        }
        // Otherwise releases this manager.
        else {
            // No request is made, and the manager unregisters straight away.
            release();
        }
    }

    public void onEvent(SelfStockEvent event) {
        if (event != null) {
            // Events of other types are accepted whatever their code, but only 900, 917, 914 and
            // 923 reach the handler.
            int eventType = event.getType();
            // Type 900 is only handled for the request started by this manager.
            if (900 != eventType || event.getCode() == syncResultCode) {

                if (eventType == 900
                        || eventType == 917
                        || eventType == 914
                        || eventType == 923) {

                    SelfStockSyncHandler.handleResult(event, refreshCallback);
                }
            }
        }
    }

    public void release() {
        c.a().d(this);

        instance = null;
        refreshCallback = null;
    }

    private class RefreshCallback extends SelfStockSyncHandler {

        @Override
        public void onCompleted(boolean success) {
            if (success) {
                // Refresh and start syncing the stock codes.
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));

                SelfStockSyncer.syncData();
            }

            // The manager is released on success and on failure alike, so every sync run uses a
            // new registered instance.
            release();
        }
    }
}
