/*
 * Live-broadcast push that opens the live activity on the parsed channel with live type 1. Unlike
 * the base class, it is always allowed, whatever the following_live setting says.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

public class LiveMessage extends LivePushMessage {

    public LiveMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.LiveActivity");
        intent.putExtra("extra_live_type", 1);
        // channelId is 0 if the channel field was missing or not numeric.
        intent.putExtra("channel_id", channelId);
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return true;
    }
}
