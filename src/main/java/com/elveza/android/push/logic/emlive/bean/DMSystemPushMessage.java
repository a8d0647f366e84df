/*
 * Direct-message push that opens the same screen as DMPushMessage. Unlike it, this one is dropped
 * when the system setting is off; a missing setting counts as on.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;

public class DMSystemPushMessage extends DMPushMessage {
    public DMSystemPushMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isSwitchOn(Context context) {
        //关闭系统消息后影响陌生用户私信的接练
        LiveSettingManager.init();
        LiveSettingData data = LiveSettingManager.getSetting("system");
        if (data == null) {
            return true;
        }
        return data.isSwitchOn();
    }
}
