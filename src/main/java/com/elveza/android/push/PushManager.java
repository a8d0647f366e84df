/*
 * Starts push delivery, registers the user with the push backend and wires up logging, system
 * broadcasts and message handlers. startPush first hands the account uid to PushClient. Its
 * callback later registers user details with PushSdkClient, but only while the app is running.
 * startPush then starts either the Xiaomi client or PushService, depending on
 * PushDispatcher.isMiPush. A logged-out account falls back to the device client key as both user
 * name and password.
 */
package com.elveza.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.elveza.android.push.bean.PushAccount;
import com.elveza.android.push.helper.AndroidUtils;
import com.elveza.android.push.helper.ClientIdentity;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.interfaces.MessageHandler;
import com.elveza.android.push.sdk.PushLogger;
import com.elveza.android.push.sdk.PushService;
import com.elveza.android.push.sdk.client.PushSdkClient;
import com.elveza.android.push.xiaomi.XiaomiPushClient;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.config.PushConfig;

public class PushManager {

    /**
     * 启动推送
     */
    public static void startPush(Context context, final PushAccount account) {
        // account must not be null, since its methods are called right away.
        String clientkey = "";
        String uid;
        if (account.isLogin()) {
            uid = account.getUid();
        } else {
            uid = "";
        }
        // The password is read before the fallback below, so registerUid receives the account uid,
        // or an empty uid when logged out, and never the client key.
        String password = account.getPassword();
        //uid 注册
        PushClient.getInstance().registerUid(uid, new PushClient.UidCallback() {
            @Override
            public void onUidReceived() {
                // Checked when the callback fires rather than at call time, so a callback that
                // arrives after the app stopped registers nothing.
                boolean running = AndroidUtils.isAppRunning(AppContext.getContext());
                if (!running) return;
                registerPushClient(account);
            }
        });
        // With an empty uid the client key is used as both uid and password for the connection.
        if (!AndroidUtils.isNotEmpty(uid)) {
            clientkey = ClientIdentity.getClientKey(context);
            uid = clientkey;
            password = clientkey;
        }
        Log.i("EmPushManager", (PushDispatcher.isMiPush(context) ? "xiaomi" : "example") + " start push service");
        if (PushDispatcher.isMiPush(context)) {
            XiaomiPushClient.register(context.getApplicationContext(), uid);
        } else {
            // Joins three parts with '|': uid 123, product version 5 and udid X give "123|5|X".
            String userName = uid + "|" + PushDispatcher.getProductVersion(context) + "|" + ThreadUtil.getUdid();
            Intent intent = new Intent(context, PushService.class);
            intent.putExtra("userName", userName);
            intent.putExtra("passWord", password);
            // hostAndPort.get() is called once for the host and once again for the port.
            intent.putExtra("pushHost", PushConfig.hostAndPort.get().host);
            intent.putExtra("pushPort", PushConfig.hostAndPort.get().port);
            PushDispatcher.startServiceSafely(context, intent);
        }
    }

    private static void registerPushClient(final PushAccount account) {
        String clientkey = ClientIdentity.getClientKey(AppContext.getContext());
        // The client key must contain at least one "__" separator, because the second segment is
        // read as the manufacturer: "a__b__c" gives "b".
        String[] clientkeyArray = clientkey.split("__");
        String manufacturer = clientkeyArray[1];
        // PushFlag.readFlags is keyed by the uid when logged in and by an empty string otherwise.
        String udid = ThreadUtil.getUdid();
        // 注册用户信息
        PushSdkClient.getInstance().registerUser(account.getUserName(), account.getUid(), manufacturer, udid, PushFlag.readFlags(account.isLogin() ? account.getUid() : ""));
    }

    /**
     * 初始化小米推送
     */
    public static void initXiaomiPush(Context context, String appId, String appKey) {
        // The SDK log callback is installed on every call, even when Xiaomi push is not chosen,
        // and sends SDK debug and error text to LogUtil under the tag "PushService".
        PushLogger.setLogCallback(new PushLogger.SdkLogCallback() {
            @Override
            public void onDebug(String s) {
                LogUtil.debug("PushService", s);
            }

            @Override
            public void onError(String s) {
                LogUtil.error("PushService", s);
            }
        });
        if (PushDispatcher.isMiPush(context)) {
            XiaomiPushClient.init(context, appId, appKey);
        }
    }

    /**
     * 注册网路广播监听
     */
    public static void registerNetworkReceiver(Context context, BroadcastReceiver receiver) {
        // Besides connectivity changes, the filter also admits media-mounted, power connect and
        // disconnect, and screen on and off broadcasts, so the receiver must handle all of these
        // actions.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        networkFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        networkFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        networkFilter.addAction(Intent.ACTION_SCREEN_ON);
        networkFilter.addAction(Intent.ACTION_SCREEN_OFF);
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the given context, so the caller must unregister it on that same context.
        context.registerReceiver(receiver, networkFilter);
    }

    public static void restartPush(final boolean isUserChanged,final PushAccount account) {
        // Runs the full startPush sequence again with the application context from AppContext.
        startPush(AppContext.getContext(), account);
    }

    public static <T extends IPushMessage> void registerMessageListener(Class<T> type, MessageHandler<T> handler) {
        // Handlers are keyed by message class in PushDispatcher.
        PushDispatcher.registerHandler(type, handler);
    }
}
