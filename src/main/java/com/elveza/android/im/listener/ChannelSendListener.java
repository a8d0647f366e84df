package com.elveza.android.im.listener;

/**
 * Hears the result of a packet sent with a sequence number: the server's feedback for that
 * sequence, or a failed write.
 */
public interface ChannelSendListener {

    void onSendResult(int seq, boolean success);
}
