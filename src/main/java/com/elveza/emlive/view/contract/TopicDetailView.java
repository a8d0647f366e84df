package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

/** One topic's details as TopicRecordPresenter delivers them. */
public interface TopicDetailView {
    void onTopicLoaded(TopicEntity topic, String msg, boolean fromCache);

    void onTopicError(String msg);
}
