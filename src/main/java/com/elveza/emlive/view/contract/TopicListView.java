package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/** The records of one topic as TopicChannelPresenter delivers them. */
public interface TopicListView {
    /** A page of records (error: the server's message); fromCache when they are not the server's answer. */
    void onRecordsLoaded(List<RecordEntity> records, String error, boolean fromCache);

    /** The server refused the records with this message. */
    void onLoadError(String error);

    /** No answer (network error) for the records. */
    void onNetworkError();
}
