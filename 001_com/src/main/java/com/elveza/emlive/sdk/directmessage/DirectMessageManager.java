package com.elveza.emlive.sdk.directmessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The direct-message (私信) conversations of the signed-in user, kept in memory; a logout clears
 * them.
 */
public class DirectMessageManager {
    private static final Map<String, Object> sessions = new HashMap<String, Object>();

    public static synchronized void clear() {
        sessions.clear();
    }
}
