/*
 * Turns received channel payloads into ChannelMessagePacket lists. Payloads come either as
 * protobuf bytes decoded with Wire adapters (parseMessage) or as JSON text (parseFromString). Both
 * entry points pick a message type from the protocol number and hand it to the same add helpers.
 * Those helpers drop repeats by checking and recording ids in the shared static MessageIdRegistry,
 * and copy a positive MsgIndexID onto the packet. Because the registry outlives each call, a
 * message seen once through either path is dropped on every later arrival. Only 119 money gifts
 * are keyed by GiftID, in their own set; the other deduplicated types share one MsgID set.
 */
package com.elveza.android.im.prompt;

import com.elveza.android.im.bean.ChannelMessagePacket;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessageList;
import com.elveza.android.im.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_OnlineNumMessage;
import com.elveza.android.im.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_SystemMessage;
import com.elveza.android.im.bean.proto.LvbIM_TopUserMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfoMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.util.JsonUtils;
import com.elribex.android.util.haitunutil.Logger;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 解析频道消息
 */
public final class ChannelMessageParser {
    private static final String TAG = ChannelMessageParser.class.getSimpleName();

    /**
     * Throwing here blocks instantiation even through reflection; every member is static.
     */
    private ChannelMessageParser() {
        throw new AssertionError();
    }

    /**
     * Reads the protocol and unpacked body from an already parsed frame. It returns a new list,
     * empty when the body is null or the protocol is not handled, and holding several packets only
     * for a 100 batch. A decode failure from an ADAPTER propagates as IOException.
     */
    public static List<ChannelMessagePacket> parseMessage(ProtocolMessage protocolMessage) throws IOException {
        int protocol = protocolMessage.getProtocol();
        byte[] messageBytes = protocolMessage.getContentBytes();
        Logger.e("em_im start to parse channel message protocol:" + protocol + Arrays.toString(messageBytes));
        List<ChannelMessagePacket> messagePackets = new ArrayList<>();
        if (messageBytes != null) {
            switch (protocol) {
                // User info and channel (33) payloads are wrapped directly, without any duplicate
                // check or message index.
                case 112:
                    LvbIM_UserInfoMessage userInfoMessage = LvbIM_UserInfoMessage.ADAPTER.decode(messageBytes);
                    ChannelMessagePacket userInfoPacket = new ChannelMessagePacket(protocol, userInfoMessage);
                    messagePackets.add(userInfoPacket);
                    break;
                // Protocols 101, 102 and 109 share one message layout; the packet keeps the
                // original protocol so consumers can still tell them apart.
                case 101:
                case 102:
                case 109:
                    LvbIM_ChannelMessage channelMessage = LvbIM_ChannelMessage.ADAPTER.decode(messageBytes);
                    addChannelMessage(protocol, channelMessage, messagePackets);
                    break;
                case 33:
                    LvbIM_Channel channel = LvbIM_Channel.ADAPTER.decode(messageBytes);
                    Logger.e("em_im start to parse channel message content:" + channel.toString());
                    ChannelMessagePacket channelPacket = new ChannelMessagePacket(protocol, channel);
                    messagePackets.add(channelPacket);
                    break;
                // A batch payload is expanded element by element, each passing the same duplicate
                // check as a single channel message.
                case 100:
                    LvbIM_ChannelMessageList channelMessageList = LvbIM_ChannelMessageList.ADAPTER.decode(messageBytes);
                    messagePackets.addAll(toPacketList(channelMessageList));
                    break;
                case 104:
                    LvbIM_SuperGiftMessage superGiftMessage = LvbIM_SuperGiftMessage.ADAPTER.decode(messageBytes);
                    addSuperGiftMessage(protocol, superGiftMessage, messagePackets);
                    break;
                case 105:
                    LvbIM_GiftMessage giftMessage = LvbIM_GiftMessage.ADAPTER.decode(messageBytes);
                    addGiftMessage(protocol, giftMessage, messagePackets);
                    break;
                case 106:
                    LvbIM_SystemMessage systemMessage = LvbIM_SystemMessage.ADAPTER.decode(messageBytes);
                    addSystemMessage(protocol, systemMessage, messagePackets);
                    break;
                case 107:
                    LvbIM_LightMessage lightMessage = LvbIM_LightMessage.ADAPTER.decode(messageBytes);
                    addLightMessage(protocol, lightMessage, messagePackets);
                    break;
                // Online count, top user and system messages are never deduplicated, so a repeated
                // delivery yields a repeated packet.
                case 113:
                    LvbIM_OnlineNumMessage onlineNumMessage = LvbIM_OnlineNumMessage.ADAPTER.decode(messageBytes);
                    addOnlineNumMessage(protocol, onlineNumMessage, messagePackets);
                    break;
                case 111:
                    LvbIM_TopUserMessage topUserMessage = LvbIM_TopUserMessage.ADAPTER.decode(messageBytes);
                    addTopUserMessage(protocol, topUserMessage, messagePackets);
                    break;
                case 120:
                    LvbIM_UserMessage userMessage = LvbIM_UserMessage.ADAPTER.decode(messageBytes);
                    addUserMessage(protocol, userMessage, messagePackets);
                    break;
                // Money gifts are deduplicated by GiftID in their own set, so an id matching an
                // earlier channel MsgID is not taken as a repeat.
                case 119:
                    LvbIM_MoneyGiftMessage moneyGiftMessage = LvbIM_MoneyGiftMessage.ADAPTER.decode(messageBytes);
                    addMoneyGiftMessage(protocol, moneyGiftMessage, messagePackets);
                    break;
            }
        }
        return messagePackets;
    }

    /**
     * When MsgID is unset, Wire.get substitutes DEFAULT_MSGID, so all such messages share one id
     * and only the first is kept. Repeats are dropped without logging, and no message index is
     * copied for this type.
     */
    private static void addUserMessage(int protocol, LvbIM_UserMessage userMessage, List<ChannelMessagePacket> messagePackets) {
        long msgID = Wire.get(userMessage.MsgID, LvbIM_UserMessage.DEFAULT_MSGID);
        // Check and record are separate registry calls, so the first arrival of an id is recorded
        // before its packet is added. Any later arrival of that id finds it and is skipped.
        if (!MessageIdRegistry.containsChannelMessageId(msgID)) {
            MessageIdRegistry.addChannelMessageId(msgID);
            ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, userMessage);
            messagePackets.add(messagePacket);
        }
    }

    private static void addMoneyGiftMessage(int protocol, LvbIM_MoneyGiftMessage moneyGiftMessage, List<ChannelMessagePacket> messagePackets) {
        long moneyGiftId = Wire.get(moneyGiftMessage.GiftID, LvbIM_MoneyGiftMessage.DEFAULT_GIFTID);
        if (!MessageIdRegistry.containsMoneyGiftId(moneyGiftId)) {
            MessageIdRegistry.addMoneyGiftId(moneyGiftId);
            ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, moneyGiftMessage);
            // The index is copied only when positive, so an unset field, which reads as the
            // default, leaves the packet's index as the packet constructs it.
            long msgIndexId = Wire.get(moneyGiftMessage.MsgIndexID, LvbIM_MoneyGiftMessage.DEFAULT_MSGINDEXID);
            if (msgIndexId > 0) {
                messagePacket.setMsgIndex(msgIndexId);
            }
            messagePackets.add(messagePacket);
        }
    }

    /**
     * Always adds exactly one packet per call; only the positive-index rule applies.
     */
    private static void addTopUserMessage(int protocol, LvbIM_TopUserMessage topUserMessage, List<ChannelMessagePacket> messagePackets) {
        long msgIndexId = Wire.get(topUserMessage.MsgIndexID, LvbIM_TopUserMessage.DEFAULT_MSGINDEXID);
        ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, topUserMessage);
        if (msgIndexId > 0) {
            messagePacket.setMsgIndex(msgIndexId);
        }
        messagePackets.add(messagePacket);
    }

    private static void addSystemMessage(int protocol, LvbIM_SystemMessage systemMessage, List<ChannelMessagePacket> messagePackets) {
        long msgIndexId = Wire.get(systemMessage.MsgIndexID, LvbIM_SystemMessage.DEFAULT_MSGINDEXID);
        ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, systemMessage);
        if (msgIndexId > 0) {
            messagePacket.setMsgIndex(msgIndexId);
        }
        messagePackets.add(messagePacket);
    }

    private static void addOnlineNumMessage(int protocol, LvbIM_OnlineNumMessage onlineNumMessage, List<ChannelMessagePacket> messagePackets) {
        long msgIndexId = Wire.get(onlineNumMessage.MsgIndexID, LvbIM_OnlineNumMessage.DEFAULT_MSGINDEXID);
        ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, onlineNumMessage);
        if (msgIndexId > 0) {
            messagePacket.setMsgIndex(msgIndexId);
        }
        messagePackets.add(messagePacket);
    }

    /**
     * Example: a light message with MsgID 42 arriving twice produces one packet the first time.
     * The second time it logs its JSON form and adds nothing.
     */
    private static void addLightMessage(int protocol, LvbIM_LightMessage lightMessage, List<ChannelMessagePacket> messagePackets) {
        long msgID = Wire.get(lightMessage.MsgID, LvbIM_LightMessage.DEFAULT_MSGID);
        if (!MessageIdRegistry.containsChannelMessageId(msgID)) {
            MessageIdRegistry.addChannelMessageId(msgID);
            ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, lightMessage);
            long msgIndexId = Wire.get(lightMessage.MsgIndexID, LvbIM_LightMessage.DEFAULT_MSGINDEXID);
            if (msgIndexId > 0) {
                messagePacket.setMsgIndex(msgIndexId);
            }
            messagePackets.add(messagePacket);
        } else {
            Logger.a(TAG, "em_im ignore duplicate message:" + JsonUtils.toJson(lightMessage));
        }
    }

    /**
     * Gift messages follow the same MsgID rule as light and channel messages and share their id
     * set. A gift whose MsgID matches an earlier light message is therefore dropped.
     */
    private static void addGiftMessage(int protocol, LvbIM_GiftMessage giftMessage, List<ChannelMessagePacket> messagePackets) {
        long msgID = Wire.get(giftMessage.MsgID, LvbIM_GiftMessage.DEFAULT_MSGID);
        if (!MessageIdRegistry.containsChannelMessageId(msgID)) {
            MessageIdRegistry.addChannelMessageId(msgID);
            ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, giftMessage);
            long msgIndexId = Wire.get(giftMessage.MsgIndexID, LvbIM_GiftMessage.DEFAULT_MSGINDEXID);
            if (msgIndexId > 0) {
                messagePacket.setMsgIndex(msgIndexId);
            }
            messagePackets.add(messagePacket);
        } else {
            Logger.a(TAG, "em_im ignore duplicate message:" + JsonUtils.toJson(giftMessage));
        }
    }

    /**
     * Shared by the single-message protocols and by toPacketList. Results are appended to the
     * caller's list rather than returned, which lets a batch collect into one list.
     */
    private static void addChannelMessage(int protocol, LvbIM_ChannelMessage channelMessage, List<ChannelMessagePacket> messagePackets) {
        long msgID = Wire.get(channelMessage.MsgID, LvbIM_ChannelMessage.DEFAULT_MSGID);
        if (!MessageIdRegistry.containsChannelMessageId(msgID)) {
            MessageIdRegistry.addChannelMessageId(msgID);
            ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, channelMessage);
            long msgIndexId = Wire.get(channelMessage.MsgIndexID, LvbIM_ChannelMessage.DEFAULT_MSGINDEXID);
            if (msgIndexId > 0) {
                messagePacket.setMsgIndex(msgIndexId);
            }
            messagePackets.add(messagePacket);
        } else {
            // Serializes the whole duplicate to JSON for the log, which costs work on every
            // repeat.
            Logger.a(TAG, "em_im ignore duplicate message:" + JsonUtils.toJson(channelMessage));
        }
    }

    private static void addSuperGiftMessage(int protocol, LvbIM_SuperGiftMessage superGiftMessage, List<ChannelMessagePacket> messagePackets) {
        long msgID = Wire.get(superGiftMessage.MsgID, LvbIM_SuperGiftMessage.DEFAULT_MSGID);
        if (!MessageIdRegistry.containsChannelMessageId(msgID)) {
            MessageIdRegistry.addChannelMessageId(msgID);
            ChannelMessagePacket messagePacket = new ChannelMessagePacket(protocol, superGiftMessage);
            long msgIndexId = Wire.get(superGiftMessage.MsgIndexID, LvbIM_SuperGiftMessage.DEFAULT_MSGINDEXID);
            if (msgIndexId > 0) {
                messagePacket.setMsgIndex((msgIndexId));
            }
            messagePackets.add(messagePacket);
        } else {
            Logger.a(TAG, "em_im ignore duplicate message:" + JsonUtils.toJson(superGiftMessage));
        }
    }

    /**
     * A null or empty MessageList yields an empty list. Each element is tagged with protocol 100,
     * the batch protocol, not its own type.
     */
    private static List<ChannelMessagePacket> toPacketList(LvbIM_ChannelMessageList channelMessageList) {
        List<LvbIM_ChannelMessage> messageList = channelMessageList.MessageList;
        List<ChannelMessagePacket> list = new ArrayList<>();
        if (messageList != null && messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                // Duplicates inside one batch are filtered too, because each element records its
                // id before the next is checked.
                addChannelMessage(100, messageList.get(i), list);
            }
        }
        return list;
    }

    /**
     * 将json字符串解析成IM的ChannelMessage定义的消息
     */
    public static List<ChannelMessagePacket> parseFromString(int protocol, String messageBytes) throws IOException {
        // Mirrors parseMessage for JSON input, with the same deduplication and index rules, and
        // accepts 103 alongside 120 for user messages. Null text or an unhandled protocol gives an
        // empty list.
        List<ChannelMessagePacket> messagePackets = new ArrayList<>();
        if (messageBytes != null) {
            switch (protocol) {
                case 101:
                case 102:
                case 109:
                    // What fromJson does with malformed text is left to JsonUtils; the helpers
                    // below read fields from whatever object it returns.
                    LvbIM_ChannelMessage channelMessage = JsonUtils.fromJson(messageBytes, LvbIM_ChannelMessage.class);
                    addChannelMessage(protocol, channelMessage, messagePackets);
                    break;
                case 100:
                    LvbIM_ChannelMessageList channelMessageList = JsonUtils.fromJson(messageBytes, LvbIM_ChannelMessageList.class);
                    messagePackets.addAll(toPacketList(channelMessageList));
                    break;
                // Both 103 and 120 go through addUserMessage, so their packets are tagged with the
                // protocol they arrived with.
                case 103:
                case 120:
                    LvbIM_UserMessage userMessage = JsonUtils.fromJson(messageBytes, LvbIM_UserMessage.class);
                    addUserMessage(protocol, userMessage, messagePackets);
                    break;
                case 33:
                    LvbIM_Channel channel = JsonUtils.fromJson(messageBytes, LvbIM_Channel.class);
                    ChannelMessagePacket channelPacket = new ChannelMessagePacket(protocol, channel);
                    messagePackets.add(channelPacket);
                    break;
                case 112:
                    LvbIM_UserInfoMessage userInfoMessage = JsonUtils.fromJson(messageBytes, LvbIM_UserInfoMessage.class);
                    ChannelMessagePacket userInfoPacket = new ChannelMessagePacket(protocol, userInfoMessage);
                    messagePackets.add(userInfoPacket);
                    break;
                case 119:
                    LvbIM_MoneyGiftMessage moneyGiftMessage = JsonUtils.fromJson(messageBytes, LvbIM_MoneyGiftMessage.class);
                    addMoneyGiftMessage(protocol, moneyGiftMessage, messagePackets);
                    break;
                case 111:
                    LvbIM_TopUserMessage topUserMessage = JsonUtils.fromJson(messageBytes, LvbIM_TopUserMessage.class);
                    addTopUserMessage(protocol, topUserMessage, messagePackets);
                    break;
                case 106:
                    LvbIM_SystemMessage systemMessage = JsonUtils.fromJson(messageBytes, LvbIM_SystemMessage.class);
                    addSystemMessage(protocol, systemMessage, messagePackets);
                    break;
                case 113:
                    LvbIM_OnlineNumMessage onlineNumMessage = JsonUtils.fromJson(messageBytes, LvbIM_OnlineNumMessage.class);
                    addOnlineNumMessage(protocol, onlineNumMessage, messagePackets);
                    break;
                case 107:
                    LvbIM_LightMessage lightMessage = JsonUtils.fromJson(messageBytes, LvbIM_LightMessage.class);
                    addLightMessage(protocol, lightMessage, messagePackets);
                    break;
                case 105:
                    LvbIM_GiftMessage giftMessage = JsonUtils.fromJson(messageBytes, LvbIM_GiftMessage.class);
                    addGiftMessage(protocol, giftMessage, messagePackets);
                    break;
                case 104:
                    LvbIM_SuperGiftMessage superGiftMessage = JsonUtils.fromJson(messageBytes, LvbIM_SuperGiftMessage.class);
                    addSuperGiftMessage(protocol, superGiftMessage, messagePackets);
                    break;
            }
        }
        // The returned list is new on each call and owned by the caller.
        return messagePackets;
    }

}
