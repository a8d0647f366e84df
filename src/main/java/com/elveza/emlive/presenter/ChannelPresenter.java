package com.elveza.emlive.presenter;

/**
 * A live room's channel actions: the anchor's card, the room's top viewers, following the anchor
 * and paid danmaku.
 */
public interface ChannelPresenter {
    void loadChannel(String anchorId);

    void fetchViewerList(int channelId);

    void follow(String anchorId);

    void unfollow();

    void sendDanmu(String text, int channelId);

    void release();
}
