/*
 * Runs one self-stock sync after login. startSync creates a single EventBus-registered instance,
 * optionally shows a progress dialog on a given activity, and asks the self-stock API for the
 * stock configuration with the user's tokens. Replies arrive as SelfStockEvent and go to a
 * SelfStockSyncListener; on success it saves the default group ID, broadcasts a refresh and, when
 * the stored user level has expired, requests market-data permission, whose EventMessage reply is
 * judged by UserLevelManager.checkDkStatus. Each ending path in the listener and permission
 * callbacks calls release, which dismisses the dialog, unregisters from EventBus and clears the
 * static instance so a later startSync can run again.
 */
package com.elveza.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.elveza.account.api2.DkPowerApi;
import com.elveza.account.callback.StateListener;
import com.elveza.account.message.EventMessage;
import com.elveza.android.dialog.LoadingDialog;
import com.elveza.android.module.account.sdk.R;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.stock.selfstock.api.SelfStockApiClient;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.selfstock.sync.SelfStockSyncHandler;
import com.elveza.stock.selfstock.SelfStockSyncManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Desc：自选股同步检查工具
 */
public class SelfStockSyncHelper {

    /**
     * Log tag for the sync's progress messages.
     */
    private static final String TAG = "ObtainSelfStockAndPowerHelper";

    /**
     * Non-null only while a sync runs; startSync treats a non-null value as busy and returns.
     */
    private static volatile SelfStockSyncHelper instance;
    private boolean showProgress; //是否显示进度条
    private LoadingDialog progressDialog; //进度条
    /**
     * A weak reference, so the helper does not keep a closed activity alive; it stays null when no
     * activity is passed, which also turns off the dialog.
     */
    private WeakReference<Activity> activityRef;
    private SelfStockSyncListener selfStockListener = new SelfStockSyncListener();

    private SelfStockSyncHelper() {
        // Registering here means the instance receives every posted SelfStockEvent and
        // EventMessage until release unregisters it.
        EventBus.getDefault().register(this);
    }

    private static synchronized void createInstance() {
        instance = new SelfStockSyncHelper();
    }

    /**
     * A second call finds the instance null and returns. The dialog is dismissed before
     * activityRef is cleared because dismissDialog needs the activity to post to its UI thread.
     */
    public static synchronized void release(String logout) {
        if (instance == null) {
            return;
        }

        instance.dismissDialog();
        EventBus.getDefault().unregister(instance);
        instance.activityRef = null;
        instance.selfStockListener = null;
        instance = null;
    }

    /**
     * A sync runs only when logged in and no sync is active, and either relogin is true with no
     * stored group ID or relogin is false with one stored. Example: relogin false, group ID "G1",
     * logged in: every check passes and the query is sent; relogin true with "G1" returns at once.
     */
    public static synchronized void startSync(boolean relogin, boolean showProgress, Activity activity) {
        //非强制刷新自选股，本地已经有自选股ID，则不刷新
        String groupId = AccountManager.user.getStockGroupId();
        if (relogin && StringUtil.isNotEmpty(groupId)) {
            return;
        }

        //已经开始刷新自选股，则不刷新
        if (instance != null) {
            return;
        }

        //未登录，则不刷新
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (!relogin && StringUtil.isEmpty(groupId)) {
            return;
        }

        createInstance();
        if (instance == null) {
            return;
        }

        if (activity != null) {
            instance.activityRef = new WeakReference<Activity>(activity);
        }

        instance.showProgress = showProgress;

        // Without a CToken the query cannot be made, so the new instance is released straight
        // away.
        if (AccountManager.isLoggedIn() && StringUtil.isNotEmpty(AccountManager.user.getCToken())) {
            Logger2.log(TAG, "self stock Start obtainSelfStocks >>>>>>>");

            if (showProgress) {
                instance.showProgressDialog("同步自选股中,请稍候");
            }
            // The answer comes back later as a SelfStockEvent handled by onEvent, not as a return
            // value.
            SelfStockApiClient.getInstance().queryStockConfig(AccountManager.user.getCToken(), AccountManager.user.getUToken());
        } else {
            release("请先获取登录用户状态");
        }
    }

    /**
     * EventBus hands this every SelfStockEvent while registered; only arg2 values 900, 917, 914
     * and 923 reach the sync handler and the rest are ignored.
     */
    public void onEvent(SelfStockEvent event) {
        if (event == null) {
            return;
        }

        int arg2 = event.getArg2();
        switch (arg2) {
            case 900:
            case 917:
            case 914:
            case 923:
                SelfStockSyncHandler.dispatchResponse(event, selfStockListener);
                break;
        }
    }

    /**
     * If the dialog is already showing only its message changes; the reply arrives later as an
     * EventMessage.
     */
    public void syncPermission(String uid) {
        if (showProgress) {
            showProgressDialog("同步行情权限中,请稍候");
        }
        DkPowerApi api = DkPowerApi.getInstance();
        api.getDkPower(uid);
    }

    /***
     * 网络请求回来的结果
     */
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }

        // Any EventMessage received while registered is judged with isMainThread true, and both
        // callbacks end the sync.
        UserLevelManager.checkDkStatus(eventMessage, true, new StateListener() {

            @Override
            public void onRefresh() {
                release(null);
            }

            @Override
            public void onStateChanged(boolean isDismiss) {
                release(null);
            }
        });
    }

    /**
     * 显示进度条
     *
     * @param msg
     */
    protected void showProgressDialog(final String msg) {
        // Returns silently when there is no activity or it is finishing, so no dialog is tied to a
        // closed screen.
        if (activityRef == null) {
            return;
        }

        try {
            final Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Dialog work is posted to the activity's UI thread, so this may be called from any
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built once and reused; later calls only change the message.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(activity);
                        progressDialog.setStyle(0);
                        progressDialog.setTitle(ResStringUtil.getString(R.string.app_name));
                        progressDialog.setMessage(msg);
                        progressDialog.setIndeterminate(false);
                        // Not cancelable by touch, but the first back press (repeat count 0)
                        // dismisses it; onKey returns false so the key event still goes on to
                        // other handlers.
                        progressDialog.setCancelable(false);
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                                    progressDialog.dismiss();
                                }

                                return false;
                            }
                        });
                    }

                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(msg);
                    } else {
                        progressDialog.setMessage(msg);
                        progressDialog.show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    protected void dismissDialog() {
        if (progressDialog == null) {
            return;
        }

        // With no reachable activity there is nothing to post to, so the reference is just dropped
        // without cancelling.
        if (activityRef == null) {
            progressDialog = null;
            return;
        }

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            progressDialog = null;
            return;
        }

        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the field may change between
                    // posting and running.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    progressDialog = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /***
     * 自选股获取监听器
     */
    private class SelfStockSyncListener extends SelfStockSyncHandler {

        @Override
        public void onSyncFinished(boolean success) {
            if (success) {
                // Saving the default group ID here means a later startSync with relogin true finds
                // a group ID and returns early.
                AccountManager.refreshSelfStocks(true);
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));

                SelfStockSyncManager.startSync();
                SocketPermissionUtil.refresh();
                //获取行情权限
                if (UserLevelManager.isUserLevelExpired()) {
                    syncPermission(AccountManager.user.getUID());
                } else {
                    release(null);
                }
            } else {
                release("自选同步异常，请下次再试");
            }
        }
    }
}
