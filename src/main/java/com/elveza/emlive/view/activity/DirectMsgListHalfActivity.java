package com.elveza.emlive.view.activity;

/**
 * The conversations page as the live room opens it over the room (half screen); the lists tell it
 * when the unread counts change.
 */
public class DirectMsgListHalfActivity extends DirectMessageActivity {

    public void refreshUnreadBadges() {
        updateUnreadCount();
    }
}
