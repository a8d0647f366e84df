package com.elveza.android.common.push;

import android.content.Context;

import com.elveza.android.push.interfaces.MessageHandler;
import com.elveza.android.push.logic.eastmoney.bean.TradeMessage;

/**
 * Handles a tapped trade push message: opens the screen the message names (TradeMessage.fillIntent:
 * the trade frame with the message detail of the pushed account).
 */
public class TradeMessageListener implements MessageHandler<TradeMessage> {

    @Override
    public void handleMessage(Context context, TradeMessage message) {
        context.startActivity(message.fillIntent(context));
    }
}
