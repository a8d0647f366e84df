/*
 * Handles two broadcast actions. A clicked notification carries a Serializable IPushMessage, which
 * goes straight to PushDispatcher. An arrived message carries raw text: PushMessageParser parses
 * it, it is filtered, and then it is shown either as a notification through EmNotification or as a
 * popup broadcast through PushDispatcher, depending on its showType and whether the app is in the
 * foreground. An exception in either path is printed and the broadcast ends.
 */
package com.elveza.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.push.helper.MessageCollector;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.push.helper.PushTextFormatter;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.util.LogFactory;

/**
 * 消息接受广播接收器
 */
public class EmMessageReceiver extends BroadcastReceiver {

    private static LogFactory.Logger log = LogFactory.getLogger(EmMessageReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.elveza.android.push.NOTIFICATION_CLICKED".equals(action)) { //通知被点击，分发消息
                // If the extra is no IPushMessage, the cast throws ClassCastException, which the
                // catch below swallows.
                IPushMessage message = (IPushMessage) intent.getSerializableExtra("push_message");
                dispatchMessage(context, message);
                return;
            }
            if ("com.elveza.android.push.MESSAGE_ARRIVED".equals(action)) { //通知到达，决定是通知形式还是PopWindow形式
                String msg = intent.getStringExtra("push_message");
                handleArrivedMessage(context, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息分发
     */
    public void dispatchMessage(Context context, IPushMessage message) {
        if (message != null) {
            PushDispatcher.dispatch(context, message);
        }
    }

    /**
     * 处理接收到的消息
     */
    public void handleArrivedMessage(Context context, String msg) {
        log.info("receive message : " + msg);
        IPushMessage message = PushMessageParser.getInstance().parseMessage(msg);

        // The conditions short-circuit, so MessageCollector.collect runs only for messages that
        // parsed, are in date and are switched on; a true result from collect drops the message.
        if (message == null || !message.parseOk() || message.isOutOfDate() //尝试解析
                || !message.isSwitchOn(context) //是否打开
                || MessageCollector.getInstance().collect(message)
                ) {
            return;
        }
        // The price tip is saved before the display is chosen, so it is kept even when type "2"
        // arrives in the foreground and nothing is shown.
        PushTextFormatter.saveIfPriceTip(context, message);
        boolean isForeground = PushDispatcher.isAppInForeground(context);
        String type = message.showType();
        // A null or empty showType becomes "0" and falls to the default branch.
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        // For example, type "2" arriving while the app is in front shows nothing, and type "0"
        // shows a popup in front or a notification behind.
        switch (type) {
            case "1": //推送为通知形式
                EmNotification.getInstance().notifyPM(message);
                break;
            case "2": //当前host在后台，推送为通知形式
                if (!isForeground) {
                    EmNotification.getInstance().notifyPM(message);
                }
                break;
            default: //当前host在前台，推送为弹窗形式，否则为通知形式
                if (isForeground) {
                    PushDispatcher.broadcastMessage(context, message);
                    break;
                }
                EmNotification.getInstance().notifyPM(message);
                break;
        }
    }
}
