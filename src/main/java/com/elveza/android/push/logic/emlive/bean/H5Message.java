/*
 * Web-page push that opens the H5 activity on the parsed URL with its title bar hidden. Like the
 * other system-type pushes, it is gated by the system setting.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;

/**
 * H5跳转
 */

public class H5Message extends LivePushMessage {

    public H5Message() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.H5Activity");
        Bundle bundle = new Bundle();
        // url is the fourth "--" field and is null when the push carried only three, so the url
        // extra can be null.
        bundle.putString("url", getUrl());
        intent.putExtras(bundle);
        intent.putExtra("isShowTitle", false);
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        //关闭系统消息时会影响H5消息的接练
        LiveSettingManager.init();
        LiveSettingData data = LiveSettingManager.getSetting("system");
        // A missing system setting means on.
        if(data == null){
            return true;
        }
        return data.isSwitchOn();
    }
}
