package com.elveza.emlive.presenter;

/** What a room's screens ask of the room: its red packets (send, grab, who grabbed). */
public interface PlayerPresenter {
    void sendRedPacket(String anchorUid, String remark, int channelId, int giftNo, int packetCount, int diamondNum);

    void grabRedPacket(int channelId, long redPacketId);

    void loadGrabUserList(long redPacketId);

    /** Stops hearing answers; the view is not called again. */
    void release();
}
