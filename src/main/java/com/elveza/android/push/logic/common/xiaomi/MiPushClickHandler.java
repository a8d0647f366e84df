package com.elveza.android.push.logic.common.xiaomi;

import android.content.Context;

import com.elveza.android.push.PushMessageParser;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * A tapped Mi Push notification: its content is a pushed text of the app's own kinds, parsed as
 * the app's own pushes are and handed to the handler of its kind, as a tap on the app's own
 * notification is. Content that is no known kind, broken or too old opens nothing.
 */
public class MiPushClickHandler {

    public static void handleClick(Context context, MiPushMessage message) {
        IPushMessage pushMessage = PushMessageParser.getInstance().parseMessage(message.getContent());
        if (pushMessage != null && pushMessage.parseOk()) {
            PushDispatcher.dispatch(context, pushMessage);
        }
    }
}
