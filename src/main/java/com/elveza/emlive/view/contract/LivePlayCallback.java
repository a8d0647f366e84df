package com.elveza.emlive.view.contract;

import com.elveza.emlive.presenter.impl.GiftSendRecord;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.service.live.bean.Channel;

/**
 * A live room's player page as its presenters answer it: the room loaded (or not), the IM room
 * entered (or not), a gift sent (or refused: 2 when the balance is too small), a like counted, a
 * share rewarded, and the anchor shown elsewhere.
 */
public interface LivePlayCallback {
    void onChannelLoaded2(Channel channel);

    void onChannelInfoFailed();

    void onImUserLoaded(IntegratedUser response);

    void onEnterImChannelFailed(String message, int errorCode);

    void onGiftSendSucceed(GiftSendRecord record, int balanceGold, int ticket);

    void onGiftSendFailed(GiftSendRecord record, int result, String message);

    void onLikeSucceed();

    void onLikeFailed();

    void onShareRewardLoaded(GetShareRewardResponse response);

    /** The anchor's page was opened from the room: the player stops. */
    void onShowPublisher2();

    /** The room can no longer be shown: the page closes. */
    void hideTopInfo();
}
