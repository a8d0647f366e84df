package com.elveza.android.news.activity.handler;

import android.content.Context;

import com.elveza.android.push.interfaces.MessageHandler;
import com.elveza.android.push.logic.eastmoney.bean.BigNewsMessage;

/**
 * Handles a tapped big-news push: opens the screen the message names (BigNewsMessage.fillIntent:
 * the news detail of the pushed news id).
 */
public class BigNewsMessageHandler implements MessageHandler<BigNewsMessage> {

    @Override
    public void handleMessage(Context context, BigNewsMessage message) {
        context.startActivity(message.fillIntent(context));
    }
}
