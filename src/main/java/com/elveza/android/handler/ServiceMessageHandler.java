/*
 * Handles a service push message. If it parsed, the handler may log its event and then opens its
 * URL.
 */
package com.elveza.android.handler;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.bean.EmServiceMessage;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.interfaces.MessageHandler;
import com.elveza.android.util.UrlOpener;

public class ServiceMessageHandler implements MessageHandler {
    @Override
    public void handleMessage(Context context, IPushMessage msg) {
        EmServiceMessage message = (EmServiceMessage) msg;
        handleServiceMessage(context, message);
    }

    public void handleServiceMessage(Context context, EmServiceMessage msg) {
        if (msg.parseOk()) {
            String event = msg.getLogEvent();
            // Only subtype 2 with a non-empty event is logged. In the foreground every "ts."
            // becomes "ts.tck.", so "ts.abc" is logged as "ts.tck.abc".
            if (msg.getSubType() == 2 && !TextUtils.isEmpty(event)) {
                if (PushDispatcher.isAppInForeground(context)) {
                    event = event.replace("ts.", "ts.tck.");
                }
                EMLogEvent.w(null, event, "9", msg.getMsgId());
            }
            // The URL is opened for every parsed message, whatever its subtype; a message that
            // failed to parse does nothing.
            UrlOpener.open(context, msg.getUrl());
        }
    }
}
