package com.elveza.emlive.presenter;

/** Loads the topic labels a new room can go live under. */
public interface LiveReleasePresenter {
    void loadChannelLabels();

    void destroy();
}
