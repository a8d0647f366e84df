package com.elveza.emlive.presenter;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;

/**
 * What a direct-message conversation page asks of its presenter.
 */
public interface DMMessagePresenter {

    /** A text message from the signed-in user to userId, not sent yet (send state 0). */
    DMMessage createTextMessage(String userId, String text);

    void sendMessage(DMMessage message);

    void resendMessage(DMMessage message);

    /** Sends count of gift giftNo to userId, paid from the signed-in user's diamonds. */
    void sendGift(String userId, String giftNo, int count);

    void followUser(String userId, int channelId);

    /** The page is gone: answers that arrive later are dropped. */
    void detach();
}
