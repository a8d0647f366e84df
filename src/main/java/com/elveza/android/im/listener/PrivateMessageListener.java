package com.elveza.android.im.listener;

import com.elveza.android.im.bean.InternalPrivateMessage;

/**
 * Takes the bags of private messages the socket reads (protocol -116), still encoded.
 */
public interface PrivateMessageListener {

    void onPrivateMessage(InternalPrivateMessage message);
}
