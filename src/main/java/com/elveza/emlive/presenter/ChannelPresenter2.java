package com.elveza.emlive.presenter;

/** A viewer's live room: its channel loaded, its IM room entered, and gifts sent to its anchor. */
public interface ChannelPresenter2 {
    void prepareChannel(int channelId);

    void enterChannel(int channelId);

    void sendGift(int giftNo, String giftName, int channelId, String anchorId, int sendNum, boolean addCombo,
                  int combo, int prize);

    void release();
}
