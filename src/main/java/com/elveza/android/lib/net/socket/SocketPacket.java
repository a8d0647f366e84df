package com.elveza.android.lib.net.socket;

/**
 * The context of one pack received from a quote socket: what its frame said, for decoding its
 * body.
 */
public class SocketPacket extends SocketContext {
}
