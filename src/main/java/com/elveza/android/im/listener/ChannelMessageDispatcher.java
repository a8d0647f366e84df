package com.elveza.android.im.listener;

import com.elveza.android.im.bean.InternalProtocolMessage;

/**
 * Takes the room messages the socket reads (every protocol the reader does not handle itself).
 */
public interface ChannelMessageDispatcher {

    void dispatch(InternalProtocolMessage message);
}
