package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

import java.util.List;

/** The hot topics of the discover page, as TopicPresenter delivers them. */
public interface LiveTopicView {
    void onTopicsLoaded(List<TopicEntity> data, String lbl, boolean refresh);

    void onTopicsFailed(String msg);

    /** No answer (network error) for the topics. */
    void pauseRefresh();

    /** No answer (network error) for the live list. */
    void resumeRefresh();
}
