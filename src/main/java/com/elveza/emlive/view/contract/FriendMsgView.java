package com.elveza.emlive.view.contract;

/**
 * A list of direct-message conversations, told to read them again from DirectMessageManager.
 */
public interface FriendMsgView {

    void refreshSessions();
}
