package com.elveza.emlive.presenter;

/** A live room's IM channel: the user's messages into it, and leaving it. */
public interface RoomPresenter {
    void sendMessage(int channelId, String messageJson);

    void leaveChannel(int channelId);

    void release();
}
