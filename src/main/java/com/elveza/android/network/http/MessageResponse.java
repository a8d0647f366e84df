package com.elveza.android.network.http;

/**
 * The answer to a binary message request (PacketRequest) as the fund pages' httpCompleted reads it:
 * the message payloads of the packet answer, by message id.
 */
public class MessageResponse extends NetworkResponse {
    private final PacketResponse packets;

    public MessageResponse(Request2 request, PacketResponse packets) {
        super(request);
        this.packets = packets;
    }

    /** The payload of message id, or null when the answer holds none. */
    public byte[] getData(int id) {
        return packets.getPayload(id);
    }
}
