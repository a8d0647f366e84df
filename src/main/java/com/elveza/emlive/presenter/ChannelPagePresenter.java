package com.elveza.emlive.presenter;

/** Opens the red packets of a live room's chat. */
public interface ChannelPagePresenter {
    void grabRedPacket(long redPacketId);

    void release();
}
