package com.elveza.android.gubainfo.handler;

import android.content.Context;

import com.elveza.android.push.interfaces.MessageHandler;
import com.elveza.android.push.logic.eastmoney.bean.GubaMessage;

/**
 * A guba push message (someone mentioned, answered or liked the user): opens the page the message
 * names, unless the user switched guba messages off.
 */
public class GubaMessageHandler implements MessageHandler<GubaMessage> {

    @Override
    public void handleMessage(Context context, GubaMessage message) {
        if (message == null || !message.isSwitchOn(context)) {
            return;
        }
        context.startActivity(message.fillIntent(context));
    }
}
