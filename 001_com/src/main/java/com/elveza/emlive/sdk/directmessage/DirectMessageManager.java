package com.elveza.emlive.sdk.directmessage;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The direct-message (私信) conversations of the signed-in user, kept in memory; a logout clears
 * them.
 */
public class DirectMessageManager {
    private static final Map<String, Object> sessions = new HashMap<String, Object>();

    /** The other side of each conversation, by uid. */
    private static final Map<String, DMUser> users = new HashMap<String, DMUser>();

    /** The messages of each conversation, by the other side's uid, newest first. */
    private static final Map<String, List<DMMessage>> messages = new HashMap<String, List<DMMessage>>();

    /** Users whose messages the signed-in user blocked, and users silenced by the server. */
    private static final Set<String> blocked = new HashSet<String>();
    private static final Set<String> silenced = new HashSet<String>();

    private static String ownerUid;

    /** Starts the conversations of user uid; another user's conversations are dropped. */
    public static synchronized void init(String uid) {
        if (ownerUid == null || !ownerUid.equals(uid)) {
            clearAll();
        }
        ownerUid = uid;
    }

    public static synchronized void clear() {
        clearAll();
        ownerUid = null;
    }

    private static void clearAll() {
        sessions.clear();
        users.clear();
        messages.clear();
        blocked.clear();
        silenced.clear();
    }

    /** The conversation partner uid, or null when no conversation with it is known. */
    public static synchronized DMUser getDMUser(String uid) {
        return users.get(uid);
    }

    /** Adds the conversation partner, replacing one of the same uid. */
    public static synchronized void addDMUser(DMUser user) {
        if (user != null && user.getUid() != null) {
            users.put(user.getUid(), user);
        }
    }

    /** Puts the partner's current state (its read mark) in place of the kept one. */
    public static synchronized void updateDMUser(DMUser user) {
        if (user != null && user.getUid() != null && users.containsKey(user.getUid())) {
            users.put(user.getUid(), user);
        }
    }

    public static synchronized void markAsRead(String uid) {
        DMUser user = users.get(uid);
        if (user != null) {
            user.setReaded(true);
        }
    }

    public static synchronized boolean isBlocked(String uid) {
        return blocked.contains(uid);
    }

    public static synchronized boolean isSilenced(String uid) {
        return silenced.contains(uid);
    }

    /** The messages kept of the conversation with uid, newest first; an empty list when none. */
    public static synchronized List<DMMessage> getMessages(String uid) {
        List<DMMessage> list = messages.get(uid);
        return list == null ? new ArrayList<DMMessage>() : new ArrayList<DMMessage>(list);
    }

    /** Keeps a message of the conversation with uid as its newest. */
    public static synchronized void addMessage(String uid, DMMessage message) {
        List<DMMessage> list = messages.get(uid);
        if (list == null) {
            list = new ArrayList<DMMessage>();
            messages.put(uid, list);
        }
        list.add(0, message);
    }
}
