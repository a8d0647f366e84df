package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;

/**
 * APP更新
 */
public class UpdateMessage extends LivePushMessage {

    public UpdateMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        // url is the fourth parsed field and may be null for shorter messages.
        intent.setClassName(context, "com.elveza.emlive.service.UpdateApkService");
        intent.putExtra("url", url);
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Gated by the "system" switch. A missing setting counts as on.
     */
    @Override
    public boolean isSwitchOn(Context context) {
        LiveSettingManager.init();
        LiveSettingData data = LiveSettingManager.getSetting("system");
        if(data == null){
            return true;
        }
        return data.isSwitchOn();
    }
}
