package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.im.model.GetTopUserResponse;

/**
 * A live room's page as its channel presenter answers it: the room's top viewers, the anchor's
 * follow state, a danmaku sent (with the balance left) or refused, and the room's status.
 */
public interface ViewerListView {
    /** The anchor's card was loaded: the page sets up what depends on it. */
    void initExtras();

    void onGetTopUser(GetTopUserResponse response);

    void onLiveStatusChanged(String message);

    void onFollowSucceed(String msg);

    void onUnfollowSucceed(String msg);

    /** The anchor is no longer followed. */
    void onUnfollow();

    void onFollowFailed(String msg);

    /** A danmaku was paid for: it shows, and currentCoin is the balance left. */
    void onSendMessage(String msg, int currentCoin);

    /** A danmaku was refused: 2 when the balance is too small, any other code a failure. */
    void onSendDanmuResult(int resultCode, String errMsg);

    void showToast(String msg);
}
