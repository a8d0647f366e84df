/*
 * Connects the account layer to the push service. createPushInfo turns a user into a push account
 * carrying tokens, ids and the device client id. registerUserListener watches account changes and
 * restarts or starts push for them. registerReceiver adds at most one shared network receiver,
 * which in turn calls createPushInfo on reconnect.
 */
package com.elveza.push;

import android.content.Context;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.observer.Observer2;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.bean.PushAccount;
import com.elveza.android.push.helper.AndroidUtils;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.util.AppContext;

/**
 * 推送相关
 */
public class PushHelper {

    /**
     * Held statically, so later registerReceiver calls see it and do not register a second one;
     * nothing here clears it.
     */
    private static PushConnectReceiver receiver;

    /**
     * A null user yields an account holding only the client id, with the logged-in flag left at
     * its default.
     */
    public static PushAccount createPushInfo(User accontInfo) {
        PushAccount pushInfo = new PushAccount();
        if (accontInfo != null) {
            pushInfo.setCToken(accontInfo.getCToken());
            pushInfo.setUToken(accontInfo.getUToken());
            pushInfo.setUid(accontInfo.getUID());
            pushInfo.setCid(accontInfo.getCID());
            // Logged in means the UID is non-empty, so a user object without a UID counts as
            // logged out.
            pushInfo.setLoggedIn(AndroidUtils.isNotEmpty(accontInfo.getUID()));
        }

        pushInfo.setClientId(PushDispatcher.getClientId(AppContext.getContext()));
        return pushInfo;
    }

    /**
     * 注册切换账户监听
     */
    public static void registerUserListener() {
        AccountManager.getInstance().addObserver(new Observer2() {
            // Last non-empty UID seen through onChange; an empty UID never overwrites it.
            private String uid;

            @Override
            public void onReceive(Object arg1) {
                handleUser((User) arg1);
            }

            @Override
            public void onChange(Object arg1) {
                saveUid((User) arg1);
            }

            //保存uid
            public void saveUid(User user) {
                if (AndroidUtils.isNotEmpty(user.getUID())) {
                    uid = user.getUID();
                }
            }

            public void handleUser(User user) {

                // A user with a UID restarts push with full account data. With no UID but an
                // earlier remembered one, push is started under that old UID marked logged out. If
                // no UID was ever remembered, nothing happens.
                if (AndroidUtils.isNotEmpty(user.getUID())) {
                    PushManager.restartPush(false, PushHelper.createPushInfo(user));
                } else if (uid != null) {
                    PushAccount pushInfo = new PushAccount();
                    pushInfo.setClientId(PushDispatcher.getClientId(AppContext.getContext()));
                    pushInfo.setUid(uid);
                    pushInfo.setLoggedIn(false);

                    PushManager.startPush(AppContext.getContext(), pushInfo);
                }
            }
        });//用户中心状态改变接口
    }

    public static void registerReceiver(Context context) {
        // All three checks must pass: not MiPush, app running, and no receiver yet.
        if (!PushDispatcher.isMiPush(context) && AndroidUtils.isAppRunning(context) && receiver == null) {
            receiver = new PushConnectReceiver();
            PushManager.registerNetworkReceiver(context, receiver);
        }
    }
}
