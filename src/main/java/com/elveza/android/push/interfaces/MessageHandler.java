package com.elveza.android.push.interfaces;

import android.content.Context;

import com.elveza.android.push.logic.common.interfaces.IPushMessage;

/**
 * Handles one kind of push message; PushDispatcher keeps one handler per message class.
 */
public interface MessageHandler<T extends IPushMessage> {

    void handleMessage(Context context, T message);
}
