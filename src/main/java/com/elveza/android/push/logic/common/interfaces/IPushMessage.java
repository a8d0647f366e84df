package com.elveza.android.push.logic.common.interfaces;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * A push message of one kind: parse fills it from the pushed text (fields split by divide()),
 * and the notification code asks it for its title, text, switch and the intent a tap opens. It
 * travels in intents as a Serializable.
 */
public interface IPushMessage extends Serializable {

    IPushMessage parse(String message);

    boolean parseOk();

    String divide();

    Intent fillIntent(Context context);

    boolean isSwitchOn(Context context);

    String getShowDetail(boolean notificationBarIsMIUI);

    void changeMsg(String msg);

    void logEvent(Context context);

    String getPushTitle(Context context);

    /** True when the message is too old to show. */
    boolean isOutOfDate();

    /**
     * How it is shown: "1" a notification, "2" a notification while the app is in the
     * background, anything else (null too) a popup in the foreground and else a notification.
     */
    String showType();
}
