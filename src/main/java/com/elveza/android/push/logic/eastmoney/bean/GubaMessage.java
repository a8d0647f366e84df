/*
 * Guba push. parse builds the text from a label and two content fields of a payload split on "||",
 * and fillIntent opens gubaAtMeActivity on an index chosen by type. isSwitchOn reads
 * notification_gubamessage_status. The class keeps the base isOutOfDate, so the message never
 * expires.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.util.PushPreferences;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;

/**
 * 股吧消息类
 */
public class GubaMessage extends EmPushMessage {

    private String type;

    private static final String gubaAtMeActivity = "com.elveza.android.gubainfo.activity.AtMeActivity";

    public GubaMessage() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String message) {
        try {
            String[] messages = message.split(this.divide());
            // type comes from field 2, while the label code comes from field 3, so the two can
            // differ. Seven fields are needed.
            type = messages[2];
            String gubaType = getGubaTypeChar(messages[3]);
            // Field 6, then the label, then field 5: with field 3 "2", field 5 "hi" and field 6
            // "A", msg is "A评论你：hi".
            msg = messages[6] + gubaType + messages[5];
            dataTime = messages[4];
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String divide() {
        return "\\|\\|";
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent gubaIntent = new Intent();
        gubaIntent.setClassName(context, gubaAtMeActivity);
        // Type "2" gives index 1; any other value, including null, gives 0.
        gubaIntent.putExtra("index", "2".equals(getType()) ? 1 : 0);
        gubaIntent.putExtra("message", getMsg());
        gubaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return gubaIntent;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        SharedPreferences prefs = PushPreferences.getSharedPreferences("eastmoney", context, Context.MODE_PRIVATE);
        return prefs.getBoolean("notification_gubamessage_status", true);
    }

    private String getGubaTypeChar(String type) {
        // Codes other than "1" to "3" give an empty label, so msg is just field 6 followed by
        // field 5.
        String gubaTypeChar = "";
        if ("1".equals(type)) {
            gubaTypeChar = "提到你：";
        } else if ("2".equals(type)) {
            gubaTypeChar = "评论你：";
        } else if ("3".equals(type)) {
            gubaTypeChar = "赞了你：";
        }
        return gubaTypeChar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
