package com.elveza.android.im.listener;

import com.elveza.android.im.bean.SocketPacket;

/**
 * What writes packets to the IM socket (the socket's writer thread): it queues a packet to send,
 * tells whether its last write failed and drops the queued packets of a room left behind.
 */
public interface PacketSender {

    boolean isWriteFailed();

    /** Drops the queued packets of the room left behind: chat messages and room signals. */
    void removeStaleMessages();

    void enqueue(SocketPacket packet);
}
