package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;

import java.util.List;

/**
 * A direct-message conversation page, as its presenter tells it what happened; a message sent from
 * here is named by its local send time.
 */
public interface DMMessageView {

    void onSendSuccess(long sendTime, String message);

    void onSendError(long sendTime, String message);

    void onNetworkError(long sendTime);

    void hideLoading();

    void onNewMessage(DMMessage message);

    void onSendGiftSuccess(SendDMGiftMessageResponse content, long sendTime);

    /** code 2: the diamonds do not pay for the gift. */
    void onSendGiftError(int code, long sendTime);

    /** The messages the server holds for the signed-in user, from every sender. */
    void onMessagesLoaded(List<DMMessage> content);

    void onFollowSuccess(String msg);

    void showError(String msg);
}
