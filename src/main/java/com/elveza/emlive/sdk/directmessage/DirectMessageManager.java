package com.elveza.emlive.sdk.directmessage;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMSession;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.user.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
    /** The conversations, by the other side's uid. */
    private static final Map<String, DMSession> sessions = new HashMap<String, DMSession>();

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
    /** Whether there is a conversation with the user uid. */
    public static synchronized boolean hasConversation(String uid) {
        return getDMUser(uid) != null;
    }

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
        DMSession session = sessions.get(uid);
        if (session != null) {
            session.getToUser().setReaded(true);
            session.setUnreadCount(0);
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
        DMSession session = sessions.get(uid);
        if (session != null) {
            session.setLastMessage(message);
        }
    }

    /**
     * Keeps a message received from its sender, once (by its id): it opens the conversation with
     * the sender if none is open and counts as unread there.
     */
    public static synchronized void addReceivedMessage(DMMessage message) {
        String uid = message.getSenderId();
        for (DMMessage kept : getMessages(uid)) {
            if (kept.getMsgId() != null && kept.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        DMSession session = sessions.get(uid);
        if (session == null) {
            DMUser user = users.get(uid);
            if (user == null) {
                User sender = new User();
                sender.setId(uid);
                sender.setNickname(message.getSenderNickname());
                user = new DMUser(sender, 0);
                users.put(uid, user);
            }
            session = new DMSession(user);
            sessions.put(uid, session);
        }
        session.setFriend(message.isSenderFollowed());
        addMessage(uid, message);
        session.setUnreadCount(session.getUnreadCount() + 1);
        session.getToUser().setReaded(false);
    }

    /** Every conversation, the one with the newest message first. */
    public static synchronized List<DMSession> getAllSessions() {
        List<DMSession> list = new ArrayList<DMSession>(sessions.values());
        Collections.sort(list, new Comparator<DMSession>() {
            @Override
            public int compare(DMSession a, DMSession b) {
                return time(b) - time(a);
            }
        });
        return list;
    }

    /** The conversations with users the signed-in user does not follow, the newest first. */
    public static synchronized List<DMSession> getStrangerSessions() {
        List<DMSession> list = new ArrayList<DMSession>();
        for (DMSession session : getAllSessions()) {
            if (!session.isFriend()) {
                list.add(session);
            }
        }
        return list;
    }

    /** Drops the conversation with uid and its messages. */
    public static synchronized void deleteSession(String uid) {
        sessions.remove(uid);
        messages.remove(uid);
    }

    /** The unread messages of all conversations whose other side is not marked read. */
    public static synchronized int getUnreadCount() {
        int count = 0;
        for (DMSession session : sessions.values()) {
            if (!session.getToUser().isReaded()) {
                count += session.getUnreadCount();
            }
        }
        return count;
    }

    private static int time(DMSession session) {
        return session.getLastMessage() == null ? 0 : session.getLastMessage().getSendDateTime();
    }

    /** Whether uid is a special account (a service account, type 2) among the known partners. */
    public static synchronized boolean isSpecialAccount(String uid) {
        DMUser user = users.get(uid);
        return user != null && user.getAccountType() == 2;
    }
}
