package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * A live list page; the list callbacks are what LiveListPresenterImpl delivers (no answer at all
 * reaches a LiveTopicView as its resumeRefresh).
 */
public interface LiveListView {
    void refreshIfVisible();

    default void onLiveListLoaded(List<RecordEntity> data, boolean refresh) {
    }

    default void onLiveListFailed(String msg) {
    }
}
