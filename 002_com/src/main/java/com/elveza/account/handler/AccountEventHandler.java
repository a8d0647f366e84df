package com.elveza.account.handler;

import com.elveza.account.callback.LoginListener;
import com.elveza.account.message.ActionMessage;

/**
 * Reads the result message of an account request (posted on the event bus by the account API)
 * into a LoginListener: an invalid reason code (arg1 = TYPE_NONE) is a failure, with arg2 as the
 * code and obj as the message; anything else a success. onFinish follows either way.
 */
public class AccountEventHandler {

    public static void handle(ActionMessage msg, LoginListener listener) {
        if (msg == null || listener == null) {
            return;
        }
        if (msg.isArg1Invalid()) {
            listener.onFailure(String.valueOf(msg.getArg2()), msg.getObj() == null ? "" : String.valueOf(msg.getObj()));
        } else {
            listener.onSuccess();
        }
        listener.onFinish();
    }
}
