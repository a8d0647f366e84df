package com.elveza.android.message;

/**
 * Unread message counts of the signed-in user. requestCount is called when a page says the counts
 * changed: the user's stored counts are dropped, so no stale count shows until the next push
 * brings the new ones.
 */
public class MessageCountService {

    public static void requestCount() {
        MessageManager.clearUserMessages();
    }
}
