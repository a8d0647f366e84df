/*
 * Turns raw push payloads into notifications or broadcasts, and handles taps on them.
 * onMessageArrived parses the string with the PushMessageParser singleton and keeps a message only
 * if it parsed, is current and its switch is on. MessageCollector may then take the message;
 * otherwise price-tip text is saved and either EmNotification or a PushDispatcher broadcast
 * carries it on. onNotificationClicked dispatches the tapped message and records its event, then
 * starts EventTracker when PushPreferences reports it not started.
 */
package com.elveza.android.push.logic.common;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.logic.common.util.PushPreferences;
import com.elveza.android.push.logic.eastmoney.bean.CombinationMessage;
import com.elveza.android.push.EmNotification;
import com.elveza.android.push.PushMessageParser;
import com.elveza.android.push.helper.MessageCollector;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.push.helper.PushTextFormatter;
import com.elveza.android.push.logic.emlive.bean.LivePushMessage;
import com.elveza.android.push.sdk.AbsMessageReceiver;

public class EmMessageReceiver extends AbsMessageReceiver {

    public EmMessageReceiver() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onNotificationClicked(Context context, IPushMessage message) {
        if (message != null) {
            PushDispatcher.dispatch(context, message);
            message.logEvent(context);
            if (!PushPreferences.isTrackerStarted()) {
                EventTracker.start();
            }
        }
    }

    @Override
    public void onMessageArrived(Context context, String message) {
        PushMessageParser parser = PushMessageParser.getInstance();
        IPushMessage pushMessage = parser.parseMessage(message);
        // For EmPushMessage types, parseOk also fails once the message is older than its day
        // limit, so stale pushes stop here.
        if (pushMessage != null && pushMessage.parseOk() && pushMessage.isSwitchOn(context)) {
            //判断通知的过滤规则
            if (MessageCollector.getInstance().collect(pushMessage)) {
                // A true result from collect means the collector took the message, so nothing is
                // saved, shown or broadcast.
                return;
            }
            // This runs before the display choice, so price-tip text is saved whether the message
            // is notified or broadcast.
            PushTextFormatter.saveIfPriceTip(context, pushMessage);
            if (PushPreferences.shouldShowNotification(context)) {
                // Live and combination messages are broadcast even when notifications are allowed.
                if (pushMessage instanceof LivePushMessage
                        || pushMessage instanceof CombinationMessage) {
                    PushDispatcher.broadcastMessage(context, pushMessage);
                } else {
                    EmNotification.getInstance().notifyPM(pushMessage);
                }
            } else {
                // With notifications turned off, every message that got this far is broadcast
                // instead.
                PushDispatcher.broadcastMessage(context, pushMessage);
            }
        }
    }

}
