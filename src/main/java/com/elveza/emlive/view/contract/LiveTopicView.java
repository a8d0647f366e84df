package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

import java.util.List;

/** Topics as TopicPresenter delivers them (the discover page's hot topics, the topic list). */
public interface LiveTopicView {
    /** A page of topics; fromCache when they are not the server's answer. */
    void onTopicsLoaded(List<TopicEntity> data, String msg, boolean fromCache);

    /** The server refused the topics with this message. */
    default void onLoadError(String msg) {
    }

    /** No answer (network error) for the topics. */
    default void onNetworkError() {
    }

    /** No answer (network error) for the live list. */
    default void resumeRefresh() {
    }
}
