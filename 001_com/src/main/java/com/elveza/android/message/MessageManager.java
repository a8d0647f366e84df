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
}
