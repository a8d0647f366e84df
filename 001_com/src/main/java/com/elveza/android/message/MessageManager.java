package com.elveza.android.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread message counts by message type, for the signed-in user and for everyone.
 */
public class MessageManager {

    private static final Map<String, Integer> userCounts = new HashMap<String, Integer>();
    private static final Map<String, Integer> allCounts = new HashMap<String, Integer>();

    /** Drops the counts that belong to the signed-in user. */
    public static synchronized void clearUserMessages() {
        userCounts.clear();
    }

    /** Drops the counts of every message type. */
    public static synchronized void clearAllMessages() {
        allCounts.clear();
        userCounts.clear();
    }

    /** Back to the start state, as after a fresh launch. */
    public static synchronized void reset() {
        clearAllMessages();
    }

    /** The unread count of the given message types, the user's and everyone's together. */
    public static synchronized int getUnreadCount(String[] types) {
        int count = 0;
        for (String type : types) {
            Integer user = userCounts.get(type);
            Integer all = allCounts.get(type);
            count += (user == null ? 0 : user) + (all == null ? 0 : all);
        }
        return count;
    }
}
