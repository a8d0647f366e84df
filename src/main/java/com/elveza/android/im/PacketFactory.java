/*
 * Builds the SocketPacket values the IM layer sends: a heartbeat, channel enter/exit requests,
 * indexed and raw payloads, an empty packet, private-message receipts, and two payload-less
 * signals. Protobuf-backed packets first encode their message with the generated ADAPTER. The
 * bytes then go through ProtocolMessage.combine with the same byte that is set as the packet
 * protocol, so the header byte and the protocol field agree. All methods are static and keep no
 * state.
 */
package com.elveza.android.im;

import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.SocketPacket;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.bean.proto.LvbIM_SendPrivateReceipt;

import java.util.Arrays;

public final class PacketFactory {

    public static SocketPacket createHeartBeatPacket() {
        SocketPacket packet = new SocketPacket();
        packet.setProtocol((byte) 0);
        packet.setMessage(ProtocolMessage.createHeartBeat());
        return packet;
    }

    /**
     * isAudience maps to Type 1, otherwise 0. The desc is a log label: for channelId 42 and action
     * 31 it reads "enter channel:42", and any other action gives "exit channel:42".
     */
    static SocketPacket createChannelPacket(int channelId, byte action, boolean isAudience) {
        LvbIM_Channel proto = new LvbIM_Channel.Builder().ChannelID(channelId).Type(isAudience ? 1 : 0).build();
        byte[] bytes = ProtocolMessage.combine(LvbIM_Channel.ADAPTER.encode(proto), action);

        SocketPacket packet = new SocketPacket();
        packet.setProtocol(action);
        packet.setMessage(bytes);
        packet.setDesc(channelActionDesc(action) + channelId);

        return packet;
    }

    static SocketPacket createIndexedPacket(byte[] bytes, long id) {
        SocketPacket packet = new SocketPacket();
        packet.setProtocol((byte) 3);
        packet.setMessage(bytes);
        packet.setIndex(id);

        return packet;
    }

    static SocketPacket createEmptyPacket() {
        SocketPacket packet = new SocketPacket();
        packet.setProtocol((byte) 10);
        packet.setMessage(ProtocolMessage.toByteArray(null, (byte) 10));

        return packet;
    }

    static SocketPacket createRawPacket(byte[] bytes, byte protocol) {
        SocketPacket packet = new SocketPacket();
        packet.setProtocol(protocol);
        packet.setMessage(bytes);

        return packet;
    }

    /**
     * The varargs msgIds become the MsgID list. -94 is used both in combine and as the protocol,
     * so changing one requires changing the other.
     */
    static SocketPacket createReceiptPacket(LvbIM_ReceiptType type, int seq, Long...msgIds) {
        LvbIM_SendPrivateReceipt proto = new LvbIM_SendPrivateReceipt.Builder()
            .Seq(seq)
            .MsgID(Arrays.asList(msgIds))
            .ReceiptType(type).build();
        byte[] bytes = ProtocolMessage.combine(LvbIM_SendPrivateReceipt.ADAPTER.encode(proto), (byte) -94);

        SocketPacket packet = new SocketPacket();
        packet.setProtocol((byte) -94);
        packet.setMessage(bytes);

        return packet;
    }

    private static String channelActionDesc(byte action) {
        return (action == 31) ? "enter channel:" : "exit channel:";
    }

    /**
     * Carries only the code passed to the constructor (-1 here, -2 for the close signal) and no
     * message.
     */
    public static  SocketPacket createStopSignal() {
        return new SocketPacket(-1);
    }

    public static SocketPacket createCloseSignal() {
        return new SocketPacket(-2);
    }
}
