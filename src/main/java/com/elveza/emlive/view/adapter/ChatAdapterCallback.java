package com.elveza.emlive.view.adapter;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

/**
 * Told when a red packet line of the room's chat is tapped, and whether the room is anonymous.
 */
public interface ChatAdapterCallback {
    void onRedPacketClick(ChatMessageItem item, boolean anonymous);
}
