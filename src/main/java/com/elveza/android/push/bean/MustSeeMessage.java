/*
 * Push message whose content is three '~~'-separated fields: type, message text and date-time. It
 * is enabled by a stored switch that defaults to on and is logged under a fixed event id.
 */
package com.elveza.android.push.bean;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.EventTracker;
import com.elveza.android.push.logic.common.util.PushPreferences;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.logic.eastmoney.bean.EmPushMessage;

public class MustSeeMessage extends EmPushMessage{

    String type;
    String dateTime;

    public MustSeeMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String messageContent) {
        try {
            // split takes a regex, and '~~' has no special characters; fewer than three parts or
            // null content throw, are caught and set isOk false, and fields assigned before the
            // failure keep their values.
            final String[] contentArray = messageContent.split(divide());
            type = contentArray[0];
            msg = contentArray[1];
            dateTime = contentArray[2];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }


    @Override
    public String divide() {
        return "~~";
    }


    @Override
    public boolean isSwitchOn(Context context) {
        return PushPreferences.getSharedPreferences("eastmoney", context, Context.MODE_PRIVATE).getBoolean("push_must_see", true);
    }


    @Override
    public void logEvent(Context context) {
        EventTracker.onEvent(context, "ts.jrbk");
    }
}
