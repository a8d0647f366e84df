package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

/**
 * A page that plays a room or a record: told when a load starts, of the report outcome, of the
 * record fetched (or none), of a seek to apply after a pause, and of a share reward.
 */
public interface ChannelView {
    void onLoadStarted();

    void onReportSucceed();

    void onReportFailed(String errMsg);

    void onRecordIdle();

    void onRecordUpdated(RecordEntity record);

    void pauseForSeek();

    void showShareReward(GetShareRewardResponse response);
}
