package com.elveza.emlive.view.adapter;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;

/**
 * How the message list hands a new text message on to be sent, and a failed one to be sent again.
 */
public interface DMMessageCallback {

    void sendMessage(DMMessage message);

    void resendMessage(DMMessage message);
}
