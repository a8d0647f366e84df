package com.elveza.emlive.presenter;

/** Likes of a live room: the first through the live host, later ones through the IM room. */
public interface LikePresenter {
    void likeBySns(int channelId);

    void likeByIm(int channelId, int lightType, int lightNum);

    void release();
}
