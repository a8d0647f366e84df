package com.elveza.android.im.listener;

import com.elveza.android.im.bean.SocketPacket;

/**
 * What writes packets to the IM socket (the socket's writer thread): it queues a packet to send.
 */
public interface PacketSender {

    void enqueue(SocketPacket packet);
}
