package com.elveza.emlive.sdk.directmessage.model;

/**
 * One conversation of the signed-in user: the other side, its newest message, how many of its
 * messages are unread, and whether the signed-in user follows the other side (a friend) or not (a
 * stranger).
 */
public class DMSession {

    private final DMUser toUser;
    private DMMessage lastMessage;
    private int unreadCount;
    private boolean friend;

    public DMSession(DMUser toUser) {
        this.toUser = toUser;
    }

    public DMUser getToUser() {
        return toUser;
    }

    public DMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(DMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
