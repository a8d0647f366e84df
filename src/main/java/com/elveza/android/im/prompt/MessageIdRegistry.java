/*
 * Holds the ids already delivered, in static Vector lists shared by every parser call for the
 * process lifetime: channel MsgIDs in one, money-gift GiftIDs in the other. Lookups scan linearly,
 * and ids are never removed.
 */
package com.elveza.android.im.prompt;

import java.util.List;
import java.util.Vector;

// 消息ID注册器
final class MessageIdRegistry {
    private static List<Long> channelMessageIds = new Vector<>();
    private static List<Long> moneyGiftIds = new Vector<>();

    static void addChannelMessageId(long msgID) {
        channelMessageIds.add(msgID);
    }

    static void addMoneyGiftId(long moneyGiftId) {
        moneyGiftIds.add(moneyGiftId);
    }

    static boolean containsChannelMessageId(long msgID) {
        return channelMessageIds.contains(msgID);
    }

    static boolean containsMoneyGiftId(long moneyGiftId) {
        return moneyGiftIds.contains(moneyGiftId);
    }
}
