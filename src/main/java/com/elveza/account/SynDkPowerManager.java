/*
 * Refreshes the user's market-data permission level. synDkPower sends a request for the current
 * UID and keeps its request ID; onEvent takes only the EventMessage whose what matches that ID and
 * passes it to UserLevelManager.checkDkStatus, which saves the new level. On a state change while
 * the user's permission status is not 3, it retries once after 5 seconds on the main looper;
 * otherwise it releases itself, unregistering from EventBus and clearing the singleton.
 */
package com.elveza.account;

import android.os.Handler;
import android.os.Looper;

import com.elveza.account.api2.DkPowerApi;
import com.elveza.account.callback.StateListener;
import com.elveza.account.message.EventMessage;
import com.elveza.android.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * Desc：行情权限刷新管理类
 */

public class SynDkPowerManager {

    private static final String TAG = "SynDkPowerManager";

    /**
     * Set only inside the retry runnable, so at most one retry is scheduled per instance.
     */
    private boolean retryScheduled;
    /**
     * Request ID of the latest permission request, compared against each reply's what value.
     */
    private int dkPermissionId;

    private static volatile SynDkPowerManager instance;

    public static SynDkPowerManager getInstance() {
        if (instance == null) {
            synchronized (SynDkPowerManager.class) {
                if (instance == null) {
                    instance = new SynDkPowerManager();
                }
            }
        }

        return instance;
    }

    private SynDkPowerManager() {
        EventBus.getDefault().register(this);
    }

    public void synDkPower() {
        String uid = AccountManager.user.getUID();

        if (StringUtil.isNotEmpty(uid)) {
            // Each call, the retry included, replaces the stored ID, so only the newest request's
            // reply is accepted.
            dkPermissionId = DkPowerApi.getInstance().getDkPower(uid).requestId;
        } else {
            release();
        }
    }

    /***
     * 网络请求回来的结果
     */
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }

        // Replies to other requests, such as those sent by SelfStockSyncHelper, are skipped here.
        if (eventMessage.getWhat() != dkPermissionId) {
            return;
        }

        UserLevelManager.checkDkStatus(eventMessage, true, new StateListener() {

            @Override
            public void onRefresh() {
                release();
            }

            @Override
            public void onStateChanged(boolean isDismiss) {
                // Example: first reply leaves status 0 and retryScheduled false, so a retry is
                // posted and the instance stays registered through the 5000 ms wait; the retry's
                // reply, still status 0, finds retryScheduled true and releases.
                if (!retryScheduled && AccountManager.user.mPermissionStatus != 3) {
                    //5s后尝试进行一次重试
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryScheduled = true;
                            synDkPower();
                        }
                    }, 5000);
                } else {
                    release();
                }
            }
        });
    }

    /**
     * Clearing the static field lets the next getInstance build and register a new manager.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        instance = null;
    }
}
