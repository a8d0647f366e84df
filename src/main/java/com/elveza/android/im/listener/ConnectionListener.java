package com.elveza.android.im.listener;

/**
 * Hears whether a chat message (protocol 3) was written, by the index it was sent with (its send
 * time).
 */
public interface ConnectionListener {

    void onSendResult(long sendTime, boolean sendResult);
}
