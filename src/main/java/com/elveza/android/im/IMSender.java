package com.elveza.android.im;

import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.SocketPacket;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_Message;

public final class IMSender {

    /**
     * 公共的发包方法，后续所有对外执行的发包方法均调用该方法
     * @param packet 数据包
     * @return 发包是否成功
     */
    public static boolean sendPacket(SocketPacket packet) {
        // True only means a registered sender was handed the packet, not that the server received
        // it.
        boolean result = false;
        if (IMRegistry.hasSender()) {
            IMRegistry.getSender().enqueue(packet);
            result = true;
        }
        return result;
    }

    /**
     * 发送房间信号
     *
     * @param channelId
     */
    @SuppressWarnings("unused")
    public static void sendSignal(int channelId) {
        sendSignalFlag(channelId, false);
    }

    /**
     * 发送房间信号
     *
     * @param channelId 房间号
     * @param notifyServer 进房间或退房间
     * @return 操作是否成功
     */
    static boolean sendSignalFlag(int channelId, boolean notifyServer) {
        // notifyServer is carried inside the packet, so the same packet is used both to enter and
        // to leave.
        return sendPacket(PacketFactory.createChannelPacket(channelId, (byte) 31, notifyServer));
    }

    /**
     * 发送取消房间信号
     * @param channelId 房间号
     * @return 操作是否成功
     */
    public static boolean sendCancelSignal(int channelId) {
        return sendPacket(PacketFactory.createChannelPacket(channelId, (byte) 32, false));
    }

    /**
     * 原始数据消息发送
     *
     * @param rawCmd 外部定义的命令字
     * @param data 发送的数据包
     * @return 发包是否成功
     */
    @SuppressWarnings("unused")
    public static boolean sendRaw(byte[] data, byte rawCmd) {
        return sendPacket(PacketFactory.createRawPacket(data, rawCmd));
    }

    /**
     * 发送聊天消息
     *
     * @param enterChannelId 进入的房间号
     * @param message 发送的消息
     * @param sendTime 发送消息的时间
     * @return 发包是否成功
     */
    public static boolean sendChannelMessage(int enterChannelId, String message, long sendTime) {
        LvbIM_Message protoBuilder = LvbIM_Message.newBuilder()
                .setContent(message)
                .setChannelID(enterChannelId)
                .build();
        // The encoded message is wrapped with command byte 3. The packet index is the sendTime
        // that MessagePresenter.onSendResult later matches.
        SocketPacket packet = PacketFactory.createIndexedPacket(ProtocolMessage.combine(protoBuilder.toByteArray(), (byte) 3), sendTime);
        return sendPacket(packet);
    }
}
