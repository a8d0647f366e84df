/*
 * Direct-message push that opens the post activity for the user in target_id. It is always
 * allowed, unlike the setting-gated live pushes.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

public class DMPushMessage extends LivePushMessage {

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_MSG = "message";

    public DMPushMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.DirectMsgPostActivity");
        // target_id is the fifth "--" field and stays null when the push had fewer fields.
        intent.putExtra(EXTRA_UID, target_id);
        intent.putExtra(EXTRA_MSG, msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        //私信始终是开启状态的
        return true;
    }
}
