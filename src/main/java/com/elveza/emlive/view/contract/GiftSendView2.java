package com.elveza.emlive.view.contract;

import com.elveza.android.im.bean.ProtocolMessage;

/**
 * A live room's page as its IM room presenter answers it: the socket's protocol messages, the
 * user's own messages sent (and those that could not be), toasts and the room left.
 */
public interface GiftSendView2 {
    void onProtocolMessage(ProtocolMessage protocolMessage);

    /** The JSON of a UserMessage the user sent, shown as the user's own chat line. */
    void handleUserMessageText(String msg);

    void onSendMessageFailed(String messageJson);

    void onReceiveToast(String msg);

    /** The room's time was sent (a heartbeat of the room). */
    void onSendTime();

    void onLeaveChannelSucceed();

    /** The room's ad picture was closed. */
    void onAdClosed(String imageUrl);
}
