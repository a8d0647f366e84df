/*
 * Live-room activity push. Like LiveMessage, it opens the live activity on the parsed channel.
 * Unlike it, it is shown only while the system setting allows, rather than the following_live
 * setting the base class checks.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;

/**
 * 直播间活动
 */
public class ChannelLiveMessage extends LivePushMessage {

    public ChannelLiveMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.LiveActivity");
        intent.putExtra("extra_live_type", 1);
        // channelId is 0 when the second field was empty or not a number.
        intent.putExtra("channel_id", channelId);
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        LiveSettingManager.init();
        LiveSettingData data = LiveSettingManager.getSetting("system");
        // No stored system setting counts as on.
        if(data == null){
            return true;
        }
        return data.isSwitchOn();
    }
}
