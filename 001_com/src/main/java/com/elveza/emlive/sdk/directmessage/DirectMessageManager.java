package com.elveza.emlive.sdk.directmessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The direct-message (私信) conversations of the signed-in user, kept in memory; a logout clears
 * them.
 */
public class DirectMessageManager {
    private static final Map<String, Object> sessions = new HashMap<String, Object>();

    private static String ownerUid;

    /** Starts the conversations of user uid; another user's conversations are dropped. */
    public static synchronized void init(String uid) {
        if (ownerUid == null || !ownerUid.equals(uid)) {
            sessions.clear();
        }
        ownerUid = uid;
    }

    public static synchronized void clear() {
        sessions.clear();
        ownerUid = null;
    }
}
