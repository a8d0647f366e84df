package com.elveza.emlive.presenter;

/**
 * Follow actions on one user, as the play pages and the person sheet call them: fetch the user's
 * card (once a user until reset, as a new record is loaded), follow or unfollow.
 */
public interface FollowPresenterContract {
    void getUserInfo(String userId);

    void getUserInfo(int channelId);

    void addFollow(int channelId);

    void cancelFollow();

    void reset();

    void destroy();
}
