package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.service.live.bean.Channel;

/**
 * The anchor's publish page as its presenter answers it: the room opened for the live, the room
 * resumed after leaving it, the room found ended, a share rewarded.
 */
public interface PublishView {
    void updateChannelInfo(Channel channel);

    void restartPublish(Channel channel);

    void onShowPublisher2();

    void onShareReward(GetShareRewardResponse response);
}
