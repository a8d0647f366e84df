package com.elveza.android.push.logic.common.xiaomi;

import android.content.Context;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Only onNotificationMessageClicked acts on a message, passing it to MiPushClickHandler after
 * logging. The other callbacks only log. Each calls toString on its message, so a null message
 * throws.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    public MiPushMessageReceiver() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.e("MiPush", "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i("MiPush", "onNotificationMessageClicked : " + message.toString());
        MiPushClickHandler.handleClick(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i("MiPush", "onNotificationMessageArrived : " + message.toString() );
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.i("MiPush", "onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.i("MiPush", "onReceiveRegisterResult is called. " + message.toString());
    }
}
