package com.elveza.emlive.view.viewinterface;

import com.elveza.emlive.sdk.channel.model.RecordListResponse;

/** A list of records as ConcernPresenter delivers it. */
public interface RecordListView {
    /** The answer; hasMore when its page was full. */
    void onRecordsLoaded(RecordListResponse response, boolean hasMore);

    /** The server refused the list with this message. */
    void onLoadFailed(String errorMessage);

    /** No answer (network error). */
    void resumeRefresh();
}
