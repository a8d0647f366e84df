/*
 * Combination push. parse reads the type, id, user id, name, text and time from a payload split on
 * "##". fillIntent asks CombinationIntentFactory for an intent keyed on whether cType is real.
 * EmMessageReceiver broadcasts this type instead of posting a notification. With no isOutOfDate
 * override the message never expires, and its switch is push_combination_on, default true.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.util.PushPreferences;
import com.elveza.android.push.logic.common.EventTracker;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.logic.eastmoney.helper.CombinationIntentFactory;

/**
 * 文件描述：组合消息类
 */
public class CombinationMessage extends EmPushMessage {

    /**
     * cType values read from field 1.
     */
    private static final int TYPE_VIRTUAL = 1;
    private static final int TYPE_REAL = 2;

    private int cType;
    private String cid;
    private String cUid;
    private String cName;
    private String content;

    public CombinationMessage() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String message) {
        try {
            // "#" is not a regex metacharacter, so this pattern needs no escape. Field 0 is
            // ignored, and seven fields are needed.
            String[] messages = message.split(this.divide());
            cType = Integer.parseInt(messages[1]);
            cid = messages[2];
            cUid = messages[3];
            cName = messages[4];
            content = messages[5];
            dataTime = messages[6];
            // The content also becomes msg, so getShowDetail and the "message" extra both show it.
            msg = content;

        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public String divide() {
        return "##";
    }

    @Override
    public Intent fillIntent(Context context) {
        boolean isCombinationReal = isRealCmb();
        // Only cType 2 maps to 1; type 1 and any other value map to 0.
        Intent intent = CombinationIntentFactory.createIntent(isCombinationReal ? 1 : 0, getCid());
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void logEvent(Context context) {
        // Logs under "ts.zuhe" with the combination id as the value.
        EventTracker.onEventWithValue(null, "ts.zuhe", cid);
    }

    @Override
    public boolean isSwitchOn(Context context) {
        SharedPreferences prefs = PushPreferences.getSharedPreferences("eastmoney", context, Context.MODE_PRIVATE);
        return prefs.getBoolean("push_combination_on", true);
    }

    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private boolean isVirtualCmb() {
        return cType == TYPE_VIRTUAL;
    }

    public boolean isRealCmb() {
        return cType == TYPE_REAL;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
